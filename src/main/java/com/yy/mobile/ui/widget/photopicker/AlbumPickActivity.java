/*
 * Hosts the album list screen and offers static launchers for it. onCreate reads the theme colour
 * and landscape request from the launch extras. It sets up the title bar with an optional right
 * button that ends the screen with RESULT_OK. On first creation it inserts an AlbumPickFragment
 * carrying the same extras. The pick overloads build that intent, and all but the Context one
 * start it for a result.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class AlbumPickActivity extends BaseActivity {
	public AlbumPickActivity() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_photo_pick_albums);

		// The launch extras are read, also on recreation. Launching with no
		// extras leaves this null.
		Bundle mArguments = getIntent().getExtras();
		// 主题颜色
		int mThemeColorResId = mArguments.getInt("params_theme_color_res_id", 0);

		boolean mRequestedLandscape = mArguments.getBoolean("params_request_landscape", false);
		if (mRequestedLandscape) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		final SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
		titleBar.setTitlte("相册");
		// With no theme extra, 0 is passed.
		titleBar.setBg(mThemeColorResId);

		// Read from the launch intent even after recreation, like the parameters above.
		boolean hideRight = getIntent().getBooleanExtra("params_hide_title_right", false);
		if(!hideRight) {
			View right = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
			right.setOnClickListener(new OnClickListener() {
				{
					if (Boolean.FALSE) System.out.println(Hack.class);
				}

				@Override
				public void onClick(View v) {
					// The button sets RESULT_OK with no data intent.
					AlbumPickActivity.this.setResult(RESULT_OK);
					AlbumPickActivity.this.finish();
				}
			});
			TextView button = (TextView) right.findViewById(com.ixnofen.R.id.tv_right_button);
			button.setText(getString(R.string.str_my_message_cancel));

			titleBar.setRightView(right);
		}
		// After recreation the fragment manager restores the existing fragment, so it is only
		// added when there is no saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null)
			.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call dispatches results of requests started by the fragment back to it, such
		// as the photo pick request.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动照片选择activity
	 */
	public static void pick(Context context, int pictureAmount) {
		// Started without a result, and only the amount is set, so the theme extra falls back to
		// 0.
		Intent intent = new Intent(context, AlbumPickActivity.class);
		intent.putExtra("params_picture_amount", pictureAmount);
		context.startActivity(intent);
	}

	public static void pick(Activity activity, int requestCode, int pictureAmount){
		// -1 is passed as the theme colour resource.
		pick(activity, requestCode, pictureAmount, -1);
	}

	public static void pick(Activity activity, int requestCode, int pictureAmount, int themeColorResId){
		PhotoPickerParams params = new PhotoPickerParams();
		params.setPictureAmount(pictureAmount);
		params.setThemeColorResId(themeColorResId);
		pick(activity, requestCode, params.getBundle());
	}

	public static void pick(Activity activity, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, AlbumPickActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
