/*
 * Shows one of two validation forms for a friend or group request and sends what the user typed.
 * onCreate reads the validation type from the intent, places the identity or question fragment in
 * the container under a tag, then builds a title bar whose submit button leads through an optional
 * picture-code dialog to submitValidation. submitValidation looks the fragment up again by tag and
 * reads its text plus the uid, key, value, question id or group id extras. It then calls the
 * friend or group core, sets result 4001 and finishes. The intent also serves as shared state: the
 * dialog writes the entered code into the value extra before submit reads it.
 */
package com.yy.mobile.ui.im.addfriend;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * 添加好友，加群问题验证页面。
 *
 */
public class FriendValidateActivity extends BaseActivity {

	/**
	 * 验证类型，1为身份验证，2为问题验证，默认为1
	 */
	public static final String EXTRA_VALIDATION_TYPE = "validation_type";

	/**
	 * 身份验证
	 */
	public static final int TYPE_IDENTITY = 1;

	/**
	 * 问题验证
	 */
	public static final int TYPE_QUESTION = 2;


	/**
	 *  添加好友类型
	 */
	public static final int ADD_TYPE_FRIEND= 3;


	/**
	 *  添加群的类型
	 */
	public static final int ADD_TYPE_GROUP= 4;

	/**
	 * Read with default ADD_TYPE_FRIEND; submitValidation treats any value other than 3 as a group
	 * join, so 4 and unknown values alike take the group path.
	 */
	public static final String EXTRA_ADD_TYPE = "add_type";

	/**
	 * 身份验证tag
	 */
	static final String TAG_IDENTITY = "tag_identity";

	/**
	 * 问题验证tag
	 */
	static final String TAG_QUESTION = "tag_question";

	/**
	 * 被添加者uid
	 */
	public static final String EXTRA_UID = "uid";

	/**
	 * 字段id
	 */
	public static final String EXTRA_FIELD_ID = "fldId";

	/**
	 * 字段key，和字段value一起使用
	 */
	public static final String EXTRA_KEY = "key";

	/**
	 * 字段value，和字段key一起使用
	 */
	public static final String EXTRA_VALUE = "value";

	/**
	 * 图片验证码数据
	 */
	public static final String EXTRA_IMAGE_DATA = "image_data";

	/**
	 * 问题id
	 */
	public static final String EXTRA_QUESTION_ID = "questionId";

	/**
	 * 问题
	 */
	public static final String EXTRA_QUESTION = "question";


	/**
	 * 群id
	 */
	public static final String EXTRA_GID = "gid";


	SimpleTitleBar titleBar;

	/**
	 * 验证类型，1为身份验证（默认），2为问题验证
	 */
	int validationType = TYPE_IDENTITY;

	int addType = ADD_TYPE_FRIEND;

	TextView submitView;

	/**
	 * Not relied on as set: every callback and submitValidation first replaces it with
	 * findFragmentByTag(TAG_IDENTITY), and it stays null when validation is by question.
	 */
	ValidationByIdentityFragment identityFragment;

	ValidationByQuestionFragment questionFragment;

	/**
	 * Set by showValidationFragment and read by initTitleBar, so onCreate must call them in that
	 * order; it stays null for a validation type other than 1 or 2, and then no fragment is shown
	 * either.
	 */
	String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_layout);
		showValidationFragment();
		initTitleBar();

		// Finishes every activity still referenced in activityStack and empties it, dropping
		// entries whose activity was already collected too, then registers this one, so opening
		// this page closes whatever was registered there before.
		Iterator<WeakReference<Activity>> it = activityStack.iterator();
		while (it.hasNext()) {
			WeakReference<Activity> ref = it.next();
			if (ref != null && ref.get() != null) {
				Activity a = ref.get();
				if (a != null) {
					a.finish();
				}
			}
			it.remove();
		}
		activityStack.add(new WeakReference<Activity>(this));
	}

	private void showValidationFragment() {
		validationType = getIntent().getIntExtra(EXTRA_VALIDATION_TYPE, TYPE_IDENTITY); // 获取验证方式
		addType = getIntent().getIntExtra(EXTRA_ADD_TYPE, ADD_TYPE_FRIEND);
		if (validationType == TYPE_IDENTITY) { // 身份验证
			mTitle = "身份验证";
			identityFragment = ValidationByIdentityFragment.getDefault();
			// commitAllowingStateLoss lets the replace go through even after state was saved; the
			// tag is how the submit paths find the fragment again.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, identityFragment, TAG_IDENTITY).commitAllowingStateLoss();
		} else if (validationType == TYPE_QUESTION) { // 问题验证
			mTitle = "问题验证";
			String question = getIntent().getStringExtra(EXTRA_QUESTION);
			// A missing question extra becomes an empty string, which the question fragment leaves
			// undisplayed.
			questionFragment = ValidationByQuestionFragment.getDefault(question != null ? question : "");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, questionFragment, TAG_QUESTION).commitAllowingStateLoss();
		}
	}

	private void initTitleBar() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleBar.setTitlte(mTitle);
		//add submit btn
		submitView = new TextView(this);
		submitView.setText("提交");
		submitView.setTextColor(getResources().getColor(com.prinoto.R.color.simple_title_Right_color));
		submitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit never sends directly: showVerifyCodeDialog either shows the picture-code
				// dialog, whose confirm submits, or submits at once when there is no image data.
				showVerifyCodeDialog(new DialogHelper.PicLoginCallback(){

					@Override
					public void onConfirm(Dialog dialog, EditText editText) {
						// Confirm stores the typed identity text for this uid so it can be
						// prefilled later, then submits.
						identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag(TAG_IDENTITY);
						if (identityFragment != null) {
							identityFragment.save();
						}
						// The entered picture code goes out as the field value that pairs with the key.
						getIntent().putExtra(EXTRA_VALUE, editText.getText().toString());
						submitValidation();
					}

					@Override
					public void onCancel() {
						// Cancel clears that stored text and sends nothing; the page stays open.
						identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag(TAG_IDENTITY);
						if (identityFragment != null) {
							identityFragment.delete();
						}
					}

					@Override
					public void onRefresh(Dialog dialog) {

					}
				});


			}
		});
		titleBar.setRightView(submitView);
		// Converts 10dp to pixels for the right edge only, e.g. 20px at density 2.0; the other
		// sides are 5 raw pixels.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		submitView.setPadding(5,5,(int)padding,5);
	}


	private void showVerifyCodeDialog(DialogHelper.PicLoginCallback picLoginCallback) {
		String imgData = getIntent().getStringExtra(EXTRA_IMAGE_DATA);
		MLogger.debug(this, "zs -- showVeryCode imgData" + imgData);
		// With image data present, the dialog appears only if the base64 string decodes to a
		// bitmap; a null bitmap or a decode exception shows nothing and submits nothing.
		if (!TextUtils.isEmpty(imgData)) {
			Bitmap bitmap = null;
			try {
				bitmap = StringUtils.base64ToBitmap(imgData);
				if (bitmap != null) {
					getDialogManager().showPicAddFriendGroupDialog("", "", "", 0, bitmap, picLoginCallback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			submitValidation();
		}
	}

	private void submitValidation() {
		// Nothing is sent and the page stays open unless checkNetToast() returns true.
		if (checkNetToast()) {
			if (addType == ADD_TYPE_FRIEND) {
				if (validationType == TYPE_IDENTITY) {
					MLogger.debug(this, "ly--submit validate id");
					identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag(TAG_IDENTITY);
					if (identityFragment != null) {
						String validateText = identityFragment.getText();
						// Missing extras fall back to 0 for the uid and null for key and value;
						// the value holds the picture code when the dialog was confirmed.
						long requestUid = getIntent().getLongExtra(EXTRA_UID, 0);
						String fieldKy = getIntent().getStringExtra(EXTRA_KEY);
						String fieldVal = getIntent().getStringExtra(EXTRA_VALUE);

						// The second argument is the constant 1, and the toast appears as soon as
						// this call returns; the shown code does not wait for a reply.
						CoreManager.getCore(IImFriendCore.class).addFriend(requestUid, 1, validateText, fieldKy, fieldVal);
						ToastUtil.showResultToast(this, "发送请求成功，等待对方确认", true);
					}
				} else if (validationType == TYPE_QUESTION) {
					MLogger.debug(this, "ly--submit validate question");
					questionFragment = (ValidationByQuestionFragment) getSupportFragmentManager().findFragmentByTag(TAG_QUESTION);
					if (questionFragment != null) {
						String validateText = questionFragment.getText();
						long questionUid = getIntent().getLongExtra(EXTRA_UID, 0);
						int questionId = getIntent().getIntExtra(EXTRA_QUESTION_ID, 0);

						CoreManager.getCore(IImFriendCore.class).addFriendByQuestion(questionUid, questionId, validateText);
					}
				}
			} else {
				// Only identity validation is handled for groups; a question type goes straight on
				// to setResult and finish without sending.
				if (validationType == TYPE_IDENTITY) {
					identityFragment = (ValidationByIdentityFragment) getSupportFragmentManager().findFragmentByTag(TAG_IDENTITY);
					if (identityFragment != null) {
						String validateText = identityFragment.getText();
						int gid = this.getIntent().getIntExtra(EXTRA_GID, 0);
						CoreManager.getCore(IImGroupCore.class).joinGroupByCode(gid, validateText);
					}
				}
			}
			// Reached on every branch once the network check passes, including those where no
			// fragment was found and nothing was sent.
			setResult(4001);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
