/*
 * Builds the account security screen, a list of rows that each open a web page or the login screen
 * when tapped. Some rows are shown, hidden or relabeled by login state. onCreate looks up every
 * row and attaches its click handler. onStart then redoes the login-dependent parts each time the
 * screen returns: it sets the password labels, shows or hides the phone and real-name rows, and
 * sends the grade and phone-bind requests. Replies come back through the CoreEvent-annotated
 * methods, which set the status text and colors, and onDestroy clears session cookies when the
 * screen goes away.
 */
package com.yy.mobile.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.UserStateCore;

import java.text.DecimalFormat;

public class SafeCenterActivity extends BaseActivity {
	private SimpleTitleBar titleBar;

	private ViewGroup violationQueryGroup;
	private ViewGroup findPwdGroup;
	private ViewGroup accountLiftbanGroup;
	private ViewGroup overseasLoginGroup;
	private ViewGroup phoneNumGroup; //绑定手机
	private ViewGroup personalAuthGroup; //实名认证
	private ViewGroup renpingzhiQueryGroup; //人品值

	private TextView phoneNumText;
	private TextView personalAuthText;
	private TextView findPwdTitle;
	private TextView findPwdDesc;
	private TextView renpingzhiScoreText; //人品值分数
	/**
	 * Passed to requestPhoneBindState in updateLoginDependentViews each time a logged-in user
	 * reaches onStart.
	 */
	public static final String AUTH_APPLY_CAPABLE_URL = "http://order.service.example/order/mobile/getAuthApplyCapable.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safecenter);

		// All init calls must run here, before onStart, because updateLoginDependentViews there
		// uses the password labels and the phone and real-name rows that these calls look up.
		initTitleBar();
		initViolationQuery();
		initFindPwd();
		initAccountLiftban();
		initOverseasLogin();
		initPhoneBind();
		initPersonalAuth();
		initRenpingzhiQuery();
	}

	private void initRenpingzhiQuery() {
		renpingzhiQueryGroup = (ViewGroup) findViewById(R.id.ll_renpingzhi_query);
		renpingzhiScoreText = (TextView) findViewById(R.id.tv_renpingzhi_fenshu);
		renpingzhiQueryGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isDisconnectButHaveLogined is true, the tap reports a statistic with the
				// user id and opens the page with JS support. Otherwise it opens the login screen
				// instead.
				if(CoreManager.getAuthCore().isDisconnectButHaveLogined()){
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51408", "0001");
					NavigationUtils.toJSSupportedWebView(SafeCenterActivity.this,UrlConfig.ZoneRpInfoUrl);
				} else {
					NavigationUtils.toLogin(SafeCenterActivity.this, true, false);
				}
			}
		});
		// The row and its divider are shown only when the stored flag is exactly "1" and the user
		// is logged in. A missing flag reads as "0" and hides them. This is decided once in
		// onCreate, so logging in later from this screen does not show the row until the activity
		// is created again.
		String control = CommonPrefs.getInstance().getString("me_geidview_renpingzhi_item", "0");//动态控制是否显示该栏
		if(control!=null && control.equals("1") && CoreManager.getAuthCore().isLogined()){
			CoreManager.getCore(FairChatContract.class).hideFairChat();
			findViewById(R.id.ll_renpingzhi).setVisibility(View.VISIBLE);
			findViewById(R.id.renpingzhi_down_devide).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_renpingzhi).setVisibility(View.GONE);
			findViewById(R.id.renpingzhi_down_devide).setVisibility(View.GONE);
		}
	}

	/**
	 * Both callers pass the current login state. Logged-in users see the reset-password wording
	 * and others see the forgot-password wording, matching the page that urlWithParams picks on
	 * click.
	 */
	private void updateFindPwdLabels(boolean hasLoggedIn) {
		if (hasLoggedIn) {
			findPwdTitle.setText("重置密码");
			findPwdDesc.setText("设置密码，修改密码，在这里操作！");
		} else {
			findPwdTitle.setText("忘记密码");
			findPwdDesc.setText("忘记Acme密码，从这里找回！");
		}
	}

	/**
	 * When logged in, this shows the phone and real-name rows and asks for the user grade and the
	 * phone-bind state. The phone row's status text is then set later by
	 * onBroadcastPhoneBindState. When logged out, it hides both rows and their divider and sends
	 * no requests.
	 */
	private void updateLoginDependentViews() {
		boolean hasLoggedIn = CoreManager.getAuthCore().isLogined();
		updateFindPwdLabels(hasLoggedIn);
		if (hasLoggedIn) {
			phoneNumGroup.setVisibility(View.VISIBLE);
			personalAuthGroup.setVisibility(View.VISIBLE);
			findViewById(R.id.phone_down_devide).setVisibility(View.VISIBLE);

			UserStateCore userStateCore = CoreManager.getCore(UserStateCore.class);
			userStateCore.requestUserGrade(CoreManager.getAuthCore().getUserId());

			CoreManager.getCore(ProfileCore.class).requestPhoneBindState(AUTH_APPLY_CAPABLE_URL);

		} else {
			phoneNumGroup.setVisibility(View.GONE);
			personalAuthGroup.setVisibility(View.GONE);
			findViewById(R.id.phone_down_devide).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs each time the screen comes back to the foreground, not just once. So returning
		// from the login page updates the find-password labels and the phone and real-name rows,
		// and sends the grade and phone-bind requests again.
		updateLoginDependentViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initTitleBar() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte(getString(R.string.str_safe_center));
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The tap reports a statistic with the current user id and then opens the page whether or not
	 * the user is logged in. openViolationPage decides whether to append the user id and ticket.
	 */
	public void initViolationQuery() {
		violationQueryGroup = (ViewGroup) findViewById(R.id.ll_violation_query);
		violationQueryGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51408", "0002");
				openViolationPage();
			}
		});
	}

	/**
	 * H5 Find Or Modify Pwd
	 */
	private static final String FIND_PWD_URL = "https://security.service.example/p/pwd/fgt/mnew/indexv2.do";
	private static final String CHANGE_PWD_URL = "https://security.service.example/p/pwd/chg/m/indexv2.do";

	/**
	 * 需要检查登陆标识，对应显示修改密码或找回密码
	 * appId：5893
	 * action: 1
	 * ticket：5893对应的ticket
	 * ticketType：2
	 * yyuid：用户uid
	 * deviceData：AuthSDK.getDeviceData()
	 */
	public void initFindPwd() {
		findPwdGroup = (ViewGroup) findViewById(R.id.ll_find_pwd);
		findPwdTitle = (TextView) findViewById(R.id.tv_fp_title);
		findPwdDesc = (TextView) findViewById(R.id.tv_fp_desc);

		// The labels are chosen here and again in updateLoginDependentViews on each onStart. The
		// page opened on click is chosen again by urlWithParams when the click happens.
		updateFindPwdLabels(CoreManager.getAuthCore().isLogined());

		findPwdGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MLogger.info("SafeCenterActivity", "mFindPwdGroup clicked");
				// The URL is built at click time, so it follows the login state of that moment,
				// and only when checkNetToast returns true.
				if (checkNetToast()) {
					NavigationUtils.toJSSupportedWebView(SafeCenterActivity.this, urlWithParams());
				}
			}
		});
	}

	/**
	 * Static, and reads the login state on each call. Logged in, it builds the change-password
	 * page with app id, action, app ticket, ticket type, user id and device data. Logged out, it
	 * builds the find-password page with only app id, action and device data.
	 */
	public static String urlWithParams() {
		StringBuffer buffer = null;
		if (CoreManager.getAuthCore().isLogined()) { //已经登陆，修改密码
			buffer = new StringBuffer(CHANGE_PWD_URL);
			buffer.append("?");
			buffer.append("appid=5893");
			buffer.append("&action=1");
			buffer.append("&ticket=" + AuthSDK.getAppTicket("5893"));
			buffer.append("&ticketType=2");
			buffer.append("&yyuid=" + CoreManager.getAuthCore().getUserId());
			buffer.append("&deviceData=" + AuthSDK.getDeviceData());

		} else { //未登陆，找回密码
			buffer = new StringBuffer(FIND_PWD_URL);
			buffer.append("?");
			buffer.append("appid=5893");
			buffer.append("&action=1");
			buffer.append("&deviceData=" + AuthSDK.getDeviceData());
		}

		// 只记录不含参数的地址，避免ticket写入日志
		MLogger.info("SafeCenterActivity", "FindOrModifyPwd url : " + buffer.substring(0, buffer.indexOf("?")));
		return buffer.toString();
	}

	public void initAccountLiftban() {
		accountLiftbanGroup = (ViewGroup) findViewById(R.id.ll_account_liftban);
		accountLiftbanGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private static final String OVERSEAS_REGISTER_URL = "https://order.service.example/mobile/html/auth/register.html";
	/**
	 * Opens the fixed register page on every tap, with no login check and no added parameters.
	 */
	public void initOverseasLogin() {
		overseasLoginGroup = (ViewGroup) findViewById(R.id.ll_overseas_login);
		overseasLoginGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationUtils.toJSSupportedWebView(SafeCenterActivity.this, OVERSEAS_REGISTER_URL);
			}
		});
	}

	private void initPhoneBind() {
		phoneNumGroup = (ViewGroup) findViewById(R.id.ll_phone_num);
		phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
		phoneNumGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MLogger.info("SafeCenterActivity", "BindPhoneNumBtn clicked.");
				NavigationUtils.toBindPhoneNumberWebView(SafeCenterActivity.this);
			}
		});
	}

	private void initPersonalAuth() {
		personalAuthGroup = (ViewGroup) findViewById(R.id.ll_personal_auth);
		personalAuthText = (TextView) findViewById(R.id.tv_personal_auth);
		personalAuthGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current user id. The row is only visible while logged in, as set by
				// updateLoginDependentViews.
				NavigationUtils.toRealNameCertificateWebView(SafeCenterActivity.this, CoreManager.getAuthCore().getUserId());
			}
		});

	}

	private void openViolationPage() {
		String url = UrlConfig.IllegalUrl;
		if (url != null && url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}

		if (URLUtil.isValidUrl(url)) {
			long uid = CoreManager.getAuthCore().getUserId();
			// The uid and login ticket are appended only for a logged-in user with a nonzero id;
			// otherwise the bare page opens. For uid 12345, the page becomes the base plus
			// "/index?uid=12345&ticket=" followed by the ticket.
			if (uid != 0 && CoreManager.getAuthCore().isLogined()) {
				MLogger.debug(this,"violation: " + url);
				url = url + "/index?uid=" + uid + "&ticket=" + AuthSDK.getLoginTicket();
			}
			NavigationUtils.toJSSupportedWebView(
					this,
					url,
					17, false, false, "history");
		} else {
			toast("invalid url!");
		}
	}

	private DialogHelper obtainDialogManager() {
		return getDialogManager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy. It creates the cookie sync manager, starts a sync and
		// removes session cookies, so web pages opened from this screen lose their session cookies
		// once it is destroyed.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}

	private void openAccountCenterWebView() {
		StringBuffer buffer = new StringBuffer(UrlConfig.MobIndexV2Url);
		buffer.append("?");
		buffer.append("appid=5893");
		buffer.append("&action=1");
		buffer.append("&ticket=" + AuthSDK.getAppTicket("5893"));
		buffer.append("&ticketType=2");
		buffer.append("&yyuid=" + CoreManager.getAuthCore().getUserId());
		buffer.append("&deviceData=" + AuthSDK.getDeviceData());

		NavigationUtils.toJSSupportedWebView(this, buffer.toString());
	}


	@CoreEvent(clientClass=IUserInfoClient.class)
	public void onRequestRealNameVerifyStatus(final int rescode, long uid, final int status) {
		MLogger.info(this, "onRequestRealNameVerifyStatus:result:" + rescode + "uid:" + uid + "status:" + status);
		if (personalAuthText == null ) {
			return;
		}
		if (rescode == 0) {
			if (status == 0) { //实名认证通过
				personalAuthText.setText(getResources().getString(R.string.str_safe_personal_state_auth));
				personalAuthText.setTextColor(Color.parseColor("#5bd505"));
			} else if (status == 3) { //正在审核中
				personalAuthText.setText(getResources().getString(R.string.str_safe_personal_state_check));
				personalAuthText.setTextColor(Color.parseColor("#999999"));
			} else { //其他
				personalAuthText.setText(getResources().getString(R.string.str_safe_personal_state_unauth));
				personalAuthText.setTextColor(Color.parseColor("#999999"));
			}
		}

	}

	@CoreEvent(clientClass= IProfileClient.class)
	public void onBroadcastPhoneBindState(final  int binded) {
		if (phoneNumText == null ) {
			return;
		}
		if (binded == 0) { //绑定手机
			phoneNumText.setText(getResources().getString(R.string.str_safe_phone_bind));
			phoneNumText.setTextColor(Color.parseColor("#5bd505"));
		} else { //未绑定手机
			phoneNumText.setText(getResources().getString(R.string.str_safe_phone_unbind));
			phoneNumText.setTextColor(Color.parseColor("#999999"));
		}
	}

	@CoreEvent(clientClass = IAuthClient.class)
	public void onModifyPwdKickOff(){
		finish();
	}

	@CoreEvent(clientClass=IChatEmotionClient.class)
	public void onQueryUserMoralRsp(int score) {
		DecimalFormat fnum = new DecimalFormat("#0.0");
		renpingzhiScoreText.setText(fnum.format((float)(score / 100.0)) + "分");
	}
}
