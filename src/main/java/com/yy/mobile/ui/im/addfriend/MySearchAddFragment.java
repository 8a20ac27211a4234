/*
 * Lets the user look up one account or one group by its numeric id, then add the friend or join
 * the group from a one-row result list. The "id" argument picks the mode: onCreate registers
 * either friendEventListener or groupEventListener with CoreManager, and the search button sends
 * searchBuddy or requestGroupByGroupAliasId. Core replies arrive at the @CoreEvent methods of
 * those listener objects, which dismiss the shared progressDialog, store the result in
 * selectedInfos and friendInfos or groupInfos, and pass selectedInfos to SearchResultAdapter. A
 * row's action button starts the add-friend strategy request or the group join flow, and
 * handleAddStrategy routes the strategy code that comes back.
 */
package com.yy.mobile.ui.im.addfriend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.StringUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.im.ImDialogHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImEmptyHolder;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;

/**
 * Fragment state is shared between lifecycle callbacks, the two core listener objects and the
 * adapter's click handlers. All of them run through the same progressDialog, selectedInfos and
 * searchedUid fields, so a reply handler always works on whatever search was sent last.
 */
public class MySearchAddFragment extends BaseFragment {
    private View placeholderView;
    private EasyClearEditText searchInput;
    private TextView searchButton;
    private ListView resultList;
    private LinearLayout historyArea;
    /**
     * Holds the current search result. Every writer in this class clears it before adding, so it
     * has at most one entry: a friend or a group. The adapter copies it instead of sharing it.
     */
    private ArrayList<ImEmptyHolder> selectedInfos = new ArrayList<ImEmptyHolder>();
    private View searchFragmentView;
    /**
     * Set in onResume and cleared in onPause. handleAddStrategy reads it, so strategy replies that
     * arrive while the fragment is paused are dropped.
     */
    private boolean isForeground = false;
    private SearchResultAdapter resultAdapter;
    /**
     * Created on the first search or add tap and then reused. It is dismissed by the reply
     * handlers, by connectivity loss and by hideDialogTask.
     */
    private DialogHelper progressDialog;
    private Bundle extras;
    /**
     * Set from the typed number and replaced by the uid that onSearchBuddyResVer2 reports.
     * onRequestImDetailUserInfo shows a profile only when its id equals this value, so a detail
     * reply for a different uid is not displayed.
     */
    private long searchedUid;
    private static final String FRIEND_INFO_LIST_KEY = "FRIEND_INFO_LIST";
    private static final String GROUP_INFO_LIST_KEY = "GROUP_INFO_LIST";
    /**
     * Last friend result kept only for onSaveInstanceState; groupInfos below plays the same role
     * for groups.
     */
    private ArrayList<ImFriendInfo> friendInfos = new ArrayList<ImFriendInfo>();
    private ArrayList<ImGroupInfo> groupInfos = new ArrayList<ImGroupInfo>();
    private boolean pendingFlag = false;

    /**
     * The arguments must carry an "id" string. onCreate, onResume, onDestroy and onCreateView call
     * equals on it, so a missing "id" throws a NullPointerException. An optional "yy" string
     * pre-fills the search box.
     */
    public static MySearchAddFragment getInstance(Bundle extras){
        MySearchAddFragment srcFragment = new MySearchAddFragment();
        srcFragment.setArguments(extras);

        return srcFragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MLogger.debug(this, "-->onCreate");
        // Only the friend-mode id value registers the friend listener; any other id registers the
        // group listener.
        if(getArguments().getString("id").equals("添加好友")){
            CoreManager.addClient(friendEventListener);
        }
        else{
            CoreManager.addClient(groupEventListener);
        }

	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both keys are always written, even when a list is empty. onCreateView relies on this
        // when it reads them back after recreation.
        super.onSaveInstanceState(savedInstanceState);
        MLogger.debug(this, "onSaveInstanceState friendImListinfos" + friendInfos.size());
        savedInstanceState.putParcelableArrayList(FRIEND_INFO_LIST_KEY, friendInfos);
        savedInstanceState.putParcelableArrayList(GROUP_INFO_LIST_KEY, groupInfos);
    }


	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
        // The hint is set again on each resume, so it follows the current mode. If the id matches
        // neither value, the hint set in onCreateView stays.
        if(getArguments().getString("id").equals("添加好友")){
            searchInput.setHint(R.string.str_search_yy);
        }
        else if(getArguments().getString("id").equals("添加群组")){
            searchInput.setHint(R.string.str_search_group_yy);
        }
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        MLogger.debug(this, "-->onDestory");
        // Removes the listener that onCreate added for the same id value, so the core stops
        // calling into a destroyed fragment.
        if(getArguments().getString("id").equals("添加好友")){
            CoreManager.removeClient(friendEventListener);
        }
        else if(getArguments().getString("id").equals("添加群组")){
            CoreManager.removeClient(groupEventListener);
        }
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with the activity's inflater and not attached to container; the framework
		// attaches the returned view.
		View searchFragment = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_im, container, false);
        MLogger.debug(this, "MySearchAddFragment onCreateView");
        searchButton = (TextView) searchFragment.findViewById(R.id.search_cancel_tip);
        searchButton.setText(getResources().getString(R.string.str_search));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogger.debug(this, "zs --- mTouchBack");
                MLogger.debug(this, "zs --- uid =" + CoreManager.getAuthCore().getUserId());

                // Input is trimmed first, so an entry of only spaces counts as empty and shows a
                // toast without any request.
                String searchString = searchInput.getText().toString().trim();
                if (StringUtils.empty(searchString)) {
                    ToastUtil.showResultToast(getActivity(), getActivity().getString(R.string.str_search_null), false);
                } else {
                    // The progress dialog is created here only once and stays up until a reply
                    // handler or the network-loss handler dismisses it.
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(getActivity());
                    }
                    progressDialog.showCancelableProgress(getActivity(), "加载中...");
                    ((BaseActivity) getActivity()).hideIME();
                    // Friend mode is detected here by comparing with the str_add_friend resource.
                    // Elsewhere the class compares with the literal id value.
                    if (getArguments().getString("id").equals(getActivity().getString(R.string.str_add_friend))) {
                        // Parsing turns "12345" into 12345L. Text that is not a number throws, and
                        // then the dialog is closed and a toast is shown. No request is sent.
                        try{
                            searchedUid = Long.parseLong(searchString);
                        }
                        catch (Exception e){
                            MLogger.debug(this, "ly--exception");
                            progressDialog.dismissDialog();
                            ToastUtil.showResultToast(getActivity(), "搜索不到好友", false);
                            return;
                        }
                        // The reply arrives at onSearchBuddyResReturn or onSearchBuddyResVer2 on
                        // friendEventListener.
                        CoreManager.getCore(IImFriendCore.class).searchBuddy(searchedUid, "", "");
                    } else {
                        try{
                            searchedUid = Long.parseLong(searchString);
                        }
                        catch (Exception e){
                            progressDialog.dismissDialog();
                            ToastUtil.showResultToast(getActivity(), "查找的群不存在", false);
                            return;
                        }
                        // The group reply comes back through onRequestGroupByGroupAliasId on
                        // groupEventListener.
                        CoreManager.getCore(IImGroupCore.class).requestGroupByGroupAliasId(searchedUid);
                    }
                }
            }
        });

		historyArea = (LinearLayout) searchFragment.findViewById(R.id.history_area);
		resultList = (ListView) searchFragment.findViewById(R.id.listview_pattern);

		resultAdapter = new SearchResultAdapter(getActivity());
		resultList.setAdapter(resultAdapter);
        // Starts with an empty list, so nothing shows until a reply or a saved state fills it.
        resultAdapter.clearItems();

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });

		searchInput = (EasyClearEditText) searchFragment.findViewById(R.id.search_input);
		// A numeric keyboard plus a 10-character limit keeps input to at most 10 digits. The
		// largest such value, 9999999999, fits easily in a long, so Long.parseLong cannot overflow
		// on typed input.
		searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setHint(R.string.str_search_yy);
        searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // A non-blank "yy" argument pre-fills the box and clears the hint. Parsing and re-printing
        // it drops leading zeros: "00123" becomes "123". A value that is not numeric throws
        // NumberFormatException.
        if(!ValidUtils.isBlank(getArguments().getString("yy"))) {
            searchInput.setHint("");
            searchInput.setText("" + Long.parseLong(getArguments().getString("yy")));
        }
        else{
            if(getArguments().getString("id").equals("添加好友")){
                searchInput.setHint(R.string.str_search_yy);
            }
            else if(getArguments().getString("id").equals("添加群组")){
                searchInput.setHint(R.string.str_search_group_yy);
            }
        }

        searchFragmentView = searchFragment.findViewById(R.id.search_fragment);

        // When the fragment is recreated, only the first saved entry is restored. A saved friend
        // takes precedence over a saved group, which is consistent with selectedInfos holding one
        // item.
        if(savedInstanceState != null){
            if(selectedInfos != null){
                selectedInfos.clear();
            }
            if(savedInstanceState.getParcelableArrayList(FRIEND_INFO_LIST_KEY).size() > 0) {
                selectedInfos.add(savedInstanceState.<ImFriendInfo>getParcelableArrayList(FRIEND_INFO_LIST_KEY).get(0));
            }
            else if(savedInstanceState.getParcelableArrayList(GROUP_INFO_LIST_KEY).size() > 0) {
                selectedInfos.add(savedInstanceState.<ImGroupInfo>getParcelableArrayList(GROUP_INFO_LIST_KEY).get(0));
            }
            resultAdapter.setItems(selectedInfos);
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            private int beforeChangeEnd = 0;
            int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeChangeEnd = count + after;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		// Shows the search panel and gives the input focus as soon as the view is created.
		showView();
		return searchFragment;
	}

	public void showView() {
		searchFragmentView.setVisibility(View.VISIBLE);
		focusSearchInput();
	}

	/**
	 * The soft keyboard is requested after a 500 ms delay, which gives the new view time to be
	 * laid out before the keyboard attaches to it.
	 */
	private void focusSearchInput() {
		if (searchInput != null) {
			searchInput.requestFocus();
			KeyboardUtils.showSoftInputDelayed(getActivity(), searchInput, 500L);
		}
	}

	@Override
	public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
		super.onConnectivityChange(oldState, newState);
		if (newState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
			Toast.makeText(getContext(), com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
            if(progressDialog != null && progressDialog.isDialogShowing()){
                progressDialog.dismissDialog();
            }
		}
	}

	/**
	 * Hides the search panel. Nothing in this class calls it; it is the counterpart of showView.
	 */
	public void hideView() {
		searchFragmentView.setVisibility(View.GONE);
	}

    // Reacts to the add-friend strategy reported for the searched user
    private void handleAddStrategy(long uid, int strategy, int questionId, String question, String key, String imageData){
        // Events that arrive while the fragment is not resumed are dropped, not queued. Codes 1
        // and 4 open the validate screen in modes 1 and 2 (4 also passes the question). Code 3
        // forwards key and image data to addFriendByScoreVerify. Codes 2 and 761 show the same refusal
        // toast. Codes 301/303/304/305 show the toast or dialogs shared with the other replies.
        // Any other code shows a generic error.
        if(isForeground){
            // Only this guarded branch reacts; when paused, the strategy code is simply discarded.
            MLogger.debug(this, "zs--- toValidate-isForeground");
            switch (strategy){
                case 1:
                    // extras is a field, so each strategy reply or group tap replaces the previous
                    // bundle. uid and fldId come from the first entry of selectedInfos, which is
                    // the row currently on screen.
                    extras = new Bundle();
                    if(selectedInfos != null) {
                        if (selectedInfos.get(0) instanceof ImFriendInfo) {
                            extras.putLong("uid", ((ImFriendInfo) selectedInfos.get(0)).id);
                            extras.putInt("fldId", ((ImFriendInfo) selectedInfos.get(0)).folderId);
                            extras.putString("key", key);
                            extras.putString("value", "");
                            extras.putInt("questionId", questionId);
                            extras.putInt("gid", 0);
                            extras.putString("image_data",  imageData);
                        }
                        MLogger.debug(this, "zs -- UI_CHECKBYBUDDY11 getActivity()=" + getActivity());
                        NavigationUtils.toFriendValidate(getActivity(), 3, 1, extras);
                    }
                    else{
                        MLogger.debug(this, "zs -- baseImListinfos is null");
                    }
                    break;
                case 2:
                    ToastUtil.showResultToast(getActivity(), "对方拒绝添加好友", false);
                    break;
                case 3:
                    MLogger.debug(this, "zs-- onRequestAddFriendStrategy UI_CHECKJIFEN ");
                    // The core handles the score check, and its answer returns through
                    // onSearchAddBuddyByScoreRes or onSearchAddBuddyByJiFenRes.
                    CoreManager.getCore(IImFriendCore.class).addFriendByScoreVerify(uid, key, imageData);
                    break;
                case 4:
                    MLogger.debug(this, "zs-- onRequestAddFriendStrategy UI_CHECKQUESTION question " + question);
                    // Builds the same bundle as code 1 but adds the question text for the
                    // question-based validate screen.
                    extras = new Bundle();
                    if(selectedInfos != null) {
                        if (selectedInfos.get(0) instanceof ImFriendInfo) {
                            extras.putLong("uid", ((ImFriendInfo) selectedInfos.get(0)).id);
                            extras.putInt("fldId", ((ImFriendInfo) selectedInfos.get(0)).folderId);
                            extras.putString("key", key);
                            extras.putString("value", "");
                            extras.putString("image_data",  imageData);
                            extras.putInt("questionId", questionId);
                            extras.putString("question", question);
                            extras.putInt("gid", 0);
                        }
                        NavigationUtils.toFriendValidate(getActivity(), 3, 2, extras);
                    }
                    break;
                case 761:
                    ToastUtil.showResultToast(getActivity(), "对方拒绝添加好友", false);
                    break;
                case 301:
                    ToastUtil.showResultToast(getActivity(), "请求过快，请稍后再试", false);
                    break;
                case 303:
                    ImDialogHelper.showFrequentOperationDialog(getDialogManager(), getContext());
                    break;
                case 304:
                    ImDialogHelper.showVerifyCodeDialog(getDialogManager(), getContext(), uid);
                    break;
                case 305:
                	ImDialogHelper.showAddFriendLimitDialog(getDialogManager(), getContext());
                    break;
                default:
                    ToastUtil.showResultToast(getActivity(), "未知错误", false);
                    break;
            }
        }
    }

    public Object friendEventListener = new Object() {
        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchBuddyResReturn(final int searchRes, final long uid, final int onlineSt, byte netType) {
            MLogger.debug(this, "zs -- onSearchBuddyResReturn searchRes " + searchRes);
            // Any search reply ends the spinner and empties the list. A 200 result adds nothing
            // here, because the list is filled later by onRequestImDetailUserInfo.
            if(progressDialog != null){
                progressDialog.dismissDialog();
            }
            resultAdapter.clearItems();
            if (200 != searchRes) {
                // 404 gets the not-found toast; any other code other than 200 gets the generic
                // search-failure toast.
                if (404 == searchRes) {
                    ToastUtil.showResultToast(getActivity(), "搜索不到好友", false);
                } else {
                    ToastUtil.showResultToast(getActivity(), "搜索好友失败", false);
                }
            }
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onReqAddBuddyVerifyRes(int addRes, long uid, int realOnlineSt, String key, String imgData, String value, int mediaTy) {
            MLogger.debug(this, "onReqAddBuddyVerifyRes resCode=" + addRes);
            // 202 means the request was sent and awaits the other side. 303, 304 and 305 open the
            // same dialogs as in handleAddStrategy.
            if (202 == addRes) {
                ToastUtil.showResultToast(getActivity(), "成功添加好友,等待对方确认", true);
            } else if(addRes == 303) {
                ImDialogHelper.showFrequentOperationDialog(getDialogManager(), getContext());
            }else if(addRes == 304) {
                ImDialogHelper.showVerifyCodeDialog(getDialogManager(), getContext(), uid);
            } else if (addRes == 305) {
            	ImDialogHelper.showAddFriendLimitDialog(getDialogManager(), getContext());
            } else {
                // On any other code the "validation_type" preference is set to true;
                // onAddFriendNotify resets it to false.
                CommonPrefs.getInstance().putBoolean("validation_type", true);
                ToastUtil.showResultToast(getActivity(), "添加好友失败", false);
            }
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchAddBuddyByJiFenRes(long uid, boolean isOK, int jiFenNeed) {
            if(progressDialog != null){
                progressDialog.dismissDialog();
            }
            MLogger.debug(this, "zs -- onSearchAddBuddyByJiFenRes ,isok , score= " + isOK + " score= " + jiFenNeed);
            // On failure the toast quotes the required points, so a jiFenNeed of 500 puts 500 into
            // the message.
            if (!isOK) {
                ToastUtil.showResultToast(getActivity(), "对方要求至少" + jiFenNeed + "积分才可加好友", false);
            }
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchAddBuddyByScoreRes(long uid, boolean isOK, int score) {
            MLogger.debug(this, "zs -- onSearchAddBuddyByScoreRes ,isok , score= " + isOK + " score= " + score);
            // The refresh makes getView ask isFriend again, so the row's button and text match the
            // new state.
            if(isOK) {
                ToastUtil.showResultToast(getActivity(), "添加好友成功，等待对方确认", true);
                resultAdapter.notifyDataSetChanged();
            }

        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onAnswerByQuestionRes(long uid, boolean isOK) {
            MLogger.debug(this, "zs -- onAnswerByQuestionRes isOK " + isOK);
            if (!isOK) {
                ToastUtil.showResultToast(getActivity(), "回答问题错误", false);
            }else
                ToastUtil.showResultToast(getActivity(), "回答问题正确，等待对方确认", true);
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onReqAddBuddyByQuestionRes(long uid, boolean isOK, int result, String key, String imgData) {
            // result 4 shows its own toast before the isOK toast, so both messages can appear for
            // one reply.
            if (result == 4) {
                ToastUtil.showResultToast(getActivity(), "验证失败", false);
            }
            MLogger.debug(this, "zs -- onReqAddBuddyByQuestionRes isOK " + isOK);
            if (!isOK) {
                ToastUtil.showResultToast(getActivity(), "回答问题不正确，添加好友失败", false);
            } else
                ToastUtil.showResultToast(getActivity(), "回答问题正确,等待对方确认", true);
            resultAdapter.notifyDataSetChanged();
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onAddFriendNotify(long uid, int fldId, ImFriendInfo info) {
            MLogger.debug(this, "zs -- onAddFriendNotify ");
            ToastUtil.showResultToast(getActivity(), "成功添加好友", true);
            CommonPrefs.getInstance().putBoolean("validation_type", false);
            // Refreshing the row lets getView switch it from the add button to the already-friend
            // text once isFriend turns true.
            resultAdapter.notifyDataSetChanged();
        }



        @CoreEvent(clientClass = IImFriendClient.class)
        public void onRequestImDetailUserInfo(ImFriendInfo imUserInfo, CoreError onError) {
            if(progressDialog != null){
                progressDialog.dismissDialog();
            }
            // Cancels the 5 s fallback posted by the add button, since a reply has arrived and the
            // dialog is already closed.
            getHandler().removeCallbacks(hideDialogTask);
            // The result is accepted only when there is no error and the id equals searchedUid. If
            // 12345 was searched and info for 67890 arrives, the list is hidden. A toast appears
            // only if the error code is -1.
            if (onError == null && imUserInfo != null && imUserInfo.id == searchedUid) {
                resultList.setVisibility(View.VISIBLE);
                if(selectedInfos != null) {
                    selectedInfos.clear();
                    selectedInfos.add(imUserInfo);
                }
                // friendInfos is updated alongside selectedInfos so the same single result
                // survives a save and restore.
                if(friendInfos != null){
                    friendInfos.clear();
                    friendInfos.add(imUserInfo);
                    resultAdapter.setItems(selectedInfos);
                }
            } else {
                resultList.setVisibility(View.GONE);
                if(onError != null && onError.code == -1) {
                    ToastUtil.showResultToast(getActivity(), "搜索不到好友", false);
                }
            }
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchBuddyResVer2(int resCode, long uid, int onlineSt, String key, String imgData, int mediaTy) {
            MLogger.debug("ly", "zs --ResCode = " + resCode + " Uid " + uid + " Stat " + onlineSt + " Key " + key + " ImgData " + imgData + " Size " + mediaTy);
            resultAdapter.clearItems();
            // Not-found requires both 404 and a uid of 0 or less. A 404 that carries a positive
            // uid falls through to the detail request.
            if(resCode == 404 && uid <= 0){
                if (progressDialog != null)
                    progressDialog.dismissDialog();
            	ToastUtil.showResultToast(getActivity(), "搜索不到好友", false);
            }
            else{
                if(resCode == 303){
                    ImDialogHelper.showFrequentOperationDialog(getDialogManager(), getContext());
                }else if(resCode == 304) {
                    ImDialogHelper.showVerifyCodeDialog(getDialogManager(), getContext(), uid);
                }else if(resCode == 305){
                	ImDialogHelper.showAddFriendLimitDialog(getDialogManager(), getContext());
                }else {
                    // Any code other than 303, 304 or 305 stores the reported uid and asks for
                    // full details. The spinner stays open until onRequestImDetailUserInfo closes
                    // it.
                    searchedUid = uid;
                    CoreManager.getCore(IImFriendCore.class).requestImDetailUserInfo(uid);
                }
            }
        }


        @CoreEvent(clientClass = IImFriendClient.class)
        public void onRequestAddFriendStrategy(long uid, int strategy, int questionId, String question, String key, String imgData) {
            MLogger.debug(this,
                    "zs -- MySearchAddFragment Strategy = " + strategy + " key " + key + " imgData " + imgData + ", this = " + this);
            // The spinner is closed before routing, so every strategy branch starts with no dialog
            // showing.
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
            handleAddStrategy(uid, strategy, questionId, question, key, imgData);
        }
    };

    /**
     * Posted 5 s after an add tap as a fallback that closes a spinner left open. The getActivity
     * check makes it a no-op once the fragment is detached.
     */
    final Runnable hideDialogTask = new Runnable() {
        @Override
        public void run() {
            if(getActivity() == null){
                return;
            }
            if (progressDialog != null && progressDialog.isDialogShowing())
                progressDialog.dismissDialog();
        }
    };

    /**
     * Group-mode counterpart of friendEventListener, registered in onCreate for any id other than
     * the friend value.
     */
    private Object groupEventListener = new Object() {
        @CoreEvent(clientClass = IImGroupClient.class)
        public void onJoinGroupOrFolderNotify(long groupId, long folderId, CoreError onError) {
            MLogger.debug(this, "zs -- onJoinGroupOrFolderNotify error=" + onError);
            // A null error means the join succeeded, and the refresh swaps the row's button for
            // the member text. 10114, 10105 and 10119 each have their own toast, and all other
            // codes share a generic failure toast.
            if (null == onError) {
                ToastUtil.showResultToast(getActivity(), getActivity().getString(R.string.str_search_success_group), true);
                resultAdapter.notifyDataSetChanged();

            } else if (10114 == onError.code) {
                ToastUtil.showResultToast(getActivity(), "该群拒绝任何人加入", false);
            } else if (10105 == onError.code) {
                ToastUtil.showResultToast(getActivity(), "等待对方确认", true);
            } else if (10119 == onError.code) {
                ToastUtil.showResultToast(getActivity(), getString(R.string.str_search_join_role_group), false);
            } else {
                ToastUtil.showResultToast(getActivity(), "加群失败  ", false);
            }
        }

        @CoreEvent(clientClass = IImGroupClient.class)
        public void onRejectUserJoinGrpOrFld(int srcId, int operationId, long uid, long groupId, String nick, byte gender) {
            // Only a rejection aimed at the logged-in user refreshes the row, so its button state
            // is recomputed.
            if(uid==CoreManager.getAuthCore().getUserId()){
                resultAdapter.notifyDataSetChanged();
            }
        }

        @CoreEvent(clientClass = IImGroupClient.class)
        public void onRequestGroupByGroupAliasId(ImGroupInfo baseGroupList, CoreError onError) {
            MLogger.debug(this, "tester --onRequestGroupByGroupAliasId info" + baseGroupList);
            if(progressDialog != null){
                progressDialog.dismissDialog();
            }
            // On success the group replaces any earlier result in both selectedInfos and
            // groupInfos. A null group without an error changes nothing and shows no toast.
            if(onError == null && baseGroupList != null){
                resultList.setVisibility(View.VISIBLE);
                if(selectedInfos != null) {
                    selectedInfos.clear();
                }
                if(groupInfos != null){
                    groupInfos.clear();
                    groupInfos.add(baseGroupList);
                }
                if(selectedInfos != null && resultAdapter != null){
                    selectedInfos.add(baseGroupList);
                    resultAdapter.setItems(selectedInfos);
                }

            } else {
                if(onError != null) {
                    resultList.setVisibility(View.GONE);
                    MLogger.debug(this, "ly--error.code=" + onError.code);
                    // 404 means no group has that id; every other error code shows a generic
                    // search-failure toast.
                    if (onError.code == 404) {
                        ToastUtil.showResultToast(getActivity(), "查找的群不存在", false);
                    } else {
                        ToastUtil.showResultToast(getActivity(), "搜索失败", false);
                    }
                }
            }
        }


    };

    /**
     * Shows the contents of items as avatar, name and an add button or status text. Rows that are
     * not ImFriendInfo are rendered as ImGroupInfo.
     */
    public class SearchResultAdapter extends BaseAdapter {
		class ViewHolder {

			CircleImageView avatarView;
			TextView nameView;
			Button actionButton;
            TextView actionText;
            RelativeLayout rowLayout;
		}

		private LayoutInflater mInflater = null;
		/**
		 * The adapter's own list, filled by copying. Clearing selectedInfos later does not empty
		 * what is shown.
		 */
		private ArrayList<ImEmptyHolder> items;
		private Context mContext;

		public SearchResultAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = new ArrayList<ImEmptyHolder>();
		}

		/**
		 * A null list is ignored with no refresh. Otherwise the contents are copied and the outer
		 * resultAdapter field, this same instance once onCreateView has assigned it, is notified.
		 */
		public void setItems(ArrayList<ImEmptyHolder> list) {
			if (list != null) {
                if (items != null) {
                    items.clear();
                    items.addAll(list);
                } else {
                    items = new ArrayList<ImEmptyHolder>();
                    items.addAll(list);
                }
				resultAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Empties the rows and notifies through the outer resultAdapter field, so it must run
		 * after that field is assigned, as onCreateView does.
		 */
		public void clearItems() {
			if (items != null) {
				items.clear();
				resultAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : new ImEmptyHolder();
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row reuses the views cached in its ViewHolder tag and skips inflation and
            // findViewById.
            if (convertView == null) {
                MLogger.debug(this, "zs ---getView position = " + position);
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.im_searchfriendgroup_item, null);
                convertView.setTag(holder);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_bg);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.actionButton = (Button) convertView.findViewById(R.id.search_acceptBtn);
                holder.actionText = (TextView) convertView.findViewById(R.id.search_acceptTxt);
                holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.top_layout);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (items.get(position) instanceof ImFriendInfo) {
                if (items.get(position) != null) {
                    holder.nameView.setTextColor(Color.parseColor("#242424"));
                    ImageLoader.getInstance().loadImage(((ImFriendInfo) items.get(position)).headPhotoUrl, holder.avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait);
                    holder.nameView.setText(((ImFriendInfo) items.get(position)).nickName);
                    // A friend gets the status text instead of the add button. The self check
                    // below runs afterwards, so a row for the logged-in user hides both.
                    if (CoreManager.getCore(IImFriendCore.class).isFriend(((ImFriendInfo) items.get(position)).id)) {
                        holder.actionButton.setVisibility(View.GONE);
                        holder.actionText.setVisibility(View.VISIBLE);
                    } else {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionText.setVisibility(View.GONE);
                    }
                    if(((ImFriendInfo) items.get(position)).id == CoreManager.getAuthCore().getUserId()){
                        holder.actionButton.setVisibility(View.GONE);
                        holder.actionText.setVisibility(View.GONE);
                    }
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MLogger.debug(this, "zs -- add friend");
                            ((BaseActivity) getActivity()).hideIME();
                            // The request goes out only when checkNetToast returns true. The 5 s
                            // hideDialogTask is posted first as a fallback if no reply closes the
                            // spinner.
                            if (checkNetToast()) {
                                getHandler().postDelayed(hideDialogTask, 5000);
                                if (progressDialog == null) {
                                    progressDialog = new DialogHelper(getActivity());
                                }
                                progressDialog.showCancelableProgress(getActivity(), "处理中...");
                                if (items != null && items.size() > 0) {
                                    // The uid comes from the row's position captured by this
                                    // listener. The reply reaches onRequestAddFriendStrategy and
                                    // then handleAddStrategy.
                                    CoreManager.getCore(IImFriendCore.class).requestAddFriendStrategy(((ImFriendInfo) items.get(position)).id);
                                } else {
                                    if (progressDialog != null && progressDialog.isDialogShowing())
                                        progressDialog.dismissDialog();
                                }
                            }
                        }
                    });
                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile opens only for a positive id, so an incomplete result
                            // does nothing on tap.
                            if (items != null && items.get(position) != null && ((ImFriendInfo) items.get(position)).id > 0) {
                                NavigationUtils.toProfileDefault(getActivity(), ((ImFriendInfo) items.get(position)).id);
                            }
                        }
                    });
                }
            } else{
                if(items.get(position) != null) {
                    holder.nameView.setTextColor(Color.parseColor("#242424"));
                    // Group avatars load through IconResourceHelper with the group logo URL and
                    // index, falling back to the default group drawable.
                    IconResourceHelper.loadFace(((ImGroupInfo) items.get(position)).logoUrl, ((ImGroupInfo) items.get(position)).logoIndex, FaceHelperFactory.FaceType.GroupFace, holder.avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.quntouxiang);
                    // For a folder the folder name is shown, otherwise the group name.
                    if (((ImGroupInfo) items.get(position)).isFolder()) {
                        holder.nameView.setText(((ImGroupInfo) items.get(position)).folderName);
                    } else {
                        holder.nameView.setText(((ImGroupInfo) items.get(position)).groupName);
                    }
                    // Members see the status text; non-members get the join button.
                    if (CoreManager.getCore(IImGroupCore.class).isGroupMember(((ImGroupInfo) items.get(position)).groupId, ((ImGroupInfo) items.get(position)).folderId)) {
                        holder.actionButton.setVisibility(View.GONE);
                        holder.actionText.setVisibility(View.VISIBLE);
                    } else {
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionText.setVisibility(View.GONE);
                    }

                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MLogger.debug(this, "zs - add group");
                            ((BaseActivity) getActivity()).hideIME();
                            ImGroupInfo baseGroup = null;
                            // The bundle is filled from the first item, which is the only row this
                            // list holds, and gid is stored as an int for the validate screen.
                            extras = new Bundle();
                            if (items != null) {
                                if (items.get(0) instanceof ImGroupInfo) {
                                    baseGroup = (ImGroupInfo) items.get(0);
                                    extras.putInt("gid", (int) ((ImGroupInfo) items.get(0)).groupId);
                                }
                            } else {
                                MLogger.error(this, "zs -- groupinfo is null");
                            }
                            if (baseGroup != null) {
                                // Open joins directly with an empty code.
                                // Verify opens the validate screen with the gid from extras.
                                switch (baseGroup.authMode) {
                                    // Unknown and Closed show toasts only; no join request is sent
                                    // for them.
                                    case Unknown:
                                        ToastUtil.showResultToast(getActivity(), "未知原因错误", false);
                                        break;
                                    case Open:
                                        CoreManager.getCore(IImGroupCore.class).joinGroupByCode((int) baseGroup.groupId, "");
                                        break;
                                    case Verify:
                                        NavigationUtils.toFriendValidate(getActivity(), 4, 1, extras);
                                        break;
                                    case Closed:
                                        ToastUtil.showResultToast(getActivity(), getString(R.string.str_search_rejected_join_no), false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Members open the group detail screen with the remaining arguments
                            // zeroed and status PASSED. Non-members get a list screen built from
                            // all current items.
                            if (CoreManager.getCore(IImGroupCore.class).isGroupMember(((ImGroupInfo) items.get(position)).groupId, ((ImGroupInfo) items.get(position)).folderId)) {
                                NavigationUtils.toGroupDetailInfo(getActivity(), ((ImGroupInfo) items.get(position)).groupId, ((ImGroupInfo) items.get(position)).folderId, 0L, 0L, 0, 0, SysMessageInfo.SysMsgStatus.PASSED, 0);
                            } else {
                                NavigationUtils.toGroupDetailInfoList(getActivity(), items);
                            }

                        }
                    });
                }
            }
			return convertView;
		}
	}
}
