/*
 * Shows the signed-in user's system messages (friend requests, group invites, group join requests)
 * in a list and routes taps by each message's status and type. Data arrives only through the
 * @CoreEvent callbacks: onQuerySysMessageList fills the adapter, and the delete, status and accept
 * notifications edit entries in place, each followed by notifyDataSetChanged and updateEmptyState.
 * The title-bar clear and the long-press delete send requests to MineMsgCore instead of editing
 * the list directly. MineMsgCore.stopSync is called in both onCreate and onResume.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogButton.ClickAction;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.im.SysMessageInfo.SysMsgStatus;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My 的系统消息
 */
public class SystemMessageActivity extends BaseActivity {

    /**
     * The current user id is appended to this prefix, so the friend-verify hint in
     * onQuerySysMessageList is tracked per account; a missing key reads as true, meaning the hint
     * has not been shown yet.
     */
    public static final String TIPS_VERIFY_SETTING_PREFIX = "tips_buddy_verfity_setting_";
    private ListView listView;
    private SystemMessageAdapter adapter;
    private DialogHelper dialogManager;
    private View tipsSettingsView, tipsJoinView, tipsCloseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_system_message);
        // Cached for the long-press dialog; the clear button calls getDialogManager() directly
        // instead.
        dialogManager = getDialogManager();
        initTitleBar();
        initViews();
        CoreManager.getCore(MineMsgCore.class).stopSync();
    }

    /**
     * Initializes the Title Bar.
     */
    private void initTitleBar() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitlte("系统消息");
        TextView txtBtn = new TextView(this);
        txtBtn.setText("清空");
        txtBtn.setPadding(0, 0, DensityUtil.dip2px(getContext(), 10.0f), 0);
        txtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // initTitleBar runs before initViews creates the adapter, so the listener checks
                // for null rather than assuming the adapter exists.
                if (null != adapter) {
                    // The list is read when the dialog opens, so confirming clears the ids present
                    // at that moment even if the list changes while the dialog is up.
                    final List<SysMessageInfo> data = adapter.getData();
                    List<DialogButton> buttonArray = new ArrayList<DialogButton>();
                    buttonArray.add(new DialogButton("清空记录", 2, new DialogButton.ClickAction() {
                        @Override
                        public void onClick() {
                            if (tipsSettingsView != null) {
                                tipsSettingsView.setVisibility(View.GONE);
                            }
                            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51901", "0004");
                            if (!EmptyUtils.empty(data)) {
                                // Ids are copied in list order; for example, messages with ids 5,
                                // 8 and 9 give {5, 8, 9}, sent in one removeMsgIds call. An empty
                                // list sends nothing. No rows are removed from the adapter here;
                                // this screen's list changes only through the core callbacks
                                // below.
                                long[] ids = new long[data.size()];
                                for (int i = 0; i < data.size(); i++) {
                                    ids[i] = data.get(i).id;
                                }
                                CoreManager.getCore(MineMsgCore.class).removeMsgIds(ids);
                            }
                        }
                    }));
                    getDialogManager().showListDialog("清空所有消息记录吗?", buttonArray, "取消");
                }
            }
        });
        titleBar.setRightView(txtBtn);
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        // The tips banner is hidden either by its close view or by confirming the clear dialog.
        tipsSettingsView = findViewById(R.id.tips_settings);
        tipsCloseView = findViewById(R.id.tips_close);
        tipsCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipsSettingsView != null) {
                    tipsSettingsView.setVisibility(View.GONE);
                }
            }
        });
        tipsJoinView = findViewById(R.id.tips_jinru);
        tipsJoinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the statistic, asks the friend core for the user's current add-friend
                // strategy, then opens the add-friend settings screen.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51901", "0003");
                CoreManager.getCore(IImFriendCore.class).requestMyAddFriendStrategy();
                NavigationUtils.toAddFriendSetting(getContext());
            }
        });
        listView = (ListView) findViewById(R.id.msg_list);
        adapter = new SystemMessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw position goes to getMessageAt with no header offset, unlike the
                // long-press handler below.
                SysMessageInfo message = adapter.getMessageAt(position);
                if (null != message) {
                    // PASSED AddFriend and AddReceiveGroup open chat with the sender if already a
                    // friend, otherwise the sender's profile. PASSED AddGroup opens group chat for
                    // members, otherwise the group details. UNPASS opens the profile or the group
                    // details. Any other status does nothing on tap.
                    if (message.status == SysMessageInfo.SysMsgStatus.PASSED) {
                        if (message.msgType == MineMsgType.AddFriend) {
                            if (CoreManager.getCore(IImFriendCore.class).isFriend(message.senderUid)) {
                                NavigationUtils.toPersonalChat(SystemMessageActivity.this, message.senderUid);
                            } else {
                                NavigationUtils.toProfileDefault(SystemMessageActivity.this, message.senderUid);
                            }
                        } else if (message.msgType == MineMsgType.AddGroup) {
                            if (CoreManager.getCore(IImGroupCore.class).isGroupMember(message.senderGid, message.senderFid)) {
                                NavigationUtils.toGroupChat(SystemMessageActivity.this, message.senderGid, message.senderFid, 0);
                            } else {
                                NavigationUtils.toGroupDetailInfo(SystemMessageActivity.this, message.senderGid, message.senderFid,
                                        0, message.senderUid, message.inviteAddGroupCheckSum, message.inviteAddGroupType, message.status, 0);
                            }
                        }

                        // This is a separate if rather than an else-if; since msgType matches only
                        // one type, the result is the same.
                        if (message.msgType == MineMsgType.AddReceiveGroup) {
                            if (CoreManager.getCore(IImFriendCore.class).isFriend(message.senderUid)) {
                                NavigationUtils.toPersonalChat(SystemMessageActivity.this, message.senderUid);
                            } else {
                                NavigationUtils.toProfileDefault(SystemMessageActivity.this, message.senderUid);
                            }
                        }
                    } else if (message.status == SysMessageInfo.SysMsgStatus.UNPASS) {
                        if (message.msgType == MineMsgType.AddFriend) {
                            NavigationUtils.toProfileDefault(SystemMessageActivity.this, message.senderUid);
                        } else if (message.msgType == MineMsgType.AddGroup) {
                            NavigationUtils.toGroupDetailInfo(getContext(), message.senderGid, message.senderFid,
                                    0, message.senderUid, message.inviteAddGroupCheckSum, message.inviteAddGroupType, message.status, 0);
                        } else if (message.msgType == MineMsgType.AddReceiveGroup) {
                            NavigationUtils.toProfileDefault(SystemMessageActivity.this, message.senderUid);
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLogger.debug(this, "onItemLongClick " + position);
                // Header rows shift ListView positions; for example, with one header, a long press
                // at position 3 maps to adapter index 2.
                if (listView.getHeaderViewsCount() > 0) {
                    position -= listView.getHeaderViewsCount();
                }
                adapter.getMessageAt(position);
                // A final copy is needed so the anonymous ClickActions below can capture the
                // adjusted index.
                final int finalPosition = position;
                DialogButton btnSure = new DialogButton("删除", new ClickAction() {
                    @Override
                    public void onClick() {
                        // Item id 0 selects the delete branch of handleItemAction; the cancel
                        // button passes 1.
                        handleItemAction(finalPosition, 0);

                    }
                });
                DialogButton btnCancel = new DialogButton("取消", 1, new ClickAction() {
                    @Override
                    public void onClick() {
                        handleItemAction(finalPosition, 1);

                    }
                });

                List<DialogButton> listBtn = new ArrayList<DialogButton>();
                listBtn.add(btnSure);

                // Cancel is passed separately from the list, so it also goes through
                // handleItemAction, with id 1.
                dialogManager.showListDialogWithCancel(getString(R.string.str_my_message_delete_title), listBtn, btnCancel);
                return true;
            }
        });
    }

    /**
     * Shows the no-message placeholder when the adapter is missing or has zero rows, and otherwise
     * hides any status view.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                hideStatus();
            } else {
                //没有消息
                showNoData(com.ixnofen.R.drawable.no_message_bg, R.string.im_no_data);
            }
        } else {
            //没有消息
            showNoData(com.ixnofen.R.drawable.no_message_bg, R.string.im_no_data);
        }

    }

    /**
     * The delete branch passes the message id to MineMsgCore.setLastUid and does not touch the
     * adapter; cancel does nothing. Any other id is logged as an error. A position with no message
     * is ignored.
     */
    protected void handleItemAction(int position, int itemId) {

        SysMessageInfo mi = adapter.getMessageAt(position);

        // There are no braces, so the whole switch is the body of this null check.
        if (null != mi)

            switch (itemId) {
                case 0: // 删除消息
                    CoreManager.getCore(MineMsgCore.class).setLastUid(mi.id);

                    break;
                case 1: // 取消
                    break;

                default:
                    MLogger.error(this, "unknow item id!");
            }

    }

    /**
     * This callback and onAcceptInvitationNotify only forward to private handlers that update
     * matching rows.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void onAddFriendNotify(long uid, int resp, ImFriendInfo targetMfi) {
        onFriendRequestAccepted(uid, resp, targetMfi);
    }

    /**
     * IM 群邀请通知
     * <p> 收到对方是否接受邀请的通知</p>
     */
    @CoreEvent(clientClass = IImGroupClient.class)
    public void onAcceptInvitationNotify(long uid, long targetUid, long gid, boolean joinGroup, CoreError coreError) {
        onGroupInviteAccepted(uid, targetUid, gid, joinGroup, coreError);
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQuerySysMessageList(int resp, List<SysMessageInfo> mtList) {
        // A nonzero resp or a null list leaves the current adapter contents unchanged.
        if (resp == 0 && null != mtList) {
            MLogger.debug(this, "onQuerySysMessageList");
            // Only AddFriend messages are counted. For example, 11 friend requests plus 5 group
            // invites give 11, which passes the check below; exactly 10 does not.
            int sysMsgCount = 0;
            for (SysMessageInfo st : mtList) {
                MLogger.debug(this, "SysMessageList msgType=" + st.msgType + " gid=" + st.senderGid + " fid=" + st.senderFid + " status = " + st.status);
                if (st.msgType == MineMsgType.AddFriend) {
                    // Empty texts get a default line for their type, written into the list objects
                    // before the adapter receives them.
                    if (StringUtils.isEmpty(st.msgText)) {
                        st.msgText = "对方请求添加你为好友";
                    }
                    sysMsgCount++;
                } else if (st.msgType == MineMsgType.AddGroup) {
                    if (StringUtils.isEmpty(st.msgText)) {
                        st.msgText = "对方邀请你加入该群";
                    }
                } else if (st.msgType == MineMsgType.AddReceiveGroup) {
                    if (StringUtils.isEmpty(st.msgText)) {
                        st.msgText = "对方申请加入该群";
                    }
                }
            }
            // The hint shows at most once per user id, because the preference is set to false
            // right after the dialog opens.
            if (sysMsgCount > 10 && CommonPrefs.getInstance().getBoolean(TIPS_VERIFY_SETTING_PREFIX + CoreManager.getAuthCore().getUserId(), true)) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51901", "0001");
                ImDialogHelper.showSetFriendVerifyDialog(getDialogManager(), getContext());
                CommonPrefs.getInstance().putBoolean(TIPS_VERIFY_SETTING_PREFIX + CoreManager.getAuthCore().getUserId(), false);
            }
            MLogger.debug(this, "zs --onQuerySysMessageList list" + mtList);
            // The adapter receives the list as delivered, including the filled-in default texts.
            adapter.setData(mtList);
            adapter.notifyDataSetChanged();
            updateEmptyState();

        }

    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onDeleteSysMessage(int resp, long id) {
        if (resp == 0) {
            // Removes only the first entry with a matching id from the list returned by getData,
            // then refreshes. An unknown id leaves the rows as they are but still refreshes.
            List<SysMessageInfo> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                if (adapter.getMessageAt(i).id == id) {
                    list.remove(i);
                    break;
                }

            }
            adapter.notifyDataSetChanged();
            updateEmptyState();

        }

    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateSysMessageStatus(int resp, long id, SysMsgStatus status) {
        if (resp == 0) {

            // Only the first entry whose id matches and whose type is AddGroup, AddFriend or
            // AddReceiveGroup gets the new status. A match of any other type, or no match at all,
            // changes nothing and triggers no refresh.
            for (int i = 0; i < adapter.getData().size(); i++) {
                SysMessageInfo si = adapter.getMessageAt(i);
                if (id == si.id && si.msgType == MineMsgType.AddGroup) {
                    si.status = status;
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    return;
                }
                if (id == si.id && si.msgType == MineMsgType.AddFriend) {
                    si.status = status;
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    return;
                }
                if (id == si.id && si.msgType == MineMsgType.AddReceiveGroup) {
                    si.status = status;
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    return;
                }
            }
        } else {
            return;
        }
    }

    // IM 好友申请通信
    private void onFriendRequestAccepted(long uid, int resp, ImFriendInfo targetMfi) {
        // A uid of 0 is ignored. Otherwise the first AddFriend entry from that sender is set to
        // PASSED; resp and targetMfi are not read.
        if (uid != 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                SysMessageInfo si = adapter.getMessageAt(i);
                if (uid == si.senderUid && si.msgType == MineMsgType.AddFriend) {
                    si.status = SysMessageInfo.SysMsgStatus.PASSED;
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    return;
                }
            }

        } else {
            return;
        }

    }

    // IM 群邀请列表处理
    private void onGroupInviteAccepted(long uid, long targetUid, long gid, boolean joinGroup, CoreError coreError) {
        // Runs only when coreError is null. The first AddGroup entry whose senderUid equals gid is
        // set to PASSED; joinGroup, uid and targetUid are not read.
        if (null == coreError) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                SysMessageInfo si = adapter.getMessageAt(i);
                if (gid == si.senderUid && si.msgType == MineMsgType.AddGroup) {
                    si.status = SysMessageInfo.SysMsgStatus.PASSED;
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    return;
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume, so the call also applies when returning from the chat, profile
        // or group screens opened from this list.
        CoreManager.getCore(MineMsgCore.class).stopSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
