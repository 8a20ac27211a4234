/*
 * Hosts the moment detail screen. On creation it sets the shared MomentService tab position to 1,
 * reports a statistic action and attaches a MomentDetailFragment. That fragment is built from the
 * full argument bundle when BUNDLE_DATA_MOMENT_INFO_KEY is present, and otherwise from the bare
 * MOMENT_ID_KEY string. On destroy it reads the tab position back and broadcasts it to
 * IMomentClient listeners under "MomentBodyListTabPosition".
 */
package com.yy.mobile.ui.moment.detail;

import android.os.Bundle;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

public class MomentDetailActivity extends BaseActivity {
	public static final String MOMENT_ID_KEY = "moment_id";
	public static final String BUNDLE_DATA_MOMENT_INFO_KEY = "bundle_data_moment_info";
	public static final String IS_FROM_COMMENT_KEY = "is_from_comment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoreManager.getCore(MomentService.class).setTabPosition(1);

		CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
				"50501", "0002");

		setContentView(R.layout.activity_moment_detail);

		MomentDetailFragment fragment = (MomentDetailFragment)
				getSupportFragmentManager().findFragmentByTag(MomentDetailFragment.TAG);
		// After recreation the fragment manager already holds the fragment under this tag, so it
		// is reused and not replaced with a fresh one.
		if (null == fragment) {
			if (getIntent().hasExtra(BUNDLE_DATA_MOMENT_INFO_KEY)) {
				// Passes the whole extras bundle, so the fragment reads the MomentInfo itself as a
				// Serializable under the same key.
				fragment = MomentDetailFragment.newInstance(getIntent().getExtras());
			} else if (getIntent().hasExtra(MOMENT_ID_KEY)) {
				fragment = MomentDetailFragment.newInstance(getIntent().getStringExtra(MOMENT_ID_KEY));
			}
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fl_moment_detail, fragment, MomentDetailFragment.TAG)
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		int tab = CoreManager.getCore(MomentService.class).getTabPosition();
		CoreManager.getCore(MomentService.class).setTabPosition(tab);
		// A null moment id goes with the position, unlike the fragment's own broadcasts, which
		// carry the moment's mid.
		CoreManager.getCore(ClientNotifier.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition",tab, null);
		super.onDestroy();
	}

}
