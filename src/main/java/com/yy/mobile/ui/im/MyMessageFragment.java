/*
 * A message-list page that shows conversation and system-message rows, plus a fixed "say hello"
 * header row, in a pager tab. requestMineMessages asks MineMsgCore to startSync on resume, on page
 * selection and on retry. Results come back through the @CoreEvent handlers, which
 * CoreManager.addClient in onCreateView enables and onDestroy removes. onQueryAllMineMessageList
 * filters rows into messageList and the adapter. onQuerySysMessageList rewrites the system row and
 * stores the ids used by "clear". onQueryAllMineSayHelloList fills the header. When the host
 * MyChatActivity is in share-ticket mode, taps open a share dialog instead of navigating.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.ui.profile.anchor.AtMentionRichText;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogButton.ClickAction;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.ImLoginCore;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的消息页面
 */
public class MyMessageFragment extends PagerFragment {

    /**
     * Item ids shared by the context menu, the long-press popup, handleItemAction and
     * onContextItemSelected; both switches dispatch on them, so the three values must stay
     * distinct.
     */
    private static final int DELETE_MENU_ID = 1;
    private static final int CLEAR_MENU_ID = 2;
    private static final int CANCEL_MENU_ID = 3;

    private ListView listView;
    private MyMessageAdapter messageAdapter;
    private LinearLayout containerLayout;
    /**
     * Copy of the rows last given to the adapter. It starts non-null so that onSaveInstanceState
     * and clear() work before any query result arrives. It is saved under SAVED_LIST_KEY, restored
     * in onCreateView, and edited in place by onQuerySysMessageList.
     */
    private ArrayList<MineMessageInfo> messageList = new ArrayList<MineMessageInfo>();
    public static final String SAVED_LIST_KEY = "KEY_IMMESSAGE_LIST_INFO";

    /**
     * Set in onCreate and used only for formatKey when building system-row owner names; every
     * other core call looks MineMsgCore up again through CoreManager.
     */
    private MineMsgCore imMessageCore;

    /******** those are ui component used by saying hello *************/
    private View sayHelloHeaderView;
    /**
     * Header widgets found in initSayHelloHeader; they are written by resetSayHelloHeader,
     * updateMySayHelloInfo, updateRedCount and the switch-state handlers.
     */
    private TextView msgView;
    private TextView timeView;
    private TextView nameView;
    private RecycleImageView portraitView;
    private TextView msgCountView;
    private ImageView greetSwitchIcon;// img_greet_msg_switch_icon

    /**
     * Tip bar asking the user to turn on say-hello messages. It is hidden in onCreateView, shown
     * by showGreetSwitchTip, and hidden again by its close button or by a matching setting reply.
     */
    private RelativeLayout sayHelloTipLayout;
    private ImageView closeTipButton;
    private TextView tipClickView;


    /**
     * Created in onCreate with the activity, so it already exists when the listeners wired in
     * onCreateView open popups.
     */
    private DialogHelper dialogManager;

    /**
     * Builds a two-entry context menu (delete, cancel) for a row. A row whose message has id 0, or
     * an event without adapter menu info, gets no entries.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int position;
            // Menu info of any other kind maps to position -1, which skips the menu entirely.
            if (menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
                position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            } else {
                position = -1;
            }
            if (position != -1) {
                MineMessageInfo info = messageAdapter.getMessage(position);
                if (info != null && info.id != 0L) {
                    // Removes any existing entries first, so the menu holds only this header,
                    // delete and cancel.
                    menu.clear();
                    menu.setHeaderTitle(R.string.str_my_message_delete_title);
                    menu.add(0, DELETE_MENU_ID, 0, R.string.str_my_message_delete);
                    menu.add(0, CANCEL_MENU_ID, 0, R.string.str_my_message_cancel);
                }
            }
        }
    };

    /**
     * 获得该Fragment实例
     */
    public static PagerFragment getInstance() {
        // Each call makes a fresh fragment with no arguments; all state is rebuilt in onCreate and
        // onCreateView.
        return new MyMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation: clears the friend core's blacklist, caches the message
        // core and dialog helper, and reports a live-action stat for the current user id with
        // fixed codes.
        CoreManager.getCore(IImFriendCore.class).clearBlacklist();
        imMessageCore = CoreManager.getCore(MineMsgCore.class);
        dialogManager = new DialogHelper(getActivity());
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52401", "0001");

    }

    @Override
    public void onPageScrollComplete(int currentPosition) {
        super.onPageScrollComplete(currentPosition);
        // Re-syncs each time the pager settles on this page, in addition to the sync in onResume.
        requestMineMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_message, container, false);
        MLogger.debug(this, "MyMessageFragment onCreateView");
        
        listView = (ListView) view.findViewById(R.id.message_list);
        // The header view must exist before addHeaderView, and it is added before setAdapter
        // because older Android ListView versions reject headers added after an adapter is set.
        initSayHelloHeader();
        listView.addHeaderView(sayHelloHeaderView);
        messageAdapter = new MyMessageAdapter(getContext());
        listView.setAdapter(messageAdapter);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // parent.getAdapter() is ListView's header-wrapping adapter, so position counts the header
        // row. The header was added without data, so its item is null and the null check skips it;
        // header taps are handled by its own click listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                if (parent.getAdapter() != null && parent.getAdapter().getItem(position) != null) {
                    final MineMessageInfo info = (MineMessageInfo) parent.getAdapter().getItem(position);
                    // In share mode a tap offers to share to this conversation and does not
                    // navigate or clear unread state.
                    if (isShareTicketMode()) {
                        showShareTicketDialog(info);
                    } else {
                        MLogger.debug(this, "zs -- item " + info + " " + position);
                        if (info != null) {
                            // Clears the unread marker before leaving, so the count is already
                            // reset when the page reloads on resume. Then the row type picks the
                            // target screen: one-to-one types open a chat by senderUid, group rows
                            // open by gid and fid.
                            clearUnReadCount(info.id);
                            switch (info.msgType) {
                                case SysMsg:
                                    NavigationUtils.toSystemMessage(getContext());
                                    break;
                                case FriendMsg:
                                case Stranger:
                                case SayHello:
                                    NavigationUtils.toPersonalChat(getActivity(), info.senderUid);
                                    break;
                                case GroupMsg:
                                    NavigationUtils.toGroupChat(getActivity(),
                                            info.senderGid, info.senderFid, 0);
                                    break;
                                default:
                                    MLogger.error(this, "unknow message type!");
                                    break;
                            }
                        }
                    }
                }
            }
        });

        // Shows the saved rows at once, before fresh sync results arrive. The adapter is set only
        // when the restored list has entries.
        if (savedInstanceState != null) {
            messageList = savedInstanceState.getParcelableArrayList(SAVED_LIST_KEY);
            if (messageList.size() != 0 && messageAdapter != null) {
                messageAdapter.setData(messageList,isShareTicketMode());
            }
        }

        // Long press opens a titled popup with delete, optional clear, and cancel. Each button
        // passes the long-pressed position to handleItemAction, which looks the item up again when
        // the button is clicked.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // In share mode a long press is consumed and does nothing.
                if (isShareTicketMode()) {
                    return true;
                }
                if (parent.getAdapter() != null && parent.getAdapter().getItem(position) != null
                        && parent.getAdapter().getItem(position) instanceof MineMessageInfo) {

                    final MineMessageInfo info = (MineMessageInfo) parent.getAdapter().getItem(position);
                    DialogButton clearButton;
                    List<DialogButton> contentButtons = new ArrayList<DialogButton>();
                    contentButtons.add(new DialogButton(
                            getString(R.string.str_my_message_delete),
                            new ClickAction() {
                                @Override
                                public void onClick() {
                                    handleItemAction(position, DELETE_MENU_ID);
                                }
                            }));
                    // Clear is offered only for these five row types; any other type gets just
                    // delete and cancel.
                    if (info.msgType == MineMsgType.FriendMsg || info.msgType == MineMsgType.GroupMsg
                            || info.msgType == MineMsgType.Stranger || info.msgType == MineMsgType.SayHello || info.msgType == MineMsgType.SysMsg) {
                        clearButton = new DialogButton(
                                getString(R.string.str_my_message_clear),
                                new ClickAction() {
                                    @Override
                                    public void onClick() {
                                        handleItemAction(position, CLEAR_MENU_ID);

                                    }
                                });
                        contentButtons.add(clearButton);
                    }

                    DialogButton cancelButton = new DialogButton(
                            getString(R.string.str_my_message_cancel),
                            1,
                            new ClickAction() {
                                @Override
                                public void onClick() {
                                    handleItemAction(position, CANCEL_MENU_ID);
                                }
                            });
                    dialogManager.showPopupMenuWithTitle(getString(R.string.str_my_message_delete_title), contentButtons, cancelButton);
                }
                return true;
            }
        });
        // Enables the @CoreEvent handlers below; this pairs with removeClient in onDestroy.
        CoreManager.addClient(this);

        sayHelloTipLayout = (RelativeLayout) view.findViewById(R.id.ll_say_hello_swutch_tip);
        // Hidden until onResume runs showGreetSwitchTip, which decides visibility from the switch
        // tag and the dismissed flag.
        sayHelloTipLayout.setVisibility(View.GONE);
        tipClickView = (TextView) sayHelloTipLayout.findViewById(R.id.tip_click_greet_msg_setting);
        // The tip link opens a popup with one action that sends the say-hello push setting. Its
        // cancel button does nothing beyond closing.
        tipClickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<DialogButton> contentButtons = new ArrayList<DialogButton>();
                contentButtons.add(new DialogButton(
                        getString(R.string.str_say_hello_tip_text_part2),
                        new ClickAction() {

                            @Override
                            public void onClick() {
                                // The request id is the current time plus 9, kept as a Long.
                                // setPushState receives its low 32 bits via intValue, and
                                // onUpdateUserMsgSettingState compares the reply's requestId with
                                // the same intValue to recognise this request.
                                pendingSwitchId = System.currentTimeMillis() + 9;
                                CoreManager.getCore(MineMsgCore.class).setPushState(pendingSwitchId.intValue(), "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                            }
                        }));

                DialogButton cancelButton = new DialogButton(
                        getString(R.string.str_say_hello_common_cancel),
                        new ClickAction() {

                    @Override
                    public void onClick() {
                    }
                });

                dialogManager.showPopupMenu(contentButtons, cancelButton);
            }
        });

        closeTipButton = (ImageView) sayHelloTipLayout.findViewById(R.id.img_close);
        closeTipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sayHelloTipLayout.setVisibility(View.GONE);

                // Persists the dismissal; showGreetSwitchTip reads this flag and no longer shows
                // the tip while the switch is off.
                CommonPrefs.getInstance().putBoolean("SAY_HELLO_MSG_RCEV_TIP_CLICKED", true);
            }
        });
        return view;
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        // Only delegates; a connectivity change triggers no resync here.
        super.onConnectivityChange(oldState, newState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the @CoreEvent handlers once the fragment is destroyed.
        CoreManager.removeClient(this);
    }

    /**
     * Share mode holds only when the host is MyChatActivity and that activity reports
     * isShareTicket; any other host gives false.
     */
    protected boolean isShareTicketMode() {
        boolean shareTicket = false;
        if (getActivity() instanceof MyChatActivity) {
            shareTicket = ((MyChatActivity) getActivity()).isShareTicket();
        }
        return shareTicket;
    }

    private void showShareTicketDialog(final MineMessageInfo info) {
        // Only conversation rows (Stranger, FriendMsg, SayHello, GroupMsg) can receive a shared
        // ticket; system rows and other types return without a dialog.
        boolean showDialog = (info.msgType == MineMsgType.Stranger || info.msgType == MineMsgType.FriendMsg ||
                info.msgType == MineMsgType.SayHello || info.msgType == MineMsgType.GroupMsg)
                && info != null;
        if (!showDialog) {
            return;
        }

        // Two callback variants. One-to-one rows send by senderUid through Im1v1MsgCore. Group
        // rows send by gid and fid through ImGroupMsgCore, with the current user's nickname as
        // sender name.
        DialogHelper.ShareTicketCallback dialog;
        if (info.msgType == MineMsgType.FriendMsg || info.msgType == MineMsgType.Stranger ||
                info.msgType == MineMsgType.SayHello) {
            dialog = new DialogHelper.ShareTicketCallback() {
                @Override
                public void onSend(String content, String secondContent) {
                    // Requires IM login; otherwise a failure toast is shown and the activity stays
                    // open.
                    if (CoreManager.getCore(ImLoginCore.class).isImLoggedIn()) {
                        CoreManager.getCore(Im1v1MsgCore.class).findMsgByKey(info.senderUid, content);
                        // The optional second content goes out as a separate call only when it is
                        // non-empty.
                        if (!EmptyUtils.empty(secondContent)) {
                            CoreManager.getCore(Im1v1MsgCore.class).findMsgByKey(info.senderUid, secondContent);
                        }

                        // Reports the share as an object stat with fixed keys and codes for the
                        // current user.
                        Property property = new Property();
                        property.putString("key1", "4");
                        property.putString("key2", "07");
                        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0002", property);


                        Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_succ), Toast.LENGTH_SHORT).show();
                        // On success sets result code 5002 and finishes the host activity, which
                        // ends the share flow.
                        getActivity().setResult(5002);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
        } else {
            dialog = new DialogHelper.ShareTicketCallback() {
                @Override
                public void onSend(String content, String secondContent) {
                    if (CoreManager.getCore(ImLoginCore.class).isImLoggedIn()) {
                        // A group send needs the current user's own friend info to get a nickname.
                        // If getFriendInfo returns null, nothing is sent and a failure toast
                        // appears.
                        ImFriendInfo friendinfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId());
                        if (friendinfo == null) {
                            Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            String senderName = friendinfo.nickName;
                            CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(info.senderGid, info.senderFid, content, senderName);
                            if (!EmptyUtils.empty(secondContent)) {
                                CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(info.senderGid, info.senderFid, secondContent, senderName);
                            }

                            Property property = new Property();
                            property.putString("key1", "4");
                            property.putString("key2", "07");
                            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52101", "0002", property);


                            Toast.makeText(getContext(), getResources().getText(R.string.str_share_channel_ticket_succ), Toast.LENGTH_SHORT).show();
                            getActivity().setResult(5002);
                            getActivity().finish();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
        }

        // The dialog is shown only through MyChatActivity.popShareFlyTicketWin, which matches the
        // host check in isShareTicketMode.
        if (getActivity() instanceof MyChatActivity) {
            ((MyChatActivity) getActivity()).popShareFlyTicketWin(dialog);
        }
    }

    /**
     * Resolves position through listView.getAdapter(), the same header-wrapped indexing used by
     * the click positions. Delete calls deleteMessage and then resyncs. Clear asks for
     * confirmation and then calls handleClearMessage. Cancel does nothing.
     */
    protected void handleItemAction(int position, int itemId) {
        if (listView.getAdapter() != null && listView.getAdapter().getItem(position) != null
                && listView.getAdapter().getItem(position) instanceof MineMessageInfo) {
            final MineMessageInfo info = (MineMessageInfo) listView.getAdapter().getItem(position);
            if (info != null) {
                switch (itemId) {
                    case DELETE_MENU_ID:
                        deleteMessage(info.id);
                        requestMineMessages();
                        break;
                    case CLEAR_MENU_ID:
                        // info is captured when the popup button is clicked, so the confirmed
                        // clear applies to that row even if the list refreshes while the dialog is
                        // open.
                        MessageDialogHelper.showClearConfirmDialog(getActivity(), dialogManager, new ClickAction() {

                            @Override
                            public void onClick() {
                                handleClearMessage(info);
                            }
                        });
                        break;
                    case CANCEL_MENU_ID:
                        break;
                    default:
                        MLogger.error(this, "unknow item id!");
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.debug(this, "zs------onResume  reqMessage()");
        // Resyncs first and then updates the tip and switch icon; showGreetSwitchTip ends with
        // resetSync on the message core.
        requestMineMessages();
        showGreetSwitchTip();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // messageList holds the same rows as the adapter after each query, so this bundle is what
        // onCreateView restores.
        outState.putParcelableArrayList(SAVED_LIST_KEY, messageList);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Assumes the menu info is AdapterContextMenuInfo and reads the row from messageAdapter
        // directly, not through the header wrapper. Only delete and cancel are handled, and the
        // super result is always returned.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = menuInfo.position;
        MineMessageInfo info = messageAdapter.getMessage(position);
        if (info != null) {
            switch (item.getItemId()) {
                case DELETE_MENU_ID:
                    deleteMessage(info.id);
                    requestMineMessages();
                    break;
                case CANCEL_MENU_ID:
                    break;
                default:
                    MLogger.error(this, "unknow item id!");
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry listener for the status view: each click starts another sync.
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MLogger.debug(this, "ly--getLoadListener--");
                requestMineMessages();
            }
        };
    }

    /**
     * Starts a sync only when the core is available. onQueryAllMineMessageList calls stopSync
     * after it has applied a list.
     */
    private void requestMineMessages() {
        if (CoreManager.getCore(MineMsgCore.class) != null) {
            CoreManager.getCore(MineMsgCore.class).startSync();
        }
    }

    /**
     * Runs a type-specific core call and then the same deleteMessage and resync. Groups call
     * fetchGroupMsgs by gid and fid, and one-to-one types call deleteConversation by uid. System
     * rows pass the ids stored by the last non-empty onQuerySysMessageList. Any other type does
     * nothing.
     */
    private void handleClearMessage(MineMessageInfo info) {
        if (info.msgType == MineMsgType.GroupMsg) {
            CoreManager.getCore(ImGroupMsgCore.class).fetchGroupMsgs(info.senderGid, info.senderFid);
            deleteMessage(info.id);
            requestMineMessages();
        } else if (info.msgType == MineMsgType.FriendMsg || info.msgType == MineMsgType.SayHello ||
                info.msgType == MineMsgType.Stranger) {
            CoreManager.getCore(Im1v1MsgCore.class).deleteConversation(info.senderUid);
            deleteMessage(info.id);
            requestMineMessages();

        }
        else if (info.msgType == MineMsgType.SysMsg) {
            // 删除系统消息
            CoreManager.getCore(MineMsgCore.class).removeMsgIds(sysMessageIds);
            deleteMessage(info.id);
            requestMineMessages();
        }

    }

    /**
     * Only logs and passes the row id to setLastMsgId; every caller follows it with
     * requestMineMessages to refresh the list.
     */
    private void deleteMessage(long id) {
        MLogger.debug(this, "zs -- deleteMessage id " + id);
        CoreManager.getCore(MineMsgCore.class).setLastMsgId(id);
    }


    /**
     * Passes the row id to setLastGid and is called before navigating from a tapped row.
     */
    private void clearUnReadCount(long id) {
        MLogger.debug(this, "zs -- clearUnReadCount " + id);
        CoreManager.getCore(MineMsgCore.class).setLastGid(id);
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQueryAllMineMessageList(int result, List<MineMessageInfo> infos) {
        // Handles success only when result is 0 and the list is non-null; every other case logs
        // and shows the empty state without changing the rows.
        if (result == 0 && infos != null) {
            MLogger.debug(this, "onQueryAllMineMessageList list size:%s", infos.size());
            // Ids extracted from the result are passed with the current friend remarks to
            // addFriendsWithRemarks, but only when at least one id is found.
            List<Long> addFriendsUids = CoreManager.getCore(MineMsgCore.class).extractMsgIds(infos);
            if (!EmptyUtils.empty(addFriendsUids)) {
                CoreManager.getCore(IImFriendCore.class).addFriendsWithRemarks(addFriendsUids, CoreManager.getCore(IImFriendCore.class).getFriendRemarks());
            }
            // Once onCreateView has added the header, getHeaderViewsCount is at least 1 and this
            // test fails. An empty result then clears the rows and the say-hello header stays
            // visible instead of the empty-state image.
            if (listView != null && listView.getHeaderViewsCount() == 0 && infos.size() == 0) {
                showNoData(com.ixnofen.R.drawable.no_message_bg, R.string.str_no_data_mesaage);
            } else {
                hideStatus();
                messageList.clear();

                // Share-mode filter on a copy of infos. It keeps non-system rows whose sender
                // isOnline returns false and removes system rows and rows where isOnline is true.
                // Example: [SysMsg, FriendMsg(false), SayHello(true)] keeps only FriendMsg.
                if (isShareTicketMode()) {
                    MLogger.debug(this,"isShareTictet ================== ");
                    List<MineMessageInfo> temps = new ArrayList<>();
                    temps.addAll(infos);
                    Iterator<MineMessageInfo> iterator = temps.iterator();
                    while(iterator.hasNext()){
                        MineMessageInfo mineMessageInfo = iterator.next();
                        if(mineMessageInfo.msgType != MineMsgType.SysMsg
                                && !CoreManager.getCore(IImFriendCore.class).isOnline(mineMessageInfo.senderUid)){
                            continue;
                        }
                        iterator.remove();
                    }
                    // messageList and the adapter receive the same filtered rows; the empty check
                    // only chooses between two lists that hold no entries.
                    this.messageList.addAll(EmptyUtils.empty(infos) ? new ArrayList<MineMessageInfo>() : temps);
                    messageAdapter.setData(temps,isShareTicketMode());
                } else {
                    MLogger.debug(this,"isShareTictet not ================== ");
                    List<MineMessageInfo> temps = new ArrayList<>();
                    temps.addAll(infos);
                    Iterator<MineMessageInfo> iterator = temps.iterator();
                    while(iterator.hasNext()){
                        MineMessageInfo mineMessageInfo = iterator.next();
                        // Normal-mode filter: removes SayHello rows whose sender isOnline is true,
                        // except when the sender is the current user. Every other row is kept.
                        if(mineMessageInfo.msgType == MineMsgType.SayHello && CoreManager.getCore(IImFriendCore.class).isOnline(mineMessageInfo.senderUid)){
                            if(CoreManager.getAuthCore().getUserId() == mineMessageInfo.senderUid){
                                MLogger.debug(this,"e.senderUid = "+mineMessageInfo.senderUid);
                                continue;
                            }
                            iterator.remove();
                        }
                    }
                    this.messageList.addAll(EmptyUtils.empty(infos) ? new ArrayList<MineMessageInfo>() : temps);
                    messageAdapter.setData(temps,isShareTicketMode());
                }

                // Sync stops only after a list has been applied; the failure path leaves the sync
                // running.
                CoreManager.getCore(MineMsgCore.class).stopSync();
            }
        } else {
            MLogger.error(this, "onQueryAllMineMessageList result:%d", result);
            showNoData(com.ixnofen.R.drawable.no_message_bg, R.string.str_no_data_mesaage);
        }
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onDeleteMineMessage(int result, long id) {
        MLogger.debug(this, "zs -- onDeleteMineMessage result " + result);
        requestMineMessages();
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onDeleteSysMessage(int result, long id) {
        requestMineMessages();
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateSysMessageStatus(int result, long id, SysMessageInfo.SysMsgStatus status) {
        MLogger.debug(this, "onUpdateSysMessageStatus id=" + id);
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQuerySysMessageList(int result, List<SysMessageInfo> sysMessages) {
        // A non-zero result or a null list changes nothing.
        if (result == 0 && sysMessages != null) {

            //如果系统消息等于0
            if (sysMessages.size() == 0) {
                if (messageList != null && messageList.size() > 0) {
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i) != null) {
                            if (messageList.get(i).msgType == MineMsgType.SysMsg) {
                                // 删除无用消息
                                messageList.remove(i);
                                messageAdapter.setData(messageList,isShareTicketMode());
                                return;
                            }
                        }
                    }
                }
            } else if (sysMessages.size() > 0) {

                // A new array on each call. A null entry leaves 0 at its index, so the array
                // length always equals the list size.
                sysMessageIds = new long[sysMessages.size()];

                for (int i = 0; i < sysMessages.size(); i++) {
                    if (sysMessages.get(i) != null) {
                        sysMessageIds[i] = sysMessages.get(i).id;
                    }
                    // Only the first system message drives the text, whatever the loop index.
                    if (sysMessages.get(0) != null) {
                        SysMessageInfo sysMsg = sysMessages.get(0);
                        if (sysMsg.msgType == MineMsgType.AddFriend) {
                            // Each text starts with a space so it reads after the name: the three
                            // mean "asks to add you as a friend", "invites you to join the group"
                            // and "asks to join the group". Other types keep their own msgText.
                            sysMsg.msgText = " 请求添加你为好友";
                        } else if (sysMsg.msgType == MineMsgType.AddGroup) {
                            sysMsg.msgText = " 邀请你加入群";
                        } else if (sysMsg.msgType == MineMsgType.AddReceiveGroup) {
                            sysMsg.msgText = " 申请加入群";
                        }
                        if (messageList != null && messageList.size() > 0) {
                            for (int j = 0; j < messageList.size(); j++) {
                                // The first non-null SysMsg row is rewritten, and only if the text
                                // is non-null.
                                if (messageList.get(j) != null && messageList.get(j).msgType == MineMsgType.SysMsg && sysMsg.msgText != null) {
                                    if (sysMsg.msgType == MineMsgType.AddGroup) {
                                        ImFriendInfo info = CoreManager.getCore(IImFriendCore.class).getFriendInfo(sysMsg.senderUid);
                                        if (info != null && info.nickName != null) {
                                            // Uses the sender's nickname passed through formatKey
                                            // with 0 and 6, then falls back to the raw uid digits.
                                            // Example: uid 12345 with no friend info, senderName
                                            // "G" gives "12345 邀请你加入群G".
                                            messageList.get(j).msgOwnerName = imMessageCore.formatKey(info.nickName, 0, 6) + sysMsg.msgText + sysMsg.senderName;
                                        } else {
                                            messageList.get(j).msgOwnerName = sysMsg.senderUid + sysMsg.msgText + sysMsg.senderName;
                                        }

                                    } else if (sysMsg.msgType == MineMsgType.AddReceiveGroup) {
                                        // 未获取到群信息时获取默认群
                                        ImGroupInfo imGroupInfo = CoreManager.getCore(IImGroupCore.class).getGroup(sysMsg.senderGid, sysMsg.senderFid);
                                        // If no group is found for this gid and fid, it retries
                                        // with fid 0 when the gid is non-zero. The group name is
                                        // appended only if a group with a name is found.
                                        if (imGroupInfo == null && sysMsg.senderGid != 0)
                                            imGroupInfo = CoreManager.getCore(IImGroupCore.class).getGroup(sysMsg.senderGid, 0L);
                                        messageList.get(j).msgOwnerName = imMessageCore.formatKey(sysMsg.senderName, 0, 6) + sysMsg.msgText;
                                        if (imGroupInfo != null && imGroupInfo.groupName != null) {
                                            messageList.get(j).msgOwnerName += imGroupInfo.groupName;
                                        }
                                    } else {
                                        messageList.get(j).msgOwnerName = imMessageCore.formatKey(sysMsg.senderName, 0, 6) + sysMsg.msgText;
                                    }

                                    // Zeroes the row's group id and copies the row's msgText into
                                    // the system message's reserve1. The adapter is refreshed and
                                    // the loop stops after this one row.
                                    messageList.get(j).senderGid = 0;
                                    sysMsg.reserve1 = messageList.get(j).msgText;
                                    messageAdapter.setData(messageList,isShareTicketMode());
                                    break;
                                }
                            }
                        }
                    }
                }


            }
        }
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onRecvJoinGroupRequest(int countUnReceiveGroupRequest, int newUnReadCount, String lastSysMessage) {

    }

    /**
     * Last say-hello list whose first entry passed the header check. The header's "ignore unread"
     * action passes it to saveMineMsgs.
     */
    List<MineMessageInfo> pendingSayHelloList;
    /**
     * Ids from the last non-empty system list; handleClearMessage passes them to removeMsgIds.
     */
    long[] sysMessageIds;

    /**
     * 初始化打招呼Header
     */
    private void initSayHelloHeader() {
        // 初始化打招呼布局
        sayHelloHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.item_say_hello_message_item, null, false);

        // 初始化打招呼控件
        portraitView = (RecycleImageView) sayHelloHeaderView.findViewById(R.id.portrait);
        // Fixed portrait; the header never loads the sender's avatar.
        portraitView.setImageResource(R.drawable.group_image_sayhello);
        timeView = (TextView) sayHelloHeaderView.findViewById(R.id.time);
        nameView = (TextView) sayHelloHeaderView.findViewById(R.id.name);
        msgView = (TextView) sayHelloHeaderView.findViewById(R.id.msg);
        timeView = (TextView) sayHelloHeaderView.findViewById(R.id.time);
        msgCountView = (TextView) sayHelloHeaderView.findViewById(R.id.msg_count);
        greetSwitchIcon = (ImageView) sayHelloHeaderView.findViewById(R.id.img_greet_msg_switch_icon);


        // Must run after the lookups above, because resetSayHelloHeader uses timeView without a
        // null check.
        resetSayHelloHeader();

        sayHelloHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShareTicketMode()) {
                    // The toast tells the user that sharing is only possible to recent contacts.
                    toast("仅可分享给最近联系人哦");
                } else {
                    NavigationUtils.toMySayHello(getContext());
                }
            }
        });

        sayHelloHeaderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                List<DialogButton> contentButtons = new ArrayList<DialogButton>();
                contentButtons.add(new DialogButton(
                        getString(R.string.str_sayhello_ignore_unread),
                        new ClickAction() {
                            @Override
                            public void onClick() {
                                // Does nothing until onQueryAllMineSayHelloList has stored a
                                // non-empty list.
                                if (pendingSayHelloList != null && pendingSayHelloList.size() > 0) {
                                    CoreManager.getCore(MineMsgCore.class)
                                            .saveMineMsgs(pendingSayHelloList);
                                }
                            }
                        }));

                DialogButton cancelButton = new DialogButton(
                        getString(R.string.str_sayhello_cancel),
                        new ClickAction() {

                    @Override
                    public void onClick() {

                    }
                });

                dialogManager.showPopupMenuWithTitle(
                        getString(R.string.str_my_message_ignore_title),
                        contentButtons, cancelButton);
                return true;
            }
        });
    }

    private void resetSayHelloHeader() {
        // Restores the placeholder texts and hides the time. It runs at build time and whenever an
        // empty or null say-hello list arrives.
        if (msgView != null)
            msgView.setText("还没有人给你打招呼");
        timeView.setVisibility(View.INVISIBLE);
        if (nameView != null)
            nameView.setText("收到的打招呼");
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQueryAllMineSayHelloList(int result, final List<MineMessageInfo> sayHelloList) {
        // Non-zero results change nothing. Only the first entry is shown, and only when it is
        // SayHello and isOnline returns true for its sender. The badge sums unreadCount over the
        // whole list.
        if (result == 0) {
            if (sayHelloList != null && sayHelloList.size() > 0) {
                // Single-element array so the Runnable can store the count it computes.
                final int[] countHolder = {sayHelloList.size()};
                MineMessageInfo detail = sayHelloList.get(0);

                if (detail.msgType == MineMsgType.SayHello && CoreManager.getCore(IImFriendCore.class).isOnline(detail.senderUid)) {
                    String name = detail.getSenderName();
                    long senderUid = detail.senderUid;
                    String msgText = detail.msgText;
                    String timeText = detail.getSenderTimeFormatString();


                    IImFriendCore friendCore = CoreManager.getCore(IImFriendCore.class);
                    // Name fallback order: reserve1 from friend info, then nickName, otherwise
                    // empty. In the empty case it requests user details, and a later say-hello
                    // update can then pick up the name.
                    if (EmptyUtils.empty(name)) {
                        ImFriendInfo tmpInfo = friendCore.getFriendInfo(senderUid);
                        if (tmpInfo != null && !EmptyUtils.empty(tmpInfo.reserve1)) {
                            name = tmpInfo.reserve1;
                        } else if (tmpInfo != null && !EmptyUtils.empty(tmpInfo.nickName)) {
                            name = tmpInfo.nickName;
                        } else {
                            name = "";
                            friendCore.requestImDetailUserInfo(senderUid);
                        }
                    }
                    timeView.setVisibility(View.VISIBLE);
                    updateMySayHelloInfo(senderUid, name, msgText, timeText);


                    // Posting with delay 0 moves the badge update to a later pass of the
                    // fragment's handler, after the header text has been set.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            countHolder[0] = updateSayHelloCount(sayHelloList);
                            updateRedCount(countHolder[0]);

                        }
                    }, 0);

                    // Updated only when the first entry passes the check above; otherwise the
                    // previous list is kept for ignore-unread.
                    pendingSayHelloList = sayHelloList;
                }
            } else {
                // Reached for a null or empty list: the header gets its placeholder and the badge
                // is hidden.
                resetSayHelloHeader();
                msgCountView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateRedCount(int bageValue) {
        // Without the switch tag the badge is hidden and the switch icon is shown instead. With
        // the tag, the count picks the badge: 1 to 9 uses badge_weak, 10 to 99 badge_weak_fate,
        // and above 99 shows "99+". For example 150 shows "99+" and 0 hides the badge.
        if (CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH")) {
            greetSwitchIcon.setVisibility(View.GONE);
            if (bageValue > 0) {
                if (bageValue < 10) {
                    msgCountView.setBackgroundResource(R.drawable.badge_weak);
                    msgCountView.setText(String.valueOf(bageValue));
                } else if (bageValue > 99) {
                    msgCountView.setBackgroundResource(R.drawable.badge_weak_fate);
                    msgCountView.setText(String.valueOf(99) + "+");
                } else {
                    msgCountView.setBackgroundResource(R.drawable.badge_weak_fate);
                    msgCountView.setText(String.valueOf(bageValue));
                }

                msgCountView.setVisibility(View.VISIBLE);
            } else {
                msgCountView.setVisibility(View.INVISIBLE);
            }


        } else {
            greetSwitchIcon.setVisibility(View.VISIBLE);
            msgCountView.setVisibility(View.GONE);
        }
    }

    public int updateSayHelloCount(List<MineMessageInfo> countList) {
        // Sums unreadCount over every entry; an empty list gives 0. Example: counts 2, 0 and 5
        // give 7.
        int count = 0;
        for (int i = 0; i < countList.size(); i++) {
            count += countList.get(i).unReadCount;
        }
        return count;
    }

    public void updateMySayHelloInfo(final long sendID, String sendName, String sendDescription, String sendTime) {
        MLogger.debug(this, "[zy] updateMySayHelloInfo sendId == " + sendID + "sendName == " + sendName + "desc ==" + sendDescription + "time ==" + sendTime);
        // Friend info overrides the passed name, reserve1 first and then nickName. Names longer
        // than 6 characters are cut, so "abcdefgh" becomes "abcdef...". The message is shown as
        // name, a colon, then formatSummaryText.
        if (nameView != null)
            nameView.setText("收到的打招呼");
        {
            ImFriendInfo info = CoreManager.getCore(IImFriendCore.class).getFriendInfo(sendID);
            if (info != null && !EmptyUtils.empty(info.reserve1)) {
                sendName = info.reserve1;
            } else if (info != null && info.nickName != null) {
                sendName = info.nickName;
            }
        }
        if (!EmptyUtils.empty(sendName) && sendName.length() > 6) {
            sendName = sendName.substring(0, 6) + "...";
        }
        if (msgView != null)
            msgView.setText(sendName + ":" + formatSummaryText(sendDescription));

        if (timeView != null)
            timeView.setText(sendTime);

        // With the switch tag, the switch icon is hidden and the list and header are redrawn;
        // without it, the icon is shown.
        if (CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH")) {
            greetSwitchIcon.setVisibility(View.GONE);
            messageAdapter.notifyDataSetChanged();
            sayHelloHeaderView.invalidate();
        } else {
            greetSwitchIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 轉換對話訊息(包含相應表情、影像、群超連結訊息資料型態的客製化文字訊息)
     */
    private String formatSummaryText(String sendContent) {
        // A voice message replaces the whole content with the voice label. The later steps then
        // run on that label, so these checks must stay in this order.
        if (SoundImageFilter.containsMedia(sendContent)) {
            sendContent = AppConfig.getInstance().getAppContext().getResources().getString(R.string.msg_voice);
        }

        if (ChannelTicketSpan.containsChannelTicket(sendContent)) {  //替代超链接
            sendContent = ChannelTicketSpan.replaceChannelTicket(sendContent, AppConfig.getInstance().getAppContext().getResources().getString(R.string.msg_channel_ticket));
        }

        if (ImageFilter.containsImageTag(sendContent)) {
            sendContent = ImageFilter.replaceImageTags(sendContent, AppConfig.getInstance().getAppContext().getResources().getString(R.string.msg_image));
        }

        if (QunGroupRichText.containsLink(sendContent)) {   //替换群超链接
            sendContent = QunGroupRichText.replaceLinks(sendContent, AppConfig.getInstance().getAppContext().getResources().getString(R.string.msg_channel_ticket));
        }

        // An at-mention is rendered into a SpannableString with a null first argument, and the
        // rendered text is read back through getMsg.
        if (AtMentionRichText.containsAtMention(sendContent)) {
            AtMentionRichText richTextImpl = new AtMentionRichText();
            SpannableString showedStr = new SpannableString(sendContent);
            richTextImpl.render(null, showedStr, showedStr.length());
            sendContent = richTextImpl.getMsg();
        }

        // Emoticons are replaced last, on whatever text the earlier steps produced.
        sendContent = EmoticonHandler.replaceEmoticons(sendContent, AppConfig.getInstance().getAppContext().getResources().getString(R.string.msg_emoticon));


        return sendContent;
    }

    /**
     * 0 until the tip's action stores a request id; onUpdateUserMsgSettingState compares replies
     * against its int value.
     */
    private Long pendingSwitchId = 0l;

    /**
     * 显示开启打招呼消息开关的提示
     */
    private void showGreetSwitchTip() {
        MLogger.debug(this, "[showOpenGreetMsgSwitchTip]");
        // The switch tag decides everything here. Without it, the tip appears unless it was
        // dismissed and the switch icon replaces the badge. With it, the tip and icon are hidden.
        // resetSync always runs last.
        boolean isOpened = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
        if (!isOpened) {
            boolean isClicked = CommonPrefs.getInstance().getBoolean(
                    "SAY_HELLO_MSG_RCEV_TIP_CLICKED", false);
            if (!isClicked) {
                MLogger.info(this,
                        "[showOpenGreetMsgSwitchTip] isClicked=" + isClicked);
                sayHelloTipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            sayHelloTipLayout.setVisibility(View.GONE);
        }

        if (isOpened) {
            greetSwitchIcon.setVisibility(View.GONE);
        } else {
            msgCountView.setVisibility(View.GONE);
            greetSwitchIcon.setVisibility(View.VISIBLE);
        }
        CoreManager.getCore(MineMsgCore.class).resetSync();
    }

    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateUserMsgSettingState(int requestId, long uid,
                                            int state) {
        // Only a reply to this fragment's own request for the current user hides the tip and sets
        // the switch tag's mute flag. The icon refresh and resetSync below run for every reply.
        if (pendingSwitchId.intValue() == requestId && uid == CoreManager.getAuthCore().getUserId()) {
            if (sayHelloTipLayout != null) {
                sayHelloTipLayout.setVisibility(View.GONE);
            }
            CoreManager.getCore(MineMsgCore.class).setMuteFlag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
        }
        boolean isOpened = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
        // Null check because the reply can arrive before onCreateView has found the header views.
        if (greetSwitchIcon != null) {
            if (isOpened) {
                greetSwitchIcon.setVisibility(View.GONE);
            } else {
                msgCountView.setVisibility(View.GONE);
                greetSwitchIcon.setVisibility(View.VISIBLE);
            }
        }
        CoreManager.getCore(MineMsgCore.class).resetSync();
    }

    @CoreEvent(clientClass = IImFriendClient.class)
    public void onRequestUnFriendListToUI(List<ImFriendInfo> unFriendList,
                                          CoreError coreError) {
        // Only when there is no error and the list is non-empty: redraws the rows so they pick up
        // the new friend data.
        if (coreError == null && !EmptyUtils.empty(unFriendList)) {
            MLogger.debug(this, "[zy] onRequestUnFriendListToUI success unFriendList.size ==" + unFriendList.size());
            messageAdapter.notifyDataSetChanged();
        }
    }

}
