/*
 * Shows a moment's images full screen in a pager and closes when an image is tapped. readArguments
 * loads the ImgInfo list and the start position from the intent, or from saved state after
 * recreation, and calls finish when the list is missing or empty. showImagePager URL-decodes each
 * image address, opens an ImagePagerFragment at the start position and updates the position label
 * as pages change. onSaveInstanceState writes the list and mCurrentPosition under the same keys
 * that readArguments reads.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.im.chat.ImageDetailFragment;
import com.yy.mobile.ui.im.chat.ImagePagerFragment;
import com.garvato.core.moment.msgParser.msg.ImgInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 动态快拍 显示大图.
 */
public class MomentListImagePreviewActivity extends BaseActivity {

    private static final String PARAMS_PREVIEW_PHOTOS = "params_preview_photos";
    private static final String PARAMS_PREVIEW_POSITION = "params_preview_position";
    private TextView positionTextView;
    private ArrayList<ImgInfo> previewPhotos;
    /**
     * Start page index; it is only read from the bundle and saved back, and page changes do not
     * update it.
     */
    private int mCurrentPosition;
    private ImagePagerFragment imagePagerFragment;

    public MomentListImagePreviewActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_image_preview);
        readArguments(savedInstanceState);
        // 显示图片
        if (previewPhotos != null && previewPhotos.size() > 0) {
            showImagePager();
        }
        positionTextView = (TextView) findViewById(R.id.image_position);
    }

    private void showImagePager() { // 转换图片路径
        ArrayList<String> urlList = new ArrayList<>(previewPhotos.size());
        for (ImgInfo info : previewPhotos) {
            try {
                // Addresses are decoded as UTF-8; an address whose decode throws is left out, so
                // urlList can be shorter than previewPhotos.
                urlList.add(URLDecoder.decode(info.url, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        imagePagerFragment = ImagePagerFragment.newInstance(urlList, mCurrentPosition);
        imagePagerFragment.setImageClickListener(new ImageDetailFragment.ImageActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onImageLongClick() {
            }

            @Override
            public void onImageClick() {
                // Tapping an image closes the preview, while a long press does nothing.
                finish();
            }
        });
        imagePagerFragment.setOnImageChangeListener(new ImagePagerFragment.PagerChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onImageChange(int position, int totalCount, String uri) {
                // The label is one-based: position 2 of 10 shows 3/10.
                String pageInditor = (position + 1) + "/" + totalCount;
                positionTextView.setText(pageInditor);
            }

            @Override
            public void onNextRequest() {

            }

            @Override
            public void onPrevRequest() {

            }
        });
        // commitAllowingStateLoss lets the pager be added even if state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.moment_iamge_preview_area, imagePagerFragment).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = null;
        // Saved state takes priority, so a recreated activity restores what onSaveInstanceState
        // stored.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        previewPhotos = bundle.getParcelableArrayList(PARAMS_PREVIEW_PHOTOS);
        if (previewPhotos == null || previewPhotos.isEmpty()) {
            // finish() does not stop onCreate, which still looks up the position label but skips
            // the pager because its list check fails.
            finish();
        } else {
            mCurrentPosition = bundle.getInt(PARAMS_PREVIEW_POSITION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PARAMS_PREVIEW_PHOTOS, previewPhotos);
        outState.putInt(PARAMS_PREVIEW_POSITION, mCurrentPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
