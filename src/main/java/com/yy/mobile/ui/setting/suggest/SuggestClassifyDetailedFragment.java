/*
 * Shows a feedback form that lists the questions of one feedback category, takes a description, a
 * contact string, an optional photo and a date and hour, and sends them as one feedback entry. The
 * category comes from SettingPlayerClient, either in onCreateView or when
 * setSuggestClassifyDetailedData is called. The selected row index is kept both in the fragment
 * and in ClassifyAdapter, and the adapter's copy is the one read on submit. The submit listener
 * builds a '#'-separated text from the category title, the selected question title and the
 * description, and checks lengths. It then disables the commit button and passes everything to
 * SettingPlayerExtClient. The button is enabled again by onSendFeedback, onResume or
 * onDestroyView.
 */
package com.yy.mobile.ui.setting.suggest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.ui.utils.ImageFileUtils;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.PhotoUploadPreviewActivity;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.Env;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.setting.SettingCategory;
import com.garvato.core.setting.SettingSuggestInfo;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.setting.SettingPlayerClient;
import com.garvato.core.setting.SettingPlayerExtClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.HourPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 反馈问题
 */
public class SuggestClassifyDetailedFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Set up in onCreateView with this fragment as listener, so a picked date reaches onDateSet,
     * which writes it into startDateView.
     */
    private DatePickerDialog datePickerDialog;

	public static final int PICK_MODE_SINGLE = 1;

	/** 图片的最大尺寸，单位：字节 */
	public static final int MAX_PICTURE_SIZE = 5 * 1024 * 1024;

	private static final String TAG = SuggestClassifyDetailedFragment.class.getSimpleName();

	private static final String BUNDLE_KEY = "SUGGEST_CLASSIFYDETAILED_FRAGMENT_BUNDLE";

	private static final String CHECKBOX_POSITION_KEY = "SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION";

	/**
	 * Sent unchanged as the app id argument of initPlayerWithExtras on every submit.
	 */
	private static final String APPID = "YOUR_FEEDBACK_APP_ID";

	/**
	 * Created once in registerKeyEvent and handed to SuggestActivity, so a key press there can
	 * hide this fragment; unregisterKeyEvent sets it back to null.
	 */
	private SuggestActivity.KeyInterceptor keyEventListener;

	private View rootView;
	private PullToRefreshListView listView;
	private ClassifyAdapter adapter;
	private TextView headTipsView;
	private View headRootView;
	private EditText suggestEdit;
	private TextView textNumView;
	private TextView commitButton;
	private EditText contactEdit;
	private TextView tipsView; // 反馈说明  

	private View headerView;
	private View footerView;

	/**
	 * Index into the adapter's question list, with -1 meaning nothing is selected. It is saved in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private int checkedPosition = -1;
	private SettingCategory classifyData;

	private View removeImageButton;
	private View imageContainer;
	private View addImageButton;
	private PressedRecycleImageView previewImage;
	private View photoUploadLimitTip;
	/**
	 * Paths returned by the picker or the preview screen. Only index 0 is shown and sent, and an
	 * empty list means no photo.
	 */
	private ArrayList<String> uploadPhotoPaths = new ArrayList<String>();
	private DialogHelper loadingDialog;
	private TextView startDateView;
	private TextView startTimeView;

	public static SuggestClassifyDetailedFragment newInstance() {
		SuggestClassifyDetailedFragment fragment = new SuggestClassifyDetailedFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation, the saved selection comes back from the bundle; it is passed to the
		// adapter in onCreateView.
		if (savedInstanceState != null) {
			checkedPosition = savedInstanceState.getInt(CHECKBOX_POSITION_KEY, -1);

			classifyData = CoreManager.getCore(SettingPlayerClient.class).getCategory();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_layout_suggest_classify_detailed, container, false);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.list_suggest_classify_detailed);
		// Pull-to-refresh is turned off, so the widget only acts as a scrolling list with a header
		// (category title) and a footer (the form).
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setLongClickable(false); // 无需操作长按弹出框

		headerView = inflater.inflate(R.layout.layout_suggest_classifylist_detailed_head, null);

		headTipsView = (TextView) headerView.findViewById(R.id.suggest_detailed_list_tips);
		headRootView = headerView.findViewById(R.id.suggest_detailed_list_head_rootview); // 用于隐藏头View显示与否

		// The header takes list position 0, so item click positions are shifted by
		// getHeaderViewsCount before they are used as adapter indexes.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().setHeaderDividersEnabled(false);

		footerView = inflater.inflate(R.layout.layout_suggest_classifylist_detailed_foot, null);
		startDateView = (TextView)footerView.findViewById(R.id.start_date);
      startTimeView = (TextView)footerView.findViewById(R.id.start_time);
      
      // The date and hour row is always shown. Both values are underlined to mark them as
      // tappable.
      footerView.findViewById(R.id.date_picker_view).setVisibility(View.VISIBLE);
      startDateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      startDateView.getPaint().setAntiAlias(true);
     startTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      startTimeView.getPaint().setAntiAlias(true);

		
      // Both fields start at the current time. The submit handler joins their text into the time
      // string it sends.
      startDateView.setText(TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day"));
      startTimeView.setText(TimeUtils.formatTime(System.currentTimeMillis(), "hour"));
    
      datePickerDialog = new DatePickerDialog();
    // The date picker offers years 1970 to the current year. onDateSet also refuses future dates.
    datePickerDialog.init(this,getActivity(),startDateView, 1970, Calendar.getInstance().get(Calendar.YEAR));
     // Tapping the time row opens an hour picker that writes into startTimeView. It also receives
     // the current date text.
     footerView.findViewById(R.id.timeView).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             HourPickerDialog.showHourPicker(getActivity(), startTimeView,
                     startDateView.getText().toString());
         }
     });
		suggestEdit = (EditText) footerView.findViewById(R.id.edt_suggest);
		textNumView = (TextView) footerView.findViewById(R.id.tv_text_num);
		contactEdit = (EditText) footerView.findViewById(R.id.edt_contact);
		commitButton = (TextView) footerView.findViewById(R.id.txt_commit);
		tipsView = (TextView) footerView.findViewById(R.id.txt_tips);

		photoUploadLimitTip = footerView.findViewById(R.id.photo_upload_limit_tip);

		addImageButton = footerView.findViewById(R.id.iv_add);
		addImageButton.setOnClickListener(addClickListener);
		removeImageButton = footerView.findViewById(R.id.iv_remove);
		removeImageButton.setOnClickListener(removeClickListener);
		imageContainer = footerView.findViewById(R.id.rl_image);
		previewImage = (PressedRecycleImageView) footerView.findViewById(R.id.iv_show);
		previewImage.setImageResource(R.color.gallery_loading);
		previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		previewImage.setOnClickListener(previewClickListener);

		// The form lives in the list footer, so it scrolls together with the question rows and
		// sits below all of them.
		listView.getRefreshableView().addFooterView(footerView);
		listView.getRefreshableView().setFooterDividersEnabled(false);

		// The category is re-read here even when onCreate already restored it, so the form always
		// starts from the client's current category.
		classifyData = CoreManager.getCore(SettingPlayerClient.class).getCategory();

		// Without a category the header is hidden and the adapter keeps an empty list, so only the
		// footer form is shown.
		if (classifyData == null) {
			headRootView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(classifyData.getSuperMessageTips())) {
				setSuggestClassifyTipsMessage(classifyData.getSuperMessageTips());
			}

			if (!TextUtils.isEmpty(classifyData.getSuperClassify())) {
				headTipsView.setText(classifyData.getSuperClassify());
			}

			headRootView.setVisibility(View.VISIBLE);
		}

		// The restored selection is applied after the data is loaded, because
		// setSuggestClassifyDetailedData on the adapter resets its selection to -1.
		adapter = new ClassifyAdapter(getActivity());
		listView.setAdapter(adapter);
		if (classifyData != null) {
			adapter.setSuggestClassifyDetailedData(classifyData);
		}
		adapter.setCheckedPosition(checkedPosition);
		adapter.notifyDataSetChanged();

		commitButton.setOnClickListener(submitClickListener);

		suggestEdit.addTextChangedListener(suggestTextWatcher);

		listView.setOnItemClickListener(itemClickListener);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof SuggestActivity) {
			registerKeyEvent();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (loadingDialog != null && loadingDialog.isDialogShowing()) {
			loadingDialog.hideDialog();
			loadingDialog.dismissDialog();
		}
		if (commitButton != null) {
			commitButton.setEnabled(true);
			commitButton.setClickable(true);
		}

	}

	/**
	 * Shows the prefix string from resources followed by the message, and hides the tips view when
	 * the message is empty or null.
	 */
	public void setSuggestClassifyTipsMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			tipsView.setVisibility(View.VISIBLE);
			String content = getResources().getString(R.string.str_feedback_suggestion_description3);

			String text = content + message;
			SpannableStringBuilder style = new SpannableStringBuilder(text);

			//反馈说明需做特殊样式处理
			int color = getResources().getColor(com.ixnofen.R.color.color_yellow);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
			//需要做特殊样式处理的文字位置
			int start = 0;
			// Characters 0 to 4 of the combined text get the yellow span. For example, with a
			// prefix of "ABCDE:" and a message "xyz", only "ABCDE" is coloured. The text must
			// therefore be at least five characters long for setSpan to accept the range.
			int end = 5;
			style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tipsView.setText(style);
		} else {
			tipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the category shown and clears the description and the selection. Before the views
	 * exist, only the field is stored, and onCreateView later overwrites it with the category from
	 * SettingPlayerClient.
	 */
	public void setSuggestClassifyDetailedData(SettingCategory data) {
		this.classifyData = data;
		if (listView == null || adapter == null || headTipsView == null || headRootView == null) {
			return;
		}
		if (this.classifyData == null) {
			headRootView.setVisibility(View.GONE);
			tipsView.setVisibility(View.GONE);

			if (suggestEdit != null) {
				suggestEdit.setText(null);
			}
		} else {
			if (!TextUtils.isEmpty(classifyData.getSuperClassify())) {
				headTipsView.setText(classifyData.getSuperClassify());
			}

			setSuggestClassifyTipsMessage(data.getSuperMessageTips());

			headRootView.setVisibility(View.VISIBLE);

			if (suggestEdit != null) {
				suggestEdit.setText(null);
			}
		}
		// A new category always starts with no question selected, in both the fragment and the
		// adapter.
		checkedPosition = -1;
		adapter.setSuggestClassifyDetailedData(this.classifyData);
		adapter.setCheckedPosition(checkedPosition);
		adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Clicks on rows past the last question, such as the footer, give an index not below
			// getCount and are ignored. A row without a ViewHolder tag is ignored too.
			if (checkActivityValid() && checkActivityValid()
					&& i - listView.getRefreshableView().getHeaderViewsCount() < adapter.getCount()) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (viewHolder == null) {
					return;
				}

				if (viewHolder.checkBox.isChecked()) {
					viewHolder.checkBox.setChecked(false);
					checkedPosition = -1;
					adapter.setCheckedPosition(checkedPosition);
				} else {
					viewHolder.checkBox.setChecked(true);
					// Converts the list position to an adapter index. For example, with one
					// header, list position 3 selects question 2.
					checkedPosition = i - listView.getRefreshableView().getHeaderViewsCount();
					adapter.setCheckedPosition(checkedPosition);
				}

				adapter.notifyDataSetChanged();
			}
		}
	};

	private TextWatcher suggestTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the full length of the current text, read from the EditText rather than from
			// the changed range.
			showTextNum(String.valueOf(suggestEdit.getText().toString().length()));
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	private void showTextNum(String num) {
		textNumView.setText(num);
	}

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openPhotoPicker();
		}
	};

	private View.OnClickListener previewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no photo yet, tapping the preview opens the picker. Otherwise it opens the
			// preview screen, and the paths it returns replace the list in onActivityResult under
			// request code 3000.
			if (uploadPhotoPaths.isEmpty()) {
				openPhotoPicker();
			} else {
				Intent preview = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
				preview.putExtra("params_with_back_nav", true);
				preview.putExtra("params_preview_photos", uploadPhotoPaths);
				preview.putExtra("params_picture_max_size", SuggestClassifyDetailedFragment.MAX_PICTURE_SIZE);
				preview.putExtra("params_preview_position", 0);
				getActivity().startActivityFromFragment(SuggestClassifyDetailedFragment.this, preview,
						3000);
			}
		}
	};

	private View.OnClickListener removeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops every photo, so updatePhotoPreview shows the add button again and the limit
			// tip becomes visible.
			uploadPhotoPaths.clear();
			updatePhotoPreview(uploadPhotoPaths);
			photoUploadLimitTip.setVisibility(uploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	private void openPhotoPicker() {
		// Request code 2010 is matched in onActivityResult, and PICK_MODE_SINGLE with the current
		// paths is passed to the helper along with the 5 MB size limit.
		PhotoPickerHelper.launchPickerWithLimits(null, this, 2010, 3, 1, uploadPhotoPaths,
				PICK_MODE_SINGLE, MAX_PICTURE_SIZE);
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Submission stops without a network, as judged by checkNetToast.
			if (!checkNetToast()) {
				return;
			}
			if (suggestEdit != null && checkActivityValid()) {
				StringBuilder builder = new StringBuilder();
				String suggest_txt = null;
				boolean tofucFlag = false;
				// A non-empty category title starts the text as "#title#". A missing title makes
				// the 5 to 200 character check on the description mandatory.
				if (classifyData != null && classifyData.getSuperClassify() != null && classifyData.getSuperClassify().length() > 0) {
					String questionKind = classifyData.getSuperClassify();

					// The length check applies when the category title is exactly "其他问题". A
					// selected question title below can override this flag.
					tofucFlag = "其他问题".equals(questionKind);

					builder.append("#");

					builder.append(questionKind);

					builder.append("#");
				} else {
					tofucFlag = true;
				}

				// When the category has questions, one must be selected before anything is sent.
				if (adapter != null && adapter.getClassifyList().size() > 0) {
					if (adapter.getCheckedPosition() == -1) {
						toast("请从列表中选择一个问题");
						return;
					}
				}

				// The selected question's title is appended as "question#". For example, category
				// "A", question "B" and description "hi" give "#A#B#hi".
				if (adapter != null && (adapter.getCheckedPosition() != -1) && adapter.getClassifyList() != null && adapter.getClassifyList().size() > 0) {
					String question = adapter.getClassifyList().get(adapter.getCheckedPosition()).title;
					if (!TextUtils.isEmpty(question)) {

						tofucFlag = "其他问题".equals(question);
						builder.append(question);

						builder.append("#");
					}
				}

				// Never null here, because toString and trim always return a string. Line breaks
				// become spaces below, so the sent text stays on one line.
				suggest_txt = suggestEdit.getText().toString().trim();

				MLogger.debug(getActivity(), "suggest_txt =" + (suggest_txt == null ? "null" : suggest_txt));

				if (!TextUtils.isEmpty(suggest_txt) && suggest_txt != null) {
					suggest_txt = suggest_txt.replace('\r', ' ');
					suggest_txt = suggest_txt.replace('\n', ' ');
				}

				// A non-empty builder means a category title or a question title was added. The
				// description is then appended after the last '#'.
				if (!TextUtils.isEmpty(builder)) {

					//遍历问题标题，如果其中有"其他问题",则验证说明字数：5:200
					if (tofucFlag) {
						// 提交前检查反馈的合法性
						if (suggest_txt == null || (suggest_txt.length() < 5)) {
							toast(getString(R.string.str_input_exceed_min, 5));
							return;
						} else if (suggest_txt != null && (suggest_txt.length() > 200)) {
							toast(getString(R.string.str_input_exceed_max, 200));
							return;
						}
					}

					// A '#' inside the description is replaced by a space, so only the separators
					// added above contain '#'.
					if (!TextUtils.isEmpty(suggest_txt) && suggest_txt != null) {
						suggest_txt = suggest_txt.replace('#', ' ');
						builder.append(suggest_txt);
					}
				} else {

					// 直接输入说明
					// 提交前检查反馈的合法性
					//遍历问题标题，如果其中有"其他问题",则验证说明字数：5:200
					if (tofucFlag) {
						if (suggest_txt == null || (suggest_txt.length() < 5)) {
							toast(getString(R.string.str_input_exceed_min, 5));
							return;
						} else if (suggest_txt != null && (suggest_txt.length() > 200)) {
							toast(getString(R.string.str_input_exceed_max, 200));
							return;
						}
					}

					// Reaching this branch means no title was added, which leaves tofucFlag true,
					// so the description has already passed the 5 to 200 length check.
					suggest_txt = suggest_txt.replace('#', ' ');

					if (adapter != null && adapter.getCheckedPosition() == -1) {
						if (classifyData != null) {
							String classifyFontClassify = classifyData.getSuperClassify();
							if (!TextUtils.isEmpty(classifyFontClassify)) {
								builder.append("#");
								builder.append(classifyFontClassify);
								builder.append("#");
							}
						}
					}

					builder.append(suggest_txt);
				}

				// The contact string is optional, but when given it must be 5 to 50 characters
				// after trimming.
				String contact_str = contactEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(contact_str)) {
					if (contact_str.length() < 5) {
						toast(getString(R.string.str_feedback_input_exceed_min, 5));
						return;
					} else if (contact_str.length() > 50) {
						toast(getString(R.string.str_feedback_input_exceed_max, 50));
						return;
					}
				}
				MLogger.debug(getActivity(), "suggest_stringBuilder =" + builder.toString());
				// Disabled to block repeat submits while the request runs. onSendFeedback,
				// onResume and onDestroyView enable it again.
				if (commitButton != null) {
					commitButton.setEnabled(false);
					commitButton.setClickable(false);
				}

				if (Env.getInstance().isDevOrTest()) {
				}

				// Joins the date text and the hour text with ":00:00" appended. For example, an
				// hour text of "14" ends the string with " 14:00:00".
				String time = startDateView.getText().toString()+" "+
            startTimeView.getText().toString()+":00"+":00";
				MLogger.info(TAG, "jdoe-sendFeedback timeFormat = " + time);

				if (ValidUtils.isBlank(time)) {
					return;
				}
				// A statistics action for the current user is reported before the feedback is
				// handed to the client.
				CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50206", "0004");

				// Only the first selected photo is sent; with no photo an empty string is passed.
				String firstPhotoPath = uploadPhotoPaths.isEmpty() ? "" : uploadPhotoPaths.get(0);
				((SettingPlayerExtClient) CoreManager.getCore(SettingPlayerClient.class)).initPlayerWithExtras(getActivity(), time, "",
						builder.toString(), APPID, contact_str, firstPhotoPath);
			}
		}
	};

	/**
	 * Called through the core event system for ISuggestClient. It closes a showing loading dialog
	 * and enables the commit button again, if the activity is still valid.
	 */
	@CoreEvent(clientClass = ISuggestClient.class)
	public void onSendFeedback() {
		if (checkActivityValid()) {
			if (loadingDialog != null && loadingDialog.isDialogShowing()) {
				loadingDialog.hideDialog();
				loadingDialog.dismissDialog();
			}

			if (commitButton != null) {
				commitButton.setEnabled(true);
				commitButton.setClickable(true);
			}
		}
	}

	/**
	 * The interceptor is created only once and registered with SuggestActivity only while the
	 * activity is valid. onActivityCreated calls this only when the host is a SuggestActivity.
	 */
	private void registerKeyEvent() {
		if (keyEventListener == null) {
			keyEventListener = new SuggestActivity.KeyInterceptor() {

				@Override
				public boolean onKeyIntercepted() {
					boolean intercept = false;
					if (suggestEdit != null) {
						KeyboardUtils.hideSoftInput(getActivity(), suggestEdit);
					}
					// While visible, a key press hides the soft keyboard and this fragment, and
					// returns true to consume the key. When already hidden it returns false, so
					// the activity handles the key itself.
					if (!isHidden()) {
						MLogger.debug(this, "SuggestClassifyDetailedFragment is not hideSuggestClassifyDetailed");
						((SuggestActivity) getActivity()).hideSuggestClassifyDetailed();
						intercept = true;
					} else {
						MLogger.debug(this, "SuggestClassifyDetailedFragment is hideSuggestClassifyDetailed");
						intercept = false;
					}
					return intercept;
				}
			};
		}

		if (checkActivityValid()) {
			((SuggestActivity) getActivity()).setIKeyEvent(keyEventListener);
		}
	}

	/**
	 * Removes the interceptor from the activity and clears the field, so a later registerKeyEvent
	 * builds a new one.
	 */
	private void unregisterKeyEvent() {
		if (keyEventListener != null && checkActivityValid()) {
			((SuggestActivity) getActivity()).removeIKeyEvent(keyEventListener);
			keyEventListener = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Case 2010 has no break: after a successful pick it clears the old paths and then runs
		// the case 2011 code, which adds the returned paths and refreshes the preview.
		switch (requestCode) {
		case 2010:
			if (resultCode == Activity.RESULT_OK && data != null) {
				uploadPhotoPaths.clear();
			}
		case 2011:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String[] clipPortraits = data.getStringArrayExtra("portrait_clip_key");
				if (clipPortraits != null) {
					uploadPhotoPaths.addAll(Arrays.asList(clipPortraits));
				}
				updatePhotoPreview(uploadPhotoPaths);
				photoUploadLimitTip.setVisibility(uploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
			}
			break;
		// Code 3000 comes from the preview screen. Its returned list fully replaces the current
		// paths, and a null list leaves no photo.
		case 3000:
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> afterPreviewPhotoPaths;
				afterPreviewPhotoPaths = data.getStringArrayListExtra("result_preview_photos");
				uploadPhotoPaths.clear();
				if (afterPreviewPhotoPaths != null) {
					uploadPhotoPaths.addAll(afterPreviewPhotoPaths);
				}
				updatePhotoPreview(uploadPhotoPaths);
				photoUploadLimitTip.setVisibility(uploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
			}
			break;
		}
		MLogger.info(TAG, "mUploadPhotoPaths:%s", uploadPhotoPaths);
	}

	/**
	 * Only the first path is shown. GIFs get a GIF decoder, and paths that ImageFileUtils does not
	 * recognise are loaded as local images.
	 */
	private void updatePhotoPreview(List<String> photoPaths) {
		if (photoPaths != null && !photoPaths.isEmpty()) {
			String firstPhotoPath = photoPaths.get(0);
			// Non-GIF images load with the default decoder, while GIFs get a GifDrawableDecoder.
			if (ImageFileUtils.isImagePath(firstPhotoPath)) {
				if (!ImageLoader.isGifImage(firstPhotoPath)) {
					ImageLoader.getInstance().loadImage(firstPhotoPath, previewImage,
							DecodeOptions.getDefaultOptions(), R.color.gallery_loading, R.color.gallery_loading);
				} else {
					ImageLoader.getInstance().loadImage(firstPhotoPath, previewImage,
							DecodeOptions.getDefaultOptions(), R.color.gallery_loading, R.color.gallery_loading, new GifDrawableDecoder(false));
				}
			} else {
				ImageLoader.getInstance().loadLocalImage(firstPhotoPath, previewImage,
						DecodeOptions.getDefaultOptions(), R.color.gallery_loading);
			}
			// When a photo exists, the add button is swapped for the image container; with an
			// empty or null list the swap is reversed and the image is cleared.
			addImageButton.setVisibility(View.GONE);
			imageContainer.setVisibility(View.VISIBLE);
		} else {
			addImageButton.setVisibility(View.VISIBLE);
			imageContainer.setVisibility(View.GONE);
			previewImage.setImageDrawable(null);
		}
	}

	/**
	 * Backs the question rows. It holds its own copy of the category's question list and its own
	 * selected index, which the submit handler reads.
	 */
	public class ClassifyAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * Replaced only when new data has at least one question; otherwise the previous category
		 * stays while the list is emptied.
		 */
		private SettingCategory classifyData;
		private List<SettingSuggestInfo> classifyList = new ArrayList<SettingSuggestInfo>();
		private int checkedPosition = -1;

		public ClassifyAdapter(Context context) {
			mContext = context;
		}

		public void setCheckedPosition(int position) {
			checkedPosition = position;
		}

		public int getCheckedPosition() {
			return checkedPosition;
		}

		/**
		 * Always resets the selection to -1, so a caller restoring a selection must call
		 * setCheckedPosition afterwards.
		 */
		public void setSuggestClassifyDetailedData(SettingCategory data) {
			checkedPosition = -1;
			if (data != null && data.getmClassify() != null && data.getmClassify().size() > 0) {
				classifyData = data;
				classifyList.clear();
				classifyList.addAll(classifyData.getmClassify());
			} else {
				classifyList.clear();
			}
		}

		public SettingCategory getClassifyData() {
			return classifyData;
		}

		public List<SettingSuggestInfo> getClassifyList() {
			return classifyList;
		}

		@Override
		public int getCount() {
			int count = 0;

			if (classifyList != null && classifyList.size() > 0) {
				count = classifyList.size();
			} else {
				count = 0;
			}

			return count;
		}

		@Override
		public Object getItem(int i) {
			return getClassifyItem(i);
		}

		/**
		 * Returns null while the list is empty. For a non-empty list, an index out of range makes
		 * List.get throw.
		 */
		public SettingSuggestInfo getClassifyItem(int i) {
			SettingSuggestInfo item = null;
			if (classifyList != null && classifyList.size() > 0) {
				item = classifyList.get(i);
			}
			return item;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View v, ViewGroup viewGroup) {
			final ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.layout_suggest_classify_detailed_item, null);
				viewHolder.suggestText = (TextView) v.findViewById(R.id.suggest_detailed_text);
				viewHolder.checkBox = (CheckBox) v.findViewById(R.id.suggest_detailed_checkbox);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			// A recycled or new row is returned unfilled when the index has no question behind it.
			if (classifyList == null || classifyList.size() <= 0 || i >= classifyList.size()) {
				return v;
			}

			final SettingSuggestInfo itemData = getClassifyItem(i);
			if (!TextUtils.isEmpty(itemData.title)) {
				viewHolder.suggestText.setText(itemData.title);
			} else {
				viewHolder.suggestText.setText("");
			}

			// The checkbox id is set to the row index, so the change listener below can find the
			// previously checked box with findViewById(checkedPosition) and uncheck it.
			viewHolder.checkBox.setId(i);

			// A new listener is set before setChecked on every bind, so the state change below
			// runs the listener for this row, not one left over from a recycled row.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						if (checkedPosition != -1) {
							CheckBox checkBoxPositionOld = (CheckBox) getActivity().findViewById(checkedPosition);
							if (checkBoxPositionOld != null) {
								checkBoxPositionOld.setChecked(false);
							}
						}

						checkedPosition = compoundButton.getId();
					}
				}
			});

			// The checkbox state always follows the adapter's checkedPosition, so recycled rows do
			// not keep a stale tick.
			if (i == checkedPosition) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			return v;
		}
	}

	/**
	 * Only the fragment's checkedPosition is saved. The adapter's copy is restored from it in
	 * onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt(CHECKBOX_POSITION_KEY, checkedPosition);
	}

	/**
	 * The key interceptor is removed, a showing loading dialog is closed and the commit button is
	 * enabled again before the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		if (getActivity() instanceof SuggestActivity) {
			unregisterKeyEvent();
		}

		if (loadingDialog != null && loadingDialog.isDialogShowing()) {
			loadingDialog.hideDialog();
			loadingDialog.dismissDialog();
		}
		if (commitButton != null) {
			commitButton.setEnabled(true);
			commitButton.setClickable(true);
		}

		super.onDestroyView();
	}


	/**
	 * Cached in each row's tag by getView and read back by the item click listener to toggle the
	 * checkbox.
	 */
	public class ViewHolder {
		public CheckBox checkBox;
		public TextView suggestText;
	}

	/**
	 * Months are compared as 1-based here, because the current month gets +1 from Calendar.MONTH.
	 * A date later than today is refused with a toast, and the view is left unchanged.
	 */
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		Date currentTime = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentTime);

		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Compares year first, then month within the same year, then day within the same month, so
		// only dates after today fail.
		if (year > currentYear || (year == currentYear && monthOfYear > currentMonth)
				|| (year == currentYear && monthOfYear == currentMonth && dayOfMonth > currentDay)) {
			toast(R.string.str_set_invalid_date);
			return;
		}

		String monthText;
		String editDayText;

		// Values below ten get a leading zero. For example, month 3 and day 7 give "-03-07", so
		// the text stays in year-month-day form.
		if(monthOfYear < 10){
			monthText = "0"+monthOfYear;
		}else{
			monthText = monthOfYear+"";
		}
		if(dayOfMonth < 10){
			editDayText = "0" + dayOfMonth;
		}else {
			editDayText = dayOfMonth + "";
		}

		startDateView.setText(year + "-" + monthText + "-" + editDayText);
	}
}
