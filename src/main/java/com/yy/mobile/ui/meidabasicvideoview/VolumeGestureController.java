/*
 * Turns swipes on one view into audio control: the constructor reads the music stream's current
 * and maximum volume, stores the current level in preferences, converts the dp thresholds to
 * pixels and installs a touch listener on the view. In that listener a mostly vertical swipe sets
 * the music volume in proportion to its length and shows the system volume panel, while a clearly
 * horizontal rightward swipe only reports a state to the OnVolumeSlideListener. Velocity tracking
 * runs from down to up or cancel and rejects swipes that are too slow or too fast.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;

public class VolumeGestureController{

    private static final String CURRENT_VOLUME_PREF_KEY = "channel_video_current_volume";

    private float minMoveDistance = 10; // 最小的触发响应动作
    private float minSwipeDistance = 50;

    public static final int STATE_VOLUME = 1;
    public static final int STATE_BRIGHTNESS = 2;

    private OnVolumeSlideListener volumeListener;
    private AudioManager mAudioManager;
    private Activity mActivity;
    private int mMaxVolume;
    private int mCurrentVolume;
    private View mView;
    private int mScreenWidth;


    /**
     * 0 between gestures; otherwise the constant of the branch that fired during the current
     * gesture.
     */
    private int gestureState = 0;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private static final float MIN_SLOP_DP = 10f; // 最小的触发响应动作
    private static final float MIN_SWIPE_DP = 50f;

    /**
     * With a null activity or view the constructor returns at once, leaving every field unset and
     * no listener on the view. The dp thresholds become pixels here: at density 3 the move
     * threshold is 30px and the swipe threshold 150px.
     */
    public VolumeGestureController(Activity pActivity, View pView, OnVolumeSlideListener pListener){
        if(pActivity == null || pView == null){
            return;
        }

        mActivity = pActivity;
        mView = pView;
        //获取系统最大音量
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //获取当前值
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        CommonPrefs.getInstance().putInt(CURRENT_VOLUME_PREF_KEY, mCurrentVolume);
        mScreenWidth = mActivity.getWindowManager().getDefaultDisplay()
                .getWidth();

        final ViewConfiguration configuration =  ViewConfiguration.get( mActivity );
        minMoveDistance = ScreenUtils.dpToPx(MIN_SLOP_DP, mActivity);
        minSwipeDistance = ScreenUtils.dpToPx(MIN_SWIPE_DP, mActivity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        mView.setOnTouchListener(touchListener);
        volumeListener = pListener;
    }

    public VolumeGestureController(Activity pActivity, View pView){
        this(pActivity, pView, null);
    }

    public void setVolumeListener(OnVolumeSlideListener pListener){
        volumeListener = pListener;
    }

    //滑动改变声音大小
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Anchor of the gesture, kept from the down event; deltas are always measured from it.
        int pointerId;
        float x,y, deltaX, deltaY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        pointerId = event.getPointerId(0);
                        gestureState = 0;
                        // The volume is read again so the swipe starts from the actual level,
                        // which may have changed outside this listener.
                        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // VelocityTracker记录速度
                        addVelocityTrackerEvent(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        deltaX = event.getX() - x;
                        deltaY = event.getY() - y;

                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);

                        addVelocityTrackerEvent(event);
                        // Velocity is in pixels per second with no upper cap, so the fling limits
                        // below can reject a motion that is too slow or too fast.
                        mVelocityTracker.computeCurrentVelocity(1000, Float.MAX_VALUE);

                        float absVelocityX = Math.abs(mVelocityTracker.getXVelocity(pointerId));
                        float absVelocityY = Math.abs(mVelocityTracker.getYVelocity(pointerId));
                        if (absDeltaY > absDeltaX) { // 上下滑动调整音量

                            // Fires on every qualifying move. The delta is from the down point and
                            // mCurrentVolume changes only on down and up, so each move sets the
                            // volume anew from the starting level. Width 1080 and max 15: swiping
                            // up 360px gives +5.
                            if (gestureState != STATE_VOLUME && absDeltaY >= minMoveDistance && absDeltaY > touchSlop && (absVelocityY <= maxFlingVelocity && absVelocityY >= minFlingVelocity)) {
                                //上下滑动
                                gestureState = STATE_BRIGHTNESS;
                                // Upward swipes give a negative deltaY and so a positive step.
                                // With width 1080, max 15 and start 7, a swipe down 216px gives
                                // index -3 and sets the volume to 4; results at or below zero are
                                // clamped to 0, and the sum is truncated when cast.
                                float index = -(deltaY / mScreenWidth * mMaxVolume);

                                //变更声音 = 当前声音 + 改变的量
                                if(mCurrentVolume + index <= 0){
                                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                }else{
                                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mCurrentVolume + index), 0);
                                }

                                // After the set, one more step is taken in the swipe direction
                                // with the system panel shown; a zero index counts as raising.
                                if(index < 0){
                                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                }else{
                                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                }
                                if (volumeListener != null) {
                                    volumeListener.onGestureStateChanged(gestureState);
                                }
                            }
                        } else { // 左右滑动
                            // The horizontal distance must exceed twice the vertical and the move
                            // must go right past the swipe threshold, so leftward swipes never
                            // match; with a 150px threshold, dx 200 and dy 60 qualifies. Once the
                            // vertical branch has set STATE_BRIGHTNESS, this branch is blocked for
                            // the rest of the gesture, just as STATE_VOLUME blocks the vertical
                            // branch.
                            if (absDeltaY < absDeltaX/2f && gestureState != STATE_BRIGHTNESS
                                    && deltaX > minSwipeDistance && absDeltaX > touchSlop && (absVelocityX <= maxFlingVelocity && absVelocityX >= minFlingVelocity)) {
                                gestureState = STATE_VOLUME;

                                    if (volumeListener != null) {
                                        volumeListener.onGestureStateChanged(gestureState);
                                    }

                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // Resets for the next gesture and takes the final level as the new base.
                        x = 0;
                        y = 0;
                        gestureState = 0;
                        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        recycleVelocityTracker();
                        break;
                    // Cancel only drops the tracker; gestureState is cleared by the next down.
                    case MotionEvent.ACTION_CANCEL:
                        recycleVelocityTracker();
                        break;
                }
            } catch (Throwable t) {
                MLogger.error(this, t);
            }
            // Returning false leaves the event to the view's own handling; later moves reach this
            // listener only if something consumes the down.
            return false;
        }
    };


    private VelocityTracker mVelocityTracker;
    /**
     * The tracker is obtained lazily, so a gesture after a recycle gets a fresh one.
     */
    private void addVelocityTrackerEvent(MotionEvent pMotionEvent) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(pMotionEvent);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Drops only the activity and listener references; the touch listener stays on the view and
     * still changes the volume.
     */
    public void release(){
        mActivity = null;
        volumeListener = null;
    }

    /**
     * Receives STATE_VOLUME or STATE_BRIGHTNESS on every move that satisfies the matching branch.
     */
    public interface OnVolumeSlideListener{
        public void onGestureStateChanged(int state);
    }
}
