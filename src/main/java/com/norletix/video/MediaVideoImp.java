/*
 * Wraps a native media channel session behind the MediaEngine calls an app makes. init() loads
 * four native libraries in a fixed order and reports an error code, or 0 for success, to the stats
 * reporter. It then starts one HandlerThread and queues creation of the MediaInterface and
 * ChannelSession on it. Most calls capture their arguments, post a runnable to that thread and do
 * nothing if the session is missing when it runs. A smaller set calls the session directly on the
 * caller's thread while holding the instance monitor. Signalling events enter through sendData(),
 * are unmarshalled and forwarded to the session. join(), onJoinRes() and leave() keep the channel
 * state, and deInit() queues teardown before stopping the thread.
 */
package com.norletix.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.duowan.mobile.Constant;
import com.duowan.mobile.NativeLoader;
import com.duowan.mobile.YYApp;
import com.duowan.mobile.media.HardDecoderPool;
import com.duowan.mobile.media.SpeechMsgPlayer;
import com.duowan.mobile.media.SpeechMsgRecorder;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.MediaInterface;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.duowan.mobile.utils.Logger;
import com.bratevik.login.LoginCredentials;
import com.bratevik.outlet.MediaEngine;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.OutletSessionMessages;
import com.bratevik.protomgr.ProtoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Three fields are static and so shared by every instance: initialized, mSid and mSubSid. The
 * other state belongs to one instance. Session access has two guards: queued tasks rely on the
 * single work thread running them one at a time in posting order, and synchronous methods rely on
 * the monitor of this object.
 */
public class MediaVideoImp implements MediaEngine
{
  /**
   * Becomes true only at the end of an init() in which all four libraries loaded and both view
   * load tests passed. init() returns early when it is set, and deInit() returns early when it is
   * clear. Most synchronous methods also check it before they touch the session.
   */
  private static boolean initialized = false;
  /**
   * Root and sub channel of the current join. onJoinRes() records them; init(), deInit() and
   * join() zero them. Static, so getTopSid() and getSubSid() see the last value written
   * by any instance.
   */
  private static long mSid = 0L;
  private static long mSubSid = 0L;
  /**
   * Guarded by the instance monitor. setEventHandler() and removeEventHandler() keep it free of
   * nulls and duplicates, and sendMessageToHandlers() walks it while holding the same lock.
   */
  private ArrayList<Handler> msgHandlers = null;
  private ProtoManager protoManager = null;
  private MediaInterface mediaInterface = null;
  /**
   * Written on the work thread: MediaInterfaceInitTask sets it and the uninit task clears it.
   * Queued tasks read it when they run, and synchronous methods read it under the monitor, so
   * either kind can find it null before init or after deInit.
   */
  private ChannelSession mChannelSession = null;
  /**
   * Created in the constructor and installed on the session as soon as the session is created.
   * setChannelSessionCallback() can later install a different callback.
   */
  private DataCallback sessionCallback = null;
  /**
   * initWorkThread() creates the thread and its handler together. Every task posted through
   * submitTask() runs on this single looper in posting order, and the ordering notes on join,
   * config and leave depend on that.
   */
  private HandlerThread workThread = null;
  private Handler workHandler = null;
  /**
   * A task queued by deinitWorkThread() sets this flag. Tasks run in order, so once it reads true,
   * every task posted before that request has finished.
   */
  private boolean terminateFlag = false;
  /**
   * These hold the last values from onLoginWanIp(). prepare() calls from onJoinRes(), join() and
   * joinMedia() read them at call time, so both stay 0 until a login WAN IP event arrives.
   */
  private int wanIp = 0;
  private int mIsp = 0;
  /**
   * Starts at -1 and nothing here assigns it again. setLoudspeakerStatus() sets loudspeakerChanged
   * only when this value is not -1.
   */
  private int loudspeakerState = -1;
  private boolean loudspeakerChanged = false;
  private SpeechMsgRecorder speechRecorder = null;
  private SpeechMsgPlayer speechPlayer = null;
  /**
   * Defaults for the next startSpeechRecord(). setRecordSpeechMsgParameter() replaces them after
   * validation, and stopSpeechRecord() restores 60000 and 0.
   */
  private int recordMaxTime = 60000;
  private int recordCodecType = 0;
  private PhoneStateListener mPhoneStateListener = null;
  /**
   * wifiCheckInterval switches between these two through setSlowWifiCheck(): 20000 ms for true, 5000
   * ms for false. onAppBackground() passes its flag there, so the RSSI poll slows to 20 s while the
   * app is in the background.
   */
  private final int wifiIntervalHigh = 20000;
  private final int wifiIntervalLow = 5000;
  /**
   * The Wi-Fi task reads this each time it reposts itself, so a change made by setSlowWifiCheck()
   * takes effect only after the post already pending has run.
   */
  private int wifiCheckInterval = 5000;
  /**
   * Receives the init result code through onStarted(), the enabled state from handleLoginRes(),
   * and the encoder-ready mark after each prepare task.
   */
  private VideoStats.StatsReporter mStatWrap = null;
  private BroadcastReceiver mHeadsetPlugReceiver = null;
  /**
   * inChannel is true from join() until leave() and gates onJoinRes() and joinMedia(). joinedFlag
   * holds the success of the last join result, is cleared by leave(), and is sent with each ping
   * response.
   */
  private boolean inChannel = false;
  private boolean joinedFlag = false;
  /**
   * Holds the RSSI last pushed to the session. It starts at 0, so the first real reading is always
   * different and gets sent. For readings -60, -60, -62, the task pushes -60, skips the repeat,
   * then pushes -62.
   */
  private int lastRssi = 0;
  private boolean micOpened = false;
  // Periodically reports the Wi-Fi signal strength to the channel session.
  private Runnable wifiInfoTask = new Runnable()
  {
    @Override
    public void run()
    {
      WifiInfo wifi = getWifiInfo();
      // The repost at the end sits inside this check, so a null WifiInfo ends the polling chain.
      // Only init() schedules it again.
      if (wifi != null)
      {
        int curRssi = wifi.getRssi();
        // A reading is pushed only when it differs from the last one sent and a session exists.
        // Otherwise the task just logs, and lastRssi keeps its old value, so the reading is tried
        // again on the next poll.
        if ((lastRssi != curRssi) && (mChannelSession != null))
        {
          mChannelSession.updateWifiInfo(curRssi);
          lastRssi = curRssi;
          lastRssi = curRssi;
        }
        else
        {
          Logger.info(this, "[call] mUpdateWifiInfoTask mChannelSession is null or lastrssi = rssi(%d)", new Object[] { Integer.valueOf(curRssi) });
        }
        // Reposts to the work thread with the current interval: 5000 ms by default, 20000 ms after
        // setSlowWifiCheck(true). deInit() cancels the pending post with removeDelayTask().
        submitDelayTask(this, wifiCheckInterval);
      }
    }
  };

  /**
   * Sets up only Java-side helpers: no thread, native library or session exists yet. Calls queued
   * before init() reach submitTask() without a handler and are logged and dropped.
   */
  public MediaVideoImp(ProtoManager protoManager)
  {
    this.protoManager = protoManager;
    this.msgHandlers = new ArrayList();
    this.sessionCallback = new MediaEventCallback(this);
    this.mStatWrap = new VideoStats.StatsReporter(this);
  }

  /**
   * Static, so it reports whether any instance completed init(), not necessarily this one.
   */
  public static boolean isInitialized()
  {
    return initialized;
  }

  public ProtoManager getProtoManager()
  {
    return this.protoManager;
  }

  public ChannelSession getChannelSession()
  {
    return this.mChannelSession;
  }

  /**
   * Both ids are 0 until onJoinRes() records a join inside a channel. init(), deInit() and join()
   * set them back to 0.
   */
  public static long getTopSid()
  {
    return mSid;
  }

  public static long getSubSid()
  {
    return mSubSid;
  }

  /**
   * Runs on the caller's thread under the monitor and returns the session's own result, or false
   * when no session exists yet or it has been torn down.
   */
  @Override
  public boolean setLoudspeakerStatus(boolean bOpen)
  {
    synchronized (this)
    {
      if (-1 != this.loudspeakerState)
        this.loudspeakerChanged = true;
      boolean bool;
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] ChannelSession is null when call setLoudspeakerStatus");
        bool = false;
      }
      else
      {
        bool = this.mChannelSession.setLoudspeakerStatus(bOpen);
      }
      return bool;
    }
  }

  /**
   * Same pattern as the setter: false stands both for a closed loudspeaker and for a missing
   * session, and callers cannot tell the two apart.
   */
  @Override
  public boolean getLoudspeakerStatus()
  {
    synchronized (this)
    {
      boolean bool;
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] ChannelSession is null when call getLoudspeakerStatus");
        bool = false;
      }
      else
      {
        bool = this.mChannelSession.getLoudspeakerStatus();
      }
      return bool;
    }
  }

  // Tries up to three times; returns 0 on success, else an error code for the last failure.
  private int loadNativeLibrary(String libName)
  {
    // i holds the code of the most recent failed attempt: 1 for SecurityException, 2 for
    // UnsatisfiedLinkError, 3 for NullPointerException, 4 for any other Throwable. A later
    // successful attempt returns 0 at once, so a library that fails twice and then loads counts as
    // loaded.
    int i = 0;
    for (int j = 0; j < 3; j++)
    {
      try
      {
        NativeLoader.loadLibrary(libName);
        this.mStatWrap.setCameraOpened(true);
        Logger.info(this, "%s LoadLibrary success!", new Object[] { libName });
        return 0;
      }
      catch (UnsatisfiedLinkError unsatisfiedLinkError)
      {
        this.mStatWrap.setCameraOpened(true);
        Logger.info(this, "[call] mediavideoImp LoadLibrary failed, UnsatisfiedLinkError " + (unsatisfiedLinkError.getMessage() == null ? "null" : unsatisfiedLinkError.getMessage()));
        i = 2;
      }
      catch (SecurityException securityException)
      {
        this.mStatWrap.setCameraOpened(true);
        Logger.info(this, "[call] mediavideoImp LoadLibrary failed, SecurityException " + (securityException.getMessage() == null ? "null" : securityException.getMessage()));
        i = 1;
      }
      catch (NullPointerException nullPointerException)
      {
        this.mStatWrap.setCameraOpened(true);
        Logger.info(this, "[call] mediavideoImp LoadLibrary failed, NullPointerException " + (nullPointerException.getMessage() == null ? "null" : nullPointerException.getMessage()));
        i = 3;
      }
      catch (Throwable throwable)
      {
        this.mStatWrap.setCameraOpened(true);
        i = 4;
        Logger.info(this, "[call] mediavideoImp LoadLibrary failed, " + throwable);
      }
    }
    return i;
  }

  /**
   * The steps must run in this order. The libraries load first, the session is created on the work
   * thread next, and only then are the Wi-Fi poll and the hardware-codec config started.
   */
  public void init(Context context)
  {
    // Starts at 4 so that a failed YVideoView.LoadTest leaves 4 in place without a separate
    // assignment.
    int i = 4;
    synchronized (this)
    {
      if (initialized)
      {
        Logger.info(this, "[call] ignore duplicated MediaVideoImp.init");
        return;
      }
      // Each library gets its own offset added to its loader code: ffmpeg-neon 1000, audioengine
      // 3000, transsdk 2000, yymedia 4000. For example, a final UnsatisfiedLinkError on
      // audioengine reports 3002, and the later libraries are not attempted.
      int ffmpegResult = loadNativeLibrary("ffmpeg-neon");
      if (ffmpegResult != 0)
      {
        this.mStatWrap.onStarted(ffmpegResult + 1000);
        return;
      }
      int audioEngineResult = loadNativeLibrary("audioengine");
      if (audioEngineResult != 0)
      {
        this.mStatWrap.onStarted(audioEngineResult + 3000);
        return;
      }
      int transSdkResult = loadNativeLibrary("transsdk");
      if (transSdkResult != 0)
      {
        this.mStatWrap.onStarted(transSdkResult + 2000);
        return;
      }
      int mediaResult = loadNativeLibrary("yymedia");
      if (mediaResult != 0)
      {
        this.mStatWrap.onStarted(mediaResult + 4000);
        return;
      }
      try
      {
        // mediaResult is 0 here. A failed render-buffer test sets it to 4, and it is copied into i
        // only if the YVideoView test passes, so either test failing reports 2004. A Throwable
        // from either test reports 2002.
        if (RenderFrameBuffer.LoadTest() != 0)
        {
          Logger.error(this, "[call] MediaVideoImp.init, RenderFrameBuffer.LoadTest failed");
          mediaResult = 4;
        }
        if (YVideoView.LoadTest() != 0)
          Logger.error(this, "[call] MediaVideoImp.init, YVideoView.LoadTest failed");
        else
          i = mediaResult;
      }
      catch (Throwable throwable)
      {
        i = 2;
        Logger.error(this, "[call] MediaVideoImp.init, failed to load library, RenderFrameBuffer or YVideoView or YTXVideoView");
      }
      if (i != 0)
      {
        this.mStatWrap.onStarted(i + 2000);
        return;
      }
      // The flag is set only on this path. Every failure returns earlier and leaves it false, so a
      // later init() call tries the whole sequence again.
      initialized = true;
      this.mStatWrap.onStarted(i);
    }
    // These steps run after the monitor is released. The channel state and the static ids are
    // reset, then the work thread starts before initMediaInterface() posts, so that task is the
    // first one on the new queue and calls posted after it find a session.
    this.inChannel = false;
    this.joinedFlag = false;
    mSid = 0L;
    mSubSid = 0L;
    initWorkThread();
    initMediaInterface();
    GLVersionUtils.holdGLVersion(context);
    HwCodecConfig.setMediaVideo(this);
    new HwCodecConfig().init(context);
    // The first RSSI poll runs one interval after init, 5000 ms unless setSlowWifiCheck(true) came
    // earlier.
    submitDelayTask(this.wifiInfoTask, this.wifiCheckInterval);
    Logger.info(this, "[call] MediaVideoImp.init success");
  }

  /**
   * The order matters. The Wi-Fi poll is cancelled, then the uninit task is queued, and only then
   * does deinitWorkThread() queue the terminate flag and wait. Tasks run in order, so seeing the
   * flag means the uninit task has already run.
   */
  public void deInit()
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.deInit.");
      return;
    }
    HardDecoderPool.Release();
    removeDelayTask(this.wifiInfoTask);
    uninitMediaInterface();
    deinitWorkThread();
    this.inChannel = false;
    this.joinedFlag = false;
    mSid = 0L;
    mSubSid = 0L;
    Logger.info(this, "[call] MediaVideoImp.deInit success");
  }

  /**
   * Idempotent: a second call keeps the existing thread and handler. The handler is bound to the
   * new thread's looper, so anything posted to it runs there.
   */
  private void initWorkThread()
  {
    synchronized (this)
    {
      if (this.workThread != null)
      {
        Logger.info(this, "[call] MediaVideoImp.initWorkThread WorkThread has been Inited");
      }
      else
      {
        this.workThread = new HandlerThread("YY_yylivesdk_MediaVideoImp_Thread");
        this.workThread.start();
        this.workHandler = new Handler(this.workThread.getLooper());
      }
      return;
    }
  }

  /**
   * Guarded by the monitor so that a write from the work thread is seen by
   * waitForThreadTerminate() polling on the caller's thread.
   */
  public void setTerminateFlag(boolean terminate)
  {
    synchronized (this)
    {
      Logger.info(this, "MediaVideoImp setTerminateFlag " + terminate);
      this.terminateFlag = terminate;
      return;
    }
  }

  public boolean isTerminating()
  {
    synchronized (this)
    {
      return this.terminateFlag;
    }
  }

  /**
   * After the wait ends, by flag or after about 500 ms, the looper is quit. Looper.quit() discards
   * messages still pending, so any queued task that has not yet run is dropped.
   */
  private void deinitWorkThread()
  {
    requestTerminate();
    waitForThreadTerminate(500);
    synchronized (this)
    {
      if (this.workThread != null)
      {
        Logger.info(this, "[call] MediaVideoImp.DeinitWorkThread");
        this.workThread.getLooper().quit();
        this.workThread = null;
      }
      return;
    }
  }

  /**
   * Posting the flag change instead of setting it directly makes it flip only after every task
   * queued earlier, including the uninit task, has run.
   */
  private void requestTerminate()
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        MediaVideoImp.this.setTerminateFlag(true);
      }
    });
  }

  /**
   * Polls isTerminating() every 5 ms, timeoutMs / 5 times. 500 gives up to 100 checks, about half a
   * second, and values below 5 give no wait at all. An interrupt is logged and polling continues.
   */
  private void waitForThreadTerminate(int timeoutMs)
  {
    int count = timeoutMs / 5;
    for (int i = 0; i < count; i++)
    {
      if (isTerminating())
      {
        Logger.info(this, "[call] MediaVideoImp.waitForThreadTerminate getflag true");
        break;
      }
      try
      {
        Thread.sleep(5L);
      }
      catch (InterruptedException interruptedException)
      {
        Logger.info(this, "[call] MediaVideoImp.waitForThreadTerminate error: %s", new Object[] { interruptedException.getMessage() });
      }
    }
  }

  /**
   * Creation of the interface and session happens on the work thread, so the session is created on
   * the same thread that later runs the queued calls.
   */
  private void initMediaInterface()
  {
    submitTask(new MediaInterfaceInitTask());
  }

  /**
   * Clearing both references here means tasks queued after teardown find a null session and just
   * log. Synchronous callers, which hold the same monitor, see null as soon as this block exits.
   */
  private void uninitMediaInterface()
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        // The block holds the MediaVideoImp monitor that the synchronous methods take, so they
        // do not use the session while it is being torn down.
        synchronized (MediaVideoImp.this)
        {
          Logger.info(this, "[call] MediaInterface to uninitialize");
          MediaVideoImp.this.mediaInterface.uninitialize();
          MediaVideoImp.this.mChannelSession = null;
          MediaVideoImp.this.mediaInterface = null;
          return;
        }
      }
    });
  }

  /**
   * Posts under the monitor so the handler cannot change mid-post. With no handler, for instance
   * before init(), the runnable is logged and dropped rather than queued.
   */
  private void submitTask(Runnable runnable)
  {
    synchronized (this)
    {
      if (this.workHandler != null)
        this.workHandler.post(runnable);
      else
        Logger.info(this, "[call] bug in func MediaVideoImp.submitTask, mThreadHandler is null");
      return;
    }
  }

  /**
   * The delay is in milliseconds and goes straight to Handler.postDelayed(). It uses the same
   * handler and the same no-handler behaviour as submitTask().
   */
  private void submitDelayTask(Runnable runnable, int delayMs)
  {
    synchronized (this)
    {
      if (this.workHandler != null)
        this.workHandler.postDelayed(runnable, delayMs);
      else
        Logger.info(this, "[call] bug in func MediaVideoImp.submitDelayTask, mThreadHandler is null");
      return;
    }
  }

  /**
   * Removes every pending post of this exact Runnable instance. The Wi-Fi task is a single field,
   * so this cancels its next poll.
   */
  private void removeDelayTask(Runnable runnable)
  {
    synchronized (this)
    {
      if (this.workHandler != null)
        this.workHandler.removeCallbacks(runnable);
      else
        Logger.info(this, "[call] bug in func MediaVideoImp.removeDelayTask, mThreadHandler is null");
      return;
    }
  }

  /**
   * Null handlers and handlers already registered are ignored, so registering the same handler
   * twice still gives it one message per event.
   */
  @Override
  public void setEventHandler(Handler handler)
  {
    synchronized (this)
    {
      if ((handler != null) && (!this.msgHandlers.contains(handler)))
      {
        this.msgHandlers.add(handler);
        Logger.info(this, "[call] MediaVideoImp.addMsgHandler %d", new Object[] { Integer.valueOf(this.msgHandlers.size()) });
      }
      return;
    }
  }

  @Override
  public void removeEventHandler(Handler handler)
  {
    synchronized (this)
    {
      if ((handler != null) && (this.msgHandlers.contains(handler)))
      {
        this.msgHandlers.remove(handler);
        Logger.info(this, "[call] MediaVideoImp.removeMsgHandler %d", new Object[] { Integer.valueOf(this.msgHandlers.size()) });
      }
      return;
    }
  }

  /**
   * Each handler gets its own Message, because one Message cannot sit in two queues, but every
   * message carries the same obj reference. An empty list only logs. Tasks on the work thread call
   * this, and so do setMicVolume() and the similar setters on the caller's thread.
   */
  public void sendMessageToHandlers(int what, Object obj)
  {
    synchronized (this)
    {
      if (this.msgHandlers.isEmpty())
        Logger.info(this, "[call] MediaVideoImp.sendMessage error");
      for (Handler handler : this.msgHandlers)
      {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
      }
      return;
    }
  }

  /**
   * A successful join result is acted on only while the app is in a channel, that is after
   * join() and before leave(). The ids are recorded first. Config 304 is then
   * queued ahead of prepare(). Both go through the work thread in posting order, so the config is
   * applied first.
   */
  public void onJoinRes(long sid, long subSid)
  {
    synchronized (this)
    {
      if (!this.inChannel)
      {
        Logger.info(this, "[call] MediaVideoImp.onJoinRes signal join channel success but app not join channel, sid:%d, subSid:%d.", new Object[] { Long.valueOf(sid), Long.valueOf(subSid) });
        return;
      }
      mSid = sid;
      mSubSid = subSid;
    }
    LoginCredentials loginCredentials = LoginCredentials.getInstance();
    Logger.info(this, "[call] MediaVideoImp.onJoinRes uid %d sid:%d subsid:%d", new Object[] { Long.valueOf(loginCredentials.getUid()), Long.valueOf(sid), Long.valueOf(subSid) });
    int i = 0;
    // Config 304 is 1 when either the H.264 decoder or the H.265 encoder is flagged as crashed,
    // and 0 otherwise. join() and joinMedia() repeat the same computation before their own
    // prepare.
    if ((HwCodecConfig.getH264DecoderCrashed()) || (HwCodecConfig.getH265EncoderCrashed()))
      i = 1;
    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    map.put(Integer.valueOf(304), Integer.valueOf(i));
    setConfigs(0, map);
    // Uses fastfetch 0 and the WAN IP and ISP last stored by onLoginWanIp(), both read when this
    // line runs, not when the queued task runs.
    prepare(loginCredentials.getUid(), sid, subSid, loginCredentials.getCookie(), this.wanIp, this.mIsp, 0);
  }

  /**
   * Routes by message group and event type. Event types outside the listed cases, and groups other
   * than 0 and 1, are logged on entry and then ignored.
   */
  @Override
  public void sendData(int mType, int eType, byte[] data)
  {
    Logger.info(this, "[sigMod] MediaVideoImp.onSignal2MediaEvent mType: %d, eType:%d", new Object[] { Integer.valueOf(mType), Integer.valueOf(eType) });
    if (mType == 0)
    {
      switch (eType)
      {
      case 40:
        handleLoginRes(data);
        break;
      case 999:
        handleLbsWanIp(data);
        break;
      case 10002:
        handleTransmit(data);
        break;
      case 10004:
        handleServiceType(data);
        break;
      case 10005:
        handlePingRes(data);
        break;
      default:
        break;
      }
    }
    else if (mType == 1)
    {
      switch (eType)
      {
      case 39:
        handleJoinChannelRes(data);
        break;
      case 10001:
        handleJoinResult(data);
        break;
      case 10014:
        handleChannelRes(data);
        break;
      case 10016:
        handleSessKickOff(data);
        break;
      case 10031:
        handleSessProtoPacket(data);
        break;
      default:
        break;
      }
    }
  }

  /**
   * The receive time is taken on entry, before the task is queued, so work-queue delay is not
   * counted in it. partyConnected is a snapshot of joinedFlag at that moment, not at the time the
   * task runs.
   */
  public void handlePingRes(byte[] data)
  {
    final long mediaJavaRecvRspStamp = System.currentTimeMillis();
    OutletMessages.ChannelEvent channelEvent = new OutletMessages.ChannelEvent();
    channelEvent.unmarshall(data);
    ProtocolMessages.Stamp localStamp = new ProtocolMessages.Stamp();
    localStamp.unmarshall(channelEvent.stampData);
    final int stamp = localStamp.stamp;
    final long signalJavaRecvReqStamp = channelEvent.signalJavaRecvReqStamp;
    final long signalCppRecvStamp = channelEvent.signalCppRecvStamp;
    final long signalJavaRecvRspStamp = channelEvent.signalJavaRecvRspStamp;
    final int forward = channelEvent.forward;
    final int fromUid = channelEvent.fromUid;
    final int uri = channelEvent.uri;
    final int extra = channelEvent.extra;
    final boolean mediaSdkConnected = channelEvent.mediaSdkConnected;
    final boolean partyConnected = this.joinedFlag;
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[sigMod] MediaVideoImp.onPingSdkRes mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.onMedia2SignalPingRes(stamp, signalJavaRecvReqStamp, signalCppRecvStamp, signalJavaRecvRspStamp, mediaJavaRecvRspStamp, forward, fromUid, uri, extra, mediaSdkConnected, partyConnected);
        Logger.info(this, "[sigMod] onPingSdkRes stamp %d signalJavaRecvReqStamp %d signalCppRecvSReqtamp %d signalJavaRecvRspStamp %d mediaJavaRecvRspStamp %d", new Object[] { Integer.valueOf(stamp), Long.valueOf(signalJavaRecvReqStamp), Long.valueOf(signalCppRecvStamp), Long.valueOf(signalJavaRecvRspStamp), Long.valueOf(mediaJavaRecvRspStamp) });
      }
    });
  }

  /**
   * Only result code 200 triggers a subchannel switch, and it passes 0 as the top channel id.
   * Other codes are dropped without a log.
   */
  public void handleJoinChannelRes(byte[] data)
  {
    OutletSessionMessages.ChangeFolderRes changeFolderRes = new OutletSessionMessages.ChangeFolderRes();
    changeFolderRes.unmarshall(data);
    if (changeFolderRes.resCode == 200)
      changeSubchannel(changeFolderRes.mSid, 0L);
  }

  /**
   * Unlike the join-channel result, this switches subchannel unconditionally, to extraSidB with
   * top id 0.
   */
  public void handleChannelRes(byte[] data)
  {
    OutletSessionMessages.UidHgbRes uidHgbRes = new OutletSessionMessages.UidHgbRes();
    uidHgbRes.unmarshall(data);
    changeSubchannel(uidHgbRes.extraSidB, 0L);
  }

  /**
   * joinedFlag records success or failure before anything else is done. On failure, unprepare runs
   * only if the failed ids match the ones recorded by the last onJoinRes(). For example, after
   * success on (100, 200), a failure for (100, 200) unprepares and a failure for (100, 300) does
   * not.
   */
  public void handleJoinResult(byte[] data)
  {
    OutletSessionMessages.SessJoinRes sessJoinRes = new OutletSessionMessages.SessJoinRes();
    sessJoinRes.unmarshall(data);
    synchronized (this)
    {
      this.joinedFlag = sessJoinRes.success;
    }
    if (sessJoinRes.success)
    {
      onJoinRes(sessJoinRes.rootSid, sessJoinRes.mSubSid);
      return;
    }
    Logger.info(this, "[call] join channel failed");
    if ((mSid == sessJoinRes.rootSid) && (mSubSid == sessJoinRes.mSubSid))
    {
      Logger.info(this, "[call] join channel failed,unprepare");
      unprepare();
    }
  }

  /**
   * Unmarshals on the caller's thread and hands the parsed packet to onSessProtoPacket(), which
   * queues it for the session.
   */
  public void handleSessProtoPacket(byte[] data)
  {
    OutletSessionMessages.HpkRes hpkRes = new OutletSessionMessages.HpkRes();
    hpkRes.unmarshall(data);
    onSessProtoPacket(hpkRes);
  }

  /**
   * Acts only when extraSidB is neither 0 nor -1 and the kick is addressed to the logged-in uid.
   * It then switches to extraSidB under the top id kickRes.sid. Any other kick is logged and
   * otherwise ignored.
   */
  public void handleSessKickOff(byte[] data)
  {
    OutletSessionMessages.KickRes kickRes = new OutletSessionMessages.KickRes();
    kickRes.unmarshall(data);
    Logger.info(this, "[call] onSessKickOffInfo %d %d %d %d %d %d", new Object[] { Long.valueOf(kickRes.uid), Long.valueOf(kickRes.sid), Long.valueOf(kickRes.extraSidA), Long.valueOf(kickRes.extraSidB), Integer.valueOf(kickRes.extraCount), Integer.valueOf(kickRes.kickType) });
    LoginCredentials loginCredentials = LoginCredentials.getInstance();
    if ((kickRes.extraSidB != 0L) && (kickRes.extraSidB != -1L) && (loginCredentials.getUid() == kickRes.uid))
      changeSubchannel(kickRes.extraSidB, kickRes.sid);
  }

  /**
   * Forwards the two unmarshalled values to onLoginWanIp(), which stores them for later prepare()
   * calls.
   */
  public void handleLbsWanIp(byte[] data)
  {
    OutletMessages.IspAreaInfo ispAreaInfo = new OutletMessages.IspAreaInfo();
    ispAreaInfo.unmarshall(data);
    onLoginWanIp(ispAreaInfo.country, ispAreaInfo.mIsp);
  }

  /**
   * Code 200 enables the stats reporter and passes the response's count field, with the logged-in
   * uid, to onProtoLinkConnected(). Any other code disables the reporter. Both changes are made
   * under the monitor.
   */
  public void handleLoginRes(byte[] data)
  {
    OutletMessages.ConfigResponse configResponse = new OutletMessages.ConfigResponse();
    configResponse.unmarshall(data);
    Logger.info(this, "[call] onLoginNgRes rescode %d wanIp %d", new Object[] { Integer.valueOf(configResponse.kind), Integer.valueOf(configResponse.count) });
    if (configResponse.kind == 200)
    {
      synchronized (this)
      {
        this.mStatWrap.setEnabled(true);
      }
      LoginCredentials loginCredentials = LoginCredentials.getInstance();
      onProtoLinkConnected(configResponse.count, loginCredentials.getUid());
      return;
    }
    synchronized (this)
    {
      this.mStatWrap.setEnabled(false);
    }
  }

  /**
   * Parses the notification and passes its type to onServiceType(), which forwards it to the
   * session on the work thread.
   */
  public void handleServiceType(byte[] data)
  {
    OutletMessages.ChannelTypeNotify channelTypeNotify = new OutletMessages.ChannelTypeNotify();
    channelTypeNotify.parse(data);
    onServiceType(channelTypeNotify.type);
  }

  /**
   * Parses the payload notification and queues it through onTransmit(), which forwards handle and
   * payload to the session.
   */
  public void handleTransmit(byte[] data)
  {
    OutletMessages.PayloadNotify payloadNotify = new OutletMessages.PayloadNotify();
    payloadNotify.parse(data);
    onTransmit(payloadNotify);
  }

  /**
   * The session gets both values only if it exists when the task runs. A link event that arrives
   * before init creates the session is logged and lost.
   */
  public void onProtoLinkConnected(final int paramInt, final long paramLong)
  {
    Logger.info(this, "[call] MediaVideoImp.onProtoLinkConnected wanIp %d", new Object[] { Integer.valueOf(paramInt) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onProtoLinkConnected mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.onProtoLinkConnected(paramInt, paramLong);
      }
    });
  }

  /**
   * Carries no data, so an event that arrives before the session exists is only logged.
   */
  public void onServiceLinkConnected()
  {
    Logger.info(this, "[call] MediaVideoImp.onServiceLinkConnected");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onServiceLinkConnected mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.onServiceLinkConnected();
      }
    });
  }

  /**
   * The log splits code into code >> 8 and code & 0xFF. For code 0x1234 it prints 18 and 52. The
   * session receives the whole code with the payload.
   */
  public void onSessProtoPacket(final OutletSessionMessages.HpkRes hpkRes)
  {
    Logger.info(this, "[sigMod] MediaVideoImp.onSessProtoPacket uri:%d %d", new Object[] { Integer.valueOf(hpkRes.code >> 8), Integer.valueOf(0xFF & hpkRes.code) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[sigMod] MediaVideoImp.onSessProtoPacket mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.signal2Media(hpkRes.code, hpkRes.payload);
      }
    });
  }

  /**
   * Same split and forwarding as onSessProtoPacket(), but it uses the notification's handle field
   * as the code.
   */
  public void onTransmit(final OutletMessages.PayloadNotify payloadNotify)
  {
    Logger.info(this, "[call] MediaVideoImp.onTransmit uri:%d %d", new Object[] { Integer.valueOf(payloadNotify.handle >> 8), Integer.valueOf(0xFF & payloadNotify.handle) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onTransmit mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.signal2Media(payloadNotify.handle, payloadNotify.payload);
      }
    });
  }

  /**
   * The fields are written at once on the caller's thread, without the monitor, so prepare() calls
   * made after this line pick up the new values even before the queued session update runs.
   */
  public void onLoginWanIp(final int wanIp, final int isp)
  {
    Logger.info(this, "[call] MediaVideoImp.onLoginWanIp old wanIp %d old isp %d wanIp %d isp %d", new Object[] { Integer.valueOf(this.wanIp), Integer.valueOf(this.mIsp), Integer.valueOf(wanIp), Integer.valueOf(isp) });
    this.wanIp = wanIp;
    this.mIsp = isp;
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onLoginWanIp mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.updateLbsWanIp(wanIp, isp);
      }
    });
  }

  /**
   * changeSubchannel() takes the subchannel first, so the arguments are swapped here. A call with
   * (sid 10, subSid 20) becomes changeSubchannel(20, 10).
   */
  public void onChangeSubchannel(long sid, long subSid)
  {
    Logger.info(this, "[call] MediaVideoImp.onChangeSubchannel sid:%d subsid:%d", new Object[] { Long.valueOf(sid), Long.valueOf(subSid) });
    changeSubchannel(subSid, sid);
  }

  /**
   * Network type and IMSI are sampled on the calling thread when prepare() is called, not when the
   * task runs. The last argument is 0 from the join-result and re-prepare paths and 1 from
   * join().
   */
  public void prepare(final long uid, final long topSid, final long subSid, final byte[] cookie, final int wanIp, final int isp, final int fastfetch)
  {
    final int i = getNetworkType();
    final long l = getImsi();
    Logger.info(this, "[call] MediaVideoImp.prepare %d %d %d %d %d", new Object[] { Long.valueOf(uid), Long.valueOf(topSid), Long.valueOf(subSid), Integer.valueOf(i), Long.valueOf(l) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.prepare mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.prepare(uid, topSid, subSid, cookie, wanIp, isp, i, l, fastfetch);
        // The encoder is marked ready after each prepare that reaches the session, whatever
        // prepare returned. Only the log shows the result.
        MediaVideoImp.this.mStatWrap.setEncoderReady(true);
        Logger.info(this, "[call] prepare result %b", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  /**
   * Queued like the other session calls, so it runs after any prepare posted earlier.
   * handleJoinResult() and leave() call it.
   */
  public void unprepare()
  {
    Logger.info(this, "[call] MediaVideoImp.unprepare");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.unprepare mChannelSession is null");
          return;
        }
        Logger.debug(this, "unprepare result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.Unprepare()) });
      }
    });
  }

  /**
   * Like most queued calls here, the arguments are captured at call time and the session is looked
   * up when the task runs. A missing session only logs, and no result reaches the caller.
   */
  @Override
  public void switchVoice(final boolean bVoiceEnable)
  {
    Logger.info(this, "[call] MediaVideoImp.switchVoice %b", new Object[] { Boolean.valueOf(bVoiceEnable) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.switchVoice mChannelSession is null");
          return;
        }
        Logger.debug(this, "switch channel voice result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.switchChannelVoice(bVoiceEnable)) });
      }
    });
  }

  @Override
  public void diagnoseAudio(final int gapTime)
  {
    Logger.info(this, "[call] MediaVideoImp.diagnoseAudio %d", new Object[] { Integer.valueOf(gapTime) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.diagnoseAudio mChannelSession is null");
          return;
        }
        Logger.debug(this, "diagnose audio result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.diagnoseAudioIssue(gapTime)) });
      }
    });
  }

  /**
   * The speaker state is an int, and the session receives it unchanged together with the uid.
   */
  @Override
  public void switchVoiceByUid(final long uid, final int speakerState)
  {
    Logger.info(this, "[call] MediaVideoImp.switchVoice %d %b", new Object[] { Long.valueOf(uid), Integer.valueOf(speakerState) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.switchVoice mChannelSession is null");
          return;
        }
        Logger.debug(this, "switch channel voice result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.switchVoiceByUid(uid, speakerState)) });
      }
    });
  }

  /**
   * Parameters are the subchannel first and the top channel second. The join-channel and channel
   * responses pass 0 as the top id, and a kick passes the kick's sid.
   */
  public void changeSubchannel(final long subSid, final long topSid)
  {
    Logger.info(this, "[call] MediaVideoImp.channgeSubchannel %d %d", new Object[] { Long.valueOf(subSid), Long.valueOf(topSid) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.channgeSubchannel mChannelSession is null");
          return;
        }
        Logger.debug(this, "channge subchannel result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.switchSubChannel(subSid, topSid)) });
      }
    });
  }

  /**
   * A synchronous call: it runs on the caller's thread under the monitor, after the static
   * initialized check. It returns without effect before init or when no session exists.
   */
  @Override
  public void setAudioScene(Constant.AudioSceneMode mode)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.setAudioSceneMode.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.setAudioSceneMode failed, mChannelSession is null");
        return;
      }
      this.mChannelSession.setAudioSceneMode(mode);
    }
  }

  /**
   * The reported state is 1 (open) unless openMicphone failed and the session also reports the mic
   * closed, which gives 2. If the mic was already open and the call returned false, the state is
   * still 1. micOpened is set either way.
   */
  @Override
  public void openMic()
  {
    Logger.info(this, "[call] MediaVideoImp.openMic");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.openMic mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.openMicphone();
        MediaVideoImp.this.micOpened = true;
        Logger.debug(this, "openMicphone result %b", new Object[] { Boolean.valueOf(bool) });
        int i = 1;
        if ((!bool) && (!MediaVideoImp.this.mChannelSession.isMicphoneOpened()))
          i = 2;
        MediaVideoImp.this.sendMessageToHandlers(203, new StreamConstants.StateHolder(i));
      }
    });
  }

  /**
   * The mirror of openMic: the state is 2 (closed) unless closeMicphone failed while the mic still
   * reports open, which gives 1. The message code 203 is the same one, so listeners handle both
   * paths alike.
   */
  @Override
  public void closeMic()
  {
    Logger.info(this, "[call] MediaVideoImp.closeMic");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.closeMic mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.closeMicphone();
        MediaVideoImp.this.micOpened = false;
        Logger.debug(this, "closeMicphone result %b", new Object[] { Boolean.valueOf(bool) });
        int i = 2;
        if ((!bool) && (MediaVideoImp.this.mChannelSession.isMicphoneOpened()))
          i = 1;
        MediaVideoImp.this.sendMessageToHandlers(203, new StreamConstants.StateHolder(i));
      }
    });
  }

  /**
   * Asks the session on the work thread and posts 1 or 2 with code 203, so the answer comes
   * through the handlers rather than as a return value.
   */
  @Override
  public void queryMicState()
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.queryMicState mChannelSession is null");
          return;
        }
        int i = MediaVideoImp.this.mChannelSession.isMicphoneOpened() ? 1 : 2;
        MediaVideoImp.this.sendMessageToHandlers(203, new StreamConstants.StateHolder(i));
      }
    });
  }

  @Override
  public void SetVADEnable(final boolean enable)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.SetVADEnable mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.SetVADEnable(enable);
      }
    });
  }

  /**
   * Needs only initialized, not a session. It switches the system speakerphone through
   * AudioManager on the caller's thread and bypasses the channel session.
   */
  @Override
  public void setSpeakerphoneOn(boolean enable)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.setAudioMode.");
      return;
    }
    AudioManager audioManager = (AudioManager)this.protoManager.getAppContext().getSystemService("audio");
    if (enable)
    {
      audioManager.setSpeakerphoneOn(true);
      return;
    }
    audioManager.setSpeakerphoneOn(false);
  }

  @Override
  public void SetNewNsEnable(final boolean enable)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.SetNewNsEnable mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.SetNewNsEnable(enable);
      }
    });
  }

  @Override
  public void StartAudioPreview()
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.StartAudioPreview mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.StartAudioPreview();
      }
    });
  }

  @Override
  public void StopAudioPreview()
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.StopAudioPreview mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.StopAudioPreview();
      }
    });
  }

  /**
   * Synchronous, so the filter is handed to the session before this returns. It logs with the
   * addVideoView text.
   */
  @Override
  public void setGPUImageFilter(GPUImageFilter filter)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.addVideoView.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
        return;
      }
      this.mChannelSession.setGPUImageFilter(filter);
    }
  }

  /**
   * Goes straight to the static CameraClient setting with no init or session check, so it can be
   * called before init().
   */
  @Override
  public void enableGpuRender(boolean isGpuMode)
  {
    CameraClient.enableGpuRender(isGpuMode);
  }

  /**
   * true selects 20000 ms and false 5000 ms. onAppBackground() calls this from the work thread.
   * The Wi-Fi task reads the field when it reposts, so a poll already pending keeps its old delay.
   */
  @Override
  public void setSlowWifiCheck(boolean enable)
  {
    if (enable)
    {
      this.wifiCheckInterval = 20000;
      return;
    }
    this.wifiCheckInterval = 5000;
  }

  @Override
  public void setAgc(final boolean enable)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setAgc mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.setAudioAgcEnable(enable);
      }
    });
  }

  /** The engine takes the capture size and rate with startEncodedVideoLive; these only log. */
  @Override
  public void setVideoSize(int videoWidth, int videoHeight)
  {
    Logger.info(this, "[call] MediaVideoImp.setVideoSize %d %d", videoWidth, videoHeight);
  }

  @Override
  public void setVideoFps(int videoFps, int videoKeyFrameInterval)
  {
    Logger.info(this, "[call] MediaVideoImp.setVideoFps %d %d", videoFps, videoKeyFrameInterval);
  }

  /** Replaces the watermark with an empty picture. */
  @Override
  public void removeVideoLogoImage()
  {
    setVideoWaterMark(new byte[0], 0, 0);
  }

  /**
   * Synchronous like setGPUImageFilter, and it uses the same addVideoView log text.
   */
  @Override
  public void switchGpuRender(boolean bUseGPU)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.addVideoView.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
        return;
      }
      this.mChannelSession.switchGpuRender(bUseGPU);
    }
  }

  /**
   * Synchronous so the view is attached, or refused, before the caller continues. The session's
   * result is logged but not returned.
   */
  @Override
  public void addVideoView(YVideoView videoView)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.addVideoView.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.addVideoView failed, mChannelSession is null");
        return;
      }
      boolean bool = this.mChannelSession.addVideoView(videoView);
      Logger.info(this, "[call] MediaVideoImp.addVideoView result %b", new Object[] { Boolean.valueOf(bool) });
    }
  }

  @Override
  public void removeVideoView(YVideoView videoView)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.removeVideoView.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.removeVideoView failed, mChannelSession is null");
        return;
      }
      boolean bool = this.mChannelSession.removeVideoView(videoView);
      Logger.info(this, "[call] MediaVideoImp.removeVideoView result %b", new Object[] { Boolean.valueOf(bool) });
    }
  }

  /**
   * GL and custom GL views attach their RenderFrameBuffer through setRenderBuffer(). SF views are
   * cast and added as YVideoView. A view of any other type is ignored.
   */
  @Override
  public void addSpVideoView(YSpVideoView videoView)
  {
    if ((YSpVideoView.ViewType.GLView == videoView.getViewType()) || (YSpVideoView.ViewType.CustomGLView == videoView.getViewType()))
      setRenderBuffer(videoView.getRenderFrameBuffer());
    else if (YSpVideoView.ViewType.SFView == videoView.getViewType())
      addVideoView((YVideoView)videoView);
  }

  /**
   * Rendering stops first for every view type, before the view is detached by the same type split
   * used in addSpVideoView().
   */
  @Override
  public void removeSpVideoView(YSpVideoView videoView)
  {
    videoView.stopRender();
    if ((YSpVideoView.ViewType.GLView == videoView.getViewType()) || (YSpVideoView.ViewType.CustomGLView == videoView.getViewType()))
      removeRenderBuffer(videoView.getRenderFrameBuffer());
    else if (YSpVideoView.ViewType.SFView == videoView.getViewType())
      removeVideoView((YVideoView)videoView);
  }

  /**
   * The log shows the low 32 bits of the group id and the high 32 bits of the stream id. For
   * stream id 0x0000000500000007 it prints 5. The session receives both full 64-bit values.
   */
  @Override
  public void openVideoStream(final long userGroupId, final long streamId)
  {
    Logger.info(this, "[call] MediaVideoImp.startVideo %d %d", new Object[] { Integer.valueOf((int)userGroupId), Integer.valueOf((int)(streamId >> 32)) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.startVideo mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.openVideoStream(userGroupId, streamId);
        Logger.debug(this, "startVideo streamid: %d result %b", new Object[] { Long.valueOf(streamId), Boolean.valueOf(bool) });
      }
    });
  }

  @Override
  public void closeVideoStream(final long userGroupId, final long streamId)
  {
    Logger.info(this, "[call] MediaVideoImp.stopVideo %d %d", new Object[] { Integer.valueOf((int)userGroupId), Integer.valueOf((int)(streamId >> 32)) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.stopVideo mChannelSession is null");
          return;
        }
        Logger.debug(this, "closeVideoStream result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.closeVideoStream(userGroupId, streamId)) });
      }
    });
  }

  /**
   * Forwarded as given. This layer checks neither the rate nor the app id.
   */
  @Override
  public void changeCodeRate(final int codeRate, final int appId)
  {
    Logger.info(this, "[call] MediaVideoImp.changeCodeRate:%d appid:%d", new Object[] { Integer.valueOf(codeRate), Integer.valueOf(appId) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.changeCodeRate mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.changeCodeRate(codeRate, appId);
      }
    });
  }

  /**
   * A null map is replaced with an empty HashMap before queuing, so the session receives a map in
   * every case. A caller's non-null map is passed by reference and read when the task runs.
   */
  @Override
  public void notifyRtmpStream(final int streamOpt, final boolean flag, Map<String, String> param)
  {
    final Map<String, String> extraParam = param == null ? new HashMap<String, String>() : param;
    Logger.info(this, "[call] MediaVideoImp.notifyRtmpStream:appid:%d, %s", new Object[] { Integer.valueOf(streamOpt), flag ? "start" : "stop" });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.notifyRtmpStream mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.notifyRtmpStream(streamOpt, flag, extraParam);
      }
    });
  }

  /**
   * Same null-to-empty map handling as notifyRtmpStream().
   */
  @Override
  public void setRtmpPublishExtraParam(final int appId, Map<String, String> param)
  {
    final Map<String, String> extraParam = param == null ? new HashMap<String, String>() : param;
    Logger.info(this, "[call] MediaVideoImp.setRtmpPublishExtraParam:appid:%d", new Object[] { Integer.valueOf(appId) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setRtmpPublishExtraParam mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.setRtmpPublishExtraParam(appId, extraParam);
      }
    });
  }

  /**
   * Runs entirely on the work thread. It refuses while the session is prepared. Otherwise it
   * queues config 340 = 1 and then the join from join(0, 0), both behind this task and
   * in that order.
   */
  @Override
  public void joinLocalMedia(final int moduleId)
  {
    Logger.info(this, "[call] MediaVideoImp.joinLocalMedia.");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.joinLocalMedia mChannelSession is null");
          return;
        }
        if (MediaVideoImp.this.mChannelSession.isPrepared())
        {
          Logger.error(this, "[call] MediaVideoImp.joinLocalMedia: already in channel! Please leave channel and try again...");
          return;
        }
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(Integer.valueOf(340), Integer.valueOf(1));
        MediaVideoImp.this.setConfigs(moduleId, map);
        MediaVideoImp.this.join(0L, 0L);
      }
    });
  }

  /**
   * leave() queues unprepare and leave on the work thread. Both run before the config 340
   * = 0 task queued after them.
   */
  @Override
  public void leaveLocalMedia(final int moduleId)
  {
    Logger.info(this, "[call] MediaVideoImp.leaveLocalMedia.");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        MediaVideoImp.this.leave();
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(Integer.valueOf(340), Integer.valueOf(0));
        MediaVideoImp.this.setConfigs(moduleId, map);
      }
    });
  }

  /**
   * Same null-to-empty map handling. The log prints both flags as true or false text, together
   * with the map size.
   */
  @Override
  public void invokeRtmpServer(final boolean isServer, final boolean enable, Map<String, String> param)
  {
    final Map<String, String> extraParam = param == null ? new HashMap<String, String>() : param;
    Logger.info(this, "[call] MediaVideoImp.invokeRtmpServer:bStart %s, bMultiClient %s, extraParam size %d.", new Object[] { isServer ? "true" : "false", enable ? "true" : "false", Integer.valueOf(extraParam.size()) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.invokeRtmpServer mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.invokeRtmpServer(isServer, enable, extraParam);
      }
    });
  }

  /**
   * Same null-to-empty map handling. streamId and operation are forwarded unchanged.
   */
  @Override
  public void operateRtmpClient(final long streamId, final int operation, Map<String, String> param)
  {
    final Map<String, String> extraParam = param == null ? new HashMap<String, String>() : param;
    Logger.info(this, "[call] MediaVideoImp.operateRtmpClient:streamId %d, operation %d, extraParam size %d.", new Object[] { Long.valueOf(streamId), Integer.valueOf(operation), Integer.valueOf(extraParam.size()) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.operateRtmpClient mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.operateRtmpClient(streamId, operation, extraParam);
      }
    });
  }

  /**
   * Both the interface and the session must exist when the task runs. The Wi-Fi poll interval is
   * switched first, then the native background or foreground handler runs. A missing native method
   * is reported to the session instead of being thrown on the work thread.
   */
  @Override
  public void onAppBackground(final boolean background)
  {
    Logger.info(this, "[call] MediaVideoImp.onAppBackground %b", new Object[] { Boolean.valueOf(background) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if ((MediaVideoImp.this.mediaInterface == null) || (MediaVideoImp.this.mChannelSession == null))
        {
          Logger.info(this, "[call] MediaVideoImp.onAppBackground mMediaInterface is null");
          return;
        }
        try
        {
          MediaVideoImp.this.setSlowWifiCheck(background);
          if (background)
            MediaVideoImp.this.mediaInterface.handleAppBackgroundEvent();
          else
            MediaVideoImp.this.mediaInterface.handleAppForegroundEvent();
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError)
        {
          MediaVideoImp.this.mChannelSession.onCatchError("MediaVideoImp.onAppBackground", unsatisfiedLinkError);
        }
      }
    });
  }

  /**
   * A null uid set becomes an empty LinkedHashSet. Note the forwarding order: businessId comes
   * before mode in the session call, unlike this method's parameters.
   */
  @Override
  public void startVideoServerRecord(final int appId, final int mode, final String businessId, Set<Long> uids)
  {
    final Set<Long> set = uids != null ? uids : new LinkedHashSet<Long>();
    Logger.info(this, "[call] MediaVideoImp.startVideoServerRecord appid:%d businessId %s mode %d udiCnt %d", new Object[] { Integer.valueOf(appId), businessId, Integer.valueOf(mode), Integer.valueOf(set.size()) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.startVideoServerRecord mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.startVideoServerRecord(appId, businessId, mode, set);
      }
    });
  }

  /**
   * Forwarded by app id only. A missing session at run time just logs.
   */
  @Override
  public void stopVideoServerRecord(final int appId)
  {
    Logger.info(this, "[call] MediaVideoImp.stopVideoServerRecord appid:%d", new Object[] { Integer.valueOf(appId) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.stopVideoServerRecord mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.stopVideoServerRecord(appId);
      }
    });
  }

  /**
   * inChannel is set and the recorded ids are cleared under the lock before the join is queued. A
   * later onJoinRes() is therefore accepted and records fresh ids, and until then getTopSid()
   * reads 0.
   */
  @Override
  public void join(final long sid, final long subSid)
  {
    synchronized (this)
    {
      this.inChannel = true;
      mSid = 0L;
      mSubSid = 0L;
      Logger.info(this, "[call] MediaVideoImp.join app join channel, sid:%d, subSid:%d.", new Object[] { Long.valueOf(sid), Long.valueOf(subSid) });
    }
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.join mChannelSession is null");
          return;
        }
        LoginCredentials loginCredentials = LoginCredentials.getInstance();
        MediaVideoImp.this.mChannelSession.join(loginCredentials.getUid(), sid, subSid);
      }
    });
    // When config 320 reads 1, prepare is queued at once with the caller's ids and fastfetch 1,
    // behind the join task. Config 304 is queued before the prepare, so it is applied first.
    if (getConfig(320) == 1)
    {
      LoginCredentials loginCredentials = LoginCredentials.getInstance();
      int i = 0;
      if ((HwCodecConfig.getH264DecoderCrashed()) || (HwCodecConfig.getH265EncoderCrashed()))
        i = 1;
      Map<Integer, Integer> map = new HashMap<Integer, Integer>();
      map.put(Integer.valueOf(304), Integer.valueOf(i));
      setConfigs(0, map);
      prepare(loginCredentials.getUid(), sid, subSid, loginCredentials.getCookie(), this.wanIp, this.mIsp, 1);
    }
  }

  /**
   * Needs a prior join(). It uses the ids recorded by onJoinRes(), which are still 0 if no
   * successful join result has arrived.
   */
  @Override
  public void joinMedia()
  {
    Logger.info(this, "[call] MediaVideoImp.joinMedia");
    synchronized (this)
    {
      if (!this.inChannel)
      {
        Logger.info(this, "[call] MediaVideoImp.joinMedia app not in channel");
        return;
      }
    }
    LoginCredentials loginCredentials = LoginCredentials.getInstance();
    int i = 0;
    if ((HwCodecConfig.getH264DecoderCrashed()) || (HwCodecConfig.getH265EncoderCrashed()))
      i = 1;
    Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    map.put(Integer.valueOf(304), Integer.valueOf(i));
    setConfigs(0, map);
    prepare(loginCredentials.getUid(), mSid, mSubSid, loginCredentials.getCookie(), this.wanIp, this.mIsp, 0);
  }

  /**
   * unprepare is queued before the flags are cleared and before the leave task, so the session
   * unprepares first. The leave task reads mSid and mSubSid when it runs, and leave() does not
   * clear them.
   */
  @Override
  public void leave()
  {
    Logger.info(this, "[call] MediaVideoImp.leave");
    unprepare();
    synchronized (this)
    {
      this.inChannel = false;
      this.joinedFlag = false;
    }
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.leave mChannelSession is null");
          return;
        }
        LoginCredentials loginCredentials = LoginCredentials.getInstance();
        MediaVideoImp.this.mChannelSession.leave(loginCredentials.getUid(), MediaVideoImp.mSid, MediaVideoImp.mSubSid);
      }
    });
  }

  /**
   * Synchronous and checks only for a session, not for the initialized flag.
   */
  @Override
  public void setVideoLiveCallback(CameraEventListener cameraEventListener)
  {
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.info(this, "[call] MediaVideoImp.setVideoLiveCallback mChannelSession is null");
        return;
      }
      this.mChannelSession.setVideoLiveCallback(cameraEventListener);
    }
  }

  /**
   * Passes YYApp.appContext, not the ProtoManager context used elsewhere in this class.
   */
  @Override
  public void videoLivePrepare(final int quality)
  {
    Logger.info(this, "[call] MediaVideoImp.videoLivePrepare %d", new Object[] { Integer.valueOf(quality) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.videoLivePrepare mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.videoLivePrepare(YYApp.appContext, quality);
        Logger.debug(this, "videoLivePrepare result %b, quality %d", new Object[] { Boolean.valueOf(bool), Integer.valueOf(quality) });
      }
    });
  }

  @Override
  public void startCapture(final int width, final int height, final int fps, final int bitrate, final int encodePreset, Constant.CameraType cameraType, Constant.RotationAngle rotationAngle, final int control)
  {
    Logger.info(this, "[call] MediaVideoImp.videoLivePrepare Cuctom w-h %d %d fps %d bitRate %d encode %d, encodeType %d already post into work thread.", new Object[] { Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(fps), Integer.valueOf(bitrate), Integer.valueOf(encodePreset), Integer.valueOf(control) });
    // Camera value 0 for FACING_BACK and 1 for every other camera type. For rotation, ordinals 0
    // to 3 map to 0, 90, 180 and 270, and any other ordinal falls back to 0. Ordinal 2 with a
    // front camera gives (1, 180).
    int i = 1;
    if (cameraType == Constant.CameraType.FACING_BACK)
      i = 0;
    int j;
    // Rotation angle in degrees.
    switch (rotationAngle.ordinal())
    {
    case 0:
      j = 0;
      break;
    case 1:
      j = 90;
      break;
    case 2:
      j = 180;
      break;
    case 3:
      j = 270;
      break;
    default:
      j = 0;
      break;
    }
    final int k = i;
    final int m = j;
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.videoLivePrepare mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.videoLivePrepareCustom(YYApp.appContext, width, height, fps, bitrate, encodePreset, k, m, control);
        Logger.debug(this, "videoLivePrepare result %b, quality Custom", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  @Override
  public void videoLiveClose()
  {
    Logger.info(this, "[call] MediaVideoImp.videoLiveClose");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.videoLiveClose mChannelSession is null");
          return;
        }
        Logger.info(this, "videoLiveClose result %b", new Object[] { Boolean.valueOf(MediaVideoImp.this.mChannelSession.videoLiveClose()) });
      }
    });
  }

  /**
   * Returns false right away. The switch happens later on the work thread, and its outcome is not
   * reported back.
   */
  @Override
  public boolean switchCamera(final int cameraType)
  {
    Logger.info(this, "[call] MediaVideoImp.switchCamera %d", new Object[] { Integer.valueOf(cameraType) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.switchCamera mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.switchCamera(cameraType);
      }
    });
    return false;
  }

  /**
   * false when not initialized or when no session exists. Otherwise it returns the session's
   * answer on the caller's thread.
   */
  @Override
  public boolean setCameraTorchMode(int cameraTorchMode)
  {
    boolean bool = false;
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.setCameraTouchMode.");
    }
    else
    {
      synchronized (this)
      {
        if (this.mChannelSession == null)
          Logger.error(this, "[call] MediaVideoImp.setCameraTouchMode failed, mChannelSession is null");
        else
          bool = this.mChannelSession.setCameraTorchMode(cameraTorchMode);
      }
    }
    return bool;
  }

  /**
   * Same guards and false default as setCameraTorchMode(). removeVideoLogoImage() calls this with
   * an empty buffer and size 0x0.
   */
  @Override
  public boolean setVideoWaterMark(byte[] buffer, int width, int height)
  {
    boolean bool = false;
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.setVideoWaterMark.");
    }
    else
    {
      synchronized (this)
      {
        if (this.mChannelSession == null)
          Logger.error(this, "[call] MediaVideoImp.setVideoWaterMark failed, mChannelSession is null");
        else
          bool = this.mChannelSession.setVideoWaterMark(buffer, width, height);
      }
    }
    return bool;
  }

  /**
   * Same guards as setVideoWaterMark(). The origin and offsets go to the session unchanged.
   */
  @Override
  public boolean setVideoWaterMarkWithOrigin(byte[] buffer, int width, int height, int xPos, int yPos, Constant.WaterMarkOrigin origin)
  {
    boolean bool = false;
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.setVideoWaterMark.");
    }
    else
    {
      synchronized (this)
      {
        if (this.mChannelSession == null)
          Logger.error(this, "[call] MediaVideoImp.setVideoWaterMark failed, mChannelSession is null");
        else
          bool = this.mChannelSession.setVideoWaterMarkWithOrigin(buffer, width, height, xPos, yPos, origin);
      }
    }
    return bool;
  }

  /**
   * The app id is captured and logged both when called and when the session answers.
   */
  @Override
  public void videoLiveStart(final int paramInt)
  {
    Logger.info(this, "[call] MediaVideoImp.videoLiveStart app %d", new Object[] { Integer.valueOf(paramInt) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.videoLiveStart mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.videoLiveStart(paramInt);
        Logger.info(this, "MediaVideoImp.videoLiveStart result %b, app %d", new Object[] { Boolean.valueOf(bool), Integer.valueOf(paramInt) });
      }
    });
  }

  @Override
  public void videoLiveStop(final int paramInt)
  {
    Logger.info(this, "[call] MediaVideoImp.videoLiveStop");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.videoLiveStop mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.videoLiveStop(paramInt);
        Logger.info(this, "videoLiveStop result %b", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  /**
   * A null string becomes an empty String on the work thread before setFlvParam, so the session
   * receives no null there.
   */
  @Override
  public void startPublish(final int id, final long flvId, final int width, final int height, final String paramString, final int paramInt4, final int logoPosition)
  {
    Logger.info(this, "[call] MediaVideoImp.setFlvParam");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setFlvParam mChannelSession is null");
          return;
        }
        String str = paramString != null ? paramString : new String();
        boolean bool = MediaVideoImp.this.mChannelSession.setFlvParam(id, flvId, width, height, str, paramInt4, logoPosition);
        Logger.info(this, "setFlvParam result %b", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  /**
   * Forwards type and group id. The result is only logged.
   */
  @Override
  public void changeVideoBroadcastGroup(final int type, final long groupLongID)
  {
    Logger.info(this, "[call] MediaVideoImp.changeVideoBroadcastGroup");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.changeVideoBroadcastGroup mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.changeVideoBroadCastGroup(type, groupLongID);
        Logger.info(this, "changeVideoBroadCastGroup result %b", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  /**
   * A null map is replaced with an empty HashMap. setPeerParams() reaches this with ids 0 and
   * enable false, and updateChannelMetaData() with real ids and enable true.
   */
  public void setChannelMetaData(final int subId, final long nUid, final long nSid, final boolean bEnable, Map<Long, MediaInvoke.ChannelMetaData> metaDataMap)
  {
    final Map<Long, MediaInvoke.ChannelMetaData> metaDatas = metaDataMap != null ? metaDataMap : new HashMap<Long, MediaInvoke.ChannelMetaData>();
    Logger.info(this, "[call] MediaVideoImp.setChannelMetaData");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setChannelMetaData mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.setChannelMetaData(subId, nUid, nSid, bEnable, metaDatas);
        Logger.info(this, "setChannelMetaData result %b", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  @Override
  public void setPeerParams(int paramInt, Map<Long, MediaInvoke.ChannelMetaData> metaDataMap)
  {
    setChannelMetaData(paramInt, 0L, 0L, false, metaDataMap);
  }

  @Override
  public void updateChannelMetaData(int paramInt, long paramLong1, long paramLong2, Map<Long, MediaInvoke.ChannelMetaData> metaDataMap)
  {
    setChannelMetaData(paramInt, paramLong1, paramLong2, true, metaDataMap);
  }

  /**
   * All five values are forwarded unchanged, and the result is only logged.
   */
  @Override
  public void sidForward(final int appId, final long sid, final long subSid, final int lineId, final boolean start)
  {
    Logger.info(this, "[call] MediaVideoImp.sidForward appId=%d, sid=%d, subSid=%d, lineId=%d, start=%b", new Object[] { Integer.valueOf(appId), Long.valueOf(sid), Long.valueOf(subSid), Integer.valueOf(lineId), Boolean.valueOf(start) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.sidForward mChannelSession is null");
          return;
        }
        boolean bool = MediaVideoImp.this.mChannelSession.sidForward(appId, sid, subSid, lineId, start);
        Logger.info(this, "sidForward result %b", new Object[] { Boolean.valueOf(bool) });
      }
    });
  }

  /**
   * Synchronous, so the buffer is registered with the session before this returns.
   * addSpVideoView() uses it for GL views.
   */
  @Override
  public void setRenderBuffer(RenderFrameBuffer renderFrameBuffer)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.addRenderFrameBuffer.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.addRenderFrameBuffer failed, mChannelSession is null");
        return;
      }
      this.mChannelSession.addRenderFrameBuffer(renderFrameBuffer);
      Logger.info(this, "[call] MediaVideoImp.addRenderFrameBuffer");
    }
  }

  /**
   * The counterpart used by removeSpVideoView() after the view has stopped rendering.
   */
  @Override
  public void removeRenderBuffer(RenderFrameBuffer renderFrameBuffer)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.removeRenderFrameBuffer.");
      return;
    }
    synchronized (this)
    {
      if (this.mChannelSession == null)
      {
        Logger.error(this, "[call] MediaVideoImp.removeRenderFrameBuffer failed, mChannelSession is null");
        return;
      }
      this.mChannelSession.removeRenderFrameBuffer(renderFrameBuffer);
      Logger.info(this, "[call] MediaVideoImp.removeRenderFrameBuffer ");
    }
  }

  /**
   * Accepts maxTime above 0 and codecType from 0 to 4, inclusive. For example (30000, 2) is
   * stored, while (0, 2) and (30000, 5) only log. Stored values apply to the next
   * startSpeechRecord().
   */
  @Override
  public void setRecordSpeechMsgParameter(int maxTime, int codecType)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.setRecordSpeechMsgParameter.");
      return;
    }
    if (maxTime <= 0)
    {
      Logger.error(this, "[call] maxTime need more than zero , MediaVideoImp.setRecordSpeechMsgParameter.");
      return;
    }
    if ((codecType < 0) || (codecType > 4))
    {
      Logger.error(this, "[call] codecType is not right , MediaVideoImp.setRecordSpeechMsgParameter.");
      return;
    }
    Logger.info(this, "[call] MediaVideoImp.setRecordSpeechMsgParameter maxTime: " + maxTime + ", codecType: " + codecType);
    this.recordMaxTime = maxTime;
    this.recordCodecType = codecType;
  }

  @Override
  public void startSpeechRecord(String path, SpeechMsgRecorder.SpeechMsgRecorderNotify notify)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.startRecorderAudio2.");
      return;
    }
    if (path == null)
    {
      Logger.info(this, "[call] MediaVideoImp.startRecorderAudio error because fileName is null ");
      return;
    }
    Logger.info(this, "[call] MediaVideoImp.startRecorderAudio fileName: " + path + ", codecType: " + this.recordCodecType + ", maxTime: " + this.recordMaxTime);
    // A recorder from an earlier start is stopped and destroyed before it is replaced, so only one
    // recorder is active at a time.
    if (this.speechRecorder != null)
    {
      this.speechRecorder.Stop();
      this.speechRecorder.Destroy();
    }
    // The second argument is a fixed 1L. The codec type and maximum time come from the stored
    // parameters.
    this.speechRecorder = new SpeechMsgRecorder(path, 1L, this.recordCodecType, this.recordMaxTime);
    if (this.speechRecorder == null)
    {
      Logger.info(this, "[call] MediaVideoImp.startRecorderAudio error because create recorder fail ");
      return;
    }
    // A recorder that fails to open is destroyed and cleared, so stopSpeechRecord() then finds no
    // recorder.
    if (!this.speechRecorder.Open())
    {
      Logger.info(this, "[call] MediaVideoImp.startRecorderAudio error because open fail ");
      this.speechRecorder.Destroy();
      this.speechRecorder = null;
      return;
    }
    this.speechRecorder.SetRecorderNotify(notify);
    this.speechRecorder.Start();
    Logger.info(this, "[call] MediaVideoImp.startRecorderAudio ok");
  }

  /**
   * After stopping, it also resets the codec type and maximum time, so parameters set once do not
   * carry over to later recordings.
   */
  @Override
  public void stopSpeechRecord()
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.stopRecorderAudio.");
      return;
    }
    if (this.speechRecorder == null)
    {
      Logger.info(this, "[call] MediaVideoImp.stopRecorderAudio error because mSpeechRecorder is null ");
      return;
    }
    this.speechRecorder.Stop();
    this.speechRecorder.Destroy();
    this.speechRecorder = null;
    this.recordCodecType = 0;
    this.recordMaxTime = 60000;
    Logger.info(this, "[call] MediaVideoImp.stopRecorderAudio ok");
  }

  /**
   * Opens a temporary player just to read the duration and destroys it afterwards. Returns 0 when
   * not initialized, for a null name, or when the file cannot be opened.
   */
  @Override
  public long getRecordedFileTime(String fileName)
  {
    long l = 0L;
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.getRecordedFileTime.");
    }
    else if (fileName == null)
    {
      Logger.info(this, "[call] MediaVideoImp.getRecordedFileTime error because fileName is null ");
    }
    else
    {
      Logger.info(this, "[call] MediaVideoImp.getRecordedFileTime fileName: " + fileName);
      SpeechMsgPlayer speechMsgPlayer = new SpeechMsgPlayer(fileName);
      if (speechMsgPlayer == null)
      {
        Logger.info(this, "[call] MediaVideoImp.getRecordedFileTime error because create player null ");
      }
      else if (!speechMsgPlayer.Open())
      {
        Logger.info(this, "[call] MediaVideoImp.startPlayAudio error because open fail ");
        speechMsgPlayer.Destroy();
      }
      else
      {
        l = speechMsgPlayer.GetFileTime();
        speechMsgPlayer.Destroy();
      }
    }
    return l;
  }

  /**
   * Stops and releases the current player. With no player it only logs, so repeated stops are
   * harmless.
   */
  @Override
  public void stopSpeechPlay()
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.stopPlayAudio.");
      return;
    }
    if (this.speechPlayer == null)
    {
      Logger.info(this, "[call] MediaVideoImp.startPlayAudio error because mSpeechMsgPlayer is null ");
      return;
    }
    Logger.info(this, "[call] MediaVideoImp.stopPlayAudio ");
    this.speechPlayer.Stop();
    this.speechPlayer.Destroy();
    this.speechPlayer = null;
    Logger.info(this, "[call] MediaVideoImp.stopPlayAudio ok");
  }

  /**
   * Like recording: an earlier player is stopped and destroyed first, and a player that fails to
   * open is destroyed and cleared, so stopSpeechPlay() then finds none.
   */
  @Override
  public void startSpeechPlay(String path, SpeechMsgPlayer.SpeechMsgPlayerNotify notify)
  {
    if (!initialized)
    {
      Logger.error(this, "[call] library failed, MediaVideoImp.startPlayAudio.");
      return;
    }
    if (path == null)
    {
      Logger.info(this, "[call] MediaVideoImp.startPlayAudio error because fileName is null ");
      return;
    }
    Logger.info(this, "[call] MediaVideoImp.startPlayAudio fileName: " + path);
    if (this.speechPlayer != null)
    {
      this.speechPlayer.Stop();
      this.speechPlayer.Destroy();
    }
    this.speechPlayer = new SpeechMsgPlayer(path);
    if (this.speechPlayer == null)
    {
      Logger.info(this, "[call] MediaVideoImp.startPlayAudio error because create player null ");
      return;
    }
    if (!this.speechPlayer.Open())
    {
      Logger.info(this, "[call] MediaVideoImp.startPlayAudio error because open fail ");
      this.speechPlayer.Destroy();
      this.speechPlayer = null;
      return;
    }
    this.speechPlayer.Start();
    this.speechPlayer.SetPlayerNotify(notify);
    Logger.info(this, "[call] MediaVideoImp.startPlayAudio ok");
  }

  /**
   * The map is passed by reference and read when the task runs. Configs are applied in posting
   * order relative to other queued calls, which onJoinRes(), join() and joinLocalMedia() rely on.
   */
  @Override
  public void setConfigs(final int moduleId, final Map<Integer, Integer> mapConfigs)
  {
    Logger.info(this, "[call] MediaVideoImp.setConfigs");
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setConfigs mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.setConfigs(moduleId, mapConfigs);
      }
    });
  }

  /**
   * Does the same as onServiceType(): both queue session.onServiceType with the given value.
   */
  @Override
  public void setProfile(final int serviceType)
  {
    Logger.info(this, "[call] MediaVideoImp.onServiceType %d", new Object[] { Integer.valueOf(serviceType) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onServiceType mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.onServiceType(serviceType);
      }
    });
  }

  /**
   * -1 when not initialized or without a session. join() relies on this to skip the
   * early prepare.
   */
  @Override
  public int getConfig(int config)
  {
    int i = -1;
    if (!initialized)
    {
      Logger.error(this, "library failed, MediaVideoImp.getCommonConfig.");
    }
    else
    {
      synchronized (this)
      {
        if (this.mChannelSession != null)
          i = this.mChannelSession.getConfig(config);
        else
          Logger.info(this, "[call] MediaVideoImp.getConfig mChannelSession is null");
      }
    }
    return i;
  }

  /**
   * Only id 100 is asked of the session. 200 and 220 to 223 return 1, 201 to 203 return 0, and any
   * other id, a missing session or a failed init gives -1.
   */
  @Override
  public int getRunningData(int moduleId)
  {
    int i = -1;
    if (!initialized)
    {
      Logger.error(this, "library failed, MediaVideoImp.getInnerRunData.");
    }
    else
    {
      synchronized (this)
      {
        if (this.mChannelSession != null)
        {
          switch (moduleId)
          {
          case 100:
            i = this.mChannelSession.getRunningData(moduleId);
            break;
          case 200:
            i = 1;
            break;
          case 201:
          case 202:
          case 203:
            i = 0;
            break;
          case 220:
          case 221:
          case 222:
          case 223:
            i = 1;
            break;
          default:
            break;
          }
        }
        else
        {
          Logger.info(this, "[call] MediaVideoImp.getInnerRunData mChannelSession is null");
        }
      }
    }
    return i;
  }

  /**
   * Forwarded as given. This layer does not interpret the state.
   */
  @Override
  public void onNetworkStateChange(final int newState)
  {
    Logger.info(this, "[call] MediaVideoImp.onNetworkStateChange %d", new Object[] { Integer.valueOf(newState) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onNetworkStateChange mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.onNetworkStateChange(newState);
      }
    });
  }

  /**
   * Reached from handleServiceType() for signalling notifications. It queues the same session call
   * as setProfile().
   */
  public void onServiceType(final int servicetype)
  {
    Logger.info(this, "[call] MediaVideoImp.onServiceType %d", new Object[] { Integer.valueOf(servicetype) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.onServiceType mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.onServiceType(servicetype);
      }
    });
  }

  /**
   * bPlay is an int and goes to the session unchanged, with uid and top sid.
   */
  @Override
  public void notifyPlayStatus(final long uid, final long topsid, final int bPlay)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.notifyPlayStatus mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.notifyPlayStatus(uid, topsid, bPlay);
      }
    });
  }

  /**
   * Does not touch the session. The ratio is wrapped and broadcast to the registered handlers with
   * code 119.
   */
  @Override
  public void setMicVolume(float ratio)
  {
    StreamConstants.FloatHolder floatHolder = new StreamConstants.FloatHolder();
    floatHolder.ratio = ratio;
    sendMessageToHandlers(119, floatHolder);
  }

  /**
   * Handlers only: the four flags travel in one FlagSet with code 120.
   */
  @Override
  public void setAudioFlags(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    StreamConstants.FlagSet flagSet = new StreamConstants.FlagSet();
    flagSet.flagA = paramBoolean1;
    flagSet.flagB = paramBoolean2;
    flagSet.flagC = paramBoolean3;
    flagSet.flagD = paramBoolean4;
    sendMessageToHandlers(120, flagSet);
  }

  /**
   * Handlers only: the five values travel in one TimeEvent with code 126.
   */
  @Override
  public void setStreamParams(long userGroupId, long streamId, long happenTime, long durationMs, int eventCode)
  {
    StreamConstants.TimeEvent timeEvent = new StreamConstants.TimeEvent();
    timeEvent.userGroupId = userGroupId;
    timeEvent.streamId = streamId;
    timeEvent.happenTime = happenTime;
    timeEvent.eventCode = eventCode;
    timeEvent.durationMs = durationMs;
    sendMessageToHandlers(126, timeEvent);
  }

  /**
   * Replaces the callback that the init task installed, but only if a session exists when the task
   * runs.
   */
  @Override
  public void setChannelSessionCallback(final DataCallback dataCallback)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setChannelSessionCallback mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.setChannelSessionCallback(dataCallback);
      }
    });
  }

  // 0 = wifi, 1 = mobile, 2 = no network, 127 = unknown.
  public int getNetworkType()
  {
    Context context = this.protoManager.getAppContext();
    int i;
    if (context == null)
    {
      i = 127;
    }
    else
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      if (connectivityManager == null)
      {
        i = 127;
      }
      else
      {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isAvailable()))
        {
          int type = networkInfo.getType();
          // ConnectivityManager type 0 (mobile) maps to 1 and type 1 (Wi-Fi) maps to 0. Any other
          // type, such as ethernet (9), gives 127. A network that is missing or unavailable gives
          // 2.
          i = type == 0 ? 1 : type == 1 ? 0 : 127;
        }
        else
        {
          i = 2;
        }
      }
    }
    return i;
  }

  /**
   * The subscriber id is parsed as a decimal long. An IMSI has at most 15 digits, so it fits. A
   * missing or empty id gives 0, and any exception, such as a missing permission or non-digit
   * text, is logged and also gives 0.
   */
  public long getImsi()
  {
    long l;
    try
    {
      Context context = this.protoManager.getAppContext();
      if (context == null)
      {
        l = 0L;
      }
      else
      {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        if (telephonyManager == null)
        {
          l = 0L;
        }
        else
        {
          String str = telephonyManager.getSubscriberId();
          l = (str != null) && (!str.isEmpty()) ? Long.parseLong(str) : 0L;
        }
      }
    }
    catch (Exception exception)
    {
      Logger.info(this, "[call] getImsi exception %s", new Object[] { exception == null ? "null" : exception.getMessage() });
      l = 0L;
    }
    return l;
  }

  /**
   * Returns null when there is no context, no WifiManager or an exception. The Wi-Fi task treats
   * null as the end of polling.
   */
  public WifiInfo getWifiInfo()
  {
    WifiInfo wifiInfo;
    try
    {
      Context context = this.protoManager.getAppContext();
      if (context == null)
      {
        wifiInfo = null;
      }
      else
      {
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
      }
    }
    catch (Exception exception)
    {
      Logger.info(this, "[call] getWifiInfo exception %s", new Object[] { exception == null ? "null" : exception.getMessage() });
      wifiInfo = null;
    }
    return wifiInfo;
  }

  /**
   * A fixed 2 is inserted as the session call's third argument, between the first two values and
   * the rest, which keep this method's order.
   */
  @Override
  public void startEncodedVideoLive(final int iSourceType, final int iFps, final int iHeight, final int iBitRate, final int iKeyFrame, final int iExternLive)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.startEncodedVideoLive mChannelSession is null");
          return;
        }
        Logger.info(this, "[call] MediaVideoImp.StartEncodedVideo %d %d w-h(%d %d) framerate %d bitrate %d", new Object[] { Integer.valueOf(iSourceType), Integer.valueOf(iFps), Integer.valueOf(iHeight), Integer.valueOf(iBitRate), Integer.valueOf(iKeyFrame), Integer.valueOf(iExternLive) });
        MediaVideoImp.this.mChannelSession.encodedVideoLiveStart(iSourceType, iFps, 2, iHeight, iBitRate, iKeyFrame, iExternLive);
      }
    });
  }

  /**
   * Forwards the external-live value. The log is written on the work thread only when a session
   * exists.
   */
  @Override
  public void stopEncodedVideoLive(final int iExternLive)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.stopEncodedVideoLive mChannelSession is null");
          return;
        }
        Logger.info(this, "[call] MediaVideoImp.stopEncodedVideoLive %d", new Object[] { Integer.valueOf(iExternLive) });
        MediaVideoImp.this.mChannelSession.encodedVideoLiveStop(iExternLive);
      }
    });
  }

  /**
   * The frame is released after the push, whether or not a session exists, so the task that
   * receives a frame also releases it.
   */
  @Override
  public void pushEncodedVideoData(final EncodedFrame encodedFrame)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.pushEncodedVideoData(encodedFrame);
        encodedFrame.release();
      }
    });
  }

  @Override
  public void startEncodedAudioLive(final int iCodeType, final int iExternLive)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.startEncodedAudioLive mChannelSession is null");
          return;
        }
        Logger.info(this, "[call] MediaVideoImp startEncodedAudioLive %d,%d ", new Object[] { Integer.valueOf(iCodeType), Integer.valueOf(iExternLive) });
        MediaVideoImp.this.mChannelSession.encodedAudioLiveStart(iCodeType, iExternLive);
      }
    });
  }

  @Override
  public void stopEncodedAudioLive()
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.stopEncodedAudioLive mChannelSession is null");
          return;
        }
        Logger.info(this, "[call] MediaVideoImp.stopEncodedAudioLive");
        MediaVideoImp.this.mChannelSession.encodedAudioLiveStop();
      }
    });
  }

  /**
   * Synchronous. false without a session, otherwise the session's result.
   */
  @Override
  public boolean resumeEncode()
  {
    synchronized (this)
    {
      boolean bool;
      if (this.mChannelSession != null)
        bool = this.mChannelSession.resumeEncode();
      else
        bool = false;
      return bool;
    }
  }

  /**
   * Synchronous. false without a session, otherwise the session's result.
   */
  @Override
  public boolean pauseEncode()
  {
    synchronized (this)
    {
      boolean bool;
      if (this.mChannelSession != null)
        bool = this.mChannelSession.pauseEncode();
      else
        bool = false;
      return bool;
    }
  }

  /**
   * Audio pushes skip silently when no session exists. Unlike the control calls, they write no log
   * line.
   */
  @Override
  public void pushAudioData(final byte[] buff, final int iLen, final int iPts, final int iFrameFlags)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.pushEncodedAudioData(buff, iLen, iPts, iFrameFlags);
      }
    });
  }

  /**
   * The buffer is captured by reference, and the session reads it when the task runs.
   */
  @Override
  public void pushPcmAudioData(final byte[] buff, final int iIsMic, final int iPts, final int iLen)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.pushPcmAudioData(buff, iIsMic, iPts, iLen);
      }
    });
  }

  /**
   * Nine reverb values go through unchanged. Nothing happens without a session.
   */
  @Override
  public void setReverbExParameter(final float fRoomSize, final float fDampng, final float fWidth, final float fWetLevel, final float fDryLevel, final float fPreDelay, final float fAnchorLevel, final float fPerformerLevel, final float fMusicLevel)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.setReverbExParameter(fRoomSize, fDampng, fWidth, fWetLevel, fDryLevel, fPreDelay, fAnchorLevel, fPerformerLevel, fMusicLevel);
      }
    });
  }

  @Override
  public void setReverbParameter(final float fdrymix, final float fwetmix, final float froomsize, final float fdamp, final float fwidth, final float fmode, final float featherdamp)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.setReverbParameter(fdrymix, fwetmix, froomsize, fdamp, fwidth, fmode, featherdamp);
      }
    });
  }

  /**
   * This audio-effect group calls the session on the caller's thread under the monitor, with no
   * initialized check. A missing session is skipped without a log.
   */
  @Override
  public void EnableReverb(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableReverb");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableReverb(enable);
      return;
    }
  }

  @Override
  public void EnableVoiceChanger(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableVoiceChanger");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableVoiceChanger(enable);
      return;
    }
  }

  @Override
  public void SetBeatTrackDelay(int nDelayTime)
  {
    Logger.info(this, "[call] MediaVideoImp.SetBeatTrackDelay");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.SetBeatTrackDelay(nDelayTime);
      return;
    }
  }

  @Override
  public void EnableBeatTrackCallBack(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableBeatTrackCallBack");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableBeatTrackCallBack(enable);
      return;
    }
  }

  @Override
  public void SetVoiceChangeSemitone(int semitone)
  {
    Logger.info(this, "[call] MediaVideoImp.SetVoiceChangeSemitone");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.SetVoiceChangeSemitone(semitone);
      return;
    }
  }

  /**
   * Same synchronous pattern. This one also logs the mode value.
   */
  @Override
  public void SetReverbMode(int mode)
  {
    Logger.info(this, "[call] MediaVideoImp.SetReverbMode %d", new Object[] { Integer.valueOf(mode) });
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.SetReverbMode(mode);
      return;
    }
  }

  @Override
  public void EnableReverbEx(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableReverbEx");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableReverbEx(enable);
      return;
    }
  }

  @Override
  public void EnableVoiceChangerEx(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableVoiceChangerEx");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableVoiceChangerEx(enable);
      return;
    }
  }

  @Override
  public void SetVoiceChangeSemitoneEx(int semitone)
  {
    Logger.info(this, "[call] MediaVideoImp.SetVoiceChangeSemitoneEx");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.SetVoiceChangeSemitoneEx(semitone);
      return;
    }
  }

  @Override
  public void SetReverbExMode(int mode)
  {
    Logger.info(this, "[call] MediaVideoImp.SetReverbExMode");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.SetReverbExMode(mode);
      return;
    }
  }

  @Override
  public void SetVeoMode(int mode)
  {
    Logger.info(this, "[call] MediaVideoImp.SetVeoMode");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.SetVeoMode(mode);
      return;
    }
  }

  @Override
  public void EnableCaptureVolumeDisplay(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableCaptureVolumeDisplay");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableCaptureVolumeDisplay(enable);
      return;
    }
  }

  @Override
  public void EnableRenderVolumeDisplay(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableRenderVolumeDisplay");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableRenderVolumeDisplay(enable);
      return;
    }
  }

  @Override
  public void EnableReleaseWhenCloseMic(boolean enable)
  {
    Logger.info(this, "[call] MediaVideoImp.EnableReleaseWhenCloseMic");
    synchronized (this)
    {
      if (this.mChannelSession != null)
        this.mChannelSession.EnableReleaseWhenCloseMic(enable);
      return;
    }
  }

  /**
   * false without a session, otherwise the session's result.
   */
  @Override
  public boolean setVirtualSpeakerVolume(int volume)
  {
    synchronized (this)
    {
      boolean bool;
      if (this.mChannelSession != null)
        bool = this.mChannelSession.setVirtualSpeakerVolume(volume);
      else
        bool = false;
      return bool;
    }
  }

  /**
   * Same as setVirtualSpeakerVolume() but for the mic, and false again stands for a missing
   * session.
   */
  @Override
  public boolean SetVirtualMicVolume(int volume)
  {
    synchronized (this)
    {
      boolean bool;
      if (this.mChannelSession != null)
        bool = this.mChannelSession.SetVirtualMicVolume(volume);
      else
        bool = false;
      return bool;
    }
  }

  /**
   * Note the argument order: pts and flags come before the length, unlike pushAudioData().
   */
  @Override
  public void pushOuterAudioData(final byte[] buff, final int iPts, final int iFrameFlags, final int iLen)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.PushOuterAudioData(buff, iPts, iFrameFlags, iLen);
      }
    });
  }

  /**
   * 0 without a session. The same fallback is used by getActuallyBitrate() and getActuallyFps().
   */
  @Override
  public int getTickCount()
  {
    synchronized (this)
    {
      int i;
      if (this.mChannelSession != null)
        i = this.mChannelSession.getTickCount();
      else
        i = 0;
      return i;
    }
  }

  @Override
  public int getActuallyBitrate()
  {
    synchronized (this)
    {
      int i;
      if (this.mChannelSession != null)
        i = this.mChannelSession.getActuallyBitrate();
      else
        i = 0;
      return i;
    }
  }

  @Override
  public int getActuallyFps()
  {
    synchronized (this)
    {
      int i;
      if (this.mChannelSession != null)
        i = this.mChannelSession.getActuallyFps();
      else
        i = 0;
      return i;
    }
  }

  /**
   * 0 without a session, otherwise the session's return value for the requested kbps.
   */
  @Override
  public int setBitrate(int bitrateKbps)
  {
    synchronized (this)
    {
      int i;
      if (this.mChannelSession != null)
        i = this.mChannelSession.setBitrate(bitrateKbps);
      else
        i = 0;
      return i;
    }
  }

  /**
   * A null map becomes an empty HashMap before logging its size, so the session receives a map in
   * every case.
   */
  @Override
  public void setExtraMetaData(Map<Byte, Integer> extraMetaData)
  {
    if (extraMetaData == null)
      extraMetaData = new HashMap<Byte, Integer>();
    Logger.info(this, "[call] MediaVideoImp::setExtraMetaData %d ", new Object[] { Integer.valueOf(extraMetaData.size()) });
    final Map<Byte, Integer> metaData = extraMetaData;
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setExtraMetaData mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.setExtraMetaData(metaData);
      }
    });
  }

  /**
   * Both maps get the same null-to-empty handling and are forwarded together in one task.
   */
  @Override
  public void setExtraAnchorBroadcastData(Map<Integer, Integer> data, Map<Integer, String> strData)
  {
    if (data == null)
      data = new HashMap<Integer, Integer>();
    if (strData == null)
      strData = new HashMap<Integer, String>();
    Logger.info(this, "[call] MediaVideoImp::setExtraAnchorBroadcastData %d %d", new Object[] { Integer.valueOf(data.size()), Integer.valueOf(strData.size()) });
    final Map<Integer, Integer> intExtra = data;
    final Map<Integer, String> strExtra = strData;
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setExtraAnchorBroadcastData mChannelSession is null");
          return;
        }
        MediaVideoImp.this.mChannelSession.setExtraAnchorBroadcastData(intExtra, strExtra);
      }
    });
  }

  /**
   * All four values are logged on the caller's thread. The forward is skipped without a log when
   * no session exists.
   */
  @Override
  public void onViewPlayEventNotify(final long userGroupId, final long streamId, final int eventType, final long happenTime)
  {
    Logger.info(this, "[videoPlay] onViewPlayEventNotify userGroupId %d streamId %d eventType %d happenTime %d", new Object[] { Long.valueOf(userGroupId), Long.valueOf(streamId), Integer.valueOf(eventType), Long.valueOf(happenTime) });
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.onViewPlayEventNotify(userGroupId, streamId, eventType, happenTime);
      }
    });
  }

  @Override
  public void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> renderNotifies)
  {
    // The list is copied on the caller's thread, so later changes the caller makes to its own list
    // do not reach the queued task.
    final ArrayList<MediaInvoke.VideoRenderNotify> arrayList = new ArrayList<MediaInvoke.VideoRenderNotify>(renderNotifies);
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.onVideoRenderNotify(arrayList);
      }
    });
  }

  /**
   * Forwarded unchanged. Skipped without a log when no session exists.
   */
  @Override
  public void onCoefficientOfVariationOfRenderInterval(final long uid, final long sid, final long subSid, final double val)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession != null)
          MediaVideoImp.this.mChannelSession.onCoefficientOfVariationOfRenderInterval(uid, sid, subSid, val);
      }
    });
  }

  /**
   * The values are logged on the work thread only once a session is confirmed, then forwarded
   * unchanged.
   */
  @Override
  public void updateEncoderInfo(final int appId, final int bitRate, final int frameRate, final int width, final int height)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.updateEncoderInfo mChannelSession is null");
          return;
        }
        Logger.info(this, "[call] MediaVideoImp.updateEncoderInfo appId %d bitRate %d frameRate %d width %d height %d", new Object[] { Integer.valueOf(appId), Integer.valueOf(bitRate), Integer.valueOf(frameRate), Integer.valueOf(width), Integer.valueOf(height) });
        MediaVideoImp.this.mChannelSession.updateEncoderInfo(appId, bitRate, frameRate, width, height);
      }
    });
  }

  /**
   * Null URL and play path become empty Strings on the work thread. The Boolean flag is passed as
   * the object given.
   */
  @Override
  public void setPublishRtmpParam(final Boolean openRtmp, final String destUrl, final String playPath)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setPublishRtmpParam mChannelSession is null");
          return;
        }
        String destUrlOrEmpty = destUrl != null ? destUrl : new String();
        String playPathOrEmpty = playPath != null ? playPath : new String();
        Logger.info(this, "[call] MediaVideoImp.setPublishRtmpParam openRtmp %B destUrl %s playPath %s", openRtmp, destUrlOrEmpty, playPathOrEmpty);
        MediaVideoImp.this.mChannelSession.setPublishRtmpParam(openRtmp, destUrlOrEmpty, playPathOrEmpty);
      }
    });
  }

  /**
   * A null layout map is replaced with an empty HashMap when the task runs. The log records
   * whether layouts were missing or how many there were.
   */
  @Override
  public void setMixStreamConfig(final int width, final int height, final int paramInt3, final int paramInt4, final Map<Long, MediaInvoke.VideoLayout> layouts)
  {
    submitTask(new Runnable()
    {
      @Override
      public void run()
      {
        if (MediaVideoImp.this.mChannelSession == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setMixStreamConfig mChannelSession is null");
          return;
        }
        if (layouts == null)
        {
          Logger.info(this, "[call] MediaVideoImp.setMixStreamConfig: w %d, h %d, bitrate %d, fps %d, layoutSize is null", new Object[] { Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(paramInt3), Integer.valueOf(paramInt4) });
          MediaVideoImp.this.mChannelSession.setMixStreamConfig(width, height, paramInt3, paramInt4, new HashMap<Long, MediaInvoke.VideoLayout>());
          return;
        }
        Logger.info(this, "[call] MediaVideoImp.setMixStreamConfig: w %d, h %d, bitrate %d, fps %d, layoutSize %d", new Object[] { Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(paramInt3), Integer.valueOf(paramInt4), Integer.valueOf(layouts.size()) });
        MediaVideoImp.this.mChannelSession.setMixStreamConfig(width, height, paramInt3, paramInt4, layouts);
      }
    });
  }

  /**
   * Synchronous. -1 without a session, otherwise the session's value for the given level and cap.
   */
  @Override
  public int getPublishInitialBitRate(int definitionLevel, int maxBitRate)
  {
    synchronized (this)
    {
      int i;
      if (this.mChannelSession != null)
      {
        Logger.info(this, "[call] MediaVideoImp.getPublishInitialBitRate definitionLevel %d maxBitRate %d", new Object[] { Integer.valueOf(definitionLevel), Integer.valueOf(maxBitRate) });
        i = this.mChannelSession.getPublishInitialBitRate(definitionLevel, maxBitRate);
      }
      else
      {
        Logger.info(this, "[call] MediaVideoImp.getPublishInitialBitRate mChannelSession is null");
        i = -1;
      }
      return i;
    }
  }

  /**
   * The first task that init() queues on the work thread. It builds the MediaInterface from the
   * ProtoManager's context and init parameters, obtains the ChannelSession with the work handler
   * and session parameters, and installs sessionCallback. Until it has run, every queued call
   * finds no session.
   */
  private class MediaInterfaceInitTask
    implements Runnable
  {
    private MediaInterfaceInitTask()
    {
    }

    @Override
    public void run()
    {
      synchronized (this)
      {
        Logger.info(this, "[call] MediaInterface to initialize");
        MediaVideoImp.this.mediaInterface = new MediaInterface();
        MediaVideoImp.this.mediaInterface.initialize(MediaVideoImp.this.protoManager.getAppContext(), MediaVideoImp.this.protoManager.getMediaInitParam());
        // The work handler is passed in together with the session parameters, and the callback is
        // installed right away, before any later queued task can run.
        MediaVideoImp.this.mChannelSession = MediaVideoImp.this.mediaInterface.getChannelSession(MediaVideoImp.this.workHandler, MediaVideoImp.this.protoManager.getChannelSessionParam());
        MediaVideoImp.this.mChannelSession.setChannelSessionCallback(MediaVideoImp.this.sessionCallback);
        return;
      }
    }
  }

  /** A channel prepare's media setup (type and flags); like setVideoFps, it is only logged. */
  @Override
  public void setupMedia(int mediaType, int mediaFlags)
  {
    Logger.info(this, "[call] MediaVideoImp.setupMedia %d %d", mediaType, mediaFlags);
  }
}
