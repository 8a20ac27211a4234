/*
 * A title-bar fragment that inflates a layout with a back button, a title shown as either text or
 * an image, and a container of right-side buttons. The title is kept in titleString and
 * titleImageRes, so a setter called before onCreateView still takes effect when the view is built.
 * Setters that touch views skip their view work until the views exist. Right buttons are added
 * through addRightBtn, which is driven by icon codes, or addNewRightBtn, which builds text buttons
 * or hands task styles to RightButtonHelper. Each button is recorded in rightBtnInfos and tagged
 * with its info, and each badge view takes info.identifier as its id so that updateMsgStatus can
 * find it later.
 */
package com.yy.mobile.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.gson.RightBtnInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonTitleFragment extends BaseFragment {
	private String titleString;
	/**
	 * A value of -1 means no image; onCreateView and setTitleImage only show an image for values
	 * above zero.
	 */
	private int titleImageRes = -1;
	private TextView titleText;
	private View divider;
	private ImageView titleImage;
	private ViewGroup rootContainer;
	private RecycleImageView backButton;
	private View.OnClickListener backListener;
	
	private ViewGroup rightContainer;
	/**
	 * Every button added by addRightBtn or addNewRightBtn is appended here, and clearTitle empties
	 * it together with the container.
	 */
	private List<RightBtnInfo> rightBtnInfos = new ArrayList<RightBtnInfo>();

	public static CommonTitleFragment getInstance() {
		return new CommonTitleFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_common_title, container, false);
		titleText = ((TextView) view.findViewById(R.id.text_title));
		titleImage = (ImageView) view.findViewById(R.id.image_title);

		backButton = ((RecycleImageView) view.findViewById(R.id.back));
		rightContainer = (ViewGroup) view.findViewById(R.id.right_container);

		// The click goes to whatever backListener holds at the moment of the click, so
		// setBackListener works before or after the view exists; with no listener set, the click
		// does nothing.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backListener != null) {
					backListener.onClick(v);
				}
			}
		});

		// An image resource wins over text, because setTitleImage clears titleString and
		// setTitleText resets titleImageRes to -1, so at most one of the two stays set.
		if (titleImageRes > 0) {
			setTitleImage(titleImageRes);
		} else if (!EmptyUtils.empty(titleString)) {
			setTitleText(titleString);
		}
		
		divider = view.findViewById(R.id.divider);
		rootContainer = (ViewGroup) view.findViewById(R.id.root);
		
		return view;
	}

	public static class ViewInflater {
		public static View inflate(LayoutInflater inflater, int resource) {
			// With a null root, the layout params from the XML root are not applied, so callers
			// pass their own LinearLayout params to addView.
			return inflater.inflate(resource, null);
		}
	}

	public void hideTitleText() {
		if (titleText != null) {
			titleText.setText("");
			// INVISIBLE keeps the title's space in the bar, so the surrounding views do not shift.
			titleText.setVisibility(View.INVISIBLE);
		}
	}
	

	public void setTitleText(String t) {
		titleString = t;
		// Resetting the image resource makes a later onCreateView choose the text path.
		titleImageRes = -1;
		if (titleText != null && titleImage != null) {
			titleText.setText(titleString);
			titleImage.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The color is not stored, so a call made before the view is created has no lasting effect.
	 */
	public void setTitleTextColor(int color) {
        if (titleText != null && titleImage != null) {
            titleText.setTextColor(color);
        }
    }


	public void setTitleImage(int res) {
		titleString = "";
		titleImageRes = res;
		if (titleText != null && titleImage != null) {
			titleImage.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.INVISIBLE);
			// A resource of zero or less hides the image as well, leaving neither title visible.
			if (titleImageRes > 0) {
				titleImage.setImageResource(titleImageRes);
			} else {
				titleImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void clearTitle() {
		if (rightContainer != null && rightBtnInfos != null) {
			rightContainer.removeAllViews();
			rightBtnInfos.clear();
		}
	}

	public void SetBackBtnState(int state) {
		// This only works after onCreateView, because backButton is assigned there; the state is a
		// View visibility constant such as View.GONE.
		backButton.setVisibility(state);
	}

	public void setBackBtnEnableState(boolean enable) {
		// The filter is cleared first, so enabling the button again removes the fixed tint that
		// the disabled branch applies.
		backButton.clearColorFilter();
		if (enable) {
			backButton.setEnabled(true);
		} else {
			backButton.setEnabled(false);
			backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
		}
	}

	public void setBackListener(View.OnClickListener l) {
		this.backListener = l;
	}

	/**
	 * Currently has no effect.
	 */
	public void setRightContainerWidth(int maxWidth) {
	}

	/**
	 * An info with an icon code between 1000 and 1006 becomes an image button; any other code
	 * becomes a text button that shows info.title at the long width.
	 */
	public void addRightBtn(RightBtnInfo info, View.OnClickListener l, float... textSizes) {
		if (info == null) {
			return;
		}

		int width = 0;
		int iconRes = -1;
		boolean iconBtn = true;

		switch (info.icon) {
			case 1000:
				width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
				iconRes = R.drawable.selector_sharp_girl_post;
				break;

			case 1001:
				width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
				iconRes = R.drawable.selector_sharp_girl_msg;
				break;

			case 1002:
				width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
				iconRes = com.ixnofen.R.drawable.selector_sharp_girl_share;
				break;

			case 1003:
				width = (int) getResources().getDimension(R.dimen.right_btn_long_width);
				iconRes = R.drawable.selector_sharp_girl_only_owner;
				break;

			case 1004:
				width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
				iconRes = R.drawable.selector_sharp_girl_close;
				break;

			case 1005:
				width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
				iconRes = R.drawable.selector_sharp_girl_clear;
				break;

			case 1006:
				width = (int) getResources().getDimension(R.dimen.right_btn_short_width);
				iconRes = com.ixnofen.R.drawable.selector_sharp_girl_share;
				break;

			default:
				width = (int) getResources().getDimension(R.dimen.right_btn_long_width);
				iconBtn = false;
				break;
		}

		// An icon code without a drawable is dropped before anything is recorded or added to the
		// container.
		if (iconRes < 0 && iconBtn) {
			return;
		}

		rightBtnInfos.add(info);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View btnView = ViewInflater.inflate(inflater, R.layout.layout_sharp_girl_right_btn);
		ImageView iconBtnView = (ImageView) btnView.findViewById(R.id.image_btn);
		TextView textBtnView = (TextView) btnView.findViewById(R.id.text_btn);

		if (iconBtn) {
			iconBtnView.setImageResource(iconRes);
			iconBtnView.setVisibility(View.VISIBLE);
			textBtnView.setVisibility(View.GONE);
		} else {
			textBtnView.setText(info.title);
			// Exactly one size overrides the default; none or several values fall back to 20 (sp
			// for TextView.setTextSize).
			if (textSizes.length == 1) {
				textBtnView.setTextSize(textSizes[0]);
			}
			else {
				textBtnView.setTextSize(20);
			}
			textBtnView.setVisibility(View.VISIBLE);
			iconBtnView.setVisibility(View.GONE);
			if (info.changeColor)
				textBtnView.setTextColor(Color.parseColor("#FF8900"));
		}
		
		TextView newsBtnView = (TextView) btnView.findViewById(R.id.news);
		// The badge view takes the button's identifier as its view id, which updateMsgStatus later
		// looks up through the activity.
		newsBtnView.setId(info.identifier);
		if (EmptyUtils.empty(info.badge)) {
			newsBtnView.setVisibility(View.INVISIBLE);
		} else {
			newsBtnView.setVisibility(View.VISIBLE);
			newsBtnView.setText(info.badge);
		}
		
		if (info.selectable) {
			// Passing false sets the icon to match info.selected without toggling it.
			updateBtnCheckedState(btnView, info, false);
		}

		btnView.setOnClickListener(l);

		int height = (int) getResources().getDimension(com.ixnofen.R.dimen.top_header_height);
		// The tag lets the shared click listener recover which RightBtnInfo was clicked.
		btnView.setTag(info);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		ViewGroup parent = rightContainer;
		parent.addView(btnView, params);
	}
	
	/**
     * add right button
     */
    public void addNewRightBtn(RightBtnInfo info, View.OnClickListener l) {
        // A null info adds nothing. Otherwise info.style must be non-null, because equals is
        // called on it.
        if (info == null) {
            return;
        }
        
        // Task styles are recorded here but built entirely by RightButtonHelper.
        if(info.style.equals(RightBtnInfo.STYLE_TASK) || info.style.equals(RightBtnInfo.STYLE_TASK_DEFAULT)){
            rightBtnInfos.add(info);
            RightButtonHelper.addRightButton(getContext(), info, rightContainer, l);
            return;
        }
        
        int width = (int) getResources().getDimension(R.dimen.right_btn_long_width);
       
        rightBtnInfos.add(info);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View btnView = ViewInflater.inflate(inflater, R.layout.layout_sharp_girl_right_btn);
        ImageView iconBtnView = (ImageView) btnView.findViewById(R.id.image_btn);
        final TextView textBtnView = (TextView) btnView.findViewById(R.id.text_btn);
        
        if(!StringUtils.isNullOrEmpty(info.img)){
		    // When info.img is set, a cached bitmap is scaled to a 16dp square and shown to the
		    // left of the title; otherwise it is loaded asynchronously.
		    final BitmapDrawable drawable = ImageLoader.getInstance().getCachedDrawable(info.img, DecodeOptions.getDefaultOptions());
		    int size16 = DensityUtils.dip2px(getContext(), 16);
            if(drawable != null){
                Bitmap target = BitmapResizer.resize(drawable.getBitmap(),size16,size16 );
                if(target != null){
                	BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), target);
                	// setCompoundDrawables uses the drawable's bounds as given, so they are set
                	// here; without them the icon would not show at the intended size.
                	bitmapDrawable.setBounds(0, 0, size16, size16);
					textBtnView.setCompoundDrawables(bitmapDrawable, null,
							null, null);
                }
            }else{
            	// The throwaway RecycleImageView only serves as the load target; the result is
            	// applied to textBtnView in the callback.
            	ImageLoader.getInstance().loadImage(info.img, new RecycleImageView(getContext()),
						DecodeOptions.getDefaultOptions(), size16,
						size16, ImageLoader.getInstance().getDefaultConfig(),
						new ResponseListener() {
							@Override
							public void onResponse(Object response) {
								// getContext() returns null once the fragment is detached, so a
								// late response is ignored.
								if (response instanceof ImageHolder && getContext() != null) {
									final int widthAndHeight = DensityUtils
											.dip2px(getContext(), 16);
									Bitmap target = BitmapResizer.resize(
											((ImageHolder) response).drawable
													.getBitmap(),
											widthAndHeight, widthAndHeight);
									if (target != null) {
										BitmapDrawable bitmapDrawable = new BitmapDrawable(
												getContext().getResources(),
												target);
										bitmapDrawable.setBounds(0, 0,
												widthAndHeight,
												widthAndHeight);
										textBtnView
												.setCompoundDrawables(
														bitmapDrawable,
														null, null, null);
									}
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(RequestError error) {
								MLogger.error("webview rightitem",
										"load img error");
							}
						});
            }
        }
        
        textBtnView.setText(info.title);
        textBtnView.setTextSize(15);
        textBtnView.setVisibility(View.VISIBLE);
        iconBtnView.setVisibility(View.GONE);
        // A disabled button is grayed here and also made non-enabled below.
        if(!info.enable){
        	textBtnView.setTextColor(Color.parseColor("#cccccc"));
        }
        

        TextView newsBtnView = (TextView) btnView.findViewById(R.id.news);
        newsBtnView.setId(info.identifier);
        if (EmptyUtils.empty(info.badge)) {
            newsBtnView.setVisibility(View.INVISIBLE);
        }
        else {
            newsBtnView.setVisibility(View.VISIBLE);
            newsBtnView.setText(info.badge);
        }
        
        if (info.selectable) {
            updateBtnCheckedState(btnView, info, false);
        }
        
        if(info.enable){
        	btnView.setEnabled(true);
        }else{
        	btnView.setEnabled(false);
        }
        
        // The listener goes on the inner right_btn_layout rather than on btnView itself.
        btnView.findViewById(R.id.right_btn_layout).setOnClickListener(l);

        int height = (int) getResources().getDimension(com.ixnofen.R.dimen.top_header_height);
        btnView.setTag(info);
        
        // Unlike addRightBtn, the width wraps the content; only the height is fixed to the header
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        // A hidden button is still recorded and added, but it is GONE, so it takes no space.
        if(info.hidden){
        	btnView.setVisibility(View.GONE);
        }else{
        	btnView.setVisibility(View.VISIBLE);
        }
       
        rightContainer.addView(btnView, params);
    }

	/**
	 * Toggles info.selected and then refreshes the icon; this is meant for click handling.
	 */
	public void updateBtnCheckedState(View parentView, RightBtnInfo info) {
		updateBtnCheckedState(parentView, info, true);
	}

	public void updateBtnCheckedState(View parentView, RightBtnInfo info, boolean shouldSwap) {
		// Null arguments are ignored. A true shouldSwap flips info.selected before the icon is
		// chosen.
		if (parentView == null || info == null) {
			return;
		}

		if (shouldSwap) {
			info.selected = !info.selected;
		}

		int realIcon = -1;
		// Only codes 1000 to 1005 have pressed and unpressed pairs; 1006 and any other code fall
		// to the default branch.
		switch (info.icon) {
			case 1000:
				realIcon = info.selected ? R.drawable.tab_post_icon_pressed : R.drawable.tab_post_icon_unpressed;
				break;

			case 1001:
				realIcon = info.selected ? R.drawable.tab_msg_icon_pressed : R.drawable.tab_msg_icon_unpressed;
				break;

			case 1002:
				realIcon = info.selected ? com.ixnofen.R.drawable.sharp_girl_share_pressed : com.ixnofen.R.drawable.sharp_girl_share_normal;
				break;

			case 1003:
				realIcon = info.selected ? R.drawable.tab_only_owner_icon_pressed : R.drawable.tab_only_owner_icon_upressed;
				break;

			case 1004:
				realIcon = info.selected ? R.drawable.tab_close_icon_pressed : R.drawable.tab_close_icon_unpressed;
				break;

			case 1005:
				realIcon = info.selected ? R.drawable.tab_clear_icon_pressed : R.drawable.tab_clear_icon_unpressed;
				break;

			default:
				realIcon = -1;
				break;
		}

		// Without a matching pair, the tag and icon are left unchanged.
		if (realIcon < 0) {
			return;
		}

		parentView.setTag(info);
		ImageView iconView = (ImageView) parentView.findViewById(R.id.image_btn);
		iconView.setImageResource(realIcon);
	}

	/**
	 * The identifier is shifted left by two, so for example identifier 3 gives 12.
	 */
	public int createBtnId(RightBtnInfo btnInfo) {
		return btnInfo.identifier << 2;
	}

	public void updateMsgStatus(int newsBtnId, String newsBadge) {
		MLogger.verbose(this, "jdoe, id = " + newsBtnId + ", badge = " + newsBadge);

		// The search covers the whole activity's view tree and stops at the first view with this
		// id; getActivity() must be non-null here.
		TextView v = (TextView) getActivity().findViewById(newsBtnId);
		if (v == null) {
			return;
		}

		if (EmptyUtils.empty(newsBadge)) {
			v.setVisibility(View.INVISIBLE);
		} else {
			v.setVisibility(View.VISIBLE);
			v.setText(newsBadge);
		}
	}


	public void addLeftButtonWithImageUlr(String url) {
		// Replaces the back button's image with one loaded from the URL.
		ImageLoader.getInstance().loadImage(url, backButton,
				DecodeOptions.getDefaultOptions(), 0);
	}

	public void addRightButtonWithImageUlr(String url,
			View.OnClickListener onClickListener) {
		ViewGroup contain = rightContainer;
		// Every existing right-side view is removed, so only this image button remains in the
		// container.
		contain.removeAllViews();
		
		RecycleImageView iconBtnView = new RecycleImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contain.addView(iconBtnView, lp);
		ImageLoader.getInstance().loadImage(url, iconBtnView,
				DecodeOptions.getDefaultOptions(), 0);
        // The listener is set on the container itself, so a tap anywhere in it triggers the click.
        contain.setOnClickListener(onClickListener);
        
	}

	public void setMyBackground(int color) {
		// The check on the title views stands in for "the view has been created"; the divider is
		// optional.
		if (titleText != null && titleImage != null) {
			rootContainer.setBackgroundColor(color);
			if(divider != null){
				divider.setBackgroundColor(color);
			}
		}
	}
}
