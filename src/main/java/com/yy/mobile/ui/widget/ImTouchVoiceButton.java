/*
 * A hold-to-talk voice button. A press that lands on the inner button image starts recording
 * feedback, dragging off and back onto the image reports slide-out and slide-in, and lifting or
 * cancelling reports the end. Each event goes first to an optional outside VoiceTouchListener and
 * then to an internal listener that shows or hides the sound-wave animation and swaps the button
 * image. longPressed, slidOut and inButton carry state across one gesture, and a 500 ms gap is
 * enforced between gestures. reset lets the owner end the visuals and drop the rest of the current
 * gesture.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.R;

public class ImTouchVoiceButton extends RelativeLayout {

    public static final String TAG = "ImTouchVoiceButton";

    public ImTouchVoiceButton(Context context) {
        super(context);
        init();
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates the child views into this layout; the sound-wave view's drawable must be an
        // AnimationDrawable or the cast fails.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_touch_voice, this, true);
        voiceButton = (ImageView) findViewById(R.id.voice_btn);
        soundWaveView = (ImageView) findViewById(R.id.sound_wave);
        soundWaveAnimation = (AnimationDrawable) soundWaveView.getDrawable();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public interface VoiceTouchListener {
        public void onStart();

        public void onSlideOut();

        public void onSlideIn();

        public void onEnd(boolean finish); // finish 为 true 表示在按钮内松开
    }

    private VoiceTouchListener listener;
    /**
     * Screen coordinates of the button image, filled on the first touch event and compared against
     * raw event coordinates.
     */
    private Rect buttonRect = new Rect();
    private ImageView voiceButton;
    private ImageView soundWaveView;
    private AnimationDrawable soundWaveAnimation;

    public void setListener(VoiceTouchListener listener) {
        this.listener = listener;
    }

    private float downRawX;

    private float downRawY;
    private boolean longPressed;
    private boolean slidOut;

    private boolean inButton;
    /**
     * Fires the same start notifications as an accepted down press, without touching the
     * press-state fields.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onStart();
            }
            internalListener.onStart();
        }
    };
    private boolean enabled = true;
    /**
     * Elapsed-realtime of the last accepted down and of every up or cancel, used to reject presses
     * less than 500 ms apart.
     */
    private long lastActionTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getActionMasked();
        // After reset, events are returned unhandled until an up or cancel closes the interrupted
        // gesture, which also turns handling back on.
        if (ignoreEvents) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ignoreEvents = false;
            }
        } else {
            final float rawX = event.getRawX(), rawY = event.getRawY();
            // Fetched only while the rectangle is empty; once it is filled, the same rectangle is
            // reused for every later event.
            if (buttonRect.isEmpty()) {
                voiceButton.getGlobalVisibleRect(buttonRect);
            }
            switch (action) {

                case MotionEvent.ACTION_DOWN: {
                    downRawX = rawX;
                    downRawY = rawY;
                    long current = SystemClock.elapsedRealtime();
                    // Starts only when the press lands on the button and more than 500 ms have
                    // passed. Example: after an up at 10,000 ms, a down at 10,300 ms is ignored,
                    // while a down at 10,600 ms starts.
                    if (buttonRect.contains((int) rawX, (int) rawY) && current - lastActionTime > 500) {
                        lastActionTime = current;
                        if (listener != null) {
                            listener.onStart();
                        }
                        internalListener.onStart();
                        longPressed = true;
                        inButton = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    downRawX = 0;
                    downRawY = 0;
                    // Stamps the time even when no start fired, so the 500 ms gap is counted from
                    // the release.
                    lastActionTime = SystemClock.elapsedRealtime();
                    // onEnd receives inButton, which is true when released over the button and
                    // false after sliding out without returning.
                    if (longPressed) {
                        if (listener != null) {
                            listener.onEnd(inButton);
                        }
                        internalListener.onEnd(inButton);
                    }
                    longPressed = false;
                    slidOut = false;
                    inButton = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Leaving the button during a started press that has not yet slid out fires
                    // onSlideOut once. While slid out, coming back inside fires onSlideIn once.
                    // Moves without a started press change nothing.
                    if (slidOut || !longPressed || buttonRect.contains((int) rawX, (int) rawY)) {
                        if (buttonRect.contains((int) rawX, (int) rawY) && slidOut && !inButton) {
                            slidOut = false;
                            inButton = true;
                            if (listener != null) {
                                listener.onSlideIn();
                            }
                            internalListener.onSlideIn();
                        }
                    } else {
                        slidOut = true;
                        inButton = false;
                        if (listener != null) {
                            listener.onSlideOut();
                        }
                        internalListener.onSlideOut();
                    }
                    break;
                }
                // Clears the press state and, if a start fired, calls onEnd(false) on both listeners.
                case MotionEvent.ACTION_CANCEL: {
                    downRawX = 0;
                    downRawY = 0;
                    if (longPressed) {
                        if (listener != null) {
                            listener.onEnd(false);
                        }
                        internalListener.onEnd(false);
                    }
                    longPressed = false;
                    slidOut = false;
                    inButton = false;
                    lastActionTime = SystemClock.elapsedRealtime();
                    break;
                }

            }
            // Every event is reported handled while not ignoring, including downs outside the
            // button, so later events of the gesture keep arriving.
            result = true;
        }
        return result;
    }

    /**
     * Drives only the visuals: the wave animation runs between start and end, and the button image
     * shows the pressed drawable while slid out.
     */
    private VoiceTouchListener internalListener = new VoiceTouchListener() {
        @Override
        public void onStart() {
            soundWaveView.setVisibility(VISIBLE);
            soundWaveAnimation.start();
        }

        @Override
        public void onSlideOut() {
            voiceButton.setImageResource(R.drawable.touch_voice_btn_pressed);
        }

        @Override
        public void onSlideIn() {
            voiceButton.setImageResource(R.drawable.touch_voice_btn_unpressed);
        }

        @Override
        public void onEnd(boolean finish) {
            soundWaveView.setVisibility(GONE);
            soundWaveAnimation.stop();
            voiceButton.setImageResource(R.drawable.touch_voice_btn_unpressed);
        }
    };

    private boolean ignoreEvents = false;

    /**
     * Sets ignoreEvents and clears the press state, then ends the visuals with onEnd(true) on the
     * internal listener only; the outside listener gets no callback.
     */
    public void reset() {
        ignoreEvents = true;
        downRawX = 0;

        downRawY = 0;
        longPressed = false;
        slidOut = false;
        inButton = false;
        internalListener.onEnd(true);
    }
}
