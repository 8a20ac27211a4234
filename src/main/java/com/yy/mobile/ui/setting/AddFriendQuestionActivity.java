/*
 * Lets the user pick one of four verification questions for friend requests, each row showing a
 * text label. On resume, the row whose label equals the friend core's recommend token gets the
 * check mark, and row one is the fallback. Tapping a row checks it and opens the answer screen for
 * that label; rows three and four first store their label as the friend core's search keyword.
 * When the answer screen reports STRATEGY_CODE_TWENTY_TWO, this screen passes STRATEGY_CODE_ELEVEN
 * back to its caller and closes.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;

public class AddFriendQuestionActivity extends BaseActivity {

	private LinearLayout questionOneLayout;
	private LinearLayout questionTwoLayout;
	private LinearLayout questionThreeLayout;
	private LinearLayout questionFourLayout;

	private ImageView markImage1;
	private ImageView markImage2;
	private ImageView markImage3;
	private ImageView markImage4;
	private TextView townNameText;
	private TextView gamePositionText;
	private TextView realNameText;
	private TextView telephoneText;
	private SimpleTitleBar titleBar;

	public AddFriendQuestionActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend_reduce_question);
		initTitleBar();
		// initView must run before initListener, because the listeners are attached to the row
		// fields that initView fills.
		initView();
		initListener();
	}
	private void initTitleBar() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte(getString(R.string.str_add_verification));
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLogger.debug(this, "zs -- question " + CoreManager.getCore(IImFriendCore.class).getRecommendToken());
		// Runs on every resume, including the return from the answer screen, and always after
		// onCreate has found the labels that equalQuestion reads.
		updateCheckMarks(equalQuestion(CoreManager.getCore(IImFriendCore.class).getRecommendToken()));
	}
	
	private void initView(){
		questionOneLayout = (LinearLayout)findViewById(R.id.add_friend_question_01);
		questionTwoLayout = (LinearLayout)findViewById(R.id.add_friend_question_02);
		questionThreeLayout = (LinearLayout)findViewById(R.id.add_friend_question_03);
		questionFourLayout = (LinearLayout)findViewById(R.id.add_friend_question_04);
		
		markImage1 = (ImageView) findViewById(R.id.iv_mark_blue1);
		markImage2 = (ImageView) findViewById(R.id.iv_mark_blue2);
		markImage3 = (ImageView) findViewById(R.id.iv_mark_blue3);
		markImage4 = (ImageView) findViewById(R.id.iv_mark_blue4);
		townNameText = (TextView) findViewById(R.id.my_town_name);
		gamePositionText = (TextView) findViewById(R.id.my_game_position);
		realNameText = (TextView) findViewById(R.id.my_real_name);
		telephoneText = (TextView) findViewById(R.id.my_telephone);
	}
	private void initListener(){
		questionOneLayout.setOnClickListener(new View.OnClickListener() {//我的村庄
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// The mark is set before navigating, but onResume recomputes it from the token
				// when the user comes back, so it may move to another row.
				updateCheckMarks(1);
				// Passes the label text and STRATEGY_CONFIRM, the same constant that
				// onActivityResult expects as the request code.
				NavigationUtils.toDetailAnswerQuestion(getContext(),townNameText.getText().toString(), AddFriendSettingActivity.STRATEGY_CONFIRM);
			}
		});
		questionTwoLayout.setOnClickListener(new View.OnClickListener() {//我在游戏中的职位
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				updateCheckMarks(2);
				NavigationUtils.toDetailAnswerQuestion(getContext(),gamePositionText.getText().toString(), AddFriendSettingActivity.STRATEGY_CONFIRM);
			}
		});
		
		questionThreeLayout.setOnClickListener(new View.OnClickListener() {//我的真实姓名
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				updateCheckMarks(3);
				// Unlike rows one and two, this row saves its label as the search keyword before
				// opening the answer screen.
				CoreManager.getCore(IImFriendCore.class).setSearchKeyword(realNameText.getText().toString());
				NavigationUtils.toDetailAnswerQuestion(getContext(),realNameText.getText().toString(), AddFriendSettingActivity.STRATEGY_CONFIRM);
			}
		});
		
		questionFourLayout.setOnClickListener(new View.OnClickListener() {//我的手机号
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				updateCheckMarks(4);
				// As in row three, the phone label becomes the search keyword first.
				CoreManager.getCore(IImFriendCore.class).setSearchKeyword(telephoneText.getText().toString());
				NavigationUtils.toDetailAnswerQuestion(getContext(),telephoneText.getText().toString(), AddFriendSettingActivity.STRATEGY_CONFIRM);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must match; any other result leaves this
		// screen open.
		if (requestCode == AddFriendSettingActivity.STRATEGY_CONFIRM && resultCode == AddFriendSettingActivity.STRATEGY_CODE_TWENTY_TWO) {
			// Passes the outcome one level up as STRATEGY_CODE_ELEVEN before closing.
			setResult(AddFriendSettingActivity.STRATEGY_CODE_ELEVEN);
			finish();
		}
	}

	/**
	 *
	 * @param selectType 4选1，根据选择的状态显示对勾
	 */
	@SuppressWarnings("deprecation")
	private void updateCheckMarks(int selectType){
		
		// Each branch sets all four drawables, so exactly one row shows the true mark and any
		// earlier check is cleared.
		switch (selectType) {
		case 1:
			markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
			markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			break;
		case 2:
			markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
			markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			break;
		case 3:
			markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
			markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			break;
		case 4:
			markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
			break;
		// Values outside 1 to 4 fall back to checking row one, which matches the default in
		// equalQuestion.
		default:
			markImage1.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_true));
			markImage2.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage3.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			markImage4.setImageDrawable(getResources().getDrawable(R.drawable.suggest_check_false));
			break;
		}
		
		
	}

	/**取得4种答案中的哪一个
	 */
	public int equalQuestion(String answer) {

		// answer must be non-null, or equals throws NullPointerException. Labels are checked in
		// row order, so if two labels hold the same text the lower row wins; a token equal to the
		// real-name label returns 3.
		if (answer.equals(townNameText.getText().toString()))
			return 1;
		if (answer.equals(gamePositionText.getText().toString()))
			return 2;
		if (answer.equals(realNameText.getText().toString()))
			return 3;
		if (answer.equals(telephoneText.getText().toString()))
			return 4;
		// When no label matches it returns 1, so row one is checked by default.
		return 1;
	}

}
