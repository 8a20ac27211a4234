/*
 * Shows a centered popup in which the user picks up to four impression tags for an anchor. Tags
 * come either from a paged grid of suggestions or from a text field. onCreateDialog inflates the
 * views, wires every listener and sends the tag and user-info requests. Replies arrive through the
 * @CoreEvent callbacks, and onAnchorTag fills the chosen row and the grid through
 * applyAnchorTagData. The children of meLayout are the one record of the chosen tags; the grid's
 * selected flags are kept in step with them through updateTexts and deselectText. Completing
 * submits the list only when it differs from the loaded user tags.
 */
package com.yy.mobile.ui.anchortag;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTag;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.anchortag.TagData;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.TagPageLoadTimecost;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对主播印象弹窗组件
 *
 */
public class AnchorImpressionComponent extends BasePopupComponent {
    public static final String TAG = AnchorImpressionComponent.class.getSimpleName();

    /**
     * Bundle key used both by newInstance for the arguments and by onSaveInstanceState, so the uid
     * survives the dialog being recreated.
     */
    public static final String ARG_ANCHOR_UID = "Anchor_Uid";

    /**
     * Created in onCreateDialog; both the grid listener and the chip listeners read it.
     */
    private ImpressionTagAdapter adapter;

    /**
     * Each child is a chip inflated from item_anchor_impression_view with a tv_text child holding
     * one chosen tag. addImpressionView and the new button keep it at four children or fewer.
     */
    private ViewGroup meLayout;//自定义印象
    private GridView fansGridView;//印象列表
    private View tipLayout;
    private TextView tipText;
    private View editLayout;
    private EditText editText;//编辑
    private View editAddButton;//添加
    private View newButton;//创建

    //弹出框宽高
    public static final int POPUP_WIDTH_DP = 300;
    public static final int POPUP_HEIGHT_DP = 310;

    /**
     * Zero means no anchor. The complete button submits only when this is above zero, and
     * onRequestDetailUserInfo ignores replies while it is zero.
     */
    private long mAnchorUid = 0;
    private long currentChannelSid = 0;
    /**
     * True while the edit row is shown. Only the new button flips it.
     */
    private boolean editMode = false;

    /**
     * Replaced whole by onAnchorTag on a successful reply. isSelectionChanged compares the current
     * chips against its userTags.
     */
    private TagData anchorTagData = new TagData();
    private Pattern emojiPattern;
    private IAnchorTag anchorTagManager;
    /**
     * Matches any single character outside ASCII digits, ASCII letters, the CJK range 4E00–9FA5,
     * CR and LF. filterEmojis deletes every match, so spaces, punctuation and emoji are all
     * stripped from typed text.
     */
    private static final String EMOJI_FILTER_REGEX = "[^\\u0030-\\u0039\\u0061-\\u007a\\u0041-\\u005a\\u4e00-\\u9fa5\\r\\n]";

    public AnchorImpressionComponent(){
        // Compiled once per instance and reused on every text change instead of recompiling per
        // keystroke.
        emojiPattern = Pattern.compile(EMOJI_FILTER_REGEX);
    }

    /**
     * Puts the uid into the arguments Bundle, which onCreateDialog reads back.
     */
    public static AnchorImpressionComponent newInstance(long uid){
        AnchorImpressionComponent anchorImpressionComponent = new AnchorImpressionComponent();
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_ANCHOR_UID, uid);

        anchorImpressionComponent.setArguments(arguments);

        return anchorImpressionComponent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);

        // Window features must be requested before content is set, so this comes before
        // setContentView further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        dialog.getWindow().setFlags(

                WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Paired with the end() call in onAnchorTag.
        StatTaskScheduler.getInstance().get(TagPageLoadTimecost.class).begin();//记录页面加载耗时开始

        View contentView;

        try{
            contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_anchor_impression, null);
            meLayout = (ViewGroup) contentView.findViewById(R.id.anchor_impression_me_layout);
            fansGridView = (GridView) contentView.findViewById(R.id.anchor_impression_fans_gridview);

            adapter = new ImpressionTagAdapter(getActivity());
            fansGridView.setAdapter(adapter);

            // Tapping a suggestion toggles it. If the text is already a chip, containsImpression
            // with remove=true deletes that chip and the item is unselected. Otherwise
            // addImpressionView tries to add it, and the item is marked selected only when that
            // succeeds. Example: with four chips present, a fifth tap shows the limit toast and
            // the grid item stays unselected.
            fansGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImpressionTagAdapter.ImpressionTag impressionTag = (ImpressionTagAdapter.ImpressionTag)adapter.getItem(position);
                    if(impressionTag != null){
                        if(containsImpression(impressionTag.getText(), true)){//已选择的移除掉
                            impressionTag.setSelected(false);
                            adapter.notifyDataSetChanged();
                        }else{
                            boolean isSuccess = addImpressionView(impressionTag.getText());
                            if(isSuccess){
                                impressionTag.setSelected(isSuccess);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    hideKeyboard();
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0012");
                }
            });

            contentView.findViewById(R.id.anchor_impression_exchange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(anchorTagManager != null){
                        // A null page leaves the grid unchanged. The current chip texts are passed
                        // so the new page can mark tags that are already chosen.
                        List<String> nextPage  = anchorTagManager.nextTagPage();
                        if(nextPage != null){
                            adapter.updateTexts(nextPage, getImpressionTexts());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    hideKeyboard();
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0013");
                }
            });

            newButton = contentView.findViewById(R.id.anchor_impression_new);
            // Toggles the free-text edit row. Leaving edit mode shows the tip instead of the chips
            // when none exist. Entering is allowed only with fewer than four chips; otherwise
            // editMode stays false and a toast explains the limit.
            newButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(editMode){
                        if(meLayout.getChildCount() == 0){
                            meLayout.setVisibility(View.INVISIBLE);
                            tipLayout.setVisibility(View.VISIBLE);
                        }else{
                            meLayout.setVisibility(View.VISIBLE);
                            tipLayout.setVisibility(View.INVISIBLE);//查看添加的呈现
                        }

                        editLayout.setVisibility(View.INVISIBLE);
                        editMode = !editMode;
                        hideKeyboard();

                    }else{
                        // In both branches the chip row is shown and the tip hidden.
                        if(meLayout.getChildCount() < 4){
                            editMode = !editMode;
                            editLayout.setVisibility(View.VISIBLE);
                            editText.requestFocus();
                            KeyboardUtils.showSoftKeyboard(getActivity(), editText);//显示键盘
                        }else{
                            editLayout.setVisibility(View.INVISIBLE);
                            toast(getString(R.string.anchor_impression_custom_add_tip));
                        }

                        meLayout.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.INVISIBLE);
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0014");
                    }
                }
            });

            // Closes without sending anything.
            contentView.findViewById(R.id.anchor_impression_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0015");
                    hideKeyboard();
                    hide();
                }
            });

            // Collects the non-empty chip texts in row order. It submits only when the manager
            // exists, the uid is positive and the list differs from the loaded tags. After a
            // submit the dialog stays open until onAnchorTagInput or onAnchorTagInputError hides
            // it; in every other case it hides at once.
            contentView.findViewById(R.id.anchor_impression_complete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51004", "0016");
                    hideKeyboard();

                    List<String> userTags = new ArrayList<>();
                    if(meLayout != null && meLayout.getChildCount() > 0){
                        for(int i=0; i<meLayout.getChildCount(); i++){
                            View frameLayout = meLayout.getChildAt(i);
                            TextView textView = (TextView)frameLayout.findViewById(R.id.tv_text);
                            if(textView != null && textView.getText() != null){
                                String text = textView.getText().toString();
                                if(!text.isEmpty()){
                                    userTags.add(text);
                                }
                            }
                        }
                    }

                    if(anchorTagManager != null && mAnchorUid > 0 && userTags != null){
                        if(isSelectionChanged(userTags)){
                            // No hide() here. The reply callbacks close the dialog.
                            anchorTagManager.requestAnchorTagInput(mAnchorUid, false, userTags);
                        }else{
                            hide();
                        }
                    }else{
                        hide();
                    }
                }
            });

            // These fields are assigned after the listeners above that use them. Those listeners
            // read them only when clicked, by which time these assignments have run.
            tipLayout = contentView.findViewById(R.id.anchor_impression_tip_layout);
            tipText = (TextView)contentView.findViewById(R.id.anchor_impression_tip_text);
            editLayout = contentView.findViewById(R.id.anchor_impression_edit_layout);
            editText = (EditText)contentView.findViewById(R.id.anchor_impression_edit);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Strips spaces and disallowed characters. When anything was removed it writes the
                // text back, which fires this watcher again. That second pass removes nothing, so
                // the lengths match and it stops. Example: "ab c!" has length 5 and becomes "abc"
                // with length 3, so setText("abc") runs and the cursor moves to the end. The
                // re-entry then sees 3 == 3.
                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable != null) {
                        String strText = editable.toString();
                        // The length is taken before filtering so the comparison below can tell
                        // whether anything was dropped.
                        int lengthOld = strText.length();
                        if (strText == null || strText.isEmpty()){
                            return;
                        }

                        try {
                            strText = strText.replaceAll(" ", "");
                            strText = filterEmojis(strText);
                            if (lengthOld > strText.length()) {
                                editText.setText(strText);
                                editText.setSelection(strText.length());
                            }
                        } catch (Exception e) {
                            MLogger.error(this, "afterTextChanged strText filter err = " + e.getMessage());
                        }

                        // Checks the filtered text. On a hit the field is cleared, which re-enters
                        // the watcher with empty text and returns early.
                        boolean containHighSensitiveWord = CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(strText);
                        if (containHighSensitiveWord) {
                            toast(getString(R.string.str_forbid_send_with_sensitive_word));
                            editText.setText("");
                            return;
                        }
                    }
                }
            });

            editAddButton = contentView.findViewById(R.id.anchor_impression_edit_add);
            editAddButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rejects a text already present as a chip, without removing it. Otherwise it
                    // tries to add the text and clears the field whether or not the add succeeded.
                    // The keyboard is hidden once the fourth chip fills the row.
                    if(editText != null && editText.getText() != null){
                        String text = editText.getText().toString();
                        if(containsImpression(text, false)){
                            toast(getString(R.string.anchor_impression_custom_add_exist_tip));
                        }else{
                            addImpressionView(text);
                            editText.setText("");
                            if(meLayout != null && meLayout.getChildCount() == 4){
                                hideKeyboard();
                            }
                        }
                    }
                }
            });

        }catch(InflateException e){
            // On inflate failure or OutOfMemoryError the method returns null and the view fields
            // stay unset.
            MLogger.errorWithStack(TAG, "onCreateView ", e);
            return null;
        }catch(OutOfMemoryError e){
            MLogger.errorWithStack(TAG, "onCreateView ", e);
            return null;
        }

        dialog.setContentView(contentView);

        // The uid comes from the arguments first and from the saved state only when there are no
        // arguments. The tag request is sent only when checkNetToast returns true, and its reply
        // reaches onAnchorTag.
        anchorTagManager = CoreManager.getCore(IAnchorTag.class);
        if(anchorTagManager != null){
            if(getArguments() != null){
                mAnchorUid = getArguments().getLong(ARG_ANCHOR_UID, mAnchorUid);
            }else if (savedInstanceState != null){
                mAnchorUid = savedInstanceState.getLong(ARG_ANCHOR_UID, mAnchorUid);
            }

            if(checkNetToast()){
                anchorTagManager.requestAnchorTag(mAnchorUid);
            }
        }

        // The reply lands in onRequestDetailUserInfo, which fills tipText.
        if(CoreManager.getUserCore() != null && checkNetToast()){
            CoreManager.getUserCore().requestDetailUserInfo(mAnchorUid, true);
        }

        if(CoreManager.getChannelController() != null){
            ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if(channelInfo != null){
                // Uses topSid, falling back to topASid when topSid is zero.
                currentChannelSid = channelInfo.topSid;
                if(currentChannelSid == 0){
                    currentChannelSid = channelInfo.topASid;
                }
            }
        }

        return dialog;
    }

    /**
     * Converts the 300×310 dp popup size to pixels and sets the window layout only when the
     * current size differs. It runs from onResume, so the size is reapplied on each resume. Any
     * Throwable, such as a missing dialog or window, is logged rather than thrown.
     */
    private void initWindowSize(){
        try{
            Window window = getDialog().getWindow();
            int widthPixels = (int)ScreenUtils.dipToPx(POPUP_WIDTH_DP, getActivity());
            int heightPixels = (int)ScreenUtils.dipToPx(POPUP_HEIGHT_DP, getActivity());
            if(window.getAttributes().width != widthPixels || window.getAttributes().height != heightPixels){
                window.setLayout(widthPixels, heightPixels);
                window.setGravity(Gravity.CENTER);
            }
        }catch (Throwable e){
            MLogger.error(this, "initWindowSize error! " + e);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        initWindowSize();
    }

    /**
     * Returns null rather than an empty list when there are no chips. updateTexts and the dismiss
     * notification receive that null.
     */
    private List<String> getImpressionTexts(){
        List<String> impressionTexts = null;
        if(meLayout != null && meLayout.getChildCount() > 0){
            impressionTexts = new ArrayList<>();
            for(int i=0; i<meLayout.getChildCount(); i++){
                View frameLayout = meLayout.getChildAt(i);
                if(frameLayout != null){
                    TextView textView = (TextView)frameLayout.findViewById(R.id.tv_text);
                    if(textView != null && textView.getText() != null){
                        impressionTexts.add(textView.getText().toString());
                    }
                }
            }
        }

        return impressionTexts;
    }

    /**
     * Dereferences editText, so it relies on onCreateDialog having inflated the views.
     */
    private void hideKeyboard() {
        editText.clearFocus();
        KeyboardUtils.hideSoftKeyboard(getActivity(), editText);//隐藏键盘
    }

    /**
     * Adds at most the first four loaded user tags as chips, then refreshes the grid so those tags
     * show as selected. The chip row is shown when user tags exist; otherwise the tip is shown. A
     * null anchorTagData shows only the tip.
     */
    private void applyAnchorTagData(){
        boolean isSelfTags = false;
        if(anchorTagData != null){
            if(anchorTagData.userTags != null && anchorTagData.userTags.size() > 0){
                isSelfTags = true;
                for(int i=0; i<anchorTagData.userTags.size(); i++){
                    // Indices from 4 upward are skipped; addImpressionView would refuse them
                    // anyway.
                    if(i < 4){
                        addImpressionView(anchorTagData.userTags.get(i));
                    }
                }
            }

            if(anchorTagData.tags != null && anchorTagData.tags.size() > 0){//后台没有返回印象，不显示
                adapter.updateTexts(anchorTagData.tags, getImpressionTexts());
                adapter.notifyDataSetChanged();
            }

            meLayout.setVisibility(isSelfTags ? View.VISIBLE : View.INVISIBLE);
            editLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(isSelfTags ? View.INVISIBLE : View.VISIBLE);
        }else{
            meLayout.setVisibility(View.INVISIBLE);
            editLayout.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the row had room, that is fewer than four chips, and the text was
     * non-empty. At the limit it shows a toast and returns false.
     */
    private boolean addImpressionView(String strText){
        if(strText == null || strText.isEmpty()){
            MLogger.info(TAG, "strText = " + strText);
            return false;
        }

        if(meLayout == null){
            return false;
        }

        if(meLayout.getChildCount() < 4){
            View meTagDiv = LayoutInflater.from(getActivity()).inflate(R.layout.item_anchor_impression_view, null);
            if(meTagDiv != null){
                TextView textView = (TextView)meTagDiv.findViewById(R.id.tv_text);
                textView.setText(strText);
                // Tapping a chip's text unselects the matching grid item and removes the chip's
                // root view, the text view's parent, from the row. When the row empties outside
                // edit mode, the tip replaces it.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getParent() != null){
                            TextView textView = (TextView)v;
                            if(textView != null && textView.getText() != null){
                                adapter.deselectText(textView.getText().toString());
                            }
                            meLayout.removeView((View)v.getParent());
                        }

                        if(meLayout.getChildCount() == 0 && editLayout.getVisibility() == View.INVISIBLE){
                            meLayout.setVisibility(View.INVISIBLE);
                            tipLayout.setVisibility(View.VISIBLE);
                        }

                        hideKeyboard();
                    }
                });

                ImageView deleteImg = (ImageView)meTagDiv.findViewById(R.id.iv_close);
                deleteImg.setVisibility(View.VISIBLE);

                // Each chip gets a fixed 60×28 dp size and an 8 dp right margin.
                // LinearLayout.LayoutParams is a MarginLayoutParams, so the margin branch always
                // runs.
                int widthPixels = (int)ScreenUtils.dipToPx(60, getContext());
                int heightPixels = (int)ScreenUtils.dipToPx(28, getContext());
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, heightPixels);
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, (int)ScreenUtils.dipToPx(8, getContext()), 0);
                }
                meLayout.addView(meTagDiv, lp);
            }

            meLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.INVISIBLE);
            return true;
        }else{
            toast(getString(R.string.anchor_impression_custom_add_tip));
        }

        return false;
    }

    /**
     * 判断印象文本是否存在
     * @param remove 存在时，是否移除
     */
    private boolean containsImpression(String strText, boolean remove){
        // Matching is exact, case-sensitive string equality. Only the first matching chip is
        // removed when remove is true.
        if(strText == null || strText.isEmpty()){
            return false;
        }

        if(meLayout == null || meLayout.getChildCount() <= 0){
            return false;
        }

        for(int i=0; i<meLayout.getChildCount(); i++){
            View child = meLayout.getChildAt(i);
            if(child == null){
                continue;
            }

            TextView textView = (TextView)child.findViewById(R.id.tv_text);
            if(textView != null && textView.getText() != null){
                if(strText.equals(textView.getText().toString())){
                    if(remove){
                        meLayout.removeView(child);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 当前印象选择是否有变化（不同于拉取的主播印象）
     * @param currentTagList 当前页印象
     */
    private boolean isSelectionChanged(List<String> currentTagList){
        if(currentTagList == null){
            return false;
        }

        // With no loaded user tags, any non-empty current list counts as a change.
        if(anchorTagData == null || anchorTagData.userTags == null){
            if(currentTagList.size() == 0){
                return false;
            }else{
                return true;
            }
        }

        if(currentTagList.size() == 0 && anchorTagData.userTags.size() == 0){
            return false;
        }

        // The comparison is order-sensitive. Example: loaded [a, b] against current [b, a] differs
        // at index 0, so it returns true even though the sets are equal.
        if(currentTagList.size() != anchorTagData.userTags.size()){
            return true;
        }

        //相同数量对比下各元素是否相同
        for(int i=0; i<currentTagList.size(); i++){
            String currentTag = currentTagList.get(i);
            String beenSelectedTag = anchorTagData.userTags.get(i);
            if(!currentTag.equals(beenSelectedTag)){
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPause(){
        super.onPause();
        // hideKeyboard uses getActivity, so it is skipped when the activity is no longer valid.
        // onStop does the same.
        if (checkActivityValid()) {
            hideKeyboard();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if (checkActivityValid()) {
            hideKeyboard();
        }
    }

    @Override
    public void dismiss() {
        // Broadcasts the current chip texts, possibly null, to IAnchorTagClient listeners before
        // the dialog closes.
        CoreManager.notifyClients(IAnchorTagClient.class, "onAnchorImpressionComponentDismiss", getImpressionTexts());
        super.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Lets onCreateDialog restore the uid from saved state when there are no arguments.
        outState.putLong(ARG_ANCHOR_UID, mAnchorUid);
    }

    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorTag(int errCode, TagData tagData){
        // Timing ends on every reply, whatever the error code. Only code 0 with non-null data
        // replaces anchorTagData and rebuilds the views.
        StatTaskScheduler.getInstance().get(TagPageLoadTimecost.class).end();//记录页面加载耗时结束

        if(errCode == 0){
            if(tagData != null){
                anchorTagData = tagData;
                applyAnchorTagData();
            }
        }else{
            toast(getString(R.string.anchor_impression_anchor_tag_error, errCode));
        }
    }

    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorTagError(int errCode){
        // Only reports the code; the load timing is not ended here.
        toast(getString(R.string.anchor_impression_anchor_tag_error, errCode));
    }

    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorTagInput(int errCode){
        // Reply to the submit from the complete button. The dialog is hidden before the result
        // toast on both success and error.
        hide();

        if(errCode == 0){
            toast(getString(R.string.anchor_impression_anchor_tag_rsp));
        }else{
            toast(getString(R.string.anchor_impression_anchor_tag_error, errCode));
        }
    }

    @CoreEvent(clientClass = IAnchorTagClient.class)
    public void onAnchorTagInputError(int errCode){
        hide();
        toast(getString(R.string.anchor_impression_anchor_tag_error, errCode));
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean fromServer, CoreError coreError){
        // Ignores replies for other users and while the uid is zero. A non-empty reserve1 becomes
        // the tip text; otherwise a fixed literal is shown.
        if(mAnchorUid == uid && mAnchorUid != 0){
            if(userInfo != null && coreError == null){
                if(userInfo.reserve1 != null && !userInfo.reserve1.isEmpty()){
                    if(tipText != null){
                        tipText.setText(userInfo.reserve1);
                    }

                }else{
                    if(tipText != null){
                        tipText.setText("主播");
                    }
                }
            }
        }
    }

    /**
     * 过滤表情符号、只保留数字、字母、汉字
     */
    public String filterEmojis(String source) {
        // Each match is replaced with nothing and appendTail copies the rest. Example: "a😀b"
        // becomes "ab", because both surrogate chars of the emoji fall outside the allowed ranges.
        // Null or empty input is returned unchanged.
        if (!StringUtils.isNullOrEmpty(source)) {
            Matcher emojiMatcher = emojiPattern.matcher(source);
            StringBuffer emojiBuffer = new StringBuffer();

            while (emojiMatcher.find()) {
                emojiMatcher.appendReplacement(emojiBuffer, "");
            }
            emojiMatcher.appendTail(emojiBuffer);

            return emojiBuffer.toString();
        }
        return source;
    }

}
