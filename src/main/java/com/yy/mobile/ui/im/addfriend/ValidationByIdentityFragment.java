/*
 * Holds the free-text identity message and remembers it per target uid in CommonPrefs under
 * "<uid>_pre", e.g. "0_pre" when the uid extra is missing. Prefill happens only when a boolean
 * preference stored under the validation-type key is true; save() writes the current text and
 * delete() overwrites it with an empty string, which the blank check then skips.
 */
package com.yy.mobile.ui.im.addfriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;

public class ValidationByIdentityFragment extends BaseFragment {
	
	EditText inputField;
	
	public static ValidationByIdentityFragment getDefault() {
		return new ValidationByIdentityFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_validate_identity_layout, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputField = (EditText) getView().findViewById(R.id.et);
		
		long recentUid = getActivity().getIntent().getLongExtra("uid", 0);
		boolean isPre = CommonPrefs.getInstance().getBoolean(FriendValidateActivity.EXTRA_VALIDATION_TYPE, false);
		if (isPre) { 
			String pre = CommonPrefs.getInstance().getString(recentUid + "_pre");
			if (!ValidUtils.isBlank(pre)) {
				inputField.setText(pre);
			}
		}
	}
	
	public void save() { 
		long recentUid = getActivity().getIntent().getLongExtra("uid", 0);
		CommonPrefs.getInstance().putString(recentUid + "_pre", getText());
	}
	
	public void delete() { 
		long recentUid = getActivity().getIntent().getLongExtra("uid", 0);
		CommonPrefs.getInstance().putString(recentUid + "_pre", "");
	}
	
	/**
	 * Valid only after onActivityCreated, since inputField is bound there.
	 */
	public String getText() {
		return inputField.getText().toString();
	}

}
