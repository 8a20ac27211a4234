/*
 * Plays animation files through a native renderer drawn into a transparent OpenGL ES 2.0 texture
 * view. Public calls such as load, play, pause, stop, setAnchor and setBottomMargin only store
 * values and queue a message with postRenderMessage; handleRenderMessage later turns each message
 * into a doXxx call on the native handle. The usual order is load, then play, then stop, since
 * play, pause and stop act on whatever handle the last successful load produced. The fields
 * playing and playPending track playback across both sides. Listener callbacks and the handle list
 * are guarded by renderLock, and every handle ever loaded is destroyed together when the surface
 * goes away.
 */
package com.yy.y2aplayerandroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.dodola.rocoo.Hack;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Y2APlayer extends GLTextureView implements GLTextureView.GLRenderer {
	private PlayerListener listener;
	private boolean playing=false;
	/**
	 * Set by play before its message is queued and cleared by doPlay, so a stop issued before the
	 * play message is handled still queues MSG_STOP.
	 */
	private volatile boolean playPending=false;
	private static final int MSG_LOAD=1000;
	private static final int MSG_PLAY=1001;
	private static final int MSG_PAUSE=1002;
	private static final int MSG_STOP=1003;
	private static final int MSG_SET_ANCHOR=1004;
	private static final int MSG_SET_MARGIN = 1005;
	private long nativeHandle=0;
	private int mWidth;
	private int mHeight;
	private static native void nativeRender(long handler);
	private static native void nativeResize(int neww, int newh, long handler);
	private static native int nativeIsStopped(long handler);
	private static native void nativePause(int pause,long handler);
	private static native int nativeLoad(String fileName, long handler);
	private static native int nativePlay(float offset,float scale,int loop, long handler);
	private static native void nativeStop(long handler);
	private static native void nativeDestroy(long handler);
	private static native long nativeGetSize(long handler);
	private static native void nativeSetAnchor(int x, int y,int anchor, long handler);
	private static native int nativeGetFPS(long handler);
	private static native void nativeResourceRecycle();
	private static native void nativeSetBottomMargin(int margin, long handler);
	private Rect visibleRect=new Rect();
	private Point anchorOffset=new Point(0,0);
	private int anchorType=0;
	private int bottomMargin=0;
	public static final int ANCHOR_TYPE_0=0;
	public static final int ANCHOR_TYPE_1=1;
	public static final int ANCHOR_TYPE_2=2;
	public static final int ANCHOR_TYPE_3=3;
	public static final int ANCHOR_TYPE_4=4;
	public static final int ANCHOR_TYPE_5=5;
	public static final int ANCHOR_TYPE_6=6;
	static final int MSG_LOAD_COPY=1000;
	private Context mContext;
	public Y2APlayer(Context context) {
		super(context);
		init();
		mContext=context;

		setVersion(GLESVersion.OpenGLES20) ;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}

	}

	static{
		System.loadLibrary("y2aplayer");
	}

	public Rect getVisableRect(){
		return visibleRect;
	}

	public Y2APlayer(Context context, AttributeSet attr){
		super(context, attr);
		init();
		mContext=context;
		setVersion(GLESVersion.OpenGLES20) ;
		
	}
	
	public Y2APlayer(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		init();
		mContext=context;
		setVersion(GLESVersion.OpenGLES20) ;
		
	}
	
	public void setListener(PlayerListener listener){
		synchronized (renderLock) {
			this.listener=listener;
		}
	}
	/**
	 * Drops the listener and context without taking renderLock, so a callback already running may
	 * still finish.
	 */
	public void close(){
		listener=null;
		mContext=null;
	}
	
	public void load(String fileName){
		Message msg=Message.obtain();
		msg.obj=fileName;
		msg.what=MSG_LOAD;
		postRenderMessage(msg);
	}
	
	
	/**
	 * The values are carried in a PlayParams to doPlay, which passes offset, speed and mode to
	 * nativePlay in that order.
	 */
	public void play(float start, float speed, int loop){
		Message msg=Message.obtain();
		msg.obj=new PlayParams(start,speed,loop);
		msg.what=MSG_PLAY;
		playPending=true;
		postRenderMessage(msg);
	}
	
	public void pause(boolean pause){
		Message msg=Message.obtain();
		msg.arg1=pause?1:0;
		msg.what=MSG_PAUSE;
		postRenderMessage(msg);
	}
	
	
	
	/**
	 * Does nothing unless playback is running or queued, and clears both flags at once, so a
	 * second stop before the queue drains posts nothing more.
	 */
	public void stop(){		
		if(playing || playPending) {
			Message msg=Message.obtain();
			msg.what=MSG_STOP;
			postRenderMessage(msg);
			playing=false;
			playPending=false;
		}
	}

	/**
	 * Synchronized together with applyAnchor, so the native side never reads a new type paired
	 * with an old offset.
	 */
	public synchronized void setAnchor(int anchorType,int x,int y){
		this.anchorType=anchorType;
		anchorOffset.set(x,y);
		Message msg=Message.obtain();
		msg.what=MSG_SET_ANCHOR;
		postRenderMessage(msg);
	}
	
	/**
	 * Only the stored field is read when the message is handled, so of several quick calls the
	 * last value wins.
	 */
	public void setBottomMargin(int margin){
		bottomMargin=margin;
		Message msg=Message.obtain();
		msg.what=MSG_SET_MARGIN;
		postRenderMessage(msg);
	}
	
	public int getAnchorType(){
		return anchorType;
	}
	
	public Point getAnchorOffset(){
		return anchorOffset;
	}
	
	protected void resetAnchor(){
		setAnchor(ANCHOR_TYPE_0,0,0);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		clearSurface();
	}
	
	

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth=width;
		mHeight=height;
		GLES20.glViewport(0, 0, width, height);
		nativeResize(width, height, nativeHandle);
		updateVideoRect();
	}

	/**
	 * Clears to fully transparent black with alpha blending on, so the view shows through wherever
	 * the native frame draws nothing.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0.0f,0.0f,0.0f,0.0f);
		GLES20.glEnable(GLES20.GL_BLEND); 
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT );
		nativeRender(nativeHandle);
		// playing is cleared inside the block, so onStopped fires once per natural end rather than
		// on every later frame.
		if(nativeIsStopped(nativeHandle)==1 && playing){
			synchronized (renderLock) {
				if(listener!=null)
				listener.onStopped();
				playing=false;
			}
		}
		
	}

	/**
	 * Passing true destroys every handle in loadedHandles instead of stopping only the current
	 * one, and reports onReleased.
	 */
	@Override
	public void onSurfaceDestroyed(GL10 gl) {
		doStop(true);
	}
	
	protected void clearSurface(){
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT );
		eglHelper.swapBuffers();
	}
	
	protected void init(){	
			// A TextureView takes no background (it throws from API 24 on); not opaque, it shows through.
			setOpaque(false);
		
		setVersion( GLESVersion.OpenGLES20);	
		setRenderer(this);
	}

	@Override
	public void handleRenderMessage(Message msg) {
		switch(msg.what){
		case MSG_LOAD:
			doLoad((String) msg.obj);
			break;
		case MSG_PLAY:
			PlayParams param=(PlayParams) msg.obj;
			doPlay(param);
			break;
		case MSG_PAUSE:
			doPause(msg.arg1);
			break;
		case MSG_STOP:
			doStop(false);
			break;
		case MSG_SET_ANCHOR:
			applyAnchor();
			break;
		case MSG_SET_MARGIN:
			nativeSetBottomMargin(bottomMargin, nativeHandle);
			break;
		case 2000:
			releaseHandles();
			break;
		default:
				break;
		}
	}
	
	public static class PlayParams{
		public PlayParams(float offset, float scale, int loop){
			this.offset=offset;
			this.speed=scale;
			this.mode=loop;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		public float offset;
		public float speed;
		public int mode;
	}
	
	/**
	 * The handle is zeroed before nativeLoad, so a failed load leaves 0 and later play or stop
	 * messages act on handle 0. frameIntervalMs comes from the file's frame rate; for example 25
	 * fps gives 40 ms.
	 */
	protected void doLoad(String fileName){
		nativeHandle=0;
		long t=System.currentTimeMillis();	
		nativeHandle=nativeLoad(fileName, nativeHandle);	
		if(nativeHandle!=0){
			frameIntervalMs=1000/nativeGetFPS(nativeHandle);
		}
		synchronized (renderLock) {
			int ret=nativeHandle==0?-1:0;
			// Settings made before loading, such as anchor, margin, view size and viewport, are
			// pushed to the new handle here. onLoaded is then called with 0 on success or -1 on
			// failure.
			if(ret==0)	{		
				applyAnchor();
				nativeSetBottomMargin(bottomMargin, nativeHandle);	
				updateVideoRect();
				nativeResize(mWidth, mHeight, nativeHandle);
				GLES20.glViewport(0, 0, mWidth, mHeight);
				// The list keeps no duplicates, so releaseHandles calls nativeDestroy once per
				// handle.
				if(!loadedHandles.contains(nativeHandle)){
					loadedHandles.add(nativeHandle);
				}
			};
			if(listener!=null)
				listener.onLoaded(ret);
		}
		Log.i("+++++++++",String.format("load time %d ms", System.currentTimeMillis()-t));
	}
	
	protected void doPlay(PlayParams param){
		int ret=nativePlay(param.offset,param.speed,param.mode, nativeHandle);
		synchronized (renderLock) {
			if(listener!=null)
				listener.onPlayed(ret);
			// Only a result of 0 starts continuous rendering. playPending is cleared either way,
			// so a failed play does not block a later stop check.
			if(ret==0){
				playing=true;
				continuousRender=true;
			}
			playPending=false;
		}
	}
	
	protected void doPause(int pause){
		nativePause(pause, nativeHandle);
	}
	private List<Long> loadedHandles=new LinkedList<Long>();
	protected void releaseHandles(){
		for(Long handle : loadedHandles){
			nativeDestroy(handle);
		}
		loadedHandles.clear();
	}
	/**
	 * After either path the surface is cleared, continuous rendering stops and the handle is
	 * zeroed until the next load.
	 */
	protected void doStop(boolean release){
		synchronized (renderLock) {
			if(release){
				releaseHandles();
				if(listener!=null) listener.onReleased();
			}else{
				nativeStop( nativeHandle);
				if(listener!=null)
					listener.onStopped();
			}
		}
		clearSurface();
		continuousRender=false;
		nativeHandle=0;
	}
	
	protected synchronized void applyAnchor(){
		nativeSetAnchor(anchorOffset.x,anchorOffset.y,anchorType, nativeHandle);
	}
	
	
	/**
	 * Fits the video inside the view at its aspect ratio and centres it. For a 1000x1000 view and
	 * a 500x250 video, rw=2 and rh=4, so r=2 gives 1000x500, l=0 and t=250, and visibleRect
	 * becomes (0,250,1000,750).
	 */
	protected void updateVideoRect(){
		long size=nativeGetSize(nativeHandle);
		int w,h;
		// width in the high 32 bits, height in the low 32 bits
		w=(int) ((size>>32) & 0xffffffffL);
		h=(int) (size&0xffffffffL);
		videoSize.set(w, h);
		float rw=mWidth/(float)w;
		float rh=mHeight/(float)h;
		float r=Math.min(rw, rh);
		w=(int) (w*r);
		h=(int) (h*r);
		int l=(mWidth-w)>>1;
		int t=(mHeight-h)>>1;
		visibleRect.set(l, t, l+w, t+h);
	}

	private Point videoSize=new Point(0,0);
	


	/**
	 * onLoaded receives 0 or -1 from doLoad. onPlayed receives nativePlay's result, where 0 marks
	 * playback as started. onStopped comes from doStop or from the end detected in onDrawFrame,
	 * and onReleased from doStop(true).
	 */
	public static interface PlayerListener{
		public abstract void onLoaded(int ret);
		public abstract void onPlayed(int ret);
		public abstract void onStopped();
		public abstract void onReleased();
	}
	
	public Point getY2ASizer()
	{
		return videoSize;
	}
	
	/**
	 * The first tick only records the time. After that, nativeResourceRecycle runs when at least
	 * 1000 ms have passed, for example at ticks 5000 and 6000 but not at 5500.
	 */
	@Override
	protected void onFrameTick(long systemtime){
		
		if (lastRecycleTime != 0)
		{
			if(systemtime-lastRecycleTime>=1000)
			{
				nativeResourceRecycle();
				lastRecycleTime=systemtime;
			}
		}
		else
			lastRecycleTime=systemtime;
	}
	
	protected long lastRecycleTime = 0;

}
