/*
 * Falls back to the platform resolver for a host once a request id has failed twice, caching the
 * addresses it gets and waking threads that wait on the request's lock. checkSwitchIspDns counts
 * errors per request id in rid2ResError. On the second error it runs queryByName, either on the
 * calling thread or on the SmartDnsImpl executor. queryByName resolves through InetAddress,
 * records timing and a request detail with the stats reporter, and notifies the lock only on
 * success. clearExpired drops error records older than 30 seconds.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.StatsReporter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IspDnsResolver {

     /**
      * Keyed by request id; guarded by synchronizing on the map itself.
      */
     public HashMap<Integer,RidErrorRecord> rid2ResError = new HashMap<Integer,RidErrorRecord>();

     private SmartDnsScheduler owner = null;

     public IspDnsResolver(final SmartDnsScheduler schedulerImpl){
          owner = schedulerImpl;
     }

     /**
      * Fills reqDetail with res and cost in every case. msg holds the number of addresses added to
      * the cache on success, or "exception" when the name does not resolve.
      */
     private boolean resolveIsp(final String name, StatsReporter.RequestDetail reqDetail){
          boolean resolved = false;
          long timeBegin = System.currentTimeMillis();
          try {
               InetAddress[] addrs = InetAddress.getAllByName(name);
               if (addrs.length > 0) {
                    ArrayList<String> tmpIps = new ArrayList<String>();
                    for (InetAddress adr : addrs) {
                         tmpIps.add(adr.getHostAddress());
                    }
                    reqDetail.res = "res_success";
                    int len = owner.smartDns.getCacheManager().getCache().addIps(name, tmpIps, false, "ISP_UNKOWN");
                    reqDetail.msg = "" + len;
                    reqDetail.cost = System.currentTimeMillis() - timeBegin;
                    resolved = true;
               }
          } catch (UnknownHostException e) {
               Log.i(SmartDnsConstants.TAG, "InetAddress.getByName exception, name=" + name);
               e.printStackTrace();
               reqDetail.msg = "exception";
          }
          // Covers both an exception and an empty address array, so cost is recorded for every
          // failure.
          if (!resolved) {
               reqDetail.res = "res_fail";
               reqDetail.cost = System.currentTimeMillis() - timeBegin;
          }

          return resolved;
     }

     void queryByName(final String name, final int rid, final Integer lock) {
          StatsReporter.RequestDetail reqDetail = new StatsReporter.RequestDetail();
          reqDetail.reqType = "ispdns";
          long timeBegin = System.currentTimeMillis();

          if (resolveIsp(name, reqDetail)) {
               // A resolution under one millisecond leaves cost at 0 and records no timing.
               if (reqDetail.cost != 0) {
                    owner.smartDns.getStatsReporter().recordTiming(rid, "ispdns", reqDetail.cost, "ispdns", 3);
               }
               // Waiters on lock are woken only after the addresses are in the cache, and not at
               // all when resolution fails.
               synchronized (lock) {
                    Log.i(SmartDnsConstants.TAG, "ISPDnsRequest.run notify , time=" + System.currentTimeMillis());
                    lock.notifyAll();
               }
          }
          // The request detail is added whether or not resolution succeeded.
          owner.smartDns.getStatsReporter().addRequestDetail(rid, reqDetail);
     }

     void scheduleQueryByName(final String host, final int rid, final Integer lock,final long timeinterval) {
          // Submits only for a zero interval; any other value returns without scheduling a query.
          if (timeinterval == 0) {
               owner.smartDns.getExecutor().submit(new Runnable() {
                    @Override
					public void run() {
                         Log.i("smartdns", "ISPDns scheudleQueryByName, delay ==0");
                         queryByName(host, rid, lock);
                    }
               });
          }
     }

     void checkSwitchIspDns(final String host, final int rid, final Integer lock,boolean useSchedule){
          boolean needSwitch = false;
          synchronized (rid2ResError) {
               RidErrorRecord record = rid2ResError.get(rid);
               if (null == record) {
                    record = new RidErrorRecord();
                    rid2ResError.put(rid, record);
               }
               // Example: the first error for an id sets errorCount to 1 and does nothing. The
               // second sets 2 and triggers a query. A third sets 3 and triggers none, until
               // clearExpired removes the record.
               record.errorCount++;
               needSwitch = record.hasTooManyErrors();
          }
          Log.i("smartdns", "ISPDns checkSwitchISPDns, begin");
          if (needSwitch) {
               // useSchedule chooses between the shared executor and blocking the calling thread
               // on the DNS lookup.
               if (useSchedule) {
                    Log.i("smartdns", "ISPDns checkSwitchISPDns, schdeuleQueryByName");
                    scheduleQueryByName(host, rid, lock, 0);
               } else {
                    Log.i("smartdns", "ISPDns checkSwitchISPDns, queryByName");
                    queryByName(host, rid, lock);
               }
          }
     }

     public void clearExpired(){
          long nowMills = System.currentTimeMillis();
          synchronized (rid2ResError) {
               Iterator<Map.Entry<Integer,RidErrorRecord>> itr = rid2ResError.entrySet().iterator();
               while (itr.hasNext()) {
                    Map.Entry<Integer, RidErrorRecord> entry = itr.next();
                    if(entry.getValue().isExpired(nowMills)){
                         Log.i("smartdns", "ISPDns clear the rid2ResError, rid="+entry.getKey());
                         itr.remove();
                    }
               }
          }
     }

     public static class RidErrorRecord {
          public int  errorCount  = 0;
          public long createTime  = System.currentTimeMillis();

          /**
           * True only at exactly 2, so the fallback fires on the second error and not on later
           * ones.
           */
          public boolean hasTooManyErrors() {
               return errorCount == 2;
          }

          /**
           * Age is measured from the record's creation, not from its latest error.
           */
          public boolean isExpired(final long currentTime) {
               boolean expired = (currentTime - createTime) > 30 * 1000;

               return expired;
          }
     }

}
