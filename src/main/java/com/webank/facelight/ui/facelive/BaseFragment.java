/*
 * Abstract fragment base that inflates a shared layout holding a title bar and a content
 * container. It colours the container from the SDK's colour mode and then calls the subclass's
 * initView. Every lookup helper searches inside the content container, so these helpers work only
 * after onCreateView has set it. initView is the first point at which a subclass can use them.
 */
package com.webank.facelight.ui.facelive;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.webank.facelight.R;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.component.TitleBar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;

    public BaseFragment() {
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void initView();

    /**
     * Empty by default; views bound through findViewAndBindClick deliver their clicks here, so
     * subclasses override this method to react.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.wbcf_contain);
        // Any mode other than the exact string "white", including a different letter case, gets
        // the upload background colour.
        if (WbCloudFaceVerifySdk.getInstance().getColorMode().equals("white")) {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.wbcf_white));
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.wbcf_upload_bg));
        }
        // findView searches the content container, so the title bar is found only if the layout
        // places it inside that container.
        titleBar = (TitleBar) findView(R.id.wbcf_title_bar);

        //初始化view
        initView();

        return rootView;
    }

    public <T> T findView(int id) {
        // Unchecked cast: a wrong type argument fails with ClassCastException at the caller, and
        // an id that is not found yields null.
        return (T) contentLayout.findViewById(id);
    }

    public <T extends View> T findViewAndBindClick(int id) {
        // An id missing from the container gives null here, and setting the listener then throws
        // NullPointerException.
        View v = contentLayout.findViewById(id);
        v.setOnClickListener(this);
        return (T) v;
    }

    /**
     * The child is inflated with no parent and given match-parent params before being appended;
     * the container is returned, not the child.
     */
    public View inflateAndAddView(int layout_id) {
        View child = inflater.inflate(layout_id, null);
        child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(child);
        return contentLayout;
    }

    public void hideTitleBar() {
        // Needs onCreateView to have run first; before that titleBar is null.
        titleBar.setVisibility(View.GONE);
    }
}
