/*
 * Watches connectivity broadcasts and, while registered, asks the SmartDnsImpl to refresh its
 * network information on a short-lived background thread. The broadcast path and unregister share
 * the registered flag and the lock object. Each refresh thread takes the lock and rechecks the
 * flag, and unregister clears the flag under the same lock. A refresh already running therefore
 * finishes before unregister returns, and none starts afterwards unless register is called again.
 */
package com.privonix.smartdns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetStateMonitor {

    private SmartDnsImpl smartDns = null;
    /**
     * Monitor shared by the refresh threads and unregister; only its identity matters, not its
     * value.
     */
    private Integer lock = new Integer(0);
    private AtomicBoolean registered = new AtomicBoolean(false);
    
    public NetStateMonitor(SmartDnsImpl smartDns) {
        this.smartDns = smartDns;
    }
    
	/**
	 * Returns null when ctx is null, the connectivity service is unavailable, or the platform
	 * reports no active network.
	 */
	public static NetworkInfo getActiveNetwork(Context ctx) {
		NetworkInfo netinfo = null;
		if (ctx != null) {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netinfo = cm == null ? null : cm.getActiveNetworkInfo();
		}
		return netinfo;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo net = getActiveNetwork(context);
                if (net != null) {
                    Log.i(SmartDnsConstants.TAG, " this is main thread??, tid=" + Thread.currentThread().getId());
                    // Checked here so no thread is spawned after unregister, and checked again
                    // inside the thread because unregister can run between the two checks.
                    if (registered.get()) {
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (lock) {
                                    if (registered.get()) {
                                        smartDns.refreshNetworkInfo();
                                    }
                                }
                            }
                            
                        });
                        thread.setName("smartdns-netstatereceiver");
                        thread.start();
                    }
                }
            }
        }
	    
	};
	
	/**
	 * The flag keeps a second call on the same instance from registering the receiver twice; a
	 * null context is ignored.
	 */
	public void register(Context context) {
        if (context != null && !registered.get()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
            registered.set(true);
        }
	}
	
	public void unregister(Context context) {
        if (context != null) { 
            synchronized(lock) {
                context.unregisterReceiver(receiver);
                registered.set(false);
            }
        }
	}
}
