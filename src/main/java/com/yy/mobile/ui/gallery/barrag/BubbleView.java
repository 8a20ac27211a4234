/*
 * A bubble view shows one comment's avatar, its text and its praise count. It is used in two ways:
 * renderToBitmap draws it offscreen into a bitmap, or it is attached to a parent and dragged.
 * renderToBitmap fills the children from a CommentInfo, measures the view twice and places the
 * children by imlogoLoc. It then draws through a Canvas that is reused on every call. While
 * touchEnabled is true, a drag moves the view through its layout margins and clamps it to
 * maxWidth/maxHeight. Reaching an edge animates the avatar and the label to the other side and
 * updates imlogoLoc. Otherwise an ACTION_UP calls the click listener once and shows a throttled
 * toast after that. ACTION_DOWN must come before any move, because it records the start point and
 * caches the size that clamping uses.
 */
package com.yy.mobile.ui.gallery.barrag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.module.CommentInfo;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends RelativeLayout
{
private CircleImageView headImage;
private TextView contentText;
private RelativeLayout.LayoutParams layoutParams;
private ImageView barragBg;
private View praiseLayout;
private TextView praiseText;
private AccelerateInterpolator interpolator;
/**
 * When true, touches drag the bubble; when false, a lifted finger counts as a praise click.
 */
public boolean touchEnabled = true;
public long anchorId = 0;
public long albumId = 0;
public long photoId = 0;
public long commentId = 0;
/**
 * Passed to RichTextManager when rendering content; init adds EMOTICON, which is the only entry.
 */
private List<RichTextManager.Feature> features = new ArrayList<>();
/**
 * Reused by every renderToBitmap call; setBitmap points it at the new bitmap each time.
 */
private Canvas canvas = new Canvas();
private ImageView praiseIcon;
/**
 * Tint tiers by praise count: index 0 below 2, 1 for 2 to 19, 2 for 20 to 49, 3 for 50 and above.
 */
private String[] colors = new String[] {"#605f55","#387E8D","#4A5A8D","#A84D6B"};
private AnimatorSet animatorSet;
private int screenWidth;
private int screenHeight;
private int minLeft = 0;
private int minTop = 0;
/**
 * Drag bounds in the parent's pixels; only the screen-size constructor sets them.
 */
private int maxWidth = 0;
private int maxHeight = 0;
/**
 * Raw screen coordinates of the last DOWN or MOVE, so each move applies only the delta since the
 * previous event.
 */
private int touchStartX = 0;
private int touchStartY = 0;
/**
 * View size cached at the first ACTION_DOWN and used to keep the width and height constant while
 * clamping.
 */
private int mWidth = 0;
private int mHeight = 0;
/**
 * Both start true, matching imlogoLoc 1, and each edge flip changes them.
 */
private boolean isRightSide = true;
private boolean isTopSide = true;
private int imlogoLoc = 1;
/**
 * Limits the click listener to a single call for the life of this view.
 */
private boolean hasPraised = false;
private OnClickListener clickListener;
public BubbleView(Context context, int screenWidth, int screenHeight,
int width, int height)
{
super(context);
this.screenWidth = screenWidth;
this.screenHeight = screenHeight;
this.maxWidth = width;
this.maxHeight = height;
init(context);
}

public BubbleView(Context context, AttributeSet attrs)
{
super(context, attrs);
init(context);
}

private void init(Context context)
{
LayoutInflater inflater = (LayoutInflater) context
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
// Inflates the layout into this view; the findViewById lookups below depend on it having run
// first.
inflater.inflate(R.layout.layout_bubble_barrag, this);
features.add(RichTextManager.Feature.EMOTICON);
interpolator = new AccelerateInterpolator();
contentText = (TextView) findViewById(R.id.contentTxt);
barragBg = (ImageView) findViewById(R.id.barrag_bg);
headImage = (CircleImageView) findViewById(R.id.bubble_barrag_head);
praiseLayout = findViewById(R.id.praise_layout);
praiseIcon = (ImageView) findViewById(R.id.praiseIcon);
praiseText = (TextView) findViewById(R.id.praiseTxt);
}

public void loadHeadDefault(String url)
{
// Passes -1 as the image id, so only the url decides the face.
loadHeadImage(url, -1);
}

public void loadHeadImage(String url, int imageId)
{
IconResourceHelper.loadFace(url, imageId, FaceHelperFactory.FaceType.FriendFace, headImage,
DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
}

public Bitmap renderToBitmap(CommentInfo commentInfo, boolean myBarrag)
{
Bitmap bitmap = null;
// A null comment yields a null bitmap and leaves the view unchanged.
if (commentInfo == null)
{return bitmap;}
imlogoLoc = commentInfo.imlogoLoc;
setContent(commentInfo.content);
String scoreColor = colors[0];
// Example: praiseNum 25 fails the first test and passes the second, so the tint is colors[2].
if (commentInfo.praiseNum >= 2L
&& commentInfo.praiseNum < 20L)
{
scoreColor = colors[1];
} else if (commentInfo.praiseNum >= 20L
&& commentInfo.praiseNum < 50L)
{
scoreColor = colors[2];
} else if (commentInfo.praiseNum >= 50L)
{
scoreColor = colors[3];
}
// Your own bubble uses its own background without a tint; others get a border by role (self,
// anchor, other) and a tint by praise tier.
if (myBarrag)
{
headImage.setBorderColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
barragBg.setImageResource(R.drawable.mybarrag_bg);
} else
{
if (commentInfo.uid == CoreManager.getAuthCore().getUserId())
{
headImage.setBorderColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
} else if (commentInfo.isAnchor == 1)
{
headImage.setBorderColor(Color.parseColor("#ff4d4d"));
} else
{
headImage.setBorderColor(getResources().getColor(com.ixnofen.R.color.common_color_11));
}
barragBg.setImageResource(R.drawable.bubble_barrag_bg);
barragBg.setColorFilter(Color.parseColor(scoreColor), PorterDuff.Mode.SRC_IN);
}
praiseText.setText(formatCount(commentInfo.praiseNum));
// Once you have praised, the filled icon and the accent color replace the tier tint.
if (commentInfo.myPraiseNum > 0)
{
praiseIcon.setImageResource(com.ixnofen.R.drawable.praised_icon);
praiseText.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
} else
{
praiseIcon.setImageResource(com.ixnofen.R.drawable.praise_icon);
praiseIcon.setColorFilter(Color.parseColor(scoreColor), PorterDuff.Mode.SRC_IN);
praiseText.setTextColor(Color.parseColor(scoreColor));
}

// This first pass is unconstrained, so the text and the praise label report their natural sizes
// for the sums below.
this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
// Example at density 2 with text 200px and label 60px: 200 + 56 + 16 + 22 + 60 = 354px.
int w = contentText.getMeasuredWidth() + dpToPx(14 * 2) + dpToPx(8)
+ dpToPx(11) + praiseLayout.getMeasuredWidth();
int h = contentText.getMeasuredHeight() + dpToPx(6) * 2;
this.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
// Layout gives the view real bounds, so getWidth/getHeight are nonzero for the bitmap and the
// setX/setY calls act on placed children.
this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

// 1/2: head on the left at top/bottom, 3/4: head on the right at top/bottom
if (imlogoLoc == 1)
{
praiseLayout.setBackgroundResource(R.drawable.barrag_label_right);
headImage.setX(0);
barragBg.setX(dpToPx(20));
contentText.setX(headImage.getMeasuredWidth() + dpToPx(8));
// The label starts 9dp before the end of the background, so the two overlap; the icon sits 11dp in
// to clear that overlap.
praiseLayout.setX(dpToPx(20) + barragBg.getMeasuredWidth() - dpToPx(9));
praiseIcon.setX(dpToPx(9) + dpToPx(2));
praiseText.setX(dpToPx(9) + dpToPx(2) + praiseIcon.getMeasuredWidth()
+ dpToPx(2));
headImage.setY(0);
} else if (imlogoLoc == 2)
{
praiseLayout.setBackgroundResource(R.drawable.barrag_label_right);
headImage.setX(0);
barragBg.setX(dpToPx(20));
contentText.setX(headImage.getMeasuredWidth() + dpToPx(8));
praiseLayout.setX(dpToPx(20) + barragBg.getMeasuredWidth() - dpToPx(9));
praiseIcon.setX(dpToPx(9) + dpToPx(2));
praiseText.setX(dpToPx(9) + dpToPx(2) + praiseIcon.getMeasuredWidth()
+ dpToPx(2));
// Bottom alignment: the avatar's bottom edge lines up with the background's bottom.
headImage.setY(barragBg.getMeasuredHeight() - headImage.getMeasuredHeight());
} else if (imlogoLoc == 3)
{
praiseLayout.setBackgroundResource(R.drawable.barrag_label_left);
praiseLayout.setX(0);
praiseIcon.setX(dpToPx(2));
praiseText.setX(dpToPx(2) + praiseIcon.getMeasuredWidth() + dpToPx(2));
// Mirror layout: the label is at x 0, and the background starts 9dp before the label's right edge.
barragBg.setX(praiseLayout.getMeasuredWidth() - dpToPx(9));
contentText.setX(praiseLayout.getMeasuredWidth() + dpToPx(8));
// The avatar follows the text, with an 8dp gap on each side of the text.
headImage.setX(praiseLayout.getMeasuredWidth() + dpToPx(8)
+ contentText.getMeasuredWidth() + dpToPx(8));
headImage.setY(0);
} else if (imlogoLoc == 4)
{
praiseLayout.setBackgroundResource(R.drawable.barrag_label_left);
praiseLayout.setX(0);
praiseIcon.setX(dpToPx(2));
praiseText.setX(dpToPx(2) + praiseIcon.getMeasuredWidth() + dpToPx(2));
barragBg.setX(praiseLayout.getMeasuredWidth() - dpToPx(9));
contentText.setX(praiseLayout.getMeasuredWidth() + dpToPx(8));
headImage.setX(praiseLayout.getMeasuredWidth() + dpToPx(8)
+ contentText.getMeasuredWidth() + dpToPx(8));
headImage.setY(barragBg.getMeasuredHeight() - headImage.getMeasuredHeight());
}

// ARGB_8888 keeps transparency around the rounded shapes.
bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
Bitmap.Config.ARGB_8888);
canvas.setBitmap(bitmap);
this.draw(canvas);
// The filters are cleared after drawing, so they stay only in the bitmap and not in the live
// view's later styling.
barragBg.clearColorFilter();
praiseIcon.clearColorFilter();
return bitmap;
}

public float getPraiseIconX()
{
if (praiseLayout != null && praiseIcon != null)
{
// Adds 5dp into the icon, taking the label's offset into account; returns 0 if the views are
// missing.
return praiseLayout.getX() + praiseIcon.getX() + dpToPx(5);
} else
{
return 0;
}
}

public float getPraiseIconY()
{
if (praiseLayout != null && praiseIcon != null)
{
return praiseLayout.getY() + praiseIcon.getY() + dpToPx(5);
} else
{
return 0;
}
}

public void setContent(String content)
{
Spannable value = null;
// Empty content skips rendering and leaves the previous text in place.
if (!TextUtils.isEmpty(content))
{
value = RichTextManager.getInstance().renderFeatures(getContext(), content, features);
}

if (value != null)
{
try
{
contentText.setText(value);
} catch (Throwable e)
{
if (!TextUtils.isEmpty(content))
{
contentText.setText(String.valueOf(content));
}
MLogger.error(this, e);
}
} else
{
if (!TextUtils.isEmpty(content))
{
contentText.setText(String.valueOf(content));
}
}
}

public void setSelectStatus(boolean isSelect)
{
// Selection uses your own bubble style and hides the praise label.
if (isSelect)
{
headImage.setBorderColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
barragBg.setImageResource(R.drawable.mybarrag_bg);
praiseLayout.setVisibility(View.INVISIBLE);
} else
{
headImage.setBorderColor(getResources().getColor(com.ixnofen.R.color.common_color_11));
barragBg.setImageResource(R.drawable.bubble_barrag_bg);
praiseLayout.setVisibility(View.VISIBLE);
}
}

public void resetStyle()
{
headImage.setBorderColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
barragBg.setImageResource(R.drawable.bubble_barrag_bg);
praiseLayout.setVisibility(View.VISIBLE);
}

public void setClickListener(OnClickListener clickListener)
{
this.clickListener = clickListener;
}

/**
 * Every animator runs in one playTogether: the alpha fades in over 300ms, and the scale grows to
 * 1.3 in the first 300ms and, through the 300ms start delay, shrinks back to 1 from 300 to 600ms.
 */
public void playPraiseAnimation()
{
animatorSet = new AnimatorSet();
ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(praiseIcon, "alpha", 0f, 1f);
alphaAnimator.setDuration(300);
DecelerateInterpolator inter = new DecelerateInterpolator();
ObjectAnimator scaleOpen1 = ObjectAnimator.ofFloat(praiseIcon, "scaleX", 1f, 1.3f);
scaleOpen1.setInterpolator(inter);
scaleOpen1.setStartDelay(0);
scaleOpen1.setDuration(300);

ObjectAnimator scaleOpenHeight1 = ObjectAnimator.ofFloat(praiseIcon, "scaleY", 1f,
1.3f);
scaleOpenHeight1.setInterpolator(inter);
scaleOpenHeight1.setStartDelay(0);
scaleOpenHeight1.setDuration(300);

ObjectAnimator scaleOpen2 = ObjectAnimator.ofFloat(praiseIcon, "scaleX", 1.3f, 1f);
scaleOpen2.setInterpolator(inter);
scaleOpen2.setStartDelay(300);
scaleOpen2.setDuration(300);

ObjectAnimator scaleOpenHeight2 = ObjectAnimator.ofFloat(praiseIcon, "scaleY", 1.3f,
1f);
scaleOpenHeight2.setInterpolator(inter);
scaleOpenHeight2.setStartDelay(300);
scaleOpenHeight2.setDuration(300);

animatorSet.playTogether(alphaAnimator, scaleOpen1, scaleOpenHeight1, scaleOpen2,
scaleOpenHeight2);
animatorSet.start();
animatorSet.addListener(new Animator.AnimatorListener()
{
@Override
public void onAnimationStart(Animator animation)
{

}

@Override
public void onAnimationRepeat(Animator animation)
{

}

@Override
public void onAnimationEnd(Animator animation)
{

// At the end the icon shows as praised and the count text is set to "1".
praiseIcon.setImageResource(com.ixnofen.R.drawable.praised_icon);
praiseText.setText("1");
praiseText.setTextColor(getResources().getColor(com.ixnofen.R.color.common_color_1));
}

@Override
public void onAnimationCancel(Animator animation)
{

}
});
}

public int getLogoLoc()
{
return imlogoLoc;
}

@Override
public boolean onTouchEvent(MotionEvent event)
{
if (touchEnabled)
{
switch (event.getAction())
{
case MotionEvent.ACTION_MOVE:
{
// keep the bubble inside the bounds and flip head/label to the side that fits
int dx = (int) event.getRawX() - touchStartX;
int dy = (int) event.getRawY() - touchStartY;

int l = getLeft() + dx;
int r = getRight() + dx;
int t = getTop() + dy;
int b = getBottom() + dy;
// At the left edge, l is pinned to 0. If the avatar was on the right, it slides back to
// translation 0, and the label's negative offset is animated away.
if (l < 0)
{
l = 0;
r = l + mWidth;

if (!isRightSide)
{
isRightSide = true;
praiseLayout.setBackgroundResource(R.drawable.barrag_label_right);
animateTranslationX(headImage, mWidth - headImage.getWidth(), 0);
animateTranslationX(barragBg, dpToPx(3), 0);
animateTranslationX(praiseLayout, -(contentText.getWidth()
+ dpToPx(8) * 2 + headImage.getWidth() + dpToPx(3)), 0);
}
}

// Example: maxWidth 1080, mWidth 300, r 1100 gives r 1080 and l 780. Crossing the edge moves the
// avatar to x mWidth - headWidth, and the label moves left by text width + 16dp + avatar width +
// 3dp.
if (r > maxWidth)
{
r = maxWidth;
l = r - mWidth;
if (isRightSide)
{
isRightSide = false;
praiseLayout.setBackgroundResource(R.drawable.barrag_label_left);
animateTranslationX(headImage, 0, mWidth - headImage.getWidth());
animateTranslationX(barragBg, 0, dpToPx(3));
animateTranslationX(praiseLayout, 0, -(contentText.getWidth()
+ dpToPx(8) * 2 + headImage.getWidth() + dpToPx(3)));
}
}
// The vertical clamp works the same way but moves only the avatar, between the top and mHeight -
// headHeight.
if (t < 0)
{
t = 0;
b = t + mHeight;

if (!isTopSide)
{
isTopSide = true;
animateTranslationY(headImage, mHeight - headImage.getHeight(), 0);
}
}
if (b > maxHeight)
{
b = maxHeight;
t = b - mHeight;

if (isTopSide)
{
isTopSide = false;
animateTranslationY(headImage, 0, mHeight - headImage.getHeight());
}
}

// The side flags map onto the layout codes used by renderToBitmap.
if (isRightSide && isTopSide)
{
imlogoLoc = 1;
} else if (isRightSide && !isTopSide)
{
imlogoLoc = 2;
} else if (!isRightSide && isTopSide)
{
imlogoLoc = 3;
} else if (!isRightSide && !isTopSide)
{
imlogoLoc = 4;
}

// Position is set through margins, so the parent must supply RelativeLayout.LayoutParams.
layoutParams = (LayoutParams) getLayoutParams();
layoutParams.leftMargin = l;
layoutParams.topMargin = t;
this.setLayoutParams(layoutParams);

touchStartX = (int) event.getRawX();
touchStartY = (int) event.getRawY();
}
break;
case MotionEvent.ACTION_DOWN:
touchStartX = (int) event.getRawX();
touchStartY = (int) event.getRawY();

// The size is cached once, so later drags keep the first measured size.
if (mWidth == 0)
{
mWidth = this.getWidth();
mHeight = this.getHeight();
}
break;
}
} else
{
// In click mode only ACTION_UP acts; the first one calls the listener and any later one shows a
// toast.
if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null)
{
if (!hasPraised)
{
clickListener.onClick(this);
hasPraised = true;
} else
{
ToastUtil.showThrottled(getContext(), "已经点过赞咯");
}
}
}
return true;
}

private void animateTranslationX(View view, float from, float to)
{
// The drag flips use a shared accelerate interpolator and 300ms, starting immediately.
ObjectAnimator scaleOpen2 = ObjectAnimator.ofFloat(view, "translationX", from, to);
scaleOpen2.setInterpolator(interpolator);
scaleOpen2.setStartDelay(0);
scaleOpen2.setDuration(300);
scaleOpen2.start();
}

private void animateTranslationY(View view, float from, float to)
{
ObjectAnimator scaleOpen2 = ObjectAnimator.ofFloat(view, "translationY", from, to);
scaleOpen2.setInterpolator(interpolator);
scaleOpen2.setStartDelay(0);
scaleOpen2.setDuration(300);
scaleOpen2.start();
}

private int dpToPx(float dp)
{
if (this.getContext() == null)
{
return (int) dp;
}
// Rounds half up. Example: density 2.625 and 11dp give 28.875 + 0.5, which truncates to 29px.
return (int) (this.getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
}

// counts of 10000 and more are shown in units of 万 with one decimal
private String formatCount(long num)
{
// Examples: 9999 returns "9999". 125000 gives n 12.5 and "12.5万". 120000 gives "12.0"; the
// trailing "0" and then "." are stripped, leaving "12万".
String times = num + "";
double n = num / 10000.0;
if (n >= 1)
{
times = Math.round(n * 10.0) / 10.0 + "";
times = (times.indexOf(".") > 0 ? times.replaceAll("0$", "").replaceAll("[.]$", "")
: times)
+ "万";
}
return times;
}
}
