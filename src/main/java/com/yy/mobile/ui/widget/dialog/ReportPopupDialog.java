/*
 * Report dialog built on CommonPopupDialog that always shows six fixed reason rows plus a cancel
 * row. Tapping a reason stores its code, tells the item listener, tries to submit, and then the
 * parent dismisses the dialog. Submission registers the dialog with CoreManager, asks ReportApi to
 * send, and onReport shows a toast for the result and unregisters. Whether a send happens depends
 * on the network, on a BeforeReportListener, and on whether report data was supplied at
 * construction.
 */
package com.yy.mobile.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.ReportApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 举报弹窗，基于popup dialog的可直接调用的举报弹窗。
 */
public class ReportPopupDialog extends CommonPopupDialog implements IReportClient {
	private Map<String, String> extendInfo;
	private int type;
	private long targetId;
	private long suid;
	private String content;
	private String extParUrlEncoder;
	private String extraContent;
	private int selectedReason;
	private Context mContext;
	private OnReportItemClickListener itemClickListener;
	private BeforeReportListener beforeReportListener;

	/**
	 * 默认无数据的构造函数
	 */
	public ReportPopupDialog( Context context) {
		// No title and no buttons go to the parent, so init adds the reason rows and the cancel
		// row has no action.
		super(0, context, null, null, new DialogButton(context.getString(R.string.str_report_button_cancel), null));
		this.mContext = context;
		init();
	}

	/**
	 * 默认有数据的构造函数
	 * 
	 * @param context
	 *            environment
	 * @param type
	 *            type
	 * @param targetId
	 *            targetId
	 * @param suid
	 *            suid
	 * @param content
	 *            content
	 * @param extParUrlEncoder
	 *            extParUrlEncoder
	 * @param extraContent
	 *            extraContent
	 * @param extendInfo
	 *            扩展字段，为null时使用空表
	 */
	public ReportPopupDialog( Context context, int type, long targetId, long suid, String content, String extParUrlEncoder,
			String extraContent, Map<String, String> extendInfo, OnReportItemClickListener listener) {
		super(0, context, null, null, new DialogButton(context.getString(R.string.str_report_button_cancel), null));
		this.mContext = context;
		this.type = type;
		this.targetId = targetId;
		this.suid = suid;
		this.content = content;
		this.extParUrlEncoder = extParUrlEncoder;
		this.extraContent = extraContent;
		if (extendInfo == null) {
			this.extendInfo = new HashMap<String, String>();
		} else {
			this.extendInfo = extendInfo;
		}
		this.itemClickListener = listener;
		// Marks that report fields were supplied; without a BeforeReportListener, submitReport
		// sends only when this is set.
		hasReportData = true;
		init();
	}

	/**
	 * Field initializers run after super() and before the constructor body, so the true set by the
	 * data constructor is kept.
	 */
	private boolean hasReportData = false;

	/**
	 * 可设置讯问的构造函数
	 * 
	 * @param context
	 * @param listener
	 *            讯问回调
	 */
	public ReportPopupDialog( Context context, BeforeReportListener listener) {
		super(0, context, null, null, new DialogButton(context.getString(R.string.str_report_button_cancel), null));
		this.mContext = context;
		this.beforeReportListener = listener;
		init();
	}

	/**
	 * 若要发起举报，此suid参数必须传递
	 * 
	 * @param suid
	 */
	public void setSuid(long suid) {
		this.suid = suid;
	}

	/**
	 * 若要发起举报，此parUrlEncoder参数必须传递
	 * 
	 * @param extParUrlEncoder
	 */
	public void setExtParUrlEncoder(String extParUrlEncoder) {
		this.extParUrlEncoder = extParUrlEncoder;
	}

	/**
	 * 弹窗的事件初始化
	 * 
	 * @param context
	 * @return
	 */
	private List<DialogButton> buildReportItems(Context context){
		DialogButton item1 = new DialogButton(context.getString(R.string.str_report_button_politics), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				// Each row writes its reason code before notifying and submitting. The fifth row
				// sends 6 and the sixth sends 5, so row order and codes differ.
				selectedReason = 1;

				if (itemClickListener != null) {
					itemClickListener.onReportSelected(selectedReason);
				}
				// Called inside the row's click action, so this runs before the parent dismisses
				// the dialog.
				submitReport();
			}
		});
		DialogButton item2 = new DialogButton(context.getString(R.string.str_report_button_porn_vulgar), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				selectedReason = 2;
				if (itemClickListener != null) {
					itemClickListener.onReportSelected(selectedReason);
				}
				submitReport();
			}
		});
		DialogButton item3 = new DialogButton(context.getString(R.string.str_report_button_ad), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				selectedReason = 3;
				if (itemClickListener != null) {
					itemClickListener.onReportSelected(selectedReason);
				}
				submitReport();
			}
		});
		DialogButton item4 = new DialogButton(context.getString(R.string.str_report_button_insult), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				selectedReason = 4;
				if (itemClickListener != null) {
					itemClickListener.onReportSelected(selectedReason);
				}
				submitReport();
			}
		});
		DialogButton item5 = new DialogButton(context.getString(R.string.str_report_button_sound_violation), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				selectedReason = 6;
				if (itemClickListener != null) {
					itemClickListener.onReportSelected(selectedReason);
				}
				submitReport();
			}
		});
		DialogButton item6 = new DialogButton(context.getString(R.string.str_report_button_other), new DialogButton.ClickAction() {
			@Override
			public void onClick() {
				selectedReason = 5;
				if (itemClickListener != null) {
					itemClickListener.onReportSelected(selectedReason);
				}
				submitReport();
			}
		});
		List<DialogButton> buttons = new ArrayList<DialogButton>();
		buttons.add(item1);
		buttons.add(item2);
		buttons.add(item3);
		buttons.add(item4);
		buttons.add(item5);
		buttons.add(item6);
		return buttons;
	}

	/**
	 * 初始化函数
	 */
	private void init(){
		List<DialogButton> items = buildReportItems(mContext);
		// buildReportItems always returns a list of six, so this check always passes.
		if (items != null) {
			moreContainer.setVisibility(View.VISIBLE);
			for (int i = 0; i < items.size(); i++) {
				// No title is set, so dividers go only between rows and not before the first.
				if (i != 0) {
					addDivider();
				}
				addItem(items.get(i));
			}
		}
	}

	@Override
	@CoreEvent(clientClass = IReportClient.class)
	public void onReport(int result, Map<String, String> extendInfo) {
		MLogger.debug(ReportPopupDialog.class, "onReport: code=" + result);
		// Result 0 and result 1 each show a toast; any other code is only logged.
		if (result == 0) { // 举报成功
			// The application context lets the toast outlive the dismissed dialog.
			Toast.makeText(mContext.getApplicationContext(), mContext.getText(R.string.str_report_success), Toast.LENGTH_SHORT)
					.show();
		} else if (result == 1) { // 重复举报
			Toast.makeText(mContext.getApplicationContext(), mContext.getText(R.string.str_report_repeat), Toast.LENGTH_SHORT)
					.show();
		}
		// Unregisters after any result, so each registration receives one response.
		CoreManager.removeClient(this);
	}

	/**
	 * 进行举报的请求提交
	 */
	private void submitReport(){
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			// The duration 0 equals Toast.LENGTH_SHORT; offline, nothing is registered or sent.
			Toast.makeText(mContext, mContext.getText(R.string.str_network_not_capable), 0).show();
		} else {
			// Registered before sending so the result can reach onReport.
			CoreManager.addClient(this);
			if (beforeReportListener == null) {
				// Without a listener, a dialog built without report data only registers and then
				// unregisters.
				if (hasReportData) {
					CoreManager.getCore(ReportApi.class).sendReport(type, targetId, selectedReason, suid, content, extParUrlEncoder,
							extraContent, extendInfo);
				} else {
					CoreManager.removeClient(this);
				}
			} else {	// 若设置了提交确认回调列表，则通过回调决定是否提交
				// With a listener, its answer alone decides the send, using whatever fields were
				// set; unset fields keep their defaults (0 or null).
				if (beforeReportListener.allowReport(selectedReason)) {
					CoreManager.getCore(ReportApi.class).sendReport(type, targetId, selectedReason, suid, content, extParUrlEncoder,
							extraContent, extendInfo);
				} else {
					CoreManager.removeClient(this);
				}
			}
		}
	}
	/**
	 * 发送举报的接口
	 * 
	 * @param style
	 *            举报类型
	 * @param extendInfo
	 *            扩展字段
	 */
	public void notifySendReport(int type, int style, long targetId, long suid, String content, String extParUrlEncoder,
			String extraContent, Map<String, String> extendInfo) {
		// Skips the network check and the listener, and passes style as the reason code.
		CoreManager.addClient(this);
		MLogger.info(this,"report,style:"+style);
		CoreManager.getCore(ReportApi.class).sendReport(type, targetId, style, suid, content, extParUrlEncoder, extraContent,
				extendInfo);
	}

	public interface BeforeReportListener {
		public boolean allowReport(int style);
	}

	public interface OnReportItemClickListener {
		public void onReportSelected(int style);
	}

	public void setBeforeReportListener(BeforeReportListener listener) {
		this.beforeReportListener = listener;
	}

	public void setOnReportItemClickListener(OnReportItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
