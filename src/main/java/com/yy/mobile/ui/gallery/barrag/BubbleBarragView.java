/*
 * Draws comment bubbles over a photo as an animated barrage and lets the user praise a bubble by
 * tapping it. setComments maps each comment's percentage position into view pixels, marks comments
 * the current user has already praised, and restarts the animation. While not paused, onDraw and
 * the posted runnable drive each other in a 35 ms loop: the runnable advances slide and fade
 * state, and onDraw renders bubble bitmaps lazily and draws them. visibleItems is a sliding window
 * over bubbleItems capped at maxVisibleCount. A tap hit-tests the top comment first, then the
 * visible bubbles, and starts a praise animation; other short taps go to the click listener.
 */
package com.yy.mobile.ui.gallery.barrag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.GalleryCoreImpl;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.CommentPraiseInfo;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BubbleBarragView extends RecycleImageView {
	
	private long anchorUid = 0;
	private long albumId = 0;
	private long photoId = 0;
	/**
	 * Every bubble built by setComments, in list order; the runnable walks currentIndex through it
	 * to choose the next bubble to show.
	 */
	public Vector<BubbleItem> bubbleItems = new Vector<BubbleItem>();
	/**
	 * Bubbles being drawn now, in order of entry: index 0 is the oldest and the first to fade out,
	 * and the last entry is the newest, still sliding in.
	 */
	private Vector<BubbleItem> visibleItems = new Vector<BubbleItem>();
	
	private Context mContext;
	private Paint paint = new Paint();
	private BubbleView bubbleView;
	
	private boolean barragRunning = false;
	/**
	 * Starts true, so no frame loop runs until startBarrag or resumeBarrag clears it.
	 */
	private boolean paused = true;
	private int unusedIndex = 0;
	
	private int count = 0;
	
	private int praiseIconWidth = 0;
	
	private CommentInfo topComment;
	private BubbleItem topItem;
	/**
	 * Window size; when bubbleItems holds this many or fewer, each bubble is added once and none
	 * fades out.
	 */
	private int maxVisibleCount = 17;
	
	private View.OnClickListener clickListener;
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private int currentIndex = 0;
	/**
	 * When true, the next runnable tick appends bubbleItems[currentIndex] to visibleItems.
	 */
	private boolean needNewItem = true;

	private Bitmap praiseBitmap;
	private Bitmap originalPraiseBitmap;
	/**
	 * Its x scale is the praise icon's animation state, read back each frame by
	 * currentPraiseScale.
	 */
	private Matrix matrix;
	/**
	 * Bubble whose praise animation is running; null when none is.
	 */
	private BubbleItem praisingItem;

	private long touchDownTime = 0;
	
	private Handler mHandler ;
	
	
	public BubbleBarragView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public BubbleBarragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	private void init(){
		// With a null context nothing is loaded and mHandler stays null.
		if(mContext==null)
			return;
		
		originalPraiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.praise_icon);
		praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.praise_icon);
		// Natural icon width; the praise animation shrinks back to this width before it ends.
		praiseIconWidth = praiseBitmap.getWidth();
		matrix = new Matrix();
		
		mHandler = new Handler();
	}
	
	public void setComments(long anchorUid,long albumId, long photoId,
			List<CommentInfo> comments,int viewWidth,int viewHeight, int width, int height){
		
		// Same as the full overload, with no top comment.
		setComments(anchorUid, albumId, photoId, comments, viewWidth, viewHeight, width, height, null);
		
	}
	
	/**
	 * 设置要显示的头评论气泡，生成需要显示的bitmap
	 */
	public void setComments(long anchorUid,long albumId, long photoId,
			List<CommentInfo> commentList,int viewWidth,int viewHeight, int width, int height, CommentInfo topComment){
		this.anchorUid = anchorUid;
		this.albumId = albumId;
		this.photoId = photoId;
		this.viewWidth = viewWidth; //图片宽
		this.viewHeight = viewHeight; //图片高
		this.topComment = topComment;
		// A null list or non-positive width still updates the ids and sizes above, but leaves the
		// current bubbles and animation as they are.
		if(commentList==null || viewWidth<=0)
			return;
		
		if(bubbleView==null){
			// Created once and reused by later calls, so it keeps the first view size it was
			// given.
			bubbleView = new BubbleView(mContext, viewWidth, viewHeight, viewWidth, viewHeight);
		}
		
		
		// Clears both lists and stops the loop, so the new comments replace the old rather than
		// add to them.
		stopBarrag();
		for (int index = 0; index < commentList.size(); index++) {
			CommentInfo item = commentList.get(index);
			// Praises are looked up per user id; a match on anchor, photo and comment id sets
			// myPraiseNum to 1, which blocks a second praise in onTouchEvent.
			if(null != GalleryCoreImpl.myCommentPraises.get(CoreManager.getAuthCore().getUserId())) { //判断是否已点赞
				List<CommentPraiseInfo> praiseList = GalleryCoreImpl.myCommentPraises.get(CoreManager.getAuthCore().getUserId());
				for(int i = 0; i < praiseList.size(); i++) {
					CommentPraiseInfo info = praiseList.get(i);
					if(info.anchorId == this.anchorUid && info.photoId == this.photoId && info.commentId == item.commentId) {
						item.myPraiseNum = 1; //1 表示已点赞
						break;
					}
				}
			}
			
			BubbleItem bubbleItem = new BubbleItem();
			// left and top are percentages of the displayed image (width x height), which is
			// centred in the view; e.g. left 50, width 600, viewWidth 720 gives 300 + 60 = 360.
			bubbleItem.x = Math.round((float)item.left * (float)width/100 + (viewWidth-width) * 0.5f);
			bubbleItem.y = Math.round((float)item.top * (float)height/100 + (viewHeight-height) * 0.5f);
			bubbleItem.comment = item;
			
			bubbleItem.praiseAnimWidth = praiseIconWidth;
			bubbleItems.add(bubbleItem);
		}
		
		if(this.topComment!=null){
			
			if(null != GalleryCoreImpl.myCommentPraises.get(CoreManager.getAuthCore().getUserId())) { //判断是否已点赞
				List<CommentPraiseInfo> praiseList = GalleryCoreImpl.myCommentPraises.get(CoreManager.getAuthCore().getUserId());
				for(int i = 0; i < praiseList.size(); i++) {
					CommentPraiseInfo info = praiseList.get(i);
					if(info.anchorId == this.anchorUid && info.photoId == this.photoId && info.commentId == this.topComment.commentId) {
						this.topComment.myPraiseNum = 1;
						break;
					}
				}
			}
			
			topItem = new BubbleItem();
			
			topItem.x = Math.round((float)topComment.left * (float)width/100 + (viewWidth-width) * 0.5f);
			topItem.y = Math.round((float)topComment.top * (float)height/100 + (viewHeight-height) * 0.5f);
			
			topItem.comment = topComment;
			
			topItem.praiseAnimWidth = praiseIconWidth;
			
			bubbleView.loadHeadDefault(topItem.comment.commentsMyLogo);
			// Rendered now rather than lazily in onDraw, because onTouchEvent reads topItem.bmp.
			topItem.bmp = bubbleView.renderToBitmap(topItem.comment,false);
			
			topItem.praiseIconX = bubbleView.getPraiseIconX();
			topItem.praiseIconY = bubbleView.getPraiseIconY();
		}
		
		MLogger.debug("hsj","bubbleBmpArr.size="+bubbleItems.size());
		startBarrag();
	}
	
	/**
	 * 清空
	 */
	public void reset(){
		// Leaves barragRunning, paused and any pending tick untouched; stopBarrag handles those.
		bubbleItems.clear();
		visibleItems.clear();
		topItem = null;
		praisingItem = null;
		
		needNewItem = true;
		currentIndex = 0;
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			// Even with nothing to animate it invalidates, and onDraw keeps reposting this
			// runnable while not paused.
			if(!barragRunning||bubbleItems.size()<=0){
				invalidate();
				return ;
			}
			
			if(needNewItem){
				//获取未使用bitmap
				visibleItems.add(bubbleItems.get(currentIndex));
				needNewItem = false;
			}
			
			
			// Window not full: every bubble still under 700 moves 35 and gains 0.05 alpha, so
			// entry takes 20 ticks (about 700 ms) and ends near alpha 1.
			if(visibleItems.size()<maxVisibleCount){
				//有数量空缺，添加bubble
				int offsetStep = 35;
				//已显示，检测bubble位置移动
				for(int i=0;i<visibleItems.size();i++){
					//未滑完，继续滑动和透明度渐显
					if(visibleItems.get(i).slideOffset<700){
						visibleItems.get(i).slideOffset+=offsetStep;
						visibleItems.get(i).fadeIn();
					}
				}	
				
				// Once the newest bubble has fully entered, the next one is queued.
				if(visibleItems.size()>0 && visibleItems.get(visibleItems.size()-1).slideOffset >= 700){
					//上一个bubble已开始显示
					currentIndex++;
					needNewItem = true;
					// Past the end, a list longer than the window wraps to 0; a shorter one stays
					// on its last index with nothing queued, e.g. with 5 comments currentIndex
					// stays 4 and no bubble repeats.
					if(currentIndex > bubbleItems.size()-1){
						if(bubbleItems.size()>maxVisibleCount){
							currentIndex = 0;
						}else{
							currentIndex = bubbleItems.size()-1; //选最后一个，避免重复显示
							needNewItem = false;
						}
					}
				}
				
			}else if(visibleItems.size()>0){
				// Window full: only the newest bubble keeps entering; older ones hold their state.
				int offsetStep = 35;
				//已显示，检测bubble位置移动
				//先渐显最后一个气泡
				if(visibleItems.get(visibleItems.size()-1).slideOffset<700){
					visibleItems.get(visibleItems.size()-1).slideOffset+=offsetStep;
					visibleItems.get(visibleItems.size()-1).fadeIn();
				}
				
				// Only lists longer than the window rotate: the oldest bubble fades over 20 ticks,
				// then is reset, removed and replaced by the next bubble, which starts at alpha 0
				// and fades in on later ticks.
				if(bubbleItems.size()>maxVisibleCount){
					//第一个气泡开始淡出
					if(visibleItems.get(0).exitOffset<700){
						visibleItems.get(0).exitOffset+=offsetStep;
						visibleItems.get(0).fadeOut();
					}else if(visibleItems.get(0).exitOffset>=700){
						//第一个气泡显示已完全淡出
						visibleItems.get(0).resetState();
						visibleItems.remove(0);
						currentIndex++;
						if(currentIndex > bubbleItems.size()-1){
							currentIndex = 0;
						}
						visibleItems.add(bubbleItems.get(currentIndex));
					}
				}
			}
			invalidate();
		}
	};

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bitmaps are rendered on first draw; bubbleView is shared, so its head image is loaded
		// before each render.
		if(barragRunning){
			for(int i=0;i<visibleItems.size();i++){
				BubbleItem item = visibleItems.get(i);
				
				//先画下放气泡
				paint.setAlpha(Math.round(item.alpha*255));
				if(item.bmp==null){
					bubbleView.loadHeadDefault(item.comment.commentsMyLogo);
					item.bmp = bubbleView.renderToBitmap(item.comment,false);
					
					item.praiseIconX = bubbleView.getPraiseIconX();
					item.praiseIconY = bubbleView.getPraiseIconY();
				}
				// The top comment is skipped here and drawn after the loop at full alpha, so it
				// always sits above the other bubbles.
				if(topItem!=null && topItem.comment.commentId == item.comment.commentId){
					continue;
				}else if(item.bmp!=null){
					canvas.drawBitmap(item.bmp, clampX(item.x,item.bmp.getWidth()), clampY(item.y,item.bmp.getHeight()), paint);
				}
			}
			
			if(topItem!=null){
				paint.setAlpha(255);
				if(topItem.bmp!=null){
					canvas.drawBitmap(topItem.bmp, clampX(topItem.x,topItem.bmp.getWidth()), clampY(topItem.y,topItem.bmp.getHeight()), paint);
				}
			}
			
			//再画上方点赞
			if(praisingItem!=null){
				paint.setAlpha(Math.round(praisingItem.alpha*255));
				if(praisingItem.bmp==null){
					bubbleView.loadHeadDefault(praisingItem.comment.commentsMyLogo);
					praisingItem.bmp = bubbleView.renderToBitmap(praisingItem.comment,false);
					
					praisingItem.praiseIconX = bubbleView.getPraiseIconX();
					praisingItem.praiseIconY = bubbleView.getPraiseIconY();
				}
				if(praisingItem.bmp!=null){
					canvas.drawBitmap(praisingItem.bmp, clampX(praisingItem.x,praisingItem.bmp.getWidth()), clampY(praisingItem.y,praisingItem.bmp.getHeight()), paint);
				}
				
				// Grows by 1.01 per frame until wider than 1.3 times praiseAnimWidth, then zeroes
				// praiseAnimWidth to lock out the growth branch and shrinks by 0.99 until back at
				// praiseIconWidth; for a 40 px icon that is about 27 frames each way.
				float praiseScale = currentPraiseScale();
				if(praiseBitmap.getWidth()*praiseScale<praisingItem.praiseAnimWidth*1.3){
					// The matrix returns to identity when a new praise starts and is rebuilt from its
					// current scale each frame, so only the scale builds up from frame to frame.
					drawPraiseIcon(canvas, praiseScale, 1.01f);
				}else if(praiseBitmap.getWidth()*praiseScale>praiseIconWidth){
					praisingItem.praiseAnimWidth=0;
					drawPraiseIcon(canvas, praiseScale, 0.99f);
				}else{
					MLogger.debug("hsj","scale over!");
					// Animation finished: the bubble is re-rendered in its praised state and
					// praisingItem cleared.
					bubbleView.loadHeadDefault(praisingItem.comment.commentsMyLogo);
					
					praiseBitmap = originalPraiseBitmap;
					praisingItem.praiseAnimWidth = praiseIconWidth;
					
					praisingItem.comment.myPraiseNum = 1;
					praisingItem.bmp = bubbleView.renderToBitmap(praisingItem.comment,false);
					
					praisingItem.praiseIconX = bubbleView.getPraiseIconX();
					praisingItem.praiseIconY = bubbleView.getPraiseIconY();
					praisingItem = null;
				}
			}
		}
		
		if(!paused){
			// Removing before posting keeps at most one tick pending; each draw schedules the next
			// tick 35 ms later.
			mHandler.removeCallbacks(runnable);
			mHandler.postDelayed(runnable,  35);
		}
	}

	public void startBarrag(){
			try {
				// onDraw, triggered by this invalidate, starts posting the runnable.
				barragRunning = true;
				paused = false;
				invalidate();
			} catch (Exception e) {
				MLogger.info("hsj","bubbleBarragView startBarrag error:"+e);
			}
	}
	
	//停止并清空
	public void stopBarrag(){
		try {
			// Clears the data before redrawing so the redraw shows no bubbles; removeCallbacks
			// drops any pending tick.
			reset();
			invalidate();
			barragRunning = false;
			paused = true;
			mHandler.removeCallbacks(runnable);
		} catch (Exception e) {
			MLogger.info("hsj","bubbleBarragView stopBarrag error:"+e);
		}
		
	}
	public void resumeBarrag(){
		try {
			// Keeps the current bubbles; the invalidate restarts the frame loop from onDraw.
			paused = false;
			invalidate();
		} catch (Exception e) {
			MLogger.info("hsj","bubbleBarragView resumeBarrag error:"+e);
		}
		
	}
	public void pauseBarrag(){
		// The next onDraw stops reposting; a tick already posted may still run once.
		paused = true;
	}
	
	public void setClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}
	
	
	public boolean clickable = true;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning false lets the touch pass to other handlers.
		if(!clickable)
			return false;
		
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			touchDownTime = System.currentTimeMillis();
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
			int eventX = (int)event.getX();
			int eventY = (int)event.getY();
			
			
			// A hit needs the point inside the clamped bitmap bounds and a non-zero pixel there,
			// so transparent corners of a bubble don't count; the top comment is tested first
			// because it is drawn on top.
			if(topItem!=null && eventX > clampX(topItem.x,topItem.bmp.getWidth())  
			&& eventX < clampX(topItem.x,topItem.bmp.getWidth())  + topItem.bmp.getWidth()
			&& eventY > clampY(topItem.y,topItem.bmp.getHeight())
			&& eventY < clampY(topItem.y,topItem.bmp.getHeight())+ topItem.bmp.getHeight()
			&&topItem.bmp.getPixel(eventX-clampX(topItem.x,topItem.bmp.getWidth()), eventY-clampY(topItem.y,topItem.bmp.getHeight())) != 0
			) {
				
				// Reported on every hit, before the network and login checks.
				CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0006");
				
				if(NetworkUtils.isNetworkAvailable(mContext)) {
					if(CoreManager.getAuthCore().isLogined()){
						if(topItem.comment.myPraiseNum < 1) { //没点过赞
							if(praisingItem != topItem) {
								// A praise still animating on another bubble is finished at once,
								// its bitmap re-rendered as praised.
								if(praisingItem!=null){
									
									bubbleView.loadHeadDefault(praisingItem.comment.commentsMyLogo);
									praisingItem.praiseAnimWidth = praiseIconWidth;
									
									praisingItem.comment.myPraiseNum = 1;
									praisingItem.bmp = bubbleView.renderToBitmap(praisingItem.comment,false);
									
									praisingItem.praiseIconX = bubbleView.getPraiseIconX();
									praisingItem.praiseIconY = bubbleView.getPraiseIconY();
								}
								// Back to scale 1 so the new animation starts from the icon's
								// natural size; the praise count is raised locally as the request
								// is sent.
								matrix.setScale(1f, 1f);
								praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.praise_icon);
								
								topItem.praiseAnimWidth = praiseIconWidth;
								topItem.comment.myPraiseNum = 1;
								topItem.comment.praiseNum++;
								
								
								praisingItem = topItem;
								CoreManager.getCore(IGalleryCore.class).praiseComment(anchorUid, albumId, photoId, topItem.comment.commentId);
							}
						} else {
							ToastUtil.showThrottled(getContext(), "\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u54af"); //不能重复点赞!
						}
					} else {
						NavigationUtils.toLogin(mContext, true, false);
					}
				} else {
					ToastUtil.showToastRes(getContext(), R.string.str_network_not_capable);
				}
				// A tap on the top comment is consumed here and never reaches the click listener.
				return true;
			}
			
			boolean isTouchPraised = false;
			// Newest first, matching draw order in which later bubbles lie above earlier ones;
			// bubbles with no bitmap yet are skipped.
			for(int i=visibleItems.size()-1;i>=0;i--){
				BubbleItem item = visibleItems.get(i);
				if(item==null || item.bmp==null)
					continue;
				
				if(eventX > clampX(item.x,item.bmp.getWidth())  
						&& eventX < clampX(item.x,item.bmp.getWidth())  + item.bmp.getWidth()
						&& eventY > clampY(item.y,item.bmp.getHeight())
						&& eventY < clampY(item.y,item.bmp.getHeight())+ item.bmp.getHeight()
						&&item.bmp.getPixel(eventX-clampX(item.x,item.bmp.getWidth()), eventY-clampY(item.y,item.bmp.getHeight())) != 0
						) {
					
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1002", "0006");
					if(NetworkUtils.isNetworkAvailable(mContext)) {
						if(CoreManager.getAuthCore().isLogined()) {
							if(item.comment.myPraiseNum < 1) { //没点过赞
								if(praisingItem != item) {
									
									if(praisingItem!=null){
										bubbleView.loadHeadDefault(praisingItem.comment.commentsMyLogo);
										praisingItem.praiseAnimWidth = praiseIconWidth;
										
										praisingItem.comment.myPraiseNum = 1;
										praisingItem.bmp = bubbleView.renderToBitmap(praisingItem.comment,false);
										
										praisingItem.praiseIconX = bubbleView.getPraiseIconX();
										praisingItem.praiseIconY = bubbleView.getPraiseIconY();
									}
									
									matrix.setScale(1f, 1f);
									praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.praise_icon);
									
									item.praiseAnimWidth = praiseIconWidth;
									item.comment.myPraiseNum = 1;
									item.comment.praiseNum++;
									
									praisingItem = item;
									CoreManager.getCore(IGalleryCore.class).praiseComment(anchorUid, albumId, photoId, item.comment.commentId);
								}
							} else {
								ToastUtil.showThrottled(getContext(), "\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u54af"); //不能重复点赞!
							}
						} else {
							NavigationUtils.toLogin(mContext, true, false);
						}
					} else {
						ToastUtil.showToastRes(getContext(), R.string.str_network_not_capable);
					}
					isTouchPraised = true;
					break;
				}
				
			}
			
			long curUpTime = System.currentTimeMillis();
			// Only a press held between 50 and 3000 ms that hit no bubble counts as a click, e.g.
			// a 200 ms tap on empty space.
			if(curUpTime - touchDownTime>50 && curUpTime - touchDownTime<3000 && !isTouchPraised && clickListener!=null){
				clickListener.onClick(this);	
			}
			
		}	
		
		
		
		// Always consuming keeps ACTION_UP coming after ACTION_DOWN.
		return true;
	}

	
	/**
	 * 去除非法坐标
	 */
	private int clampX(int x,int bmpWidth){
		// Negative coordinates go to 0, and a bitmap that would overflow is pulled back to the
		// edge: x 700, width 100, viewWidth 720 gives 620. A bitmap wider than the view gives a
		// negative result.
		x = x < 0 ? 0 : x;
		return (x+bmpWidth) > viewWidth ? (viewWidth-bmpWidth) : x;
	}
	private int clampY(int y,int bmpHeight){
		y = y < 0 ? 0 : y;
		return (y+bmpHeight) > viewHeight ? (viewHeight-bmpHeight) : y;
	}
	
	private float currentPraiseScale(){
		// Reads the x scale; an identity matrix gives 1.
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
	
	/**
	 * Draws praiseBitmap at praiseScale*factor, centred on praisingItem's praise icon.
	 */
	private void drawPraiseIcon(Canvas canvas, float praiseScale, float factor){
		// setScale replaces the previous matrix, so the translation never accumulates; the icon is
		// centred on the item's icon offset and lifted 2 px.
		matrix.setScale(praiseScale*factor, praiseScale*factor);
		matrix.postTranslate(clampX(praisingItem.x,praisingItem.bmp.getWidth())+praisingItem.praiseIconX-praiseBitmap.getWidth()*praiseScale*factor*0.5f, clampY(praisingItem.y,praisingItem.bmp.getHeight())+praisingItem.praiseIconY-praiseBitmap.getHeight()*praiseScale*factor*0.5f-2);
		canvas.drawBitmap(praiseBitmap, matrix, paint);
	}
	
	/**
	 * dp转px
	 */
	private int dpToPx(float dpValue) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, truncated to 15; with no
		// context the dp value is returned as is.
		return mContext==null?(int)dpValue:(int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	
	/**
	 * Holds one comment's position, cached bitmap and animation state; the same instance is reused
	 * each time it re-enters the window.
	 */
	class BubbleItem{
		Bitmap bmp; //气泡图
		int x = 0;
		int y = 0;
		
		int unusedSpeed = 30;
		CommentInfo comment;
		
		
		/**
		 * 0 to 1, scaled to 0–255 for the paint in onDraw.
		 */
		float alpha = 0;
		int slideOffset = 0;
		int exitOffset = 0;
		int unusedTimer = 0;
		
		
		float praiseIconX = 0; //点赞图标X偏移
		float praiseIconY = 0; //点赞图标Y偏移
		
		/**
		 * Growth target for the praise icon; set to 0 once growth is over.
		 */
		int praiseAnimWidth = 0; //点赞动画计算
		
		BubbleItem(){
			
		}
		
		/**
		 * 透明度渐变为1
		 */
		void fadeIn(){
			// Checked before adding, so float steps of 0.05 can end slightly above or below 1.
			if(alpha<1)
				alpha +=0.05;
		}
		/**
		 * 透明度渐变为0
		 */
		void fadeOut(){
			if(alpha>0)
				alpha -=0.05;
		}
		
		/**
		 * Clears animation state only; bmp and icon offsets are kept, so the cached render is
		 * reused when the bubble returns.
		 */
		void resetState(){
			slideOffset = 0;
			exitOffset = 0;
			unusedTimer = 0;
			alpha = 0;
		}
		
	}


}
