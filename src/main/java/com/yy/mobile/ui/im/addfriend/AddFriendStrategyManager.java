/*
 * Drives the add-friend flow for one target uid at a time through a shared singleton that listens
 * to core events. requestAddFriendStrategy stores the activity and the uid, shows a cancelable
 * progress dialog, and first asks BlackListService to remove the uid from the blacklist under a
 * fresh task id. When that reply arrives, the blacklist listener asks the friend core for the
 * target's add-friend strategy. The strategy reply is routed by its tactics value to a validation
 * screen, a score verification, a dialog or a toast, and later result events show toasts or
 * dialogs on the stored activity. start must be called before a request so the listeners are
 * registered; stop unregisters them and drops the activity.
 */
package com.yy.mobile.ui.im.addfriend;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;

import com.yy.mobile.GarvaToApp;
import com.yy.mobile.ui.dialog.DialogManagerProxy;
import com.yy.mobile.ui.im.ImDialogHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class AddFriendStrategyManager implements ICoreClient{

    /**
     * 对方拒绝添加好友
     */
    public static final int RESULT_REJECTED = 761;
    /**
     * Created lazily by getInstance; the shown code never resets it.
     */
    private static AddFriendStrategyManager instance;
    private IImFriendCore friendCore;
    /**
     * Activity used for dialogs, toasts and navigation; requestAddFriendStrategy sets it, stop
     * clears it, and isActivityValid checks it before most UI work.
     */
    private Activity mActivity;
    /**
     * Current target; the blacklist reply is acted on only when its first uid equals this value,
     * and dispatchStrategy overwrites it with the uid from the strategy reply.
     */
    private long mUid;
    private long requestTime;
    public static AddFriendStrategyManager getInstance() {
        if (instance == null) {
            instance = new AddFriendStrategyManager();
        }
        return instance;
    }

    public AddFriendStrategyManager() {
        friendCore = CoreManager.getCore(IImFriendCore.class);
    }

    /**
     * Id of the latest blacklist removal request; a reply carrying a different task id is ignored,
     * so an earlier request cannot trigger the strategy query.
     */
    private int taskId;
    public void start(){
        // Removing earlier registrations and closing any open dialog first lets start also reset
        // whatever a previous flow left behind.
        stop();
        CoreManager.addClient(friendListener);
        CoreManager.addClient(blackListListener);
    }

    public void stop(){
        CoreManager.removeClient(friendListener);
        CoreManager.removeClient(blackListListener);
        if (mActivity != null) {
            DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(mActivity);
            if (dialog != null && dialog.isDialogShowing()) {
                dialog.dismissDialog();
            }
        }
        mActivity = null;
    }

    public void requestAddFriendStrategy(Activity mActivity,long mUid) {
        // A non-positive uid or a null activity is ignored and leaves the previous activity and
        // uid in place.
        if (mUid <= 0 || mActivity == null) {
            return;
        }
        this.mActivity = mActivity;
        this.mUid = mUid;

        // Any dialog already showing is closed before the progress dialog replaces it; the
        // progress dialog is later closed by the reply handlers that dismiss dialogs.
        DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(this.mActivity);
        if (this.mActivity != null && dialog != null && dialog.isDialogShowing()) {
            dialog.dismissDialog();
        }
        if (this.mActivity != null && dialog != null) {
            dialog.showCancelableProgress(this.mActivity, "处理中...");
        }
        requestTime = SystemClock.uptimeMillis();
        List<Long> list = new ArrayList<Long>();
        list.add(this.mUid);
        // The generator's next id is narrowed to int, and the blacklist reply must echo this same
        // value to be accepted.
        taskId = (int) ImIdGenerator.getInstance().nextId();
        MLogger.info(this,"tester requestAddFriendStrategy");
        // Only the blacklist removal is sent here; the strategy request itself is sent from the
        // blacklist reply handler.
        CoreManager.getCore(BlackListService.class).removeFromBlackList(list,taskId);
    }



    private Object blackListListener = new Object(){
        @CoreEvent(clientClass = IImBlackListClient.class)
        public void onImDelBlackListBatchRes(List<Long> uidList,int taskId,int resCode){
            MLogger.info(this,"onImDelBlackListBatchRes list = "+uidList.toString()+"  taskId = "+taskId+" resCode = "+resCode);
            // The flow moves on to the strategy request only when the reply's first uid is the
            // current target, resCode is 200 and the task id matches the latest request.
            if (uidList.get(0) == mUid) {
                if (resCode == 200 && taskId == AddFriendStrategyManager.this.taskId ) {
                    friendCore.requestAddFriendStrategy(mUid);
                }
            }
        }
    };
    private Object friendListener = new Object() {

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onRequestAddFriendStrategy(long uid, int tactics, int questionId, String question, String key, String imgData) {
            MLogger.info(this, "onRequestAddFriendStrategy uid = " + uid + "  tactics = " + tactics + " questionId = " + questionId + " question = " + question + "  key = " + key + " imgData = " + imgData);
            // The strategy reply goes straight to dispatchStrategy, which closes the progress
            // dialog and routes on tactics.
            dispatchStrategy(uid, tactics, questionId, question,key,imgData);
        }


        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchBuddyResVer2(int ResCode, long Uid, int Stat, String Key, String ImgData, int Size) {
            MLogger.info(this, "onSearchBuddyResVer2 ResCode = " + ResCode + "  Uid = " + Uid + " Stat = " + Stat + " Key = " + Key + "  ImgData = " + ImgData + " Size = " + Size);
            DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(mActivity);
            if (mActivity != null && dialog != null && dialog.isDialogShowing()) {
                dialog.dismissDialog();
            }
            // After any open dialog is closed, codes 303, 304 and 305 show the frequent-operation,
            // verify-code and add-limit dialogs, and only while an activity is stored.
            if (ResCode == 303) {
                if (mActivity != null) {
                    ImDialogHelper.showFrequentOperationDialog(dialog, mActivity);
                }
            } else if (ResCode == 304) {
                if (mActivity != null) {
                    ImDialogHelper.showVerifyCodeDialog(dialog, mActivity, Uid);
                }
            } else if (ResCode == 305){
                if (mActivity != null) {
                    ImDialogHelper.showAddFriendLimitDialog(dialog, mActivity);
                }
            } else {
                // For any other code, both a key and image data are needed; the base64 image is
                // decoded and shown in a picture dialog, and if decoding gives no bitmap or
                // throws, nothing is shown.
                if (!TextUtils.isEmpty(Key) && !TextUtils.isEmpty(ImgData)) {
                    try{
                        Bitmap bitmap = StringUtils.base64ToBitmap(ImgData);
                        if (bitmap != null) {
                            dialog.showPicAddFriendGroupDialog("", "", "", 0, bitmap, new DialogHelper.PicLoginCallback() {
                                @Override
                                public void onConfirm(Dialog dialog, EditText editText) {
                                    // Sends the uid, the key and the typed text back through
                                    // addFriendByScoreVerify.
                                    CoreManager.getCore(IImFriendCore.class).addFriendByScoreVerify(Uid, Key, editText.getText().toString());
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onRefresh(Dialog diaolog) {
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 加过好友之后进行调用该接口
         */
        @CoreEvent(clientClass = IImFriendClient.class)
        public void onAddFriendNotify(long uid, int folder, ImFriendInfo friendInfo) {
            MLogger.info(this, " onAddFriendNotify uid = " + uid + " folder = " + folder + " friendInfo = " + friendInfo.toString());
            MLogger.debug(this, "zs -- onAddFriendNotify ");
            // Uses the application context rather than the stored activity, so the success toast
            // appears even after stop has cleared the activity.
            ToastUtil.showResultToast(GarvaToApp.getContext(), "添加好友成功", true);
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onReqAddBuddyByQuestionRes(long friendId, boolean isOk, int addFriendRes, String question, String answer) {
            MLogger.info(this, " onReqAddBuddyByQuestionRes friendId = " + friendId + " isOk = " + isOk + " addFriendRes = " + addFriendRes + "question = " + question + " answer = " + answer);
            if (isActivityValid()) {
                // A result of 4 shows a verification-failure toast, and the isOk check below then
                // adds a second toast, so that case shows two toasts in a row.
                if (addFriendRes == 4) {
                    ToastUtil.showResultToast(mActivity, "验证失败", false);
                }
                MLogger.debug(this, "zs -- onReqAddBuddyByQuestionRes isOK " + isOk);
                if (!isOk) {
                    ToastUtil.showResultToast(mActivity, "回答问题不正确，添加好友失败", false);
                } else {
                    ToastUtil.showResultToast(mActivity, "回答问题正确,等待对方确认", true);
                }
            }
        }
        @CoreEvent(clientClass = IImFriendClient.class)
        public void onAnswerByQuestionRes(long FriendId, boolean IsOk) {
            MLogger.info(this, " onAnswerByQuestionRes FriendId = " + FriendId + " IsOk = " + IsOk);
            if (isActivityValid()) {
                MLogger.debug(this, "zs -- onAnswerByQuestionRes isOK " + IsOk);
                // Only a wrong answer is reported; a correct one shows nothing.
                if (!IsOk) {
                    ToastUtil.showResultToast(mActivity, "回答问题错误", false);
                }
            }

        }


        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchAddBuddyByScoreRes(long friendId, boolean isOk, int addFriendRes) {
            MLogger.debug(this, "onSearchAddBuddyByScoreRes friendId = " + friendId + " isOk = " + isOk + " score = " + addFriendRes);
            // Only success shows a toast; a failed result produces just the log line.
            if (isOk) {
                ToastUtil.showResultToast(mActivity, "添加好友成功，等待对方确认", true);
            }
        }

        @CoreEvent(clientClass = IImFriendClient.class)
        public void onSearchAddBuddyByJiFenRes(long friendId, boolean isOk, int addFriendRes) {
            MLogger.info(this, " onSearchAddBuddyByJiFenRes friendId = " + friendId + " isOk = " + isOk + " score = " + addFriendRes);
            if (isActivityValid()) {
                DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(mActivity);
                if (mActivity != null && dialog != null && dialog.isDialogShowing()) {
                    dialog.dismissDialog();
                }
                MLogger.debug(this, "zs -- onSearchAddBuddyByJiFenRes ,isok , score= " + isOk + " score= " + addFriendRes);
                // On failure, addFriendRes is shown as the minimum score the target requires; for
                // example, 100 gives a toast asking for at least 100 points.
                if (!isOk) {
                    ToastUtil.showResultToast(mActivity, "对方要求至少" + addFriendRes + "积分才可加好友", false);
                }
            }
        }
        @CoreEvent(clientClass = IImFriendClient.class)
        public void onReqAddBuddyVerifyRes(int resCode, long buddyUid, int fldId, String question, String key, String imgData, int Size) {
            MLogger.info(this, " onReqAddBuddyVerifyRes resCode = " + resCode + " buddyUid = " + buddyUid + " fldId = " + fldId + " question  key = " + key + " imgData = " + imgData + " size = " + Size);
            DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(mActivity);
            // 202 shows a success toast, 303 to 305 show the same dialogs as the search result,
            // RESULT_REJECTED (761) shows a rejection toast, and any other code shows a generic
            // failure toast.
            if (resCode == 202) {
                ToastUtil.showResultToast(mActivity, "成功添加好友,等待对方确认", true);
            } else if (resCode == 303) {
                if (mActivity != null) {
                    ImDialogHelper.showFrequentOperationDialog(dialog, mActivity);
                }
            } else if (resCode == 304) {
                if (mActivity != null) {
                    ImDialogHelper.showVerifyCodeDialog(dialog, mActivity, buddyUid);
                }
            } else if (resCode == 305){
                if (mActivity != null) {
                    ImDialogHelper.showAddFriendLimitDialog(dialog, mActivity);
                }
            } else if (resCode == RESULT_REJECTED){
                if (mActivity != null) {
                    ToastUtil.showResultToast(mActivity, "对方拒绝添加好友", false);
                }
            } else {
                ToastUtil.showResultToast(mActivity, "添加好友失败", false);
            }
        }

    };

    /**
     * Acts only while the stored activity is usable: it closes the progress dialog, records the
     * reply's uid as the current target, and then routes on tactics.
     */
    private void dispatchStrategy(long uid, int tactics, int questionId, String question, String key, String imgData){
        if (isActivityValid()) {
            DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(mActivity);
            if (mActivity != null && dialog != null && dialog.isDialogShowing()) {
                dialog.dismissDialog();
                MLogger.info(this,"tester dismissDialog");
            }
            mUid = uid;
            routeStrategy(uid, tactics, questionId, question, key, imgData);
        }
    }

    private void routeStrategy(long uid, int tactics, int questionId, String question, String key, String imgData) {
        MLogger.debug(this, "zs-- tovalidate-----");
        if (isActivityValid()) {
            IImFriendCore friendCore = CoreManager.getCore(IImFriendCore.class);
            // Cases 1 and 4 need the cached friend info for the target's id and folder; when
            // getFriendInfo returns null, they open nothing.
            ImFriendInfo friendInfo = friendCore.getFriendInfo(uid);
            DialogHelper dialog = DialogManagerProxy.INSTANCE.getDialogManager(mActivity);
            switch (tactics) {
                // Tactics 3 passes the reply's key and image data straight to score verification
                // without showing any screen.
                case 3:
                    MLogger.debug(this, "zs-- onRequestAddFriendStrategy UI_CHECKJIFEN ");
                    CoreManager.getCore(IImFriendCore.class).addFriendByScoreVerify(uid, key, imgData);
                    break;
                case 1:
                    Bundle bundle = new Bundle();
                    if (friendInfo != null) {
                        bundle.putLong("uid", friendInfo.id);
                        bundle.putInt("fldId", friendInfo.folderId);
                        bundle.putString("key", key);
                        bundle.putString("value", "");
                        bundle.putString("image_data", imgData);
                        bundle.putInt("questionId", questionId);
                        bundle.putInt("gid", 0);
                        MLogger.debug(this, "zs -- UI_CHECKBYBUDDY11 getActivity()=" + mActivity);
                        // Opens the friend validation screen with 3 and 1 as its mode arguments;
                        // case 4 below passes 2 instead and also adds the question text.
                        NavigationUtils.toFriendValidate(mActivity, 3, 1, bundle);
                        MLogger.debug(this, "zs -- UI_CHECKBYBUDDY22");
                    } else {
                        MLogger.debug(this, "ly---222222222222");
                    }
                    break;
                case 4:
                    MLogger.debug(this, "zs-- onRequestAddFriendStrategy UI_CHECKQUESTION question " + question);
                    Bundle question_options = new Bundle();
                    if (friendInfo != null) {
                        question_options.putLong("uid", friendInfo.id);
                        question_options.putInt("fldId", friendInfo.folderId);
                        question_options.putString("key", key);
                        question_options.putString("value", "");
                        question_options.putString("image_data", imgData);
                        question_options.putInt("questionId", questionId);
                        question_options.putString("question", question);
                        question_options.putInt("gid", 0);
                        NavigationUtils.toFriendValidate(mActivity, 3, 2, question_options);
                    }
                    break;
                // Tactics 2 and RESULT_REJECTED both show the rejection toast, 301 shows a
                // too-fast toast, 303 to 305 show the shared dialogs, and any value not listed
                // shows an unknown-error toast.
                case 2:
                    ToastUtil.showResultToast(mActivity, "对方拒绝添加好友", false);
                    break;
                case 301:
                    ToastUtil.showResultToast(mActivity, "请求过快，请稍后再试", false);
                    break;
                case 303:
                    if (mActivity != null) {
                        ImDialogHelper.showFrequentOperationDialog(dialog, mActivity);
                    }
                    break;
                case 304:
                    if (mActivity != null) {
                        ImDialogHelper.showVerifyCodeDialog(dialog, mActivity, uid);
                    }
                    break;
                case 305:
                    if (mActivity != null) {
                        ImDialogHelper.showAddFriendLimitDialog(dialog, mActivity);
                    }
                    break;
                case RESULT_REJECTED:
                    ToastUtil.showResultToast(mActivity, "对方拒绝添加好友", false);
                    break;
                default:
                    ToastUtil.showResultToast(mActivity, "未知错误", false);
                    break;
            }
        }
    }

    /**
     * An activity counts as usable when it is non-null, not finishing and, on API 17 and above
     * where isDestroyed exists, not destroyed; a warning is logged for each rejected case except
     * null.
     */
    private boolean isActivityValid() {
        boolean isValid = false;
        if (mActivity != null) {
            if (mActivity.isFinishing()) {
                MLogger.warn(this, "activity is finishing");
            } else if (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed()) {
                MLogger.warn(this, "activity is isDestroyed");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }
}
