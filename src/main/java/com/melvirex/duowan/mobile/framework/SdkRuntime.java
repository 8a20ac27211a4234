/*
 * Holds process-wide SDK state in one eagerly created instance: the Android context, log tag, app
 * name, a debug flag, a started flag and a list of connection configs. Each value lives in an
 * atomic holder or a copy-on-write list, so setters and getters can run from any thread without
 * locks. The name and tag are reached through static methods, and everything else through
 * getInstance().
 */
package com.melvirex.duowan.mobile.framework;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SdkRuntime {
	public static final String TAG = "yyAppSDK";
	
	private static final SdkRuntime INSTANCE = new SdkRuntime();
	
	private final AtomicReference<Context> context = new AtomicReference<Context>();
	
	private final AtomicReference<String> logTag = new AtomicReference<String>(TAG);
	
	private final AtomicReference<String> appName = new AtomicReference<String>(TAG);
	
	/**
	 * Debug mode is on until setDebuggable(false) is called.
	 */
	private final AtomicBoolean debuggable = new AtomicBoolean(true);
	
	private final AtomicBoolean started = new AtomicBoolean();

	/**
	 * 连接配置列表
	 */
	private final CopyOnWriteArrayList<ConnectionConfig> listeners = new CopyOnWriteArrayList<ConnectionConfig>();
	
	public SdkRuntime() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public static SdkRuntime getInstance() {
		return INSTANCE;
	}
	public static String getAppName() {
		return INSTANCE.appName.get();
	}
	
	public static void setAppName(String appName) {
		INSTANCE.appName.set(appName);
	}
	
	public static String getLogTag() {
		return INSTANCE.logTag.get();
	}
	
	public static void setLogTag(String logTag) {
		INSTANCE.logTag.set(logTag);
	}
	
	public void setContext(Context context) {
		this.context.set(context);
	}
	
	public Context getContext() {
		return context.get();
	}
	
	public void setDebuggable(boolean debuggable) {
		this.debuggable.set(debuggable);
	}
	
	public boolean isDebuggable() {
		return debuggable.get();
	}
	
	public void addListener(ConnectionConfig listener) {
		listeners.add(listener);
	}
	
	public void clearListeners() {
		listeners.clear();
	}
	
	/**
	 * Returns the previous value, so a caller passing true learns whether it is the first to
	 * start; of several racing callers, only one sees false.
	 */
	public boolean getAndSetStarted(boolean started){
		return this.started.getAndSet(started);
	}
	
	public boolean isStarted() {
		return started.get();
	}
	
	public List<ConnectionConfig> getListeners(){
		return CollectionUtils.toList(listeners);
	}
}
