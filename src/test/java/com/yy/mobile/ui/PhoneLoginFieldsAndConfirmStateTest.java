package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.IAuthClient;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.login.MobilePhoneNumLoginActivity;
import com.yy.mobile.ui.login.MobilePhoneTokenAuthActivity;
import com.yy.mobile.ui.login.SMSDownVerificationActivity;
import com.yy.mobile.ui.login.SetPasswordActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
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

/**
 * The phone login's and the phone-token check's fields say what goes in them, and the token check shows its error; the SMS
 * check's and the password step's 确定 look disabled while their code keeps them unclickable, until something is typed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class PhoneLoginFieldsAndConfirmStateTest {
    /** Closes the screens and drops the verification the test's sign-in answer left pending in the auth core. */
    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        Method clear = AuthCoreImpl.class.getDeclaredMethod("clearVerifyStrategyCache");
        clear.setAccessible(true);
        clear.invoke(CoreManager.getAuthCore());
    }

    private static Activity next(Activity from) throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = AppRunner.screen(Robolectric.buildActivity(type, next)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The empty field shows the hint whole (one line, all of it in the window) at 4.5:1 on its ground. */
    private static void says(Activity screen, int id, String hint, String png) throws Exception {
        EditText field = screen.findViewById(id);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen.getWindow().getDecorView(), png);
        Rect seen = new Rect();
        assertTrue(hint + ": the field is not whole on screen", AppRunner.onScreen(field) && field.getGlobalVisibleRect(seen)
                && seen.height() == field.getHeight() && seen.width() == field.getWidth());
        assertEquals(hint, field.length() == 0 && field.getHint() != null ? field.getHint().toString() : null);
        float room = field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight();
        assertTrue(hint + " is cut: " + field.getPaint().measureText(hint) + " in " + room, field.getPaint().measureText(hint) <= room
                && field.getLineCount() == 1 && field.getLineHeight() <= field.getHeight() - field.getTotalPaddingTop() - field.getTotalPaddingBottom());
        assertTrue(hint + " does not read", WordsAndIconButtonsOnNarrowScreenTest.reads(field, field.getCurrentHintTextColor(), png));
    }

    @Test
    public void thePhoneLoginsAndTheTokenChecksFieldsSayWhatGoesInThem() throws Exception {
        Activity login = login();

        // 注册 on the login screen opens the phone login
        View register = login.findViewById(R.id.register_btn);
        assertTrue(AppRunner.onScreen(register) && AppRunner.shows(register, "注册"));
        register.performClick();
        Activity phoneLogin = next(login);
        assertEquals(MobilePhoneNumLoginActivity.class, phoneLogin.getClass());
        says(phoneLogin, R.id.mobile_phone_num_login_number_text, "请输入手机号", "PhoneLogin");
        says(phoneLogin, R.id.mobile_phone_num_login_token, "短信验证码", "PhoneLogin");
        phoneLogin.finish();

        says(tokenCheck(login), R.id.mobile_phone_auth_token_edit_text, "手机令牌验证码", "TokenCheck");
    }

    @Test
    public void aWrongPhoneTokenShowsItsErrorAndTheConfirmStartsDisabled() throws Exception {
        Activity tokenCheck = tokenCheck(login());
        TextView error = tokenCheck.findViewById(R.id.mobile_phone_auth_token_error_hint_text);
        TextView confirm = tokenCheck.findViewById(R.id.mobile_phone_auth_token_confirm_btn);
        EditText field = tokenCheck.findViewById(R.id.mobile_phone_auth_token_edit_text);
        assertFalse("the error shows before any code was sent", error.isShown());
        // with the field empty 确定 stands as the code's updateConfirmButtonState leaves it for an empty field
        int[] disabled = {confirm.getCurrentTextColor(), TextColourContrastTest.backgroundOf(confirm, "TokenEmpty")};
        assertTrue(!confirm.isClickable() && disabled[0] == tokenCheck.getColor(R.color.btn_grey_text_color));
        assertTrue("the disabled 确定 does not read", WordsAndIconButtonsOnNarrowScreenTest.reads(confirm, disabled[0], "TokenEmpty"));
        field.setText("123456");
        assertTrue(confirm.isClickable() && confirm.getCurrentTextColor() != disabled[0]
                && TextColourContrastTest.backgroundOf(confirm, "TokenTyped") != disabled[1]);

        // the server answers that the code was wrong; the auth core sends error 2119 for the phone token
        answer(2, null, 4);
        ShadowLooper.idleMainLooper();
        assertEquals("", field.getText().toString());
        assertTrue("确定 is not back in its first state", !confirm.isClickable() && confirm.getCurrentTextColor() == disabled[0]
                && TextColourContrastTest.backgroundOf(confirm, "TokenError") == disabled[1]);
        assertTrue(AppRunner.onScreen(error) && AppRunner.shows(error, "手机令牌验证码错误，请重新输入") && error.getLineCount() == 1);
        assertTrue("the error does not read", WordsAndIconButtonsOnNarrowScreenTest.reads(error, error.getCurrentTextColor(), "TokenError"));
    }

    @Test
    public void theSmsChecksAndThePasswordStepsConfirmStartAsTheirCodeLeavesAnEmptyField() throws Exception {
        Activity login = login();

        // the sign-in server asks for the SMS code (strategy 8): the login screen opens the SMS check
        answer(8, "138****0000", 2);
        ShadowLooper.idleMainLooper();
        Activity smsCheck = MessageCenterServedTest.opened(login, SMSDownVerificationActivity.class);
        startsDisabled(smsCheck, R.id.sms_auth_token_edit_text, "短信验证码", R.id.sms_auth_token_confirm_btn, "123456", "SmsCheck");
        smsCheck.finish();

        // 注册 opens the phone login; the server's word that its code checks out opens 设置密码
        login.findViewById(R.id.register_btn).performClick();
        Activity phoneLogin = MessageCenterServedTest.opened(login, MobilePhoneNumLoginActivity.class);
        CoreManager.notifyClients(IAuthClient.class, "onVerifySmsCode", true, 0, "");
        ShadowLooper.idleMainLooper();
        Activity setPassword = MessageCenterServedTest.opened(phoneLogin, SetPasswordActivity.class);
        startsDisabled(setPassword, R.id.set_password_edit_text, "密码", R.id.set_password_confirm_btn, "abcdefghi", "SetPassword");
    }

    private static Activity login() throws Exception {
        AppRunner.startApp();
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        NavigationUtils.toLogin(caller, false, false);
        return next(caller);
    }

    /** The sign-in server asks for the phone token's code (strategy 2): the login screen opens the token check. */
    private static Activity tokenCheck(Activity login) throws Exception {
        answer(2, null, 2);
        Activity tokenCheck = next(login);
        assertEquals(MobilePhoneTokenAuthActivity.class, tokenCheck.getClass());
        return tokenCheck;
    }

    /** The sign-in server's answer naming one check's strategy (with its prompt), as the auth core receives it. */
    private static void answer(int strategy, String promptContent, int uiAction) throws Exception {
        AuthEvent.NextVerify verify = new AuthEvent.NextVerify();
        verify.strategy = strategy;
        verify.promptContent = promptContent;
        AuthEvent.LoginEvent answer = new AuthEvent.LoginEvent();
        answer.uiAction = uiAction;
        answer.nextVerifies.add(verify);
        Method onLoginEvent = AuthCoreImpl.class.getDeclaredMethod("onLoginEvent", AuthEvent.LoginEvent.class);
        onLoginEvent.setAccessible(true);
        onLoginEvent.invoke(CoreManager.getAuthCore(), answer);
    }

    /** The empty field says what goes in it; 确定 starts unclickable in the code's grey words, readable; typing makes it clickable in another look; clearing brings back the first look. */
    private static void startsDisabled(Activity screen, int fieldId, String hint, int confirmId, String typed, String png) throws Exception {
        says(screen, fieldId, hint, png + "Hint");
        EditText field = screen.findViewById(fieldId);
        TextView confirm = screen.findViewById(confirmId);
        int[] first = {confirm.getCurrentTextColor(), TextColourContrastTest.backgroundOf(confirm, png + "Empty")};
        assertTrue(png + ": 确定 does not start disabled", AppRunner.onScreen(confirm) && !confirm.isClickable()
                && first[0] == screen.getColor(R.color.btn_grey_text_color) && WordsAndIconButtonsOnNarrowScreenTest.reads(confirm, first[0], png + "Empty"));
        field.setText(typed);
        assertTrue(png + ": typing does not enable 确定", confirm.isClickable() && confirm.getCurrentTextColor() != first[0]
                && TextColourContrastTest.backgroundOf(confirm, png + "Typed") != first[1]);
        field.setText("");
        assertTrue(png + ": the empty field's look differs from the first", !confirm.isClickable()
                && confirm.getCurrentTextColor() == first[0] && TextColourContrastTest.backgroundOf(confirm, png + "Cleared") == first[1]);
    }
}
