/*
 * Activity that shows a countdown updated by mic-state core events. Both @CoreEvent handlers write
 * a duration into one reused Date and print it through the UTC formatter, and an hours field is
 * added for an hour or more. Every finish, including the quit button, leaves the MobileLiveCore
 * channel and opens the camera preview before closing.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WaitingLiveActivity extends LiveBaseActivity {

	private TextView timeLeftView;

	/**
	 * The format uses the UTC zone (set in the static block), so a Date holding N milliseconds
	 * prints as a duration of N.
	 */
	private static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm : ss");

	static {
		// the formatted value is a duration, not a wall-clock time
		minuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * A single Date reused by both event handlers for each update.
	 */
	private Date currentDate;

	private static final String TAG = "WaitingLiveActivity";

	public WaitingLiveActivity() {
		currentDate = new Date();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_live);
		timeLeftView = (TextView) findViewById(R.id.iv_time_left);
		LastChosenGame.setFirstFlag(true);
	}

	@Override
	public void finish() {
		// Because finish is overridden, every close path, not only the quit button, leaves the
		// channel and opens the camera preview first.
		CoreManager.getCore(MobileLiveCore.class).leaveChannel();
		LiveActivityNavigator.toCameraPerviewActivity(this);
		super.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_quit:
			finish();
			break;
		}
	}

	@SuppressWarnings("unused")
	@CoreEvent(clientClass = IChannelMicStateClient.class)
	public void channelMicStateisClear(ChannelInfo channelInfo) {
		MLogger.debug(TAG, "channelMicStateisClear");
		// A zero duration prints as 00 : 00 when the mic state is cleared.
		currentDate.setTime(0l);
		timeLeftView.setText(minuteSecondFormat.format(currentDate));
	}

	@SuppressWarnings("unused")
	@CoreEvent(clientClass = IChannelMicStateClient.class)
	public void channelMicStateFirstMicUpdateClock(ChannelInfo channelInfo, long timeLeft) {
		MLogger.debug(TAG, "channelMicStateFirstMicUpdateClock");
		// timeLeft is in seconds. 125 prints "02 : 05", and 3725 prints "01 : 02 : 05". Hours are
		// counted in full, so 90000 prints "25 : 00 : 00".
		if (timeLeft < 3600) {
			currentDate.setTime(timeLeft * 1000);
			timeLeftView.setText(minuteSecondFormat.format(currentDate));
		} else {
			// Only the remainder under an hour goes through the formatter, because mm wraps at 60;
			// whole hours are prefixed separately.
			currentDate.setTime((timeLeft % 3600) * 1000);
			timeLeftView.setText(String.format("%02d : %s", timeLeft / 3600, minuteSecondFormat.format(currentDate)));
		}

	}

}
