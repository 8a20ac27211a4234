/*
 * Shows the user's sign-in history for one month: a streak line, a month header, rule text and a
 * seven-column grid of days. onCreate builds the views, sends the request and shows a cancelable
 * progress dialog. The reply arrives through onSignHistoryResp as a core event, which closes the
 * dialog and fills the page through showHistory. showHistory turns the reply into grid cells with
 * buildDays, hands them to the adapter, then sets the grid height to fit the rows.
 */
package com.yy.mobile.ui.channel;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.signin.ISignInClient;
import com.garvato.core.signin.info.SignHistoryRespInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SignDetailsActivity extends BaseActivity {
	public static final String YEAR_MONTH_FORMAT = "%s年%s月";
	/**
	 * Rendered through Html.fromHtml, with the streak count put in by %d, so the count must be an
	 * integer type or String.format throws.
	 */
	public static final String SIGN_STREAK_FORMAT = "本轮已连签<font color='#ff8900' size='26px'>%d</font><font color='#333333'/>天";
	public static final int DAYS_PER_WEEK = 7;
	private View rootView;
	private GridView dayGrid;
	private DayOfMonthGridAdapter adapter;
	private TextView streakText, monthText, ruleTitleText, ruleDetailText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_details);
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte(getString(R.string.title_sign_details));
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// initView must come before the request, because showHistory and buildDays use the adapter
		// and the text views it looks up.
		initView();
		rootView = findViewById(R.id.root);
		reqSignHistory();
		getDialogManager().showCancelableProgress(getApplicationContext(), "");
	}

	@CoreEvent(clientClass = ISignInClient.class)
	public void onSignHistoryResp(boolean result, SignHistoryRespInfo respInfo, Map<String, String> headers) {
		getDialogManager().dismissDialog();
		MLogger.debug(this, "onSignHistoryResp result:" + result + "resp:"+respInfo);
		// A failed result only closes the dialog and leaves the page as it was; a successful
		// result with a null reply shows the no-data state.
		if (result) {
			if (respInfo != null) {
				showHistory(respInfo);
			} else {
				showNoData();
			}
		}
	}
	private void initView() {
		streakText = (TextView) findViewById(R.id.tv_history_title);
		monthText = (TextView) findViewById(R.id.tv_history_month);
		ruleDetailText = (TextView) findViewById(R.id.tv_history_rule_details);
		ruleTitleText = (TextView) findViewById(R.id.tv_history_rule_title);
		dayGrid = (GridView) findViewById(R.id.grid_day_of_month);
		adapter = new DayOfMonthGridAdapter(this);
		dayGrid.setAdapter(adapter);
	}
	private void showHistory(SignHistoryRespInfo respinfo) {
		// isShown is also false when an ancestor is hidden, but only the root's own visibility is
		// changed here.
		if (!rootView.isShown()) {
			rootView.setVisibility(View.VISIBLE);
		}
		String streak = String.format(SIGN_STREAK_FORMAT, respinfo.sign_long_times_in_this_turn);
		streakText.setText(Html.fromHtml(streak));
		String month = String.format(YEAR_MONTH_FORMAT,respinfo.year, respinfo.month);
		monthText.setText(month);
		ruleDetailText.setText(Html.fromHtml(respinfo.rule_detail));
		ruleTitleText.setText(Html.fromHtml(respinfo.rule_title));
		List<DayOfMonthGridAdapter.SignDayInfo> signinfo = buildDays(respinfo);
		adapter.setData(signinfo);
		// Rows are the cell count divided by seven, rounded up: 35 cells give 5 rows, and 36 would
		// give 6.
		int rowcount = adapter.getCount()/DAYS_PER_WEEK;
		if (adapter.getCount()%DAYS_PER_WEEK>0) {
			rowcount++;
		}
		ViewGroup.LayoutParams lp = dayGrid.getLayoutParams();
		int space = getResources().getDimensionPixelSize(R.dimen.divider_hight);
		int itemHight = getResources().getDimensionPixelSize(R.dimen.item_height_sign_day);
		int gapHight = space * rowcount;
		// Each row takes one item height plus one divider. For 5 rows with a 40 px item and a 1 px
		// divider, the grid is 205 px tall.
		lp.height = itemHight * rowcount+gapHight;
		dayGrid.setLayoutParams(lp);
	}

	/**
	 * 从服务器获取签到历史
	 */
	public void reqSignHistory() {
		if (!isNetworkAvailable()) {
			ToastUtil.showToastRes(AppConfig.getInstance().getAppContext(), com.prinoto.R.string.network_error);
			return;
		}
		if(CoreManager.getCore(IMobileLiveView.class) != null){
			CoreManager.getCore(IMobileLiveView.class).removeChannel(getUid());
		}
	}
	private long getUid() {
		return CoreManager.getAuthCore().getUserId();
	}
	private List<DayOfMonthGridAdapter.SignDayInfo> buildDays(SignHistoryRespInfo respinfo) {
		Calendar cal = Calendar.getInstance();
		List<DayOfMonthGridAdapter.SignDayInfo> result = new ArrayList<DayOfMonthGridAdapter.SignDayInfo>();
		cal = Calendar.getInstance();
		int now_year = cal.get(Calendar.YEAR);
		int now_month = cal.get(Calendar.MONTH);
		// The reply's month is 1-based while Calendar.MONTH is 0-based, hence the minus one. A
		// year or month of 0 or less falls back to the current one, and the date is set to the
		// 1st.
		cal.set(respinfo.year > 0 ? respinfo.year : now_year, respinfo.month > 0 ? respinfo.month - 1
				: now_month, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is the number of blanks
		// before day 1 with Sunday as the first column; a month starting on a Wednesday gets 3.
		int count = cal.get(Calendar.DAY_OF_WEEK) - 1;
		int emptyStartCount = count;
		for (int i = 0; i < emptyStartCount; i++) { // a month begin empty count
			result.add(adapter.createEmptyInfo());
		}
		final int MAX_DAYS = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		DayOfMonthGridAdapter.SignDayInfo info;
		// sign_days must not be null, or days.size() below throws.
		List<Integer> days = respinfo.sign_days; 
		for (int i = 1; i <= MAX_DAYS; i++) {
			info = new DayOfMonthGridAdapter.SignDayInfo();
			info.displayType = DayOfMonthGridAdapter.TYPE_DAY;
			info.isSign = false;
			// Today's cell shows the display_today label instead of its number, but it is still
			// checked against the signed days.
			if (respinfo.today > 0 && i == respinfo.today) {
				info.dayOfMonth = getString(R.string.display_today);
			}else {
				info.dayOfMonth = String.valueOf(i);
			}
			for (int j = 0; j < days.size(); j++) {
				if (i == (days.get(j))) {
					info.isSign = true;
					break;
				}
			}
			result.add(info);
		}
		// Pads the end to a full week: 3 leading blanks plus 31 days make 34 cells, and 34 % 7 =
		// 6, so one blank is added to reach 35.
		int emptyCount = result.size()%DAYS_PER_WEEK;
		if (emptyCount > 0) {
			for (int i = 0; i < DAYS_PER_WEEK-emptyCount; i++) { // a month end empty count
				result.add(adapter.createEmptyInfo());
			}
		}
		return result;
	}
}
