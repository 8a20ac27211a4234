/*
 * Runs a group chat screen. It resolves the group and folder from the launching intent, asks the
 * group message core to load, send, resend and page messages, and mirrors core events into the
 * shared message adapter. Core callbacks marked CoreEvent arrive for every group, so each handler
 * first checks the current group and folder ids before touching msgAdapter. Senders without cached
 * friend info are gathered in pendingUids and requested in one batch tagged with this instance. A
 * response is accepted later only if it carries that same tag. The resumed3 flag, set in onResume
 * and cleared in onStop, gates the kick-out handling.
 */
package com.yy.mobile.ui.im.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.ui.im.MessageDialogHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the generic chat screen to ImGroupMsgInfo, so every ChatActivity hook overridden below
 * receives and returns group messages.
 */
public class GroupChatActivity extends ChatActivity<ImGroupMsgInfo> {

    /**
     * Bundle key that onSaveInstanceState writes groupInfo under and onCreate reads it back from.
     */
    public static final String GROUP_INFO_KEY = "group_info_key";

    /**
     * Sender uids with no cached friend info. A single event handler fills and clears it, so it is
     * empty between calls.
     */
    private List<Long> pendingUids = new ArrayList<Long>();
    private String path = "";
    private ArrayList<String> pendingPaths = new ArrayList<String>();
    /**
     * The group or folder shown. It is set before super.onCreate so the title bar and the id
     * filters can use it. onRequestDetailGroupInfo replaces it when a matching entry arrives.
     */
    private ImGroupInfo groupInfo;
    private IImGroupCore groupCore;
    private ImGroupMsgCore groupMsgCore;
    /**
     * Integer taken from the intent and passed unchanged to the group detail screen.
     */
    private int optionSurface;
    /**
     * True from onResume until onStop; a kick notification closes the screen only while it is set.
     */
    private boolean resumed3 = false;
    /**
     * Given to the adapter for messages whose send failed; the failed message is read from the
     * clicked view's tag.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final WeakReference<Object> msgRef = new WeakReference<Object>(view.getTag());
            if (msgRef != null && msgRef.get() != null) {
                // Asks for confirmation using the send-failure text and two button labels;
                // cancelling does nothing.
                dialogManager.showConfirmTextDialog(getString(R.string.str_send_fail), "重发", "取消", new DialogHelper.OkCancelCallback() {
                    @Override
                    public void onOk() {
                        // The tag is checked again because this callback runs some time after the
                        // click.
                        if (msgRef != null && msgRef.get() != null) {
                            // Image messages take one of two routes, chosen by whether the first
                            // parsed media entry already holds a URL.
                            if (ImageFilter.containsImageTag(((ImGroupMsgInfo) msgRef.get()).msgText)) {
                                List<MediaFilter.MediaInfo> mediaInfos = ImageFilter.parseMediaInfos(((ImGroupMsgInfo) msgRef.get()).msgText);
                                if (!EmptyUtils.empty(mediaInfos)) {
                                    // With a URL, the old row is removed and replaced by the
                                    // message findGroupMsg returns for the same group, folder,
                                    // text and nickname.
                                    if (ImageFilter.isUrl(mediaInfos.get(0).content)) {
                                        msgAdapter.removeMsg((ImGroupMsgInfo) msgRef.get());
                                        ImGroupMsgInfo groupMsgInfo = CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(((ImGroupMsgInfo) msgRef.get()).groupId, ((ImGroupMsgInfo) msgRef.get()).folderId, ((ImGroupMsgInfo) msgRef.get()).msgText, ((ImGroupMsgInfo) msgRef.get()).nickName);
                                        msgAdapter.addOrUpdateMsg(groupMsgInfo);
                                    } else {
                                        // With a non-URL content, that content is attached to the
                                        // message again through the core, and the list is redrawn.
                                        CoreManager.getCore(ImGroupMsgCore.class).attachGroupText((ImGroupMsgInfo) msgRef.get(), mediaInfos.get(0).content);
                                        msgAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A text message is resent. A returned sendType of 34 only redraws
                                // the list; any other value shows the banned toast.
                                if (groupMsgCore.resendGroupMsg((ImGroupMsgInfo) msgRef.get()).sendType == 34) {
                                    msgAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getContext(), com.duowan.mobile.R.string.str_you_are_banned, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    };

    /**
     * Plain empty message; getLatestMsg also returns one of these.
     */
    protected ImGroupMsgInfo newGroupMsgInfo() {
        return new ImGroupMsgInfo();
    }

    /**
     * Delegates to createImageMessage, so the result is null when group or user info is missing.
     */
    @Override
    protected ImGroupMsgInfo buildMediaMessage(MediaFilter.MediaInfo mediaInfo) {
        return createImageMessage(mediaInfo);
    }

    /**
     * Routes through sendMsgInfo, which records the send statistic, may append the source note,
     * and hands the message to cancelGroupMsg.
     */
    @Override
    protected void deleteMessage(ImGroupMsgInfo msgInfo) {
        sendMsgInfo(msgInfo);
    }

    /**
     * Older history goes through setMsgSendType, which turns the anchor message and the count into
     * a range request.
     */
    @Override
    protected void loadHistoryMessages(ImGroupMsgInfo msgInfo, int count) {
        setMsgSendType(msgInfo, count);
    }

    /**
     * Attaches the saved path to the message and redraws the list, via updateMsgContent.
     */
    @Override
    protected void openMediaMessage(ImGroupMsgInfo msgInfo, String savePath) {
        updateMsgContent(msgInfo, savePath);
    }

    /**
     * Builds an outgoing image message. If the media info's tag holds a group message,
     * createGroupMsg gets that message's timestamp; otherwise newGroupMsg is used. Both routes
     * need groupInfo and myUserInfo, and if either is null the method logs and returns null.
     */
    protected ImGroupMsgInfo createImageMessage(MediaFilter.MediaInfo mediaInfo) {
        ImGroupMsgInfo info = null;
        if (groupInfo != null && myUserInfo != null) {
            if (mediaInfo.tag != null) {
                ImGroupMsgInfo tag = (ImGroupMsgInfo) mediaInfo.tag;
                info = groupMsgCore.createGroupMsg(groupInfo.groupId, groupInfo.folderId, mediaInfo.content, myUserInfo.nickName, tag.timeStamp);
            } else {
                info = groupMsgCore.newGroupMsg(groupInfo.groupId, groupInfo.folderId, mediaInfo.content, myUserInfo.nickName);
            }
        } else {
            MLogger.error(this, "createImageMessage error, groupinfo = " + groupInfo + ", userinfo = " + myUserInfo);
        }
        return info;
    }

    /**
     * Returns a new empty message each time, not one read from the adapter.
     */
    @Override
    protected ImGroupMsgInfo getLatestMsg() {
        return newGroupMsgInfo();
    }

    // Tags user info requests so that only the responses to this activity's requests are handled
    private Map<Long, String> buildFetchParams() {
        // One-entry map keyed by a fixed id, whose value is this instance's string form; it goes
        // along with batched friend info requests.
        Map<Long, String> extras = new HashMap<Long, String>();
        extras.put(1193046L, String.valueOf(this));
        return extras;
    }

    /**
     * Passes only when the map exists, holds the fixed key, and its value equals this activity's
     * string form. A response tagged by another chat screen, or carrying no tag, is rejected.
     */
    private boolean isValidExtras(Map<Long, String> extras) {
        return extras != null && extras.containsKey(1193046L) && extras.get(1193046L).equals(String.valueOf(this));
    }

    /**
     * Restores groupInfo, then resolves the cores and the group from the intent. Both steps run
     * before super.onCreate, so groupCore, groupMsgCore and groupInfo are set before the base
     * class does any setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            groupInfo = (ImGroupInfo) savedInstanceState.getSerializable(GROUP_INFO_KEY);
        }
        loadGroupFromIntent();
        super.onCreate(savedInstanceState);
    }

    /**
     * Marks the current group read each time the screen comes to the front, then turns on kick
     * handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (groupInfo != null) {
            groupMsgCore.markGroupRead(groupInfo.groupId, groupInfo.folderId);
        }
        resumed3 = true;
    }

    /**
     * Each pause hands the current group and folder ids to markGroupSent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (groupInfo != null) {
            groupMsgCore.markGroupSent(groupInfo.groupId, groupInfo.folderId);
        }
    }

    /**
     * The flag is cleared here rather than in onPause, so a kick still closes the screen while it
     * is paused but visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        resumed3 = false;
    }

    /**
     * Saves groupInfo so a recreated activity can restore it in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(GROUP_INFO_KEY, groupInfo);
    }

    /**
     * Reads group id, folder id and option surface from the intent (group and folder ids default
     * to 0) and fetches both cores. A zero group id shows a toast and calls finish, but the method
     * still carries on with the lookup below.
     */
    private void loadGroupFromIntent() {
        final long gid = getIntent().getLongExtra("key_groupid", 0);
        final long fid = getIntent().getLongExtra("key_folderid", 0);
        optionSurface = getIntent().getIntExtra("key_group_option_surface", 0);
        groupCore = CoreManager.getCore(IImGroupCore.class);
        groupMsgCore = CoreManager.getCore(ImGroupMsgCore.class);
        if (gid == 0) {
            Toast.makeText(this, com.duowan.mobile.R.string.str_group_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }
        // If the core does not know the group, a placeholder is built from the ids with fixed
        // names. removeGroupMembers is then called with the group id and a list holding the folder
        // id.
        groupInfo = groupCore.getGroup(gid, fid);
        if (groupInfo == null) {
            groupInfo = new ImGroupInfo();
            groupInfo.groupId = gid;
            groupInfo.folderId = fid;
            groupInfo.groupName = "test";
            groupInfo.folderName = "test";
            groupCore.removeGroupMembers(gid, new ArrayList<Long>() {{
                add(fid);
            }});
        }
        // Requests the first page with timestamp -1, seq 0 and count 20, the same anchor values
        // setMsgSendType uses when it has no message. Then read state is removed and the sequence
        // refreshed.
        groupMsgCore.updateGroupMsgRange(gid, fid, -1, 0, 20);
        groupMsgCore.removeGroupRead(gid, fid);
        groupMsgCore.refreshGroupSeq(gid, fid);
    }

    /**
     * Adapter settings are made before delegating, so the list starts with the resend listener and
     * nicknames turned on.
     */
    @Override
    public void initListView() {
        msgAdapter.notSendedClickListener = resendClickListener;
        msgAdapter.setNicknameVisible(true);
        super.initListView();
    }

    /**
     * Shows the folder name for a folder and the group name otherwise. The right button opens
     * group detail with zeros for the unused arguments, the PASSED status and optionSurface.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitlte(groupInfo.isFolder() ? groupInfo.folderName : groupInfo.groupName);
        titleBar.setRightButton(com.duowan.mobile.R.drawable.bg_group_detail_selector, new View.OnClickListener() {
            public void onClick(View view) {
                NavigationUtils.toGroupDetailInfo(GroupChatActivity.this,
                        groupInfo.groupId, groupInfo.folderId, 0L, 0L,
                        0, 0, SysMessageInfo.SysMsgStatus.PASSED, optionSurface);
            }
        });
    }

    /**
     * id is the adapter position and msgId picks the action: 0 copies the text, 1 removes the row
     * and hands the message to saveGroupMsg, 2 clears after confirmation, and anything else is
     * logged. If no message sits at the position, nothing happens.
     */
    @Override
    protected void onMessageOperation(int id, int msgId) {
        final ImGroupMsgInfo msgInfo = msgAdapter.getMsgAt(id);
        if (msgInfo != null) {
            switch (msgId) {
                case 0:
                    // Honeycomb and later use ClipData; older devices fall back to the text-only
                    // ClipboardManager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("content", msgInfo.msgText);
                        clip.setPrimaryClip(clipData);
                    } else {
                        android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(msgInfo.msgText);
                    }
                    Toast.makeText(getContext(), com.duowan.mobile.R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    msgAdapter.removeItem(id);
                    CoreManager.getCore(ImGroupMsgCore.class).saveGroupMsg(msgInfo);
                    break;
                case 2:
                    MessageDialogHelper.showClearConfirmDialog(this, getDialogManager(), new DialogButton.ClickAction() {
                        @Override
                        public void onClick() {
                            // Clears the adapter first, then asks the core to fetch this group's
                            // messages again.
                            msgAdapter.clearMsgs();
                            CoreManager.getCore(ImGroupMsgCore.class).fetchGroupMsgs(msgInfo.groupId, msgInfo.folderId);
                        }
                    });
                    break;
                default:
                    MLogger.error(this, "unknow item id!");
                    break;
            }
        }
    }

    /**
     * Records the statistic first. If the shared msgFromTagFolders map exists but lacks this
     * folder, the folder is added with false and the source note is appended. For example, the
     * first message in folder 7 gets the note; later ones in folder 7 do not.
     */
    @Override
    protected void sendMessage(String text) {
        CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "SendGroupMessage");
        if ((GarvaToApp.msgFromTagFolders != null) && (!GarvaToApp.msgFromTagFolders.containsKey(groupInfo.folderId))) {
            GarvaToApp.msgFromTagFolders.put(groupInfo.folderId, false);
            text += "\n" + this.getString(com.duowan.mobile.R.string.str_msg_from);
        }
        ImGroupMsgInfo msgInfo = groupMsgCore.findGroupMsg(groupInfo.groupId, groupInfo.folderId, text, myUserInfo.nickName);
        // A sendType of 34 counts as accepted: the row is added and the list scrolls to the end.
        // Any other value shows the banned toast.
        if (msgInfo.sendType == 34) {
            MLogger.debug("hjinw", "sendMessage sendUid = " + msgInfo.sendUid);
            msgAdapter.addOrUpdateMsg(msgInfo);
            listView.setSelection(msgAdapter.getCount());
        } else {
            Toast.makeText(getContext(), com.duowan.mobile.R.string.str_you_are_banned, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty path is only logged. Otherwise the core builds the message; a null result shows the
     * invalid-parameter toast instead of adding a row.
     */
    @Override
    protected void sendPicture(String path) {
        if (EmptyUtils.empty(path)) {
            MLogger.error(this, "personal handleImageMessage path is NULL");
        } else {
            CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "SendGroupMessage");
            ImGroupMsgInfo groupMsgInfo = CoreManager.getCore(ImGroupMsgCore.class).newGroupMsg(groupInfo.groupId, groupInfo.folderId, path, myUserInfo.nickName);
            if (groupMsgInfo == null) {
                Toast.makeText(this, com.duowan.mobile.R.string.send_msg_param_invalid, Toast.LENGTH_SHORT).show();
            } else {
                msgAdapter.addOrUpdateMsg(groupMsgInfo);
                listView.setSelection(msgAdapter.getCount());
            }
        }
    }

    /**
     * Lets the core attach the saved path to the message, then redraws so the row shows it.
     */
    protected void updateMsgContent(ImGroupMsgInfo msgInfo, String savePath) {
        CoreManager.getCore(ImGroupMsgCore.class).attachGroupText(msgInfo, savePath);
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * Same one-time source note rule as sendMessage, except it edits msgInfo.msgText in place
     * before the message is handed to cancelGroupMsg.
     */
    protected void sendMsgInfo(ImGroupMsgInfo msgInfo) {
        CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "SendGroupMessage");
        if ((GarvaToApp.msgFromTagFolders != null) && (!GarvaToApp.msgFromTagFolders.containsKey(groupInfo.folderId))) {
            GarvaToApp.msgFromTagFolders.put(groupInfo.folderId, false);
            msgInfo.msgText += "\n" + this.getString(com.duowan.mobile.R.string.str_msg_from);
        }
        groupMsgCore.cancelGroupMsg(msgInfo);
        listView.setSelection(msgAdapter.getCount());
    }

    /**
     * Pages from the anchor message's timestamp and seqId; with no anchor it uses -1 and 0, as on
     * first load. The int argument is passed as the range's last value.
     */
    protected void setMsgSendType(ImGroupMsgInfo msgInfo, int orginMsgId) {
        if (msgInfo != null) {
            groupMsgCore.updateGroupMsgRange(groupInfo.groupId, groupInfo.folderId, msgInfo.timeStamp, msgInfo.seqId, orginMsgId);
        } else {
            groupMsgCore.updateGroupMsgRange(groupInfo.groupId, groupInfo.folderId, -1, 0, orginMsgId);
        }
    }

    /**
     * Replaces groupInfo with any entry matching the current ids and retitles the screen. The list
     * is iterated directly, so infos must not be null.
     */
    @CoreEvent(clientClass = IImGroupClient.class)
    public void onRequestDetailGroupInfo(List<ImGroupInfo> infos, CoreError error) {
        MLogger.debug("hjinw", "error = " + error);
        for (ImGroupInfo info : infos) {
            MLogger.debug("hjinw", "info = " + info + ";gid = " + info.groupId + "; fid = " + info.folderId);
            if (isCurrentGroupInfo(info)) {
                groupInfo = info;
                refreshTitle();
            }
        }
    }

    @Override
    public void updateFriendRemarkInfo(long uid, String remark) {
        // the core requests the single remark under this name
        imFriendCore.requestSingleRemark(uid);
    }

    /**
     * Same title rule as initTitleBar, applied after groupInfo has been replaced.
     */
    private void refreshTitle() {
        titleBar.setTitlte(groupInfo.isFolder() ? groupInfo.folderName : groupInfo.groupName);
    }

    /**
     * A null message is only logged; otherwise the row of a current-group message is added or
     * updated as upload progresses.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onSendImageProgress(ImGroupMsgInfo msgInfo) {
        if (msgInfo == null) {
            MLogger.error(this, "Groupchat onSendImageProgress info is NULL");
        } else {
            MLogger.debug("BaseActivity", "group msg onSendImageProgress info = " + msgInfo);
            if (isCurrentGroupMsg(msgInfo)) {
                msgAdapter.addOrUpdateMsg(msgInfo);
            }
        }
    }

    /**
     * Stores the failed message in pendingMediaMsgs under the original text when both are present,
     * then updates its row. isCurrentGroupMsg reads msgInfo's fields, so msgInfo must not be null
     * here.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onSendImageError(String originMsg, ImGroupMsgInfo msgInfo) {
        MLogger.debug("BaseActivity", "group onSendImageError info = " + msgInfo);
        if (isCurrentGroupMsg(msgInfo)) {
            if (!EmptyUtils.empty(originMsg) && msgInfo != null) {
                pendingMediaMsgs.put(originMsg, msgInfo);
            }
            msgAdapter.addOrUpdateMsg(msgInfo);
        }
    }

    private boolean isCurrentGroupMsg(ImGroupMsgInfo msgInfo) {
        return isCurrentGroupIds(msgInfo.groupId, msgInfo.folderId);
    }

    private boolean isCurrentGroupInfo(ImGroupInfo info) {
        return isCurrentGroupIds(info.groupId, info.folderId);
    }

    /**
     * Both ids must match; a message with the same groupId but another folderId belongs to a
     * different chat.
     */
    private boolean isCurrentGroupIds(long gid, long fid) {
        return groupInfo.groupId == gid && groupInfo.folderId == fid;
    }

    /**
     * Acts only on success, for the current group, and while resumed3 is set: it shows the removal
     * toast and finishes the activity.
     */
    @CoreEvent(clientClass = IImGroupClient.class)
    public void onKickGrpOrFldMemberNotify(long gid, long fid, final String roomName, long uid, CoreError error) {
        MLogger.debug("hjinw", "groupId = " + gid + "; folderId = " + fid);
        if (error == null) {
            if (isCurrentGroupIds(gid, fid) && resumed3) {
                Toast.makeText(this, com.duowan.mobile.R.string.str_you_have_been_move_out_group, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * For the current group, formats the remaining ban time into a toast.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onGChatMsgBanRes(long gid, long fid, int timeLeft) {
        if (isCurrentGroupIds(gid, fid)) {
            Toast.makeText(getContext(), getString(com.duowan.mobile.R.string.str_tips_banned_time_format, timeLeft), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only auth value 2 does anything. The second and third parameters are compared to the current
     * group and folder ids, a toast is shown, and the fourth goes to updateSendType together with
     * 32.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onGChatMsgAuthRes(int auth, long uid, long gid, long fid) {
        MLogger.debug(this,
                "zs -- onGChatMsgAuthRes authCode " + auth + " gid " + uid + " fid " + gid + " seqId " + fid);
        if (auth == 2) {
            if (isCurrentGroupIds(uid, gid)) {
                Toast.makeText(getContext(), com.duowan.mobile.R.string.str_tips_admin_mode, Toast.LENGTH_SHORT).show();
                msgAdapter.updateSendType(fid, 32);
            }
        }
    }

    /**
     * Drops the resend listener once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resendClickListener = null;
    }

    /**
     * For the current group, each sender's cached info goes to the adapter, null if not cached,
     * and missing uids go to pendingUids. One tagged batch request follows, then the messages are
     * appended. Example: messages from uids 5, 5 and 9 with only 9 cached queue uid 5 twice.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onRecvGChatMsg(long gid, long fid, List<ImGroupMsgInfo> msgInfos) {
        MLogger.debug("hjinw", "onRecvGChatMsg gid = " + gid + "; fid = " + fid);
        if (msgInfos == null) {
            MLogger.error(this, "Groupchat onRecvGChatMsg info is NULL");
        } else {
            if (isCurrentGroupIds(gid, fid)) {
                for (ImGroupMsgInfo msgInfo : msgInfos) {
                    if (imFriendCore.getFriendInfoCached(msgInfo.sendUid) == null) {
                        pendingUids.add(msgInfo.sendUid);
                    }
                    msgAdapter.addFriendInfo(imFriendCore.getFriendInfoCached(msgInfo.sendUid));
                }

                if (pendingUids.size() > 0) {
                    imFriendCore.addFriendsWithRemarks(pendingUids, buildFetchParams());
                    pendingUids.clear();
                }
                msgAdapter.appendMsgs(msgInfos);
            }
        }
    }

    /**
     * Same flow as onRecvGChatMsg for messages delivered through the forbidden path: collect
     * uncached senders, send one tagged request, append.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onRecvGChatMsgForbidden(long gid, long fid, List<ImGroupMsgInfo> msgInfos) {
        MLogger.debug("hjinw", "onRecvGChatMsgForbidden gid = " + gid + "; fid = " + fid);
        if (msgInfos == null) {
            MLogger.error(this, "Group onRecvGChatMsgForbidden msgs is NULL");
        } else {
            if (isCurrentGroupIds(gid, fid)) {
                for (ImGroupMsgInfo msgInfo : msgInfos) {
                    if (imFriendCore.getFriendInfoCached(msgInfo.sendUid) == null) {
                        pendingUids.add(msgInfo.sendUid);
                    }
                    msgAdapter.addFriendInfo(imFriendCore.getFriendInfoCached(msgInfo.sendUid));
                }

                if (pendingUids.size() > 0) {
                    imFriendCore.addFriendsWithRemarks(pendingUids, buildFetchParams());
                    pendingUids.clear();
                }
                msgAdapter.appendMsgs(msgInfos);
            }
        }
    }

    /**
     * Messages synced from another login of the same account update or add their row only when
     * they belong to this chat.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onGChatMutalLoginSyncMsg(ImGroupMsgInfo msgInfo) {
        if (isCurrentGroupMsg(msgInfo)) {
            msgAdapter.addOrUpdateMsg(msgInfo);
        }
    }

    /**
     * Same rule as onGChatMutalLoginSyncMsg for synced messages on the forbidden path.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onGChatMutalLoginSyncMsgForbidden(ImGroupMsgInfo msgInfo) {
        if (isCurrentGroupMsg(msgInfo)) {
            msgAdapter.addOrUpdateMsg(msgInfo);
        }
    }

    /**
     * Handles a history page. Errors and other groups are ignored, and each entry is also filtered
     * by its own ids. Matching entries are prepended and the selection moves past them, so 15 new
     * rows select position 15, the row that was first before. onRefreshCompleted gets true only
     * when nothing matched, plus the unfiltered list and ts.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onGetGroupMsgList(long gid, long fid, List<ImGroupMsgInfo> infos, long ts, CoreError error) {
        MLogger.debug("hjinw", "gid = " + gid + "; fid = " + fid + "; error = " + error);
        List<ImGroupMsgInfo> matchedInfos;
        if (error == null) {
            if (isCurrentGroupIds(gid, fid)) {
                matchedInfos = new ArrayList<ImGroupMsgInfo>();
                for (ImGroupMsgInfo info : infos) {
                    if (isCurrentGroupMsg(info)) {
                        matchedInfos.add(info);
                        msgAdapter.addFriendInfo(imFriendCore.getFriendInfoCached(info.sendUid));
                        if (imFriendCore.getFriendInfoCached(info.sendUid) == null) {
                            pendingUids.add(info.sendUid);
                        }
                    }
                }
                if (pendingUids.size() > 0) {
                    imFriendCore.addFriendsWithRemarks(pendingUids, buildFetchParams());
                    pendingUids.clear();
                }
                msgAdapter.prependMsgs(matchedInfos);
                listView.setSelection(matchedInfos.size());
                if (matchedInfos.size() == 0) {
                    onRefreshCompleted(true, infos, ts);
                } else {
                    onRefreshCompleted(false, infos, ts);
                }
            }
        }
    }

    /**
     * Errors are dropped, and only responses tagged by buildFetchParams for this instance add
     * friend info.
     */
    @Override
    public void onRequestImBaseUserInfo(List list, Map map, CoreError error) {
        MLogger.debug("ly", "ly--onRequestImBaseUserInfo");
        if (error != null)
            return;
        if (isValidExtras(map)) {
            msgAdapter.addFriendInfos(list);
        }
    }

    /**
     * Passes timestamp, folder id and sequence id, in that order, to updateGroupMsgSent.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onSendMsgImRes(long gid, long fid, long ts, long seqId) {
        updateGroupMsgSent(ts, fid, seqId);
    }

    /**
     * Passes timestamp, folder id and original message id to updateGroupMsgSendedFailed.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onSendMsgFailed(long gid, long fid, long ts, long originMsgId) {
        updateGroupMsgSendedFailed(ts, fid, originMsgId);
    }

    /**
     * On success for the current group, the long count is cast to int for setUnreadCount.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onQueryCountOfGroupUnreadMsg(boolean isSuccess, long gid, long fid, long count) {
        MLogger.debug("UnreadMsgNavi", "onQueryCountOfGroupUnreadMsg. gid = " + gid + ";fid = " + fid + ";success = " + isSuccess + ";count = " + count);
        if (isSuccess) {
            if (isCurrentGroupIds(gid, fid)) {
                setUnreadCount((int) count);
            }
        }
    }

    /**
     * A null message is logged at info level; otherwise the adapter selects the first unread
     * message of the current group.
     */
    @CoreEvent(clientClass = IImGroupMsgClient.class)
    public void onQueryFirstUnreadGroupMsg(long gid, long fid, ImGroupMsgInfo msgInfo) {
        MLogger.debug("UnreadMsgNavi", "onQueryFirstUnreadGroupMsg. gid = " + gid + ";fid = " + fid + ";info = " + msgInfo);
        if (msgInfo == null) {
            MLogger.info(this, "Groupchat onQueryFirstUnreadGroupMsg info is NULL");
        } else {
            if (isCurrentGroupIds(gid, fid)) {
                msgAdapter.setSelectedInfo(msgInfo);
            }
        }
    }

    /**
     * Left empty; isVoiceSupported returns false for group chat.
     */
    @Override
    protected void startRecord() {

    }

    @Override
    protected void stopRecord(boolean isCancel) {

    }

    /**
     * Opens the photo pager with the group and folder ids cast to int, the fixed value 2, and the
     * adapter's row count.
     */
    @Override
    protected void openImagePreview(String key, MediaFilter.MediaInfo mediaInfo) {
        MLogger.debug(this, "zs -- queryImageMessage paths  " + key + " tag  " + mediaInfo);
        NavigationUtils.toPhotoViewPager(getContext(), (int) groupInfo.groupId, (int) groupInfo.folderId, key, 2, msgAdapter.getCount(), mediaInfo);
    }

    @Override
    protected boolean isVoiceSupported() {
        return false;
    }

    /**
     * Redraws the list only while MineMsgCore reports that it is syncing; resultCode is only
     * logged.
     */
    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQuerySecureWap(int resultCode) {
        MLogger.verbose("zs--", "onQuerySecureWap resultCode " + resultCode + " getScroll() " + CoreManager.getCore(MineMsgCore.class).isSyncing());
        if (CoreManager.getCore(MineMsgCore.class).isSyncing()) {
            msgAdapter.notifyDataSetChanged();
        }
    }
}
