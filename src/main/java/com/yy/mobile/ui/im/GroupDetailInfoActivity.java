/*
 * Shows a group's or folder's details and lets the user join, accept an invitation, quit, or
 * change the message receive mode. onCreate reads the ids either from the first entry of a
 * parcelable ImGroupInfo list or from separate extras. If checkNetToast passes, it wires the click
 * handlers, registers an object with CoreEvent methods through CoreManager, renders any locally
 * stored info and sends a request to the core. Replies come back through those CoreEvent methods,
 * which forward to the public on... handlers; these dismiss the progress dialog, cancel the shared
 * timeout runnable, and update views or navigate. groupId, folderId and aliasId are shared state:
 * an alias reply overwrites the first two and clears aliasId before requesting again.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImGroupInfo;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 *Describe：群组详情界面
 * 查看群信息 加群
 */

public class GroupDetailInfoActivity extends BaseActivity{

    /**
     * Tag used by the MLogger calls in the result handlers.
     */
    public static final String LOG_TAG = "GroupDetailInfoActivity";
    /**
     * Extras keys read in onCreate; the seven single-value keys are read only when the extras hold
     * no group list.
     */
    public static final String KEY_GROUP_ID = "key_groupid";
    public static final String KEY_FOLDER_ID = "key_folderid";
    public static final String KEY_ALIAS_ID = "key_aliasid";
    public static final String KEY_INVITER_UID = "key_inviteruid";
    public static final String KEY_CHECKSUM = "key_checksum";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_STATUS = "key_status";
    /**
     * When this list is present, only its first entry's folderId, groupId and aliasId are taken;
     * inviter, checksum, type, status and surface extras are then ignored.
     */
    public static final String KEY_GROUP_INFO_LIST="key_group_info_list";         //群列表
    /**
     * Read into surfaceOption, which picks where onQuitGroup navigates after a successful quit.
     */
    public static final String KEY_GROUP_OPTION_SURFACE="key_group_option_surface";         //入口界面
    //超时时间
    public static final int TIMEOUT_MS = 10 * 1000;
    //文件夹类型
    public static final int FOLDER_TYPE = 1;
    public static final int GROUP_TYPE = 2;

    /**
     * Shared executor instance; every timeout post and removal goes through it, which is why
     * onDestroy must remove the runnable or it could still fire after the page is gone.
     */
    private ScheduledTaskExecutor handler;
    /**
     * Kept in a field so onDestroy can pass the same instance to CoreManager.removeClient that
     * registerCoreListeners passed to addClient.
     */
    private Object eventListener;
    /**
     * Owns the progress and popup dialogs; every result handler and the timeout close them through
     * this helper.
     */
    private DialogHelper dialogManager;
    //请求超时的处理runnable
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs TIMEOUT_MS (10 * 1000 = 10000 ms) after a request that showed progress; if a
            // reply has already dismissed the dialog it does nothing, otherwise it closes the
            // dialog and shows the network toast.
            if (dialogManager.isDialogShowing()) {
                dialogManager.dismissDialog();
                ToastUtil.showToastRes(getContext(),R.string.str_network_not_capable);
            }
        }
    };
    //头布局
    private SimpleTitleBar titleBar;
    //群头像
    private CircleImageView groupIconView;
    //圈名或者群名
    private TextView groupNameView;
    //群号TextView
    private TextView groupNumberLabel;
    //群 简介TextView
    private TextView groupIntroLabel;
    //群号
    private TextView groupNumberView;
    //创建者
    private TextView creatorView;
    //群消息模式设置paneItem
    private RelativeLayout settingContainer;
    //群简介tip 暂无简介
    private TextView groupIntroView;
    //群简介
    private TextView groupIntroDetailView;
    //群消息模式设置
    private TextView settingView;
    //群消息模式设置
    private TextView settingLabelView;
    //退出讨论组
    private Button quitButton;
    //接受邀请加入讨论组
    private Button acceptButton;
    //申请加群
    private Button addButton;
    //消息模式选项
    private List<DialogButton> msgRcvModeItems = new ArrayList<DialogButton>();
    //是否讨论组成员
    private boolean isOwner;
    //群定位参数信息
    private long folderId;
    /**
     * Set in onCreate; onGetDetailGroupByAliasId later overwrites groupId and folderId from the
     * reply, and these fields, not the rendered group's, are used for membership, quit and mode
     * calls.
     */
    private long groupId;
    private long aliasId;
    /**
     * inviterUid and status come only from single extras; with a group list they stay 0, so the
     * accept button is never shown.
     */
    private long inviterUid;
    /**
     * checksum and type are only passed on to the core in acceptInvitation.
     */
    private int checksum;
    private int type;
    private int status;
    /**
     * topSid and subSid are filled only in onQuitGroup, from the current channel info.
     */
    private long topSid;
    private long subSid;
    //存储本地群基本信息
    private ImGroupInfo localGroupInfo;
    //当前正在显示的讨论组信息
    private ImGroupInfo currentGroupInfo;

    //群组列表信息
    private ArrayList<ImGroupInfo> groupInfoList = new ArrayList<ImGroupInfo>();
    //群消息入口
    private int surfaceOption = 0;
    @Override
    protected void onDestroy() {
        // Cancel any pending timeout before unregistering, so neither a late timeout nor a late
        // core event reaches the closed page.
        handler.removeCallbacks(timeoutRunnable);
        CoreManager.removeClient(eventListener);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.duowan.mobile.R.layout.activity_group_info);

        // Without extras every id stays 0 and groupInfoList keeps its initial empty list, so the
        // list branch below is taken.
        if (getIntent().getExtras() != null) {
            try {
                if (null != groupInfoList) {
                    groupInfoList.clear();
                }
                // Bundle returns null when the key is absent, which selects the single-value
                // extras in the else branch.
                groupInfoList = getIntent().getExtras().getParcelableArrayList(KEY_GROUP_INFO_LIST);
            } catch (Exception e) {
            }
            if (groupInfoList != null) {
                ImGroupInfo groupInfo = groupInfoList.get(0);
                folderId = groupInfo.folderId;
                groupId = groupInfo.groupId;
                aliasId = groupInfo.aliasId;
            } else {
                folderId = getIntent().getExtras().getLong(KEY_FOLDER_ID);
                groupId = getIntent().getExtras().getLong(KEY_GROUP_ID);
                aliasId = getIntent().getExtras().getLong(KEY_ALIAS_ID);
                inviterUid = getIntent().getExtras().getLong(KEY_INVITER_UID);
                checksum = getIntent().getExtras().getInt(KEY_CHECKSUM);
                type = getIntent().getExtras().getInt(KEY_TYPE);
                status = getIntent().getExtras().getInt(KEY_STATUS);
                surfaceOption =getIntent().getExtras().getInt(KEY_GROUP_OPTION_SURFACE);
            }
        }
        // Created before any load because loadLocalGroupInfo may render right away, and the
        // renderer dismisses through dialogManager and removes callbacks through handler.
        dialogManager = new DialogHelper(this);
        dialogManager.setRecreateDialog(false);
        handler = ScheduledTaskExecutor.getInstance();
        initView();

        // If checkNetToast returns false, nothing is wired or requested and the page shows the
        // layout with all three action buttons hidden by initView.
        if (checkNetToast()) {
            if (groupInfoList != null) {
                // List branch: the add button is shown up front and no mode items are built; the
                // renderer may still change button visibility once info arrives.
                addButton.setVisibility(View.VISIBLE);
                initListener();
                registerCoreListeners();
                loadLocalGroupInfo();
                requestGroupInfo();
            } else {
                addButton.setVisibility(View.GONE);
                initListener();
                // Mode items are built before the listener is registered, and the listener is
                // registered before the request, so a reply delivered during the request still
                // reaches this page.
                addMsgRcvModeItems();
                registerCoreListeners();
                loadLocalGroupInfo();
                requestGroupInfo();
            }

        }
    }

    /**
     * Binds the views and hides quit, accept and add until the renderer decides which one fits;
     * the back button only finishes the page.
     */
    private void initView() {
        titleBar = (SimpleTitleBar) findViewById(com.duowan.mobile.R.id.title_bar);
        groupIconView = (CircleImageView) findViewById(com.duowan.mobile.R.id.group_icon);
        groupNameView = (TextView) findViewById(com.duowan.mobile.R.id.groupname);
        groupNumberLabel = (TextView) findViewById(com.duowan.mobile.R.id.group_number_label);
        groupNumberView = (TextView) findViewById(com.duowan.mobile.R.id.group_number);
        creatorView = (TextView) findViewById(com.duowan.mobile.R.id.creator);
        settingView = (TextView) findViewById(com.duowan.mobile.R.id.setting);
        settingLabelView=(TextView) findViewById(com.duowan.mobile.R.id.setting_label);
        quitButton = (Button) findViewById(com.duowan.mobile.R.id.quit_group);
        acceptButton = (Button) findViewById(com.duowan.mobile.R.id.accept_ask);
        addButton = (Button) findViewById(com.duowan.mobile.R.id.add_group);

        groupIntroView = (TextView) findViewById(com.duowan.mobile.R.id.group_intro);
        groupIntroLabel = (TextView) findViewById(com.duowan.mobile.R.id.group_intro_label);
        groupIntroDetailView = (TextView) findViewById(com.duowan.mobile.R.id.group_intro_detail);

        settingContainer = (RelativeLayout) findViewById(com.duowan.mobile.R.id.setting_container);

        quitButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        titleBar.setTitlte(getString(com.duowan.mobile.R.string.str_group_detail));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GroupDetailInfoActivity.this != null) {
                    GroupDetailInfoActivity.this.finish();
                }
            }
        });
    }

    /**
     * Click handlers only; they depend on views bound in initView, so this must run after it.
     */
    private void initListener() {
        settingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMsgRcvModeDialog();
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuitDialog();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptInvitation();
            }
        });
        //申请加群
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                // A page opened from single extras joins the group last rendered in
                // currentGroupInfo; a page opened with a list uses that list's first entry.
                ImGroupInfo info;
                if (groupInfoList == null) {
                    info =  currentGroupInfo;
                } else {
                    info =groupInfoList.get(0);
                }
                MLogger.debug(this,"zs --   mAdd.setOnClickListener( "+info +" authMode= "+info);
                // Open joins straight away with an empty code. Verify
                // opens the validation page with the id under "gid". Closed and Unknown
                // show a message and close the page.
                switch (info.authMode) {
                    case Open:
                        // The outcome returns through onJoinGroupOrFolderNotify, which finishes
                        // the page whatever the result.
                        CoreManager.getCore(IImGroupCore.class).joinGroupByCode((int) info.groupId, "");
                        break;
                    case Verify:
                        Bundle bundle = new Bundle();
                        bundle.putInt("gid",(int) info.groupId);
                        NavigationUtils.toFriendValidate(GroupDetailInfoActivity.this,4,1 , bundle);
                        break;
                    case Closed:
                        Toast.makeText(GroupDetailInfoActivity.this, getString(com.duowan.mobile.R.string.str_search_rejected_join_no), Toast.LENGTH_SHORT).show();
                        GroupDetailInfoActivity.this.finish();
                        break;
                    case Unknown:
                        com.yy.mobile.ui.widget.ToastUtil.showResultToast(GroupDetailInfoActivity.this,"未知原因错误",false);
                        GroupDetailInfoActivity.this.finish();
                        break;
                }

            }
        });
    }

    /**
     * Adds three entries in the order beat, sum, forbidden; each only sends its mode to the core,
     * and the label changes only when onSetGroupMsgRcvMode reports success.
     */
    private void addMsgRcvModeItems() {

        DialogButton beatBTn = new DialogButton(getString(com.duowan.mobile.R.string.str_group_rcv_beat),
                new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Beat);
                    }
                });
        msgRcvModeItems.add(beatBTn);

        DialogButton sumBTn = new DialogButton(getString(com.duowan.mobile.R.string.str_group_rcv_sum),
                new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Sum);
                    }
                });
        msgRcvModeItems.add(sumBTn);

        DialogButton forbiddenBTn = new DialogButton(getString(com.duowan.mobile.R.string.str_group_rcv_forbidden),
                new DialogButton.ClickAction() {
                    @Override
                    public void onClick() {
                        setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode.Msg_Rcv_Forbidden);
                    }
                });
        msgRcvModeItems.add(forbiddenBTn);
    }

    /**
     * Each CoreEvent method forwards to a handler below; group detail replies pass type 0 and
     * folder replies pass FOLDER_TYPE, which decides the labels the renderer uses.
     */
    private void registerCoreListeners() {

        eventListener = new Object(){

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onRequestDetailGroupInfo(List<ImGroupInfo> groups, CoreError error) {
                onGetDetailGroupOrFolderInfo(groups,error,0);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onRequestDetailFolderInfo(List<ImGroupInfo> folders, CoreError error) {
                onGetDetailGroupOrFolderInfo(folders,error,FOLDER_TYPE);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onRequestGroupByGroupAliasId(ImGroupInfo g, CoreError error) {
                onGetDetailGroupByAliasId(g,error);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onAcceptInvitationNotify(long gid, long fid, long uid, boolean isGroup, CoreError error) {
                if(!isFinishing()){
                    dialogManager.showCancelableProgress(GroupDetailInfoActivity.this,"处理中...");
                }
                onAcceptRequestGroup(gid, fid, uid, isGroup, error);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onQuitGroupOrFolderNotify(long gid, long fid, CoreError error) {
                // Self quit and kick share onQuitGroup; the boolean only picks the success toast.
                onQuitGroup(gid, fid, error, true);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onSetGroupMessageReceiveMode(long gid, long fid, ImGroupInfo.GroupMsgRcvMode mode, CoreError error) {
                onSetGroupMsgRcvMode(gid, fid, mode, error);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onKickGrpOrFldMemberNotify (long groupId, long folderId, String removeUids, long opUid, CoreError error) {
                // removeUids and opUid are not inspected, so any kick event runs the same quit
                // path for the ids it carries.
                onQuitGroup(groupId, folderId, error, false);
            }

            @CoreEvent(clientClass=IImGroupClient.class)
            public void onJoinGroupOrFolderNotify(long groupId, long folderId,CoreError error) {
                MLogger.debug(this,"zs -- onJoinGroupOrFolderNotify error="+error);
                // Every branch ends in finish; a null error shows success, three specific codes
                // get their own handling (10105 shows nothing), and any other code gets the
                // generic failure toast.
                if (error == null) {
                    Toast.makeText(GroupDetailInfoActivity.this, getString(com.duowan.mobile.R.string.str_search_success_group), Toast.LENGTH_SHORT).show();

                } else if (error.code == 10114) {
                    Toast.makeText(GroupDetailInfoActivity.this, getString(com.duowan.mobile.R.string.str_search_rejected_join_no), Toast.LENGTH_SHORT).show();
                } else if (error.code == 10105) {
                    //此错误码不提示
                } else if (error.code == 10119) {
                    Toast.makeText(GroupDetailInfoActivity.this, getString(com.duowan.mobile.R.string.str_search_join_role_group), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GroupDetailInfoActivity.this, "加群失败", Toast.LENGTH_SHORT).show();
                }
                GroupDetailInfoActivity.this.finish();

            }

        };

        CoreManager.addClient(eventListener);
    }



    /**
     * One OK button that calls quitGroup; the cancel label only closes the popup.
     */
    private void showQuitDialog(){
        List<DialogButton> btns = new ArrayList<DialogButton>();
        btns.add(new DialogButton(getString(R.string.btn_ok), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                quitGroup();
            }
        }));

        dialogManager.showCommonPopupText(getString(com.duowan.mobile.R.string.str_group_quit_title),btns,getString(com.duowan.mobile.R.string.str_cancel));

    }

    private void showMsgRcvModeDialog(){
        // isOwner holds the isGroupMember result from the renderer and is false until info has
        // been rendered, so tapping the setting row does nothing before then.
        if(isOwner){
            dialogManager.showCommonPopupText(getString(com.duowan.mobile.R.string.str_group_mode_title), msgRcvModeItems,getString(com.duowan.mobile.R.string.str_cancel));
        }
    }

    private void acceptInvitation() {
        // The core call goes first; progress and the timeout are then set up, and the reply
        // arrives through onAcceptInvitationNotify.
        CoreManager.getCore(IImGroupCore.class).updateGroupInfo(groupId, folderId, inviterUid, checksum, type);
        if(!isFinishing()){
            dialogManager.showCancelableProgress(GroupDetailInfoActivity.this,"处理中...");
            handler.postDelayed(timeoutRunnable,TIMEOUT_MS);
        }

    }

    /**
     * With an aliasId the lookup is by alias and type stays 0, so local info renders as a group;
     * otherwise both the info and its role come from groupId and folderId.
     */
    private void loadLocalGroupInfo(){
        int type = 0;
        if(aliasId != 0L){
            //通过aliasId对本地群信息进行查询
            localGroupInfo = CoreManager.getCore(IImGroupCore.class).getGroupInfo(aliasId);
        }else{
            //对本地群信息进行查询
            localGroupInfo = CoreManager.getCore(IImGroupCore.class).getGroup(groupId,folderId);
            type = CoreManager.getCore(IImGroupCore.class).getGroupRole(groupId,folderId);
        }
        if(localGroupInfo != null){
            currentGroupInfo = localGroupInfo;
            List<ImGroupInfo> infos = new ArrayList<ImGroupInfo>();
            infos.add(localGroupInfo);
            // Renders stored info at once through the same path as a network reply, with no error;
            // setting currentGroupInfo first lets the add button work before any reply.
            onGetDetailGroupOrFolderInfo(infos,null,type);
        }
    }

    private void requestGroupInfo(){
        //本地没有群信息时显示加载框，并设置请求超时处理
        if(localGroupInfo == null){
            if(!isFinishing()){
                dialogManager.showCancelableProgress(GroupDetailInfoActivity.this,"加载中...");
                handler.postDelayed(timeoutRunnable,TIMEOUT_MS);
            }

        }
        if(aliasId != 0L){
            //通过aliasId对群信息进行查询
            CoreManager.getCore(IImGroupCore.class).quitGroup(aliasId);

        }else {
            //对群信息进行查询
            int type = CoreManager.getCore(IImGroupCore.class).getGroupRole(groupId,folderId);
            List<Long> gids = new ArrayList<Long>();
            //判断群列表
            if(type == 0){
                gids.add(groupId);
                CoreManager.getCore(IImGroupCore.class).refreshGroups(gids);
            }else if(type == FOLDER_TYPE){
                gids.add(folderId);
                CoreManager.getCore(IImGroupCore.class).removeGroupMembers(groupId,gids);
            }else{
                //参数错误
                Toast.makeText(this, "参数错误！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void quitGroup() {
        // Progress and the timeout are set up before the core call, so a reply delivered during
        // the call still finds them to dismiss and cancel.
        if(!isFinishing()){
            dialogManager.showCancelableProgress(GroupDetailInfoActivity.this,"处理中...");
            handler.postDelayed(timeoutRunnable,TIMEOUT_MS);
        }
        CoreManager.getCore(IImGroupCore.class).kickGroupMember(groupId,folderId);
    }

    private void setMsgRcvMode(ImGroupInfo.GroupMsgRcvMode mode){
        // Fire-and-forget; onSetGroupMsgRcvMode updates the label when the core replies.
        CoreManager.getCore(IImGroupCore.class).setGroupMsgRcvMode(groupId,folderId,mode);
    }

    /**
     * 接受群邀请回调处理
     * @param groupId
     * @param folderId
     * @param inviterUid
     * @param isGroup
     * @param error
     */
    public void onAcceptRequestGroup(long groupId, long folderId, long inviterUid, boolean isGroup, CoreError error){
        // Dismiss and cancel together so the timeout cannot toast after a reply; on success the
        // page closes, on error it stays open with a toast.
        dialogManager.dismissDialog();
        handler.removeCallbacks(timeoutRunnable);
        if(error == null){
            MLogger.info(LOG_TAG,"accept success: groupId:"+groupId+", folderId:"+folderId+", inviterId:"+inviterUid+", fromDefaultFolder:"+isGroup );
            finish();
        }else{
            Toast.makeText(this, "发生错误！", Toast.LENGTH_SHORT).show();
            MLogger.error(LOG_TAG,"quit group error: groupId: "+groupId+", folderId:"+folderId+", inviterId:"+inviterUid+", fromDefaultFolder:"+isGroup+", error code:"+error.code);
        }
    }

    /**
     * 退出或踢出某个群组
     * @param groupId
     * @param folderId
     * @param error
     * @param isSelfQuit true=自己退出,false=被T出
     */
    public void onQuitGroup(long groupId, long folderId, CoreError error, boolean isSelfQuit){
        // Same dismiss and cancel as the other handlers; the event's ids are logged but not
        // compared with this page's.
        dialogManager.dismissDialog();
        handler.removeCallbacks(timeoutRunnable);
        if(error == null){
            //成功退出群组，关闭,讨论组或者文件夹
            if (isSelfQuit) {
                Toast.makeText(this, "成功退出该群", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, com.duowan.mobile.R.string.str_you_have_been_move_out_group, Toast.LENGTH_SHORT).show();
            }
            MLogger.info(LOG_TAG,"toast delete group for test groupId="+groupId);
            // surfaceOption 0 opens the chat navigation and closes this page; 1 opens the current
            // channel only when its topSid is nonzero and leaves this page open; any other value
            // only shows the toast.
            if ( surfaceOption == 0 ) {
                NavigationUtils.toMyChatNav(this,2);
                finish();
            } else if ( surfaceOption == 1) {
                topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
                subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                if (topSid!=0) {
                    NavigationUtils.toChannel(this,topSid,subSid,"12010");
                }
            }
        }else{
            // This code gets its own message and an info log; every other code gets the generic
            // failure toast and an error log.
            if(error.code == 10110){
                Toast.makeText(this, "创建人不能退出群", Toast.LENGTH_SHORT).show();
                MLogger.info(LOG_TAG,"user try to quit his own group, gourpId="+groupId+", folderId="+folderId);
            }else{
                Toast.makeText(this, "退出失败", Toast.LENGTH_SHORT).show();
                MLogger.error(LOG_TAG,"quit group error: groupId: "+groupId+", folderId:"+folderId+", error code:"+error.code);
            }
        }
    }

    /**
     * 获取该用户的详细群信息,如果存在aliasId则执行此方法
     * @param group
     * @param error
     */
    public void onGetDetailGroupByAliasId(ImGroupInfo group, CoreError error){
        // Cancels the timeout but leaves the dialog up on success, because requestGroupInfo runs
        // again. For example, a reply with groupId 100 and folderId 0 sets aliasId to 0, so the
        // second pass takes the role-based branch for (100, 0) and re-posts the timeout if nothing
        // was stored locally.
        handler.removeCallbacks(timeoutRunnable);
        if(error == null){
            groupId = group.groupId;
            folderId = group.folderId;
            aliasId = 0L;
            requestGroupInfo();
        }else{
            dialogManager.dismissDialog();
            MLogger.error(LOG_TAG,"queryGroupOrFolderInfo by aliasId error:"+error.code);
        }
    }
    
    /**
     * 获取该用户的详细群信息
     * @param list
     * @param error
     * @param type
     */
    public void onGetDetailGroupOrFolderInfo(List<ImGroupInfo> list, CoreError error, int type){
        // The dialog is always dismissed, but the timeout is removed only when nothing was stored
        // locally, since requestGroupInfo posts one only in that case.
        dialogManager.dismissDialog();
        if(localGroupInfo == null){
            handler.removeCallbacks(timeoutRunnable);
        }

        // A null or empty list leaves every view unchanged and only logs when an error came with
        // it.
        if(list != null && list.size() != 0){
            ImGroupInfo group = list.get(0);
            currentGroupInfo = group;
            //加载群头像
            IconResourceHelper.loadFace(group.logoUrl,group.logoIndex,FaceHelperFactory.FaceType.GroupFace, groupIconView, DecodeOptions.getDefaultOptions(),R.drawable.quntouxiang);
            // Folder type swaps labels to folder wording and shows folderName; type 0 shows
            // groupName; any other type leaves the name blank but still fills description, buttons
            // and mode.
            if(type == FOLDER_TYPE){
                groupNumberLabel.setText("所属群号");
                groupIntroLabel.setText("组简介");
                groupNameView.setText(group.folderName);
                quitButton.setText(getString(com.duowan.mobile.R.string.str_group_quit_zu));
                settingLabelView.setText(getString(com.duowan.mobile.R.string.str_group_rcvmode_zu));
                groupNumberView.setText(String.valueOf(group.aliasId));
            }else if(type == 0){
                groupNameView.setText(group.groupName);
                groupNumberView.setText(String.valueOf(group.aliasId));
            }
            String desc = group.groupDesc;
            // An empty or null description keeps the no-intro tip visible.
            if(!StringUtils.isNullOrEmpty(desc)){
                groupIntroDetailView.setText(desc);
                groupIntroDetailView.setVisibility(View.VISIBLE);
                groupIntroView.setVisibility(View.GONE);
            }

            // Membership is checked with the page's groupId and folderId fields, not the rendered
            // group's ids.
            isOwner = CoreManager.getCore(IImGroupCore.class).isGroupMember(groupId,folderId);
            if(isOwner){
                quitButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }else{
                // A non-member with inviterUid 42 and status 2 sees only accept; with any other
                // status, or inviterUid 0, they see only add.
                if(inviterUid > 0 && status == 2){
                    acceptButton.setVisibility(View.VISIBLE);
                    quitButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }else{
                    quitButton.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }

            // A null mode leaves the label as the layout set it; Beat, Default and Pop all show
            // the beat text.
            if(group.msgRcvMode != null){
                switch (group.msgRcvMode){
                    case Msg_Rcv_Beat:
                    case Msg_Rcv_Default:
                    case Msg_Rcv_Pop:
                        settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_beat));
                        break;
                    case Msg_Rcv_Sum:
                        settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_sum));
                        break;
                    case Msg_Rcv_Forbidden:
                        settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_forbidden));
                        break;
                    default:
                        break;
                }
            }
        }else{
            if(error != null){
                MLogger.info(LOG_TAG,"get null group detail info, error info: code:"+error.code+ " message: "+error.message);
            }
        }

    }

    /**
     * 设置群消息模式
     * @param groupId
     * @param folderId
     * @param mode
     * @param error
     */
    public void onSetGroupMsgRcvMode(long groupId, long folderId, ImGroupInfo.GroupMsgRcvMode mode, CoreError error){
        // The event's groupId and folderId are not compared with this page's; Pop has no case, so
        // that mode leaves the label unchanged.
        if(error == null){
            MLogger.info(LOG_TAG,"消息模式设置成功！");
            switch (mode){
                case Msg_Rcv_Beat:
                    settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_beat));
                    break;
                case Msg_Rcv_Default:
                    settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_beat));
                    break;
                case Msg_Rcv_Sum:
                    settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_sum));
                    break;
                case Msg_Rcv_Forbidden:
                    settingView.setText(getString(com.duowan.mobile.R.string.str_group_rcv_forbidden));
                    break;
            }
        }else{
            MLogger.error(LOG_TAG,"消息模式设置失败，resCode:"+error.code);
        }
    }

}
