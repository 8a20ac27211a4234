/*
 * Shows the sub-channels of the current top channel in an expandable list and switches the user to
 * the one they tap, returning the joined channel to the caller. The list comes from the channel
 * controller's cache or from a later core event; a tap runs an optional confirm dialog, then a
 * channel-type request whose reply, or a 5 s fallback, sends the change request. Each change
 * request posts a delayed progress dialog, which in turn posts a timeout. Join success builds the
 * result Intent and finishes; join errors ask for a password or show a toast. prepareJoinInfo and
 * templateId carry the pending switch across these callbacks.
 */
package com.yy.mobile.ui.channellinklist;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LinkConfirmDialogPresenter;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.dispensechannel.IDispenseChannelClient;
import com.garvato.core.dispensechannel.IDispenseChannelCore;
import com.garvato.core.CoreManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChannelLinkSubListActivity extends LiveBaseActivity {
    public static final String TAG = "ChannelLinkSubListActivity";
    /**
     * Wait for the list event before loadTimeoutTask hides the loading state and, if the list is
     * still empty, offers reload.
     */
    private static final long LOAD_TIMEOUT_MS = 10000L;
    /**
     * Counted from when the progress dialog appears, not from the send, so a change gives up 3500
     * + 15000 = 18500 ms after the request.
     */
    private static final long CHANGE_TIMEOUT_MS = 15000L;
    private static final long ONLINE_COUNT_THROTTLE_MS = 4000L;

    /**
     * Keys of the extras that setJoinResult puts in the result Intent.
     */
    public static final String CHANNEL_SID_KEY = "channel_sid";
    public static final String CHANNEL_SSID_KEY = "channel_ssid";
    public static final String CHANNEL_TYPE_KEY = "channel_type";
    public static final String CHANNEL_TEMPLATE_ID_KEY = "channel_templateId";
    /**
     * Bundle key under which prepareJoinInfo survives activity recreation.
     */
    private static final String PRE_JOIN_INFO_KEY = "pre_join_info";

    public static final int CHANNEL_LINK_REQUEST_CODE = 10001;

    private ExpandableListView subChannelListView;
    private ChannelController channelLinkCore;
    private ChannelLinkSubListAdapter subChannelAdapter;
    /**
     * Channel being switched to. It is set in switchToChannel and read by the type reply, the 5 s
     * fallback, the password retry and setJoinResult, so it must be set before any of them run.
     */
    private ChannelInfo prepareJoinInfo;
    /**
     * Template chosen from the type reply; empty means the request and the result use
     * prepareJoinInfo.templateid instead. It is emptied at each new switch and on most failures.
     */
    private String templateId;
    /**
     * True after a password was sent, so the next password error is reported as a wrong password
     * rather than a first prompt.
     */
    private boolean awaitingPasswordRetry = false;
    /**
     * True only while the progress dialog from showChangingDialogTask is showing;
     * cancelChangeTimeout and changeTimeoutTask hide the dialog only when it is set.
     */
    private boolean changeInProgress = false;
    /**
     * elapsedRealtime of the last accepted online-count refresh; starting at 0 lets the first
     * event through once the device has been up longer than the throttle window.
     */
    private long lastOnlineCountUpdate = 0L;
    /**
     * Grace period before the progress dialog, so a change that completes quickly never shows it.
     */
    private static final long CHANGE_WAIT_MS = 3500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_channel_list);
        // Restoring the pending target lets a join that completes after recreation still report
        // the right channel.
        if (savedInstanceState != null) {
            prepareJoinInfo = (ChannelInfo)savedInstanceState.getSerializable(PRE_JOIN_INFO_KEY);
        }
        initTitleBar();
        initListView();
        // Must be fetched before requestData, which reads the controller's cached list.
        channelLinkCore = CoreManager.getChannelController();
        requestData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PRE_JOIN_INFO_KEY, prepareJoinInfo);
    }

    private void initTitleBar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        subChannelListView = (ExpandableListView)findViewById(R.id.list_sub_channel);
        subChannelAdapter = new ChannelLinkSubListAdapter(getContext(), subChannelListView);
        subChannelListView.setAdapter(subChannelAdapter);
        // Lets focusable views inside rows take focus before the list itself.
        subChannelListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // A null indicator removes the default expand arrow from group rows.
        subChannelListView.setGroupIndicator(null);
        subChannelListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                onSubChannelSelected(subChannelAdapter.getChildInfo(groupPosition, childPosition));
                return true;
            }
        });

        // Returning true consumes the click, so tapping a group joins that channel instead of
        // toggling its expansion.
        subChannelListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                onSubChannelSelected(subChannelAdapter.getGroupInfo(groupPosition));
                return true;
            }
        });
    }

    private void requestData() {
        // With no cached list, show loading, reset the controller's channel state and wait for
        // onRequestCurrentChannelInfoList; removing before posting keeps a single pending timeout.
        if (EmptyUtils.empty(channelLinkCore.getChannelInfoList())) {
            showLoading();
            channelLinkCore.resetChannelState();
            getHandler().removeCallbacks(loadTimeoutTask);
            getHandler().postDelayed(loadTimeoutTask, LOAD_TIMEOUT_MS);
        } else {
            // A cached list is rendered at once through the same handler the core event uses, with
            // a null error.
            onRequestCurrentChannelInfoList(channelLinkCore.getChannelInfoList(), null);
        }
    }

    private void onSubChannelSelected(final ChannelInfo info) {
        // Stops when checkNetToast returns false or the tapped row has no channel.
        if (!checkNetToast() || info == null) {
            return;
        }

        // Tapping the channel the user is already in just closes the screen, without setting a
        // result.
        if (channelLinkCore.getCurrentChannelInfo().topSid == info.topSid
                && channelLinkCore.getCurrentChannelInfo().subSid == info.subSid) {
            finish();
            return;
        }

        // showSwitchConfirmDialog reports whether a dialog was shown; if not, switch now,
        // otherwise switch only when the user picks action 1.
        if (!showSwitchConfirmDialog(info)) {
            switchToChannel(info);
        }
    }

    private void switchToChannel(final ChannelInfo info) {
        IDispenseChannelCore coreClient = CoreManager.getCore(IDispenseChannelCore.class);
        // Asks for the target channel's type; the reply arrives in onRequestChannelType.
        coreClient.requestChannelType(String.valueOf(info.topSid), String.valueOf(info.subSid), null);

        MLogger.debug(TAG, "findChannelType current topSid = " + channelLinkCore.getCurrentChannelInfo().topSid
                + ", subSid = " + channelLinkCore.getCurrentChannelInfo().subSid
                + ", goto topSid = " + info.topSid
                + ", subSid = " + info.subSid
                + " info.hasPassWord = " + info.hasPassWord
                + " info.templateid = " + info.templateid);

        prepareJoinInfo = info;
        // Drops a template left over from an earlier attempt, so a fallback send uses the
        // channel's own templateid.
        clearTemplateId();
        getHandler().removeCallbacks(requestChannelTypeTask);
        // Fallback: if no type reply arrives within 5 s, requestChannelTypeTask sends the change
        // request anyway.
        getHandler().postDelayed(requestChannelTypeTask, 5000L);
    }

    private boolean showSwitchConfirmDialog(final ChannelInfo info) {
        LinkConfirmDialogPresenter presenter = new LinkConfirmDialogPresenter(getDialogLinkManager());
        presenter.setCallback(new LinkConfirmDialogPresenter.ActionCallback() {
            @Override
            public void onAction(int which) {
                if (which == 1) {
                    switchToChannel(info);
                }
            }
        });
        return presenter.showLinkConfirmDialog();
    }

    @CoreEvent(clientClass = IDispenseChannelClient.class)
    public void onRequestChannelType(String topCid, String subCid, String reTopCid, String reSubCid, int type, long uid, Map<String, String> mapInfo) {

        MLogger.info(TAG, "receive requestChannelType topCid:" + topCid + ",subCid:" + subCid
                + ",reTopCid:" + reTopCid + ",reSubCid:" + reSubCid + ",type:" + type + ",uid:" + uid
                + ",cid: " + prepareJoinInfo.topSid + ",scid: " + prepareJoinInfo.subSid);
        // Replies that arrive after the screen is no longer valid are ignored.
        if (!checkActivityValid()) {
            MLogger.info(TAG, "checkActivityValid");
            return;
        }
        // Every handled branch removes the 5000 ms fallback first, so the change request is never
        // sent twice.
        switch (type) {
            case 1:
                getHandler().removeCallbacks(requestChannelTypeTask);
                if (uid != 0L) {
                    // Type 1 with a nonzero uid is joined with the mobile-live template.
                    templateId = LinkChannelConstants.getTemplataIdFromLChannelType(LinkChannelConstants.LinkChannelType.MOBILE_LIVE);
                    sendChangeSubChannelRequest();
                } else {
                    // Type 1 with uid 0 is reported as a channel that does not exist.
                    clearTemplateId();
                    toast(getResources().getString(R.string.str_channel_not_exist));
                }
                break;
            case 2:
                // Redirected channel: only handled when it carries a shoupinId
                getHandler().removeCallbacks(requestChannelTypeTask);
                // The redirect target comes from the reply's re-ids, not from prepareJoinInfo.
                long redirectTopId = StringUtils.safeParseLong(reTopCid);
                long redirectSubId = StringUtils.safeParseLong(reSubCid);
                // A null map counts as an empty shoupinId, so the redirect is treated as a missing
                // channel.
                String shoupinId = mapInfo != null ? mapInfo.get("shoupinId") : "";
                if (!TextUtils.isEmpty(shoupinId)) {
                    // Hands the redirected channel to TemplateSelector and closes this list; no
                    // result is set here.
                    TemplateSelector.getInstance().universalToChannel(this, redirectTopId, redirectSubId, "手游语音", "0", null);
                    finish();
                } else {
                    toast(getResources().getString(R.string.str_channel_not_exist));
                }
                break;
            default:
                getHandler().removeCallbacks(requestChannelTypeTask);
                // Any other type uses template_id from the map when present; otherwise templateId
                // stays empty and the channel's own templateid is sent.
                if ((mapInfo != null) && (mapInfo.containsKey("template_id"))) {
                        templateId = mapInfo.get("template_id");
                        MLogger.info(TAG, "receive requestChannelType template_id =" + templateId);
                }
                sendChangeSubChannelRequest();
                break;
        }
    }

    private void sendChangeSubChannelRequest() {
        MLogger.info(TAG, "changeSubChannel mTemplate_id = " + templateId + " prepareJoinInfo.topSid =  "
                + prepareJoinInfo.topSid + " prepareJoinInfo.subSid = " + prepareJoinInfo.subSid
                + " prepareJoinInfo.hasPassWord = " + prepareJoinInfo.hasPassWord
                + " prepareJoinInfo.templateid = " + prepareJoinInfo.templateid);
        // A template from the type reply takes precedence; with templateId empty, the one stored
        // on the target ChannelInfo is sent instead.
        if (!TextUtils.isEmpty(templateId)) {
            // The first attempt sends an empty password; a password prompt comes only through
            // onChangeChannelError.
            channelLinkCore.sendStringData(prepareJoinInfo.topSid, prepareJoinInfo.subSid, prepareJoinInfo.hasPassWord, "", templateId, "", null);
        } else {
            channelLinkCore.sendStringData(prepareJoinInfo.topSid, prepareJoinInfo.subSid, prepareJoinInfo.hasPassWord, "", prepareJoinInfo.templateid, "", null);
        }
        // Every send, including the password retry, restarts the progress-dialog and timeout
        // chain.
        scheduleChangeTimeout();
    }

    private void scheduleChangeTimeout() {
        // Removing both tasks first means repeated sends leave only one chain pending, timed from
        // the latest send.
        getHandler().removeCallbacks(showChangingDialogTask);
        getHandler().removeCallbacks(changeTimeoutTask);
        getHandler().postDelayed(showChangingDialogTask, CHANGE_WAIT_MS);
    }

    private void cancelChangeTimeout() {
        getHandler().removeCallbacks(showChangingDialogTask);
        getHandler().removeCallbacks(changeTimeoutTask);
        // The dialog is hidden only if it was actually shown; before 3500 ms, removing the pending
        // task is enough.
        if (changeInProgress) {
            getDialogLinkManager().hideDialog();
            changeInProgress = false;
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
                requestData();
            }
        };
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onRequestCurrentChannelInfoList(List<ChannelInfo> infoList, CoreError error) {
        // Errors and null lists are ignored; the loading state then stays until loadTimeoutTask
        // offers reload.
        if (error != null || infoList == null) {
            return;
        }
        MLogger.debug(TAG, "onRequestChannelInfoList infoList.size = " + EmptyUtils.size(infoList) + ", error = " + error);

        getHandler().removeCallbacks(loadTimeoutTask);
        hideStatus();

        subChannelAdapter.setData(infoList);
        // Applies the controller's current online counts to the new rows before the single
        // notifyDataSetChanged.
        subChannelAdapter.updateOnlineCounts(channelLinkCore.getOnlineCountMap());
        subChannelAdapter.notifyDataSetChanged();
        // Scrolls to the channel the user is in now.
        selectCurrentChannelInList();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelOnlineCount(int count, TreeMap<Long, Integer> onlineCounts) {
        // Throttle online count refreshes
        long now = SystemClock.elapsedRealtime();
        // Example: with the last refresh at 1000 ms, an event at 3000 ms (gap 2000) is dropped and
        // one at 5500 ms (gap 4500) is applied and becomes the new reference.
        if (now - this.lastOnlineCountUpdate > 4000L) {
            this.lastOnlineCountUpdate = now;
            subChannelAdapter.updateOnlineCounts(onlineCounts);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        MLogger.info(TAG, "onJoinChannelSuccess info = " + info);
        // A finishing activity does no further work.
        if (isFinishing()) {
            return;
        }
        // Pending timeout tasks are cleared before finish, so no progress dialog or error toast
        // appears after success.
        cancelChangeTimeout();
        setJoinResult();
        finish();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChangeChannelError(long cid, long subCid, ChannelInfo errorInfo, CoreError error) {
        // Timeouts are cancelled before the finishing check, so a late error still stops the
        // pending dialog tasks.
        MLogger.info(TAG, "parseJoinError SUB_Channel_Join_NoChannel = " + error.code);
        cancelChangeTimeout();
        if (isFinishing()) {
            return;
        }
        switch (error.code) {
            // Codes 6, 401 and 405 are all treated as needing a password.
            case 6:
            case 401:
            case 405:
                // A toast appears only if the previous attempt already carried a password.
                showPasswordErrorIfNeeded();
                getDialogLinkManager().showInputDialog(getString(R.string.str_user_need_passwd), false, true, true, new DialogLinkManager.InputDialogListener() {
                    @Override
                    public void onExit()
                    {
                    }

                    @Override
                    public void cancel()
                    {
                        // Cancelling ends the password flow, so a later error is not reported as a
                        // wrong password.
                        clearTemplateId();
                        awaitingPasswordRetry = false;
                    }

                    @Override
                    public boolean confirm(String password)
                    {
                        if (prepareJoinInfo != null) {
                            // A null password is sent as an empty string; the template choice
                            // matches sendChangeSubChannelRequest.
                            String pwd = password == null ? "" : password;
                            if (!TextUtils.isEmpty(templateId)) {
                                channelLinkCore.sendStringData(prepareJoinInfo.topSid, prepareJoinInfo.subSid,
                                        prepareJoinInfo.hasPassWord, pwd, templateId, "", null);
                            } else {
                                channelLinkCore.sendStringData(prepareJoinInfo.topSid, prepareJoinInfo.subSid,
                                        prepareJoinInfo.hasPassWord, pwd, prepareJoinInfo.templateid, "", null);
                            }
                            // Marks that the next password error follows a typed password.
                            awaitingPasswordRetry = true;
                            scheduleChangeTimeout();
                        }
                        return true;
                    }
                });
                break;
            case 403:
                // 403 clears the pending template and shows the guest-forbidden message.
                clearTemplateId();
                toast(R.string.str_join_channel_error_forbid_guest);
                break;
            default:
                clearTemplateId();
                // Every other code clears the template and shows the generic change-failed
                // message.
                if (error.code >= 400)
                    toast(R.string.str_change_sub_channel_error);
                else
                    toast(R.string.str_change_sub_channel_error);
                break;
        }
    }

    private void clearTemplateId() {
        templateId = "";
    }

    private void setJoinResult() {
        // With no pending target, the result describes the controller's current channel.
        if (prepareJoinInfo == null) {
            prepareJoinInfo = channelLinkCore.getCurrentChannelInfo();
        }
        Intent data = new Intent();
        data.putExtra(CHANNEL_SID_KEY, prepareJoinInfo.topSid);
        data.putExtra(CHANNEL_SSID_KEY, prepareJoinInfo.subSid);

        // The same template choice as the change request, so the result's channel type matches
        // what was sent; the type is stored as the enum ordinal.
        if (!TextUtils.isEmpty(templateId)) {
            data.putExtra(CHANNEL_TYPE_KEY, LinkChannelConstants.getLinkChannelTypeFromTemplateId(templateId).ordinal());
            data.putExtra(CHANNEL_TEMPLATE_ID_KEY, templateId);
        } else {
            data.putExtra(CHANNEL_TYPE_KEY, LinkChannelConstants.getLinkChannelTypeFromTemplateId(prepareJoinInfo.templateid).ordinal());
            data.putExtra(CHANNEL_TEMPLATE_ID_KEY, prepareJoinInfo.templateid);
        }
        setResult(RESULT_OK, data);
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentMultiKick(MultiKickInfo kickInfo) {
        // Being kicked from the current channel closes the list without setting a result.
        finish();
    }

    private void showPasswordErrorIfNeeded() {
        if (awaitingPasswordRetry) {
            toast(R.string.str_channel_password_error_please_re_input);
            awaitingPasswordRetry = false;
        }
    }

    private void selectCurrentChannelInList() {
        MLogger.debug(TAG, "selectCurrentChannel current topSid = " + channelLinkCore.getCurrentChannelInfo().topSid
                + ", subSid = " + channelLinkCore.getCurrentChannelInfo().subSid);
        // A matching group is selected and ends the scan; otherwise its children are checked, and
        // a matching child expands its group and is selected.
        for (int i = 0; i < subChannelAdapter.getGroupCount(); i++) {
            if (subChannelAdapter.isCurrentChannel(subChannelAdapter.getGroupInfo(i))) {
                subChannelListView.setSelectedGroup(i);
                MLogger.debug(TAG, "selectCurrentChannel " + i);
                break;
            }
            for (int k = 0; k < subChannelAdapter.getChildrenCount(i); k++) {
                if (subChannelAdapter.isCurrentChannel(subChannelAdapter.getChildInfo(i, k))) {
                    subChannelListView.expandGroup(i);
                    subChannelListView.setSelectedChild(i, k, true);
                    MLogger.debug(TAG, "selectCurrentChannel " + i + ":" + k);
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subChannelAdapter = null;
        clearTemplateId();
        if (getHandler() != null) {
            getHandler().removeCallbacks(loadTimeoutTask);
            getHandler().removeCallbacks(showChangingDialogTask);
            getHandler().removeCallbacks(changeTimeoutTask);
            getHandler().removeCallbacks(requestChannelTypeTask);
            // Besides the named tasks, this drops every other callback and message still queued on
            // this handler.
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fallback send run 5 s after the type request when no reply has cancelled it.
     */
    private Runnable requestChannelTypeTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info(TAG, "mRequestChannelTypeRunnable topSid : " + prepareJoinInfo.topSid + " topSid = " +
                    prepareJoinInfo.subSid);
            sendChangeSubChannelRequest();
        }
    };

    /**
     * Runs CHANGE_WAIT_MS after a send; it shows the progress dialog and only then starts the 15 s
     * change timeout.
     */
    private Runnable showChangingDialogTask = new Runnable() {
        @Override
        public void run() {
            if (getDialogLinkManager() != null) {
                getDialogLinkManager().showProgressDialog(getString(R.string.str_change_sub_channel_ing), false);
            }
            changeInProgress = true;
            getHandler().removeCallbacks(changeTimeoutTask);
            getHandler().postDelayed(changeTimeoutTask, CHANGE_TIMEOUT_MS);
        }
    };

    private Runnable changeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only while the progress dialog is showing; it hides the dialog and reports the
            // change as failed.
            if (changeInProgress) {
                getDialogLinkManager().hideDialog();
                changeInProgress = false;
                toast(R.string.str_change_sub_channel_error);
            }
        }
    };

    /**
     * Runs LOAD_TIMEOUT_MS after an empty-cache load; reload is offered only if no rows arrived in
     * the meantime.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            if (subChannelAdapter.getGroupCount() == 0) {
                showReload();
            }
        }
    };
}
