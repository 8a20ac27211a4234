package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.CoreManager3;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.IAuthClient;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.login.MobilePhoneNumLoginActivity;
import com.yy.mobile.ui.login.SMSDownVerificationActivity;
import com.yy.mobile.ui.login.SetPasswordActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.udbauth.AuthEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** Issue 59: the SMS check's and the password step's 确定 looked active while their code keeps them unclickable until typed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class I59LoginConfirmsTest {
    /** Closes the screens and drops the verification the sign-in answer left pending in the auth core. */
    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        Method clear = AuthCoreImpl.class.getDeclaredMethod("clearVerifyStrategyCache");
        clear.setAccessible(true);
        clear.invoke(CoreManager3.getAuthCore());
    }

    @Test
    public void theSmsChecksAndThePasswordStepsConfirmStartAsTheirCodeLeavesAnEmptyField() throws Exception {
        AppRunner.startApp();
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        NavigationUtils.toLogin(caller, false, false);
        Activity login = MessageCenterServedTest.opened(caller, LoginActivity.class);

        // the sign-in server asks for the SMS code (strategy 8): the login screen opens the SMS check
        AuthEvent.NextVerify verify = new AuthEvent.NextVerify();
        verify.strategy = 8;
        verify.promptContent = "138****0000";
        AuthEvent.LoginEvent answer = new AuthEvent.LoginEvent();
        answer.uiAction = 2;
        answer.nextVerifies.add(verify);
        Method onLoginEvent = AuthCoreImpl.class.getDeclaredMethod("onLoginEvent", AuthEvent.LoginEvent.class);
        onLoginEvent.setAccessible(true);
        onLoginEvent.invoke(CoreManager3.getAuthCore(), answer);
        ShadowLooper.idleMainLooper();
        Activity smsCheck = MessageCenterServedTest.opened(login, SMSDownVerificationActivity.class);
        startsDisabled(smsCheck, R.id.sms_auth_token_edit_text, "短信验证码", R.id.sms_auth_token_confirm_btn, "123456", "I59SmsCheck");
        smsCheck.finish();

        // 注册 opens the phone login; the server's word that its code checks out opens 设置密码
        login.findViewById(R.id.register_btn).performClick();
        Activity phoneLogin = MessageCenterServedTest.opened(login, MobilePhoneNumLoginActivity.class);
        CoreManager3.notifyClients(IAuthClient.class, "onVerifySmsCode", true, 0, "");
        ShadowLooper.idleMainLooper();
        Activity setPassword = MessageCenterServedTest.opened(phoneLogin, SetPasswordActivity.class);
        startsDisabled(setPassword, R.id.set_password_edit_text, "密码", R.id.set_password_confirm_btn, "abcdefghi", "I59SetPassword");
    }

    /** The empty field says what goes in it; 确定 starts unclickable in the code's grey words, readable; typing makes it clickable in another look; clearing brings back the first look. */
    private static void startsDisabled(Activity screen, int fieldId, String hint, int confirmId, String typed, String png) throws Exception {
        I59LoginFieldsTest.says(screen, fieldId, hint, png + "Hint");
        EditText field = screen.findViewById(fieldId);
        TextView confirm = screen.findViewById(confirmId);
        int[] first = {confirm.getCurrentTextColor(), I51ColoursTest.backgroundOf(confirm, png + "Empty")};
        assertTrue(png + ": 确定 does not start disabled", AppRunner.onScreen(confirm) && !confirm.isClickable()
                && first[0] == screen.getColor(R.color.btn_grey_text_color) && I55ScreensTest.reads(confirm, first[0], png + "Empty"));
        field.setText(typed);
        assertTrue(png + ": typing does not enable 确定", confirm.isClickable() && confirm.getCurrentTextColor() != first[0]
                && I51ColoursTest.backgroundOf(confirm, png + "Typed") != first[1]);
        field.setText("");
        assertTrue(png + ": the empty field's look differs from the first", !confirm.isClickable()
                && confirm.getCurrentTextColor() == first[0] && I51ColoursTest.backgroundOf(confirm, png + "Cleared") == first[1]);
    }
}
