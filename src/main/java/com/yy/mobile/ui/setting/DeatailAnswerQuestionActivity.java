/*
 * Lets the user set the answer to their add-friend verification question and whether verification
 * is required. The question text arrives as an intent extra and is shown above the answer field.
 * On resume, the switch and the answer field are filled from the friend core's stored state. The
 * switch immediately updates auto-accept. The title bar's right button sends the answer, sets the
 * result code and closes. A text watcher holds the answer to MAX_LENGTH characters.
 */
package com.yy.mobile.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;

public class DeatailAnswerQuestionActivity extends BaseActivity {

	/**
	 * Upper bound enforced by answerWatcher, and also shown in its toast text.
	 */
	public static final int MAX_LENGTH = 15;
	/**
	 * Intent extra key for the question text. The launching intent must carry extras, because
	 * onCreate reads them without a null check.
	 */
	public static final String EXTRA_QUESTION_TITLE = "SETQUESTIONTITLE";
	private SimpleTitleBar titleBar;
	private TextView rightButton;
	private TextView nameTitle;
	private EditText answerEdit;
	private Switch needVerifySwitch;
	public String questionTitle;
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_addfriend_set_question);
		questionTitle = this.getIntent().getExtras()
				.getString(EXTRA_QUESTION_TITLE);
		initTitleBar();
		initView();
		initListener();
	}

	private void initTitleBar() {
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte(getString(R.string.str_add_verification));
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DeatailAnswerQuestionActivity.this.finish();
					}
				});
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		// The right-hand "done" button comes from a separately inflated layout attached with
		// setRightView, and initListener later wires its click.
		LayoutInflater inflater = getLayoutInflater();
		View rightView = inflater.inflate(
				R.layout.layout_titlebar_right_text_extra, null);
		rightButton = (TextView) rightView.findViewById(com.ixnofen.R.id.tv_right_button);

		rightButton.setText(getString(R.string.str_add_complent));
		titleBar.setRightView(rightView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MLogger.debug(this, "zs -- getIsNeedReverify "+ CoreManager.getCore(IImFriendCore.class).hasPendingAddMe());
		// The switch reflects hasPendingAddMe each time the screen resumes, so it is reset from
		// the core rather than kept across pauses.
		needVerifySwitch.setChecked(CoreManager.getCore(IImFriendCore.class).hasPendingAddMe());
		// A stored answer replaces the field's text only when it is not blank, and the cursor is
		// moved to its end.
		if( !ValidUtils.isBlank(CoreManager.getCore(IImFriendCore.class).getAddMeMessage()) ){
			answerEdit.setText(CoreManager.getCore(IImFriendCore.class).getAddMeMessage());
			answerEdit.setSelection(answerEdit.length());
		}
	}

	private void initView() {
		nameTitle = (TextView) findViewById(R.id.set_name_title);
		needVerifySwitch = (Switch) findViewById(R.id.set_switch);
		answerEdit = (EditText) findViewById(R.id.et_answer_question);
		nameTitle.setText(questionTitle);
		answerEdit.setSelection(answerEdit.length());
	}
		
	private void initListener() {

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty answer gets a toast and the screen stays open. Any non-empty text, even
				// spaces, is accepted.
				if (!answerEdit.getText().toString().equals("")) {

					// With the switch on, the answer goes out through setAddFriendQuestionWithVerify; otherwise
					// it goes through setAddFriendQuestion. Both paths return the same result code.
					if (needVerifySwitch.isChecked()) {
						CoreManager
								.getCore(IImFriendCore.class)
								.setAddFriendQuestionWithVerify(questionTitle,
										answerEdit.getText().toString());

					} else {
						CoreManager
								.getCore(IImFriendCore.class)
								.setAddFriendQuestion(questionTitle,
										answerEdit.getText().toString());
					}
					// The caller receives STRATEGY_CODE_TWENTY_TWO as the result code, and no data
					// intent is attached.
					setResult(AddFriendSettingActivity.STRATEGY_CODE_TWENTY_TWO);
					DeatailAnswerQuestionActivity.this.finish();
				} else {
					Toast.makeText(DeatailAnswerQuestionActivity.this, "设置答案不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

			}
		});
		
		   //NeedVerify switch
        needVerifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	// Each toggle is pushed to the core at once, independent of whether the answer is
            	// ever submitted.
            	CoreManager.getCore(IImFriendCore.class).setAutoAcceptEnabled(isChecked);
            }
        });
		
		answerEdit.addTextChangedListener(answerWatcher);
	}
	
	// limits the answer to MAX_LENGTH characters
	private TextWatcher answerWatcher = new TextWatcher() {     
        private CharSequence beforeText;     
      
        @Override     
        public void afterTextChanged(Editable editable) {     
            // Trimming acts on the character just before the cursor. With the cursor at 16,
            // delete(15, 16) drops the 16th character and the cursor returns to 15.
            int selectionStart = answerEdit.getSelectionStart();     
            int selectionEnd = answerEdit.getSelectionEnd();     
                 
            // The check uses the CharSequence recorded by beforeTextChanged for this same edit.
            if (beforeText.length() > MAX_LENGTH){     
                
                Toast.makeText(DeatailAnswerQuestionActivity.this, "最多只能输入" + MAX_LENGTH + "个字!", Toast.LENGTH_SHORT).show();     
                     
                editable.delete(selectionStart - 1, selectionEnd);     
                // Writing the text back also sets the field again, and the selection is then
                // restored one step left of where it was.
                answerEdit.setText(editable);     
                answerEdit.setSelection(selectionStart - 1);     
            }     
        }     
  
        @Override     
        public void beforeTextChanged(CharSequence overwritten, int start,     
                int count, int after) {     
            this.beforeText = overwritten;     
        }     
  
        @Override     
        public void onTextChanged(CharSequence overwritten, int start,     
                int before, int count) {     
        }     
    };     
}
