/*
 * Bridges the native smartdns library and the Java SDK. init loads the library once, and the other
 * static methods forward to SmartDns, turning strings into byte arrays. getHostByName flattens a
 * DnsResult into a pipe-separated string.
 */
package com.privonix.smartdns;

import android.util.Log;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsJni {
    public static AtomicReference<Boolean> initialized = new AtomicReference<>(false);
    public static native void InitSmartDNS();

    public SmartDnsJni(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void setHosts(String hostnames, String srcId){
        String l[] = hostnames.split(",");
        if(l == null || l.length <= 0){
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for(String s:l){
            list.add(s);
        }
        SmartDns.setHostList(list, srcId);
    }

    public static void setEnabled(boolean enabled){
        SmartDns.setEnabled(enabled);
    }

    public static byte[] getHostByName(String hostname, long timeout, int signal){
        SmartDns.DnsResult r = SmartDns.lookupHost(hostname, timeout, signal);
        String ret = new String();
        if(r.success){
            ret += "success|";
            for(String ip: r.ips){
                ret += ip + ",";
            }
            ret += "|" + r.resultCode;
        }else{
            ret += "fail|" + r.errMsg;
        }
        Log.i("smartdns", "getHostByname ret =" + ret);
        return ret.getBytes();
    }

    public static void init() {
        Log.i("smartdns", "SmartDnsJni::init");
        // getAndSet makes only the first call load the library, even when threads race; the
        // library has to be loaded before native InitSmartDNS can run.
        if (!initialized.getAndSet(true)) {
            System.loadLibrary("smartdns");
        }
    }

    public static void evictCache(long ttl){
        SmartDns.evictCache(ttl);
    }

    public static void evictHost(String hostname, long ttl){
        SmartDns.evictHost(hostname, ttl);
    }

    public static void release(){
        SmartDns.release();
    }

    public static byte[] getDebugInfo(){
        String info = SmartDns.getDebugInfo();
        return info == null? null: info.getBytes();
    }

    public static byte[] getVersion(){
        String ret = SmartDns.getVersion();
        return ret == null? null: ret.getBytes();
    }
}
