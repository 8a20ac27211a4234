/*
 * Shows the list of greeting messages from other users. It starts a sync in MineMsgCore on every
 * resume and fills a SayHelloMessageAdapter when the core answers through CoreEvent callbacks.
 * Each refresh also schedules a ten-second check that falls back to an empty state if no rows have
 * arrived. A received list is compared by sender ids with the previous one, so location and
 * common-concern lookups are sent only when needed, and their replies are merged into the adapter.
 * The title menu toggles whether greetings are received, matching the asynchronous result by
 * time-derived task ids, and offers bulk ignore and clear actions, while a long press deletes one
 * entry.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.CommonConcern;
import com.garvato.core.foundation.ICommonConcernClient;
import com.garvato.core.foundation.JudgeProtocol;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySayHelloFragment extends BaseFragment {

    /**
     * Action codes passed to handleItemAction from the long-press popup; only delete and cancel
     * have a case there, and any other value is logged as an error.
     */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_IGNORE = 2;
    private static final int ACTION_CANCEL = 3;
    /**
     * Bundle key under which messageList is saved in onSaveInstanceState and read back in
     * onCreateView.
     */
    public static final String SAY_HELLO_LIST_KEY = "KEY_IMSAYHELLO_LIST_INFO";
    private SimpleTitleBar titleBar;
    private ListView messageListView;
    /**
     * Last list received from the core: onQueryAllMineSayHelloList compares the next list's
     * senders against it before replacing it, and the more-menu actions read it at click time.
     */
    private List<MineMessageInfo> messageList = new ArrayList<MineMessageInfo>();
    private SayHelloMessageAdapter adapter;
    /**
     * Set by setAdapterData once the extra-info requests have been sent; while it is false, the
     * next non-empty list always triggers them.
     */
    private boolean extraInfoRequested = false;
    protected LinearLayout centerTitleView;
    private TextView centerTitleText;
    private ImageView centerTitleImage;
    private RelativeLayout nearbyLayout;
    private DialogHelper dialogHelper;
    private LayoutInflater mInflater;
    private String TAG = "MySayHelloFragment";
    /**
     * Task ids for the block and unblock push-state requests, reset from the clock when a request
     * is confirmed; onUpdateUserMsgSettingState compares the incoming task id with intValue() of
     * these fields, so only the latest request of each kind is recognised.
     */
    private Long blockTaskId = System.currentTimeMillis() + 2;
    private Long unblockTaskId = System.currentTimeMillis() + 4;

    public static MySayHelloFragment newInstance() {
        return new MySayHelloFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation of this fragment clears the blacklist held by the friend core and takes
        // the dialog manager used by all popups here.
        CoreManager.getCore(IImFriendCore.class).clearBlacklist();
        CoreManager.getCore(MineMsgCore.class);
        dialogHelper = getDialogManager();
        // Reports the visit with the signed-in user's id; the two code strings are passed as they
        // stand.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52401", "0002");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a fresh sync and re-reads the receive setting, so the title icon
        // follows changes made elsewhere.
        refreshMessageList();
        updateRejectIcon();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last received list so a recreated view can show it before the core answers
        // again.
        outState.putParcelableArrayList(SAY_HELLO_LIST_KEY, (ArrayList) messageList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_sayhello_message, container, false);
        messageListView = (ListView) view.findViewById(R.id.message_list);
        titleBar = (SimpleTitleBar) view.findViewById(R.id.title_bar);
        nearbyLayout = (RelativeLayout)view.findViewById(R.id.to_nearby_layout);
        initTitle();
        // The adapter outlives view recreation while the fragment instance lives, so it is created
        // only once; onQueryAllMineSayHelloList also creates it if the event arrives first.
        if (adapter == null) {
            adapter = new SayHelloMessageAdapter(getContext());
        }

        // On recreation the saved list is restored into the field and shown at once; an empty
        // saved list leaves the adapter unchanged.
        if (savedInstanceState != null) {
            messageList = savedInstanceState.getParcelableArrayList(SAY_HELLO_LIST_KEY);
            if (messageList.size() != 0 && adapter != null) {
                adapter.setData(messageList, false);
            }
        }
        messageListView.setAdapter(adapter);
        setListener();
        return view;
    }

    /**
     * Builds a custom title with fixed text and an image whose visibility updateRejectIcon
     * controls later. It also sets a back button that finishes the activity and a more button. It
     * must run after titleBar and nearbyLayout are found, since it uses both.
     */
    private void initTitle() {
        mInflater = LayoutInflater.from(getContext());
        centerTitleView = (LinearLayout) mInflater.inflate(R.layout.layout_greet_list_title_center, null, false);
        centerTitleText = (TextView) centerTitleView.findViewById(com.prinoto.R.id.simple_title_center_text);
        centerTitleText.setText("打招呼");
        centerTitleText.setVisibility(View.VISIBLE);
        centerTitleImage = (ImageView) centerTitleView.findViewById(com.prinoto.R.id.simple_title_center_image);
        centerTitleImage.setVisibility(View.GONE);
        titleBar.setCenterView(centerTitleView);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightLayout(R.layout.more_title);
        titleBar.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With messages held, the full menu is shown; otherwise only the receive toggle is
                // offered, since ignore and clear would have nothing to act on.
                if (messageList != null && messageList.size() > 0)
                    showMoreMenu();
                else
                    showEmptyMoreMenu();
            }
        });
        nearbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nearby banner opens the moment tab, the same destination as the button in
                // the empty state.
                NavigationUtils.toMomentTab(getActivity());
            }
        });
    }


    /**
     * The center image is hidden when the core reports the setting tag and shown otherwise; the
     * null check covers calls before the title view exists, such as an early setting event.
     */
    private void updateRejectIcon() {
        boolean mute = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
        if (centerTitleImage != null) {
            if (mute)
                centerTitleImage.setVisibility(View.GONE);
            else
                centerTitleImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers ignore, clear records behind a confirmation dialog, the receive toggle and a cancel
     * that does nothing; each action reads the messageList field when clicked, not when the menu
     * opens.
     */
    private void showMoreMenu() {
        List<DialogButton> menus = new ArrayList<DialogButton>();
        menus.add(new DialogButton(getString(R.string.str_my_message_ignore), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                ignoreMessages(messageList);
            }
        }));
        menus.add(new DialogButton(getString(R.string.str_my_message_clear_record), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                MessageDialogHelper.showClearRecordDialog(getActivity(), getDialogManager(), new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        clearMessageRecords(messageList);
                    }
                });
            }
        }));
        menus.add(createRejectMenuItem());
        DialogButton cancel = new DialogButton(getString(R.string.str_my_message_cancel), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
            }
        });
        dialogHelper.showCommonPopupWithGone("", menus, cancel, true);
    }

    private void showEmptyMoreMenu() {
        List<DialogButton> menus = new ArrayList<DialogButton>();
        menus.add(createRejectMenuItem());
        DialogButton cancel = new DialogButton(getString(R.string.str_my_message_cancel), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
            }
        });
        dialogHelper.showCommonPopupWithGone("", menus, cancel, true);
    }

    /**
     * Picks the item from the same tag check updateRejectIcon uses: with the tag present it offers
     * rejecting, otherwise accepting. Confirming only records a new task id and asks the core to
     * change the push state; the flag update and toast wait for onUpdateUserMsgSettingState.
     */
    private DialogButton createRejectMenuItem() {
        boolean mute = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
        if (mute) {
            return new DialogButton(getString(R.string.str_my_message_reject), new DialogButton.ClickAction() {
                @Override
                public void onClick() {
                    getLinkDialogManager().showClickableOkCancelDialog("确定屏蔽打招呼消息吗？", "屏蔽后，你将不再接收打招呼消息，同时也将不能向陌生人发送打招呼消息", "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            // The id is the current millisecond count plus one, cut to its low 32
                            // bits by intValue(); the callback applies the same cut before
                            // comparing, so the two agree.
                            blockTaskId = System.currentTimeMillis() + 1;
                            CoreManager.getCore(MineMsgCore.class).setPushState(blockTaskId.intValue(), "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", false);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        } else {
            return new DialogButton(getString(R.string.str_my_message_accept), new DialogButton.ClickAction() {
                @Override
                public void onClick() {
                    getLinkDialogManager().showClickableOkCancelDialog("确定接收打招呼消息吗？", "允许后，你将可以接收打招呼消息，同时也可向陌生人发送打招呼消息", "确定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            // Same scheme with an offset of two; the unblock id is kept in its own
                            // field, so a pending block request stays matchable.
                            unblockTaskId = System.currentTimeMillis() + 2;
                            CoreManager.getCore(MineMsgCore.class).setPushState(unblockTaskId.intValue(), "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Acts only on results for the signed-in user with code 0, and then only when the task id
     * matches one of the latest ids. A block result clears the mute flag and an unblock result
     * sets it, each with a toast. The two checks are separate ifs, and the icon is refreshed in
     * every case, failures included.
     */
    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateUserMsgSettingState(int taskid, long uid, int resCode) {
        MLogger.info(this,"[onUpdateUserMsgSettingState] taskId="+taskid+", uid="+uid+", resCode="+resCode);
        if (uid == CoreManager.getAuthCore().getUserId() && resCode == 0) {
            if (taskid == blockTaskId.intValue()) {
                CoreManager.getCore(MineMsgCore.class).setMuteFlag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", false);
                toast("已屏蔽打招呼消息");
            }
            if(taskid == unblockTaskId.intValue()){
                CoreManager.getCore(MineMsgCore.class).setMuteFlag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                toast("已允许打招呼消息");
            }
        }
        updateRejectIcon();
    }

    /**
     * Hands the whole current list to saveMineMsgs and starts a refresh; an empty or null list
     * does nothing, so no sync starts.
     */
    private void ignoreMessages(List<MineMessageInfo> messageList) {
        if (!EmptyUtils.empty(messageList)) {
            CoreManager.getCore(MineMsgCore.class).saveMineMsgs(messageList);
            refreshMessageList();
        }
    }

    /**
     * Deletes the one-to-one conversation of every sender in the list, once per entry even when a
     * sender repeats, then passes the same list to updateMineMsgList; this method starts no
     * refresh itself.
     */
    private void clearMessageRecords(List<MineMessageInfo> messageList) {
        for (MineMessageInfo info : messageList) {
            CoreManager.getCore(Im1v1MsgCore.class).deleteConversation(info.senderUid);
        }
        CoreManager.getCore(MineMsgCore.class).updateMineMsgList(messageList);

    }

    /**
     * Records the opened message's id through setLastGid.
     */
    private void clearUnReadCount(long id) {
        MLogger.debug(TAG, "[zy] -- clearUnReadCount " + id);
        CoreManager.getCore(MineMsgCore.class).setLastGid(id);
    }

    private void setListener() {
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as the list view reports it; a row with no message does
                // nothing, otherwise the sender's group messages are cleared and the chat is
                // opened.
                MineMessageInfo mineMessageInfo = adapter.getMessageAt(position);
                if (mineMessageInfo != null) {
                    CoreManager.getCore(Im1v1MsgCore.class).clearGroupMsgs(mineMessageInfo.senderUid);
                    clearUnReadCount(mineMessageInfo.id);
                    NavigationUtils.toPersonalChat(getActivity(), mineMessageInfo.senderUid);
                }
            }
        });
        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLogger.debug(this, "onItemLongClick " + position);
                // Long-press positions count header rows, so the header count is subtracted; with
                // one header, position 3 maps to adapter row 2.
                if (messageListView.getHeaderViewsCount() > 0) {
                    position = position - messageListView.getHeaderViewsCount();
                }
                adapter.getMessageAt(position);
                List<DialogButton> actions = new ArrayList<DialogButton>();
                // Captured for the button callbacks; handleItemAction looks the row up again at
                // click time.
                final int selectedPosition = position;
                actions.add(new DialogButton(getString(R.string.str_my_message_delete), new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        handleItemAction(selectedPosition, ACTION_DELETE);
                    }
                }));
                DialogButton cancel = new DialogButton(getString(R.string.str_my_message_cancel), 1, new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        handleItemAction(selectedPosition, ACTION_CANCEL);
                    }
                });
                dialogHelper.showCommonPopup(getString(R.string.str_my_message_delete_title), actions, cancel);
                return true;
            }
        });
    }

    /**
     * Resets the core's sync and posts refreshRunnable ten seconds later; every call posts its own
     * delayed check, while the list itself arrives through onQueryAllMineSayHelloList.
     */
    private void refreshMessageList() {
        CoreManager.getCore(MineMsgCore.class).resetSync();
        getHandler().postDelayed(refreshRunnable, 10000);
    }

    // Shows the empty state if nothing has arrived by the time the refresh timeout ends
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // A missing adapter counts as empty, so the empty state can appear even if the view
            // was never filled.
            if (adapter == null || adapter.getCount() == 0) {
                showEmptyState();
            }
        }
    };

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQueryAllMineSayHelloList(int resCode, List<MineMessageInfo> messageList) {
        if (resCode == 0) {
            MLogger.debug(this, "onQueryAllMineMessageList list size:%s", messageList.size());
            if (adapter == null)
                adapter = new SayHelloMessageAdapter(getContext());

            boolean doRefreash = false;
            // The LBS time and common-concern requests go out for the first list this fragment
            // instance receives and whenever the senders change.
            List<Long> newUids = getUidList(messageList);
            List<Long> oldUids = getUidList(this.messageList);
            // Example: with old senders [5, 7] after the first request, new [5, 7] gives no
            // refresh and new [5, 8] gives one. A new empty list against a non-empty old one
            // compares null with a list, so the banner is shown, but setAdapterData then fails and
            // showEmptyState hides it again. Two empty lists both give null and count as equal.
            if (!extraInfoRequested || (newUids == null ? oldUids != null : !newUids.equals(oldUids))) {
                doRefreash = true;
                nearbyLayout.setVisibility(View.VISIBLE);
            }

            // An empty list leaves the adapter's previous rows in place and shows the empty state.
            if (!setAdapterData(messageList, doRefreash))
                showEmptyState();

            // A non-empty list hides any status view left by an earlier empty state or by the
            // ten-second check.
            if (messageList != null && messageList.size() == 0)
                showEmptyState();
            else
                hideStatus();

            // The field is replaced after the sender comparison, so the next event compares against
            // this list.
            this.messageList = messageList;

        } else {
            // Any non-zero result code shows the empty state and keeps the previous list in the
            // field.
            showEmptyState();
        }
    }

    /**
     * Does nothing when the adapter has no message at the position. Delete records the id through
     * deleteMessage, removes the sender's conversation and then refreshes, so the list is reloaded
     * rather than edited locally.
     */
    protected void handleItemAction(int position, int action) {
        MineMessageInfo info = adapter.getMessageAt(position);
        if (info != null) {
            switch (action) {
                case ACTION_DELETE:
                    deleteMessage(info.id);
                    CoreManager.getCore(Im1v1MsgCore.class).deleteConversation(info.senderUid);
                    refreshMessageList();
                    break;
                case ACTION_CANCEL:
                    break;
                default:
                    MLogger.error(this, "unknow item id!");
                    break;
            }

        }
    }

    /**
     * No adapter row is removed here; the id is only handed to setLastMsgId, and the caller
     * refreshes afterwards.
     */
    private void deleteMessage(long id) {
        MLogger.debug(this, "zs -- deleteMessage id " + id);
        CoreManager.getCore(MineMsgCore.class).setLastMsgId(id);
    }

    /**
     * Hides the nearby banner, because the no-data view carries its own button to the same moment
     * tab.
     */
    private void showEmptyState() {
        nearbyLayout.setVisibility(View.GONE);
        showNoDataWithBtn(com.ixnofen.R.drawable.no_message_bg, getResources().getString(R.string.str_no_sayhello_data_mesaage), "去附近页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toMomentTab(getActivity());
            }
        });
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onBatchDeleteMineMessage() {
        MLogger.debug(this, "zy -- onBatchDeleteMineMessage result ");
        refreshMessageList();
    }

    /**
     * Returns false for a null or empty list without touching the adapter or the flag. With
     * doRefreash set, it marks extraInfoRequested and sends the same sender ids to both the
     * location and the common-concern request, whose replies arrive in the two handlers below.
     */
    private boolean setAdapterData(List<MineMessageInfo> messageList, boolean doRefreash) {

        if (messageList != null && messageList.size() > 0) {
            adapter.setData(messageList, false);

            if (doRefreash) {
                MLogger.debug(this, "setAdapterData  do refreash");
                extraInfoRequested = true;
                List<Long> uIds = getUidList(messageList);
                CoreManager.getCore(CommonConcern.class).requestLbsInfo(uIds);
                CoreManager.getCore(CommonConcern.class).requestCommonConcern(uIds);
            }
            return true;
        }
        return false;
    }

    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveLbsTimeResp(Map<Long, JudgeProtocol.Judge> map) {
        // This fragment sends its requests only once the adapter exists; each reply replaces the
        // location data and redraws the rows.
        MLogger.debug(this, "onReceiveLbsTimeResp " + map.size());
        adapter.setLocationMap(map);
        adapter.notifyDataSetChanged();
    }

    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveCommonConcernResp(Map<Long, List<Long>> uids, Map<Long, String> tips) {
        // Passes both maps to the adapter in one call, then redraws.
        MLogger.debug(this, "onReceiveCommonConcernResp " + uids.size() + " tips=" + tips.size());
        adapter.setExtraInfo(uids, tips);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty list for null or empty input, which the sender comparison
     * relies on. Order and repeats are kept, so [5, 7] and [7, 5] compare as different senders.
     */
    public List<Long> getUidList(List<MineMessageInfo> messageList) {
        List<Long> uids = null;
        if (messageList != null && messageList.size() > 0) {
            uids = new ArrayList<Long>();
            for (int i = 0; i < messageList.size(); i++) {
                uids.add(messageList.get(i).senderUid);
            }
        }
        return uids;
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onRequestUnFriendListToUI(List<ImFriendInfo> unFriendList, CoreError coreError) {
        // Redraws only on success with a non-empty list; the list itself is not stored here.
        if (coreError == null && !EmptyUtils.empty(unFriendList)) {
            MLogger.debug(this, "[zy] onRequestUnFriendListToUI success unFriendList.size ==" + unFriendList.size());
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long buddyId, int result) {
        MLogger.debug(this, "[zy] onMoveBuddyToBackListNotify buddyUid=" + buddyId + "resCode == " + result);
        // Only result 200 records the buddy id through setLastSeq and refreshes; other results are
        // just logged.
        if (result == 200) {
            CoreManager.getCore(MineMsgCore.class).setLastSeq(buddyId);
            refreshMessageList();
        }
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onDeleteMineMessage(int result, long gid) {
        // Refreshes whatever the result, so a failed delete still resyncs the list.
        MLogger.debug(this, "zs -- onDeleteMineMessage result " + result);
        refreshMessageList();
    }

}
