/*
 * Shows a dialog for each authorization outcome dispatched by BaseAuthResultHandler, all through
 * one LiveDialogManager built for the given activity. Most dialogs use the server message and fall
 * back to a local string when it is empty. Several dialogs add a contact-service entry that opens
 * MobileLiveFeedback with a different second number per case; whether it appears depends on the
 * feedbackEnabled flag of MobileLiveConfig. Button handlers navigate through NavigationUtilApi or
 * report actions through StatisticApi. destroy clears the dialog manager, so it must be the last
 * call.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.text.TextUtils;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.mobilelive.AnchorAuthResult;
import com.garvato.core.statistic.StatisticApi;

public class MobileLiveAuthDialogHandler extends BaseAuthResultHandler {

    /**
     * Supplies strings, colors and the navigation context; onRealNameRequired also casts it to
     * LiveBaseActivity.
     */
    private Activity activity;
    /**
     * Created once in the constructor, shared by every dialog, and set to null by destroy.
     */
    private LiveDialogManager dialogManager;

    public MobileLiveAuthDialogHandler(Activity activity) {
        this.activity = activity;
        dialogManager = new LiveDialogManager(activity);
    }

    @Override
    public void onChannelIdError(AnchorAuthResult result) {
        // Fixed message with an empty OK handler, so the dialog only informs.
        dialogManager.showOkDialog(activity.getString(R.string.mobile_live_channle_id_error),
                "确定", true, true, new DialogLinkManager.OkDialogListener() {
            @Override
            public void onOk() {
            }
        });
    }

    @Override
    public void onBindPhoneRequired(AnchorAuthResult result) {
        // A non-empty server message wins; otherwise the local bind tip is shown. OK opens the
        // bind-phone screen, cancel does nothing, and when feedbackEnabled is set the contact
        // entry opens feedback with 1, 1.
        dialogManager.showOkCancelColorLinkDialog(TextUtils.isEmpty(result.getAuthMsg()) ? activity.getString(R.string.mobile_live_bind_tip) : result.getAuthMsg(),
                activity.getString(R.string.mobile_live_bind_tip_ok),
                0,
                activity.getString(R.string.mobile_live_bind_tip_cancel),
                0,
                true,
                false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toBindPhoneNumberActivity(activity, false);
            }

            @Override
            public void onCancel() {

            }
        }, new LiveDialogManager.ContactServerListener() {
            @Override
            public void onContactServer() {
                MobileLiveFeedback.openFeedback(activity, 1, 1);
            }
        }, CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().feedbackEnabled);
    }

    @Override
    public void onSendMessageTimeout(AnchorAuthResult result) {
        dialogManager.showOkDialog(activity.getString(R.string.mobile_live_forbid_user_send_message_time_out),
                "确定", true, true, new DialogLinkManager.OkDialogListener() {
            @Override
            public void onOk() {
            }
        });
    }

    @Override
    public void onAuthErrorMessage(AnchorAuthResult result) {
        // Delegates to showDialog with the contact entry allowed, so whether it shows is left to
        // the config flag.
        showDialog(result.getAuthMsg(), true);
    }

    @Override
    public void onGetChannelFailed(AnchorAuthResult result) {
        // Two buttons: confirm opens the review-rule page in a script-enabled web view, and
        // dismiss does nothing. The message falls back to the channel error string when the server
        // text is empty.
        dialogManager.showOkCancelDialog(TextUtils.isEmpty(result.getAuthMsg()) ? activity.getString(R.string.mobile_live_get_channle_error) : result.getAuthMsg(),
                "去了解", "知道了", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, UrlConfig.ReviewRuleUrl);
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                false);
    }

    @Override
    public void onErrorMessageNoLink(AnchorAuthResult result) {
        // Same generic dialog as onAuthErrorMessage, but the contact entry is always hidden.
        showDialog(result.getAuthMsg(), false);
    }

    @Override
    public void onRealNameRequired(AnchorAuthResult result) {
        // Each button first reports a statistic action under the same event id with a different
        // sub code, then acts. The contact entry passes 1, 2.
        dialogManager.showOkCancelColorLinkDialog(activity.getString(R.string.mobile_live_auth_realname_live_forbid),
                activity.getString(R.string.mobile_live_auth_realname_ok),
                0,
                activity.getString(R.string.mobile_live_auth_realname_canle),
                activity.getResources().getColor(R.color.gray),
                false,
                false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onOk() {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51304", "0001");
                // Unchecked cast, so this path requires the constructor's activity to be a
                // LiveBaseActivity. A logged-in user goes to the real-name page for their user id;
                // anyone else gets a login prompt instead.
                if (((LiveBaseActivity) activity).isLogined()) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toRealNameCertificateWebView(activity, CoreManager.getAuthCore().getUserId());
                } else {
                    ((LiveBaseActivity) activity).showLoginDialogWithText(activity.getString(R.string.mobile_live_login_tip));
                }
            }

            @Override
            public void onCancel() {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51304", "0002");
            }
        }, new LiveDialogManager.ContactServerListener() {
            @Override
            public void onContactServer() {
                MobileLiveFeedback.openFeedback(activity, 1, 2);
            }
        }, CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().feedbackEnabled);
    }

    @Override
    public void onRealNameAuthing(AnchorAuthResult result) {
        // Tells the user that real-name review is in progress. OK only reports a statistic, and
        // the contact entry passes 1, 3.
        dialogManager.showOkDialog(activity.getString(R.string.mobile_live_auth_realname_live_forbiding),
                activity.getString(R.string.mobile_live_auth_realnameing),
                activity.getResources().getColor(R.color.gray),
                false, new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "51304", "0003");
                    }
                }, new LiveDialogManager.ContactServerListener() {
                    @Override
                    public void onContactServer() {
                        MobileLiveFeedback.openFeedback(activity, 1, 3);
                    }
                }, CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().feedbackEnabled);
    }

    @Override
    public void onUnknownResult(AnchorAuthResult result) {
        // Unknown codes reuse the generic dialog without a contact entry.
        showDialog(result.getAuthMsg(), false);
    }

    /**
     * Shared single-button dialog for the generic cases. TextUtils.isEmpty treats null as empty,
     * so a null or empty msg falls back to the channel error string. The contact entry, which
     * opens feedback with 1, 4, shows only when contactServerCanShow is true and feedbackEnabled
     * is set.
     */
    private void showDialog(String msg, boolean contactServerCanShow) {
        dialogManager.showOkDialog(TextUtils.isEmpty(msg) ? activity.getString(R.string.mobile_live_get_channle_error) : msg,
                "确定",
                activity.getResources().getColor(R.color.dialog_styles_right_text_color),
                false, new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                    }
                }, new LiveDialogManager.ContactServerListener() {
                    @Override
                    public void onContactServer() {
                        MobileLiveFeedback.openFeedback(activity, 1, 4);
                    }
                }, contactServerCanShow ? CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().feedbackEnabled : false);
    }

    @Override
    public void destroy() {
        // Releases the dialog manager; call it after all dialog work is done.
        dialogManager = null;
    }
}
