/*
 * Shows the IM search-result screen from its layout and looks up its search input and cancel
 * button; this class attaches no listeners and holds no search logic.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.widget.Button;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.EasyClearEditText;

public class MyListSearchResultActivity extends BaseActivity{

	private EasyClearEditText searchInput;// 搜索框
	private Button cancelButton; // 取消按钮的event

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search_result_im);
		init();
	}

	
	public void init(){
		cancelButton = (Button)findViewById(R.id.search_img_cancel);
		searchInput = (EasyClearEditText) findViewById(R.id.search_input);
	}

}
