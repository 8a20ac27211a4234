/*
 * A demo screen for the dialog styles of DialogLinkManager. onCreate caches the manager in a
 * field. onCreateView finds ten buttons and gives each a listener that calls one show method with
 * fixed texts and a listener that only toasts. onDestroyView dismisses any dialog still showing
 * before the view goes away. The order matters because every click handler and the teardown read
 * the same cached manager.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager.InputDialogListener;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager.OkCancelDialogListener;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager.OkDialogListener;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager.OkExitDialogListener;

public class YYUIDialogUserFragment extends BaseFragment {

	public static YYUIDialogUserFragment newInstance() {
		YYUIDialogUserFragment fragment = new YYUIDialogUserFragment();
		return fragment;
	}
	
	/**
	 * Each field is assigned once in onCreateView and is only used there to attach a listener.
	 */
	private Button confirmExitButton;
	private Button okDialogButton;
	private Button pointsOkCancelButton;
	private Button newsOkDialogButton;
	private Button creativeOkCancelButton;
	private Button messageOkDialogButton;
	private Button inputDialogButton;
	private Button inputExitDialogButton;
	private Button liveExitDialogButton;
	private Button liveExitNoMessageButton;

	/**
	 * Set in onCreate. It is read by every click listener and by onDestroyView.
	 */
	public DialogLinkManager linkDialogManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragments run onCreate before onCreateView, so this field is set before any listener
		// below can fire.
		linkDialogManager = getLinkDialogManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.yyuidialoguser_fragment, null);
		// The layout must hold a Button with this id, or the cast fails, or the next line throws
		// on null.
		confirmExitButton = (Button) v.findViewById(R.id.yyui_dialog_style1);
		confirmExitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The single-message form of showOkCancelDialog, with two button labels. Both
				// callbacks only toast.
				linkDialogManager.showOkCancelDialog("确定要退出实名认证", "重要按钮", "次要按钮", true, true, new OkCancelDialogListener() {

					@Override
					public void onCancel() {
						toast("取消");
					}

					@Override
					public void onOk() {
						toast("确定");
					}
				});
			}
		});
		
		okDialogButton = (Button) v.findViewById(R.id.yyui_dialog_style11);
		okDialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This showOkDialog overload takes the listener first, then a trailing false and
				// the button label.
				linkDialogManager.showOkDialog("确定要退出实名认证", true, true, new OkDialogListener() {
					
					@Override
					public void onOk() {
						toast("确定");
					}
				}, false, "确定");
			}
		});
		
		pointsOkCancelButton = (Button) v.findViewById(R.id.yyui_dialog_style2);
		pointsOkCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same method as the first demo, with an extra leading title string. That is the
				// only difference in the arguments.
				linkDialogManager.showOkCancelDialog("积分提示", "感谢所有默默付出的编辑们，愿大家有美好一天", "重要按钮", "次要按钮", true, true, new OkCancelDialogListener() {

					@Override
					public void onCancel() {
						toast("取消");
						
					}

					@Override
					public void onOk() {
						toast("确定");
						
					}
				});
				
			}
		});
		
		newsOkDialogButton = (Button) v.findViewById(R.id.yyui_dialog_style22);
		newsOkDialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two-string showOkDialog overload, with a title and a long body. No button
				// label is given here.
				linkDialogManager.showOkDialog("新闻提示", "从昨天晚上开始我就一直思考这三个问题,但是我到现在也分不清使命和愿景的区别,马云讲的什么我都给忘了,但是我个人觉得这两者就是企业本身的理想", true, true, new OkDialogListener() {
					
					@Override
					public void onOk() {
						toast("确定");
						
					}
				});
				
			}
		});
		
		creativeOkCancelButton = (Button) v.findViewById(R.id.yyui_dialog_style3);
		creativeOkCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linkDialogManager.showOkCancelDialog("创业是一件严肃的事情，如果不能解决问题，即使今天不被节目淘汰，恐怕也会在未来竞争中被淘汰，祝这位选手未来可以走的更远", "重要按钮", "次要按钮", true, true, new OkCancelDialogListener() {

					@Override
					public void onCancel() {
						toast("取消");
						
					}

					@Override
					public void onOk() {
						toast("确定");
						
					}
				});
				
			}
		});
		
		messageOkDialogButton = (Button) v.findViewById(R.id.yyui_dialog_style33);
		messageOkDialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// showOkDialogDefault takes the button label right after the message and before
				// the two flags.
				linkDialogManager.showOkDialogDefault("张三，项目是商业火箭，93年的。看完VCR感觉这哥们是不是要做中国的马斯克？这哥们不是那种“华而不实”的年轻创业者。给我的感觉是懂技术", "我知道了", true, true, new OkDialogListener() {

					@Override
					public void onOk() {
						toast("确定");
					}
				});
			}
		});
		
		inputDialogButton = (Button) v.findViewById(R.id.yyui_dialog_style4);
		inputDialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three flags set to true, then a listener, then false. The next demo passes the
				// same arguments except for a final true.
				linkDialogManager.showInputDialog("新建相册", "为止相册输入名称", "文字提示26px #33333", true, true, true, new InputDialogListener() {

					@Override
					public void cancel() {
						toast("取消");
					}

					@Override
					public boolean confirm(String nameString) {
						toast("input" + nameString);
						// Both input demos return false from confirm after toasting the typed
						// text. How the return value is used is up to the manager.
						return false;
					}

					@Override
					public void onExit() {
					}
				}, false);
			}
		});
		
		inputExitDialogButton = (Button) v.findViewById(R.id.yyui_dialog_style44);
		inputExitDialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linkDialogManager.showInputDialog("新建相册", "为止相册输入名称", "文字提示26px #33333", true, true, true, new InputDialogListener() {

					@Override
					public void cancel() {
						toast("取消");
						
					}

					@Override
					public boolean confirm(String nameString) {
						toast("input" + nameString);
						return false;
					}

					@Override
					public void onExit() {
						toast("onExit");
					}
				}, true);
				
			}
		});
		
		liveExitDialogButton = (Button) v.findViewById(R.id.yyui_dialog_style5);
		liveExitDialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This variant takes two button labels, and both flags are false, unlike the
				// earlier demos. onCancel and onExit toast the same text.
				linkDialogManager.showOkDisDoubleTextDialog("轮麦提示", "亲，已经轮到你开播了，请马上准备", "离开直播间", "开始开播", false, false, new OkExitDialogListener() {

					@Override
					public void onCancel() {
						toast("onExit");
						
					}

					@Override
					public void onExit() {
						toast("onExit");
						
					}

					@Override
					public void onOk() {
						toast("开始开播");
						
					}

					@Override
					public void onMessageClick() {
						toast("离开直播间");
						
					}
				});
				
			}
		});
		
		liveExitNoMessageButton = (Button) v.findViewById(R.id.yyui_dialog_style55);
		liveExitNoMessageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The single-label variant of the call above. onMessageClick is still implemented
				// because OkExitDialogListener requires all four callbacks.
				linkDialogManager.showOkDisDialog("轮麦提示", "亲，已经轮到你开播了，请马上准备", "开始开播", false, false, new OkExitDialogListener() {

					@Override
					public void onCancel() {
						toast("onExit");
						
					}

					@Override
					public void onExit() {
						toast("onExit");
						
					}

					@Override
					public void onOk() {
						toast("开始开播");
						
					}

					@Override
					public void onMessageClick() {
						toast("离开直播间");
						
					}
				});
				
			}
		});


	    return v;
	}
	 @Override
		public void onDestroyView(){
			// Closes a dialog that is still up before super tears down the view, so no dialog
			// outlives the screen that opened it. The null check covers a manager that was never
			// obtained.
			if(linkDialogManager!=null){
				if(linkDialogManager.isDialogShowing())
					linkDialogManager.dismissDialog();
			}
			super.onDestroyView();
		}
}
