/*
 * A demo screen for action sheets. Four views in the inflated layout each get a click listener.
 * Each click builds a new list of DialogButton entries and passes it to the dialog manager's
 * showCommonPopupText, together with a title and a cancel label. Every entry's ClickAction only
 * toasts that entry's own label. Clicks share no state.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogButton.ClickAction;

import java.util.ArrayList;
import java.util.List;

public class YYUIActionSheetFragment extends BaseFragment {

	/**
	 * Creates the fragment with no arguments bundle, because the screen needs no input.
	 */
	public static YYUIActionSheetFragment newInstance() {
		YYUIActionSheetFragment fragment = new YYUIActionSheetFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing a null root means the layout's own root layout attributes are not applied
		// against the container.
		View v = inflater.inflate(R.layout.yyuiactionsheet_fragment, null);
		v.findViewById(R.id.yyui_action_sheet).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh list on every click, so tapping the same view twice does not add the
				// buttons twice.
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				buttons.add(new DialogButton("取消关注", new ClickAction() {

					@Override
					public void onClick() {
						toast("取消关注");
					}
				}));
				
				buttons.add(new DialogButton("拉黑", new ClickAction() {
					
					@Override
					public void onClick() {
						toast("拉黑");
					}
				}));

				// The first sheet passes an empty title, while the second and fourth sheets pass a
				// real one.
				getDialogManager().showCommonPopupText("", buttons, "取消");

			}
		});
		v.findViewById(R.id.yyui_action_sheet2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				buttons.add(new DialogButton("男", new ClickAction() {

					@Override
					public void onClick() {
						toast("男");
					}
				}));
				buttons.add(new DialogButton("女", new ClickAction() {
					
					@Override
					public void onClick() {
						toast("女");
					}
				}));

				getDialogManager().showCommonPopupText("修改性别", buttons, "取消");

			}
		});
		v.findViewById(R.id.yyui_action_sheet3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				buttons.add(new DialogButton("举报", new ClickAction() {

					@Override
					public void onClick() {
						toast("举报");
					}
				}));
				// Built with the constructor that takes an extra int, here 2. The plain "举报" entry
				// above does not pass it. Its meaning is left to DialogButton.
				buttons.add(new DialogButton("删除", 2, new ClickAction() {
					
					@Override
					public void onClick() {
						toast("删除");
					}
				}));

				getDialogManager().showCommonPopupText("", buttons, "取消");

			}
		});
		v.findViewById(R.id.yyui_action_sheet4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fourth sheet puts the entries of the second and third sheets into one list
				// of four, with the second sheet's title.
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				buttons.add(new DialogButton("举报", new ClickAction() {

					@Override
					public void onClick() {
						toast("举报");
					}
				}));
				buttons.add(new DialogButton("删除", 2, new ClickAction() {
					
					@Override
					public void onClick() {
						toast("删除");
					}
				}));
				buttons.add(new DialogButton("男", new ClickAction() {
					
					@Override
					public void onClick() {
						toast("男");
					}
				}));
				buttons.add(new DialogButton("女", new ClickAction() {
					
					@Override
					public void onClick() {
						toast("女");
					}
				}));

				getDialogManager().showCommonPopupText("修改性别", buttons, "取消");

			}
		});
		return v;
	}

}
