/*
 * Shows a question passed in through the fragment arguments and collects the typed answer, which
 * the hosting activity reads with getText on submit. getDefault stores the question under
 * QUESTION_KEY, so it comes back with the arguments bundle on re-creation.
 */
package com.yy.mobile.ui.im.addfriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;

public class ValidationByQuestionFragment extends BaseFragment {
	
	static final String QUESTION_KEY = "key_question";
	TextView questionView;
	EditText answerInput;
	
	public static ValidationByQuestionFragment getDefault(String question) {
		ValidationByQuestionFragment fragmnent = new ValidationByQuestionFragment();
		
		Bundle b = new Bundle();
		b.putString(QUESTION_KEY, question);
		fragmnent.setArguments(b);
		
		return fragmnent;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_validate_question_layout, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		questionView = (TextView) getView().findViewById(R.id.tv);
		answerInput = (EditText) getView().findViewById(R.id.et);
		String question = getArguments().getString(QUESTION_KEY);
		// An empty or missing question leaves the label as the layout defines it; otherwise the
		// question is shown with a prefix.
		if (!TextUtils.isEmpty(question)) {
			questionView.setText("问题:" + question);
		}
	}
	
	public String getText() {
		return answerInput.getText().toString();
	}

}
