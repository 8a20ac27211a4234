/*
 * Dispatches host lookups across a UDP channel, an HTTP DNS requester and the platform resolver,
 * and runs deferred work from a timer. Queries go out through queryServers or queryHttpServers.
 * scheduleTasks, scheduleRetry and scheduleTimeout park PendingTask entries in pendingTasks, keyed
 * first by host and then by server or TIMEOUT_TASK_KEY. After start, the timer calls
 * processTimeouts every 30 ms; it removes expired tasks and fires an HTTP query or an ISP lookup
 * for each. stop halts the timer and the UDP channel.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.SmartDnsLogger;
import com.privonix.smartdns.nio.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmartDnsScheduler {

    /**
     * Bit flags tested with & in processTimeouts. UDP-type tasks fire an HTTP query; ISP-type
     * tasks fire an ISP lookup.
     */
    public static final int TYPE_UDP_QUERY = 0x1;
    public static final int TYPE_ISP_QUERY = 0x2;

    /**
     * Server key under which a host's single timeout task is stored, so a second scheduleTimeout
     * replaces the first.
     */
    public static final String TIMEOUT_TASK_KEY = "timeoutTask";

    /**
     * Maps host name to server key to task; every access in this class is synchronized on this
     * map.
     */
    HashMap<String, HashMap<String, PendingTask>> pendingTasks;

    /**
     * Error counts per server, guarded by synchronizing on the map. A count of two or more marks
     * the server as failing.
     */
    public HashMap<String, Integer> hostErrorCounts = new HashMap<String, Integer>();

    public UdpDnsChannel udpChannel = null;

    public HttpDnsRequester httpChannel = null;

    public IspDnsResolver  ispDnsResolver = null;

    private AtomicBoolean stopped = new AtomicBoolean(false);

    Timer                       timer;

    TimerTask                   timerTask;

    SmartDnsImpl                smartDns;


    /**
     * Builds the channels with this scheduler as owner; the timer does not run until start.
     */
    public SmartDnsScheduler(final SmartDnsImpl dnsImpl) {
        smartDns = dnsImpl;
        pendingTasks = new HashMap<String, HashMap<String, PendingTask>>();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                processTimeouts();
            }
        };
        udpChannel = new UdpDnsChannel(this);
        httpChannel = new HttpDnsRequester(this);
        ispDnsResolver = new IspDnsResolver(this);
    }

    public void initServers(final ArrayList<String> servers) {
        SmartDnsLogger.INSTANCE.log("initYYHttpSrv, srvAddrs.size=" + servers.size());
        udpChannel.startQueries(servers);
    }

    public void start() {
        // First run after 100 ms, then every 30 ms. Calling start twice, or after stop, throws
        // IllegalStateException.
        timer.schedule(timerTask, 100, 30);
    }

    public void stop() {
        // Set before cancelling, so a processTimeouts run already in progress stops before firing
        // further tasks.
        stopped.set(true);
        timer.cancel();
        udpChannel.stop();
    }

    private boolean isHostFailing(final String host){
    	// While NetManager reports the network unavailable, this returns false whatever the count.
    	if (!NetManager.getInstance().isAvaible()) {
    		return false;
    	}
    	synchronized (hostErrorCounts) {
    		Integer errCount = hostErrorCounts.get(host);
			return (errCount != null && errCount >= 2);
		}
    }

    public void clearHostErrors(){
    	synchronized (hostErrorCounts) {
    		hostErrorCounts.clear();
		}
    }

    /**
     * Adds countVal to the server's total, starting from zero. Example: two calls with 1 reach 2,
     * and isHostFailing then returns true.
     */
    public void addHostError(final String host,int countVal){
    	synchronized (hostErrorCounts) {
    		Integer errCount = hostErrorCounts.get(host);
    		int oldCount = 0;
    		if (errCount == null) {
				oldCount = 0;
				errCount = countVal;
			}
    		else{
    			oldCount = errCount;
    			errCount = oldCount + countVal;
    		}
			hostErrorCounts.put(host, errCount);
		}
    }


    /**
     * Sends to at most querytype + 1 servers in list order, because the check runs before each
     * send. Example: querytype 1 with three servers queries the first two and returns 2. Returns 0
     * for empty input or querytype 0, and -1 when a negative querytype stops the loop before any
     * send.
     */
    public int queryServers(final ArrayList<String> servers, final String hostName, final int rid, final Integer lock, final int querytype) {
        if (servers == null || servers.size() == 0 || querytype == 0) {
            return 0;
        }
        int index = 0;
        for (String host : servers) {
            if (index > querytype) {
                break;
            }
            // A state below 2 is treated as not ready, so the query goes over HTTP instead. State
            // 0 also triggers a UDP restart on the executor.
            if (udpChannel.getState() < 2) {
                SmartDnsLogger.INSTANCE.log("warnning, smartdns udpchannel not ready");
                httpChannel.queryHttpDns(new String[] { hostName }, rid, host, lock);
                if (udpChannel.getState() == 0) {
                    smartDns.getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            udpChannel.startQueries(servers);
                            SmartDnsLogger.INSTANCE.log("try to establish udp link again");
                        }
                    });
                }
            } else {
                udpChannel.queryByName(hostName, rid, host, lock);
                // With UDP ready, the query goes over UDP and also over HTTP. If the server is
                // failing, the HTTP query is instead deferred 120 ms through a pending task.
                if (!isHostFailing(host)) {
					httpChannel.queryHttpDns(new String[] { hostName }, rid, host, lock);
				}else{
					scheduleRetry(host, hostName, 120, rid, lock);
				}
            }
            index = index + 1;
        }

        if (index == 0 && servers.size() != 0) {
            index = -1;
        }

        return index;
    }

    /**
     * Unlike queryServers, the count grows only when queryHttpDns returns true, so the loop moves
     * past rejected servers. It stops once more than querytype servers have accepted. Returns -1
     * when servers were given but none accepted the query.
     */
    public int queryHttpServers(final ArrayList<String> servers, final String[] hostName, final int rid, final Integer lock, final int querytype) {
        if (servers == null || servers.size() == 0 || querytype == 0) {
            return 0;
        }
        int count = 0;
        for (String host : servers) {
            if (count > querytype) {
                break;
            }
            count = httpChannel.queryHttpDns(hostName, rid, host, lock) ? (count+1) : count;
        }
        if (count == 0 && servers.size() != 0) {
            count = -1;
        }
        return count;
    }

    /**
     * An existing task for this host and server keeps its createTime, rid and lock. Only its
     * interval changes, so the new interval counts from when the task was first created.
     */
    public void scheduleRetry(final String server, final String hostName, final long interval, final int rid, final Integer lock) {
        if (server == null || hostName == null) {
            return;
        }
        synchronized (pendingTasks) {
            HashMap<String, PendingTask> tasks = pendingTasks.get(hostName);
            if (tasks == null) {
                tasks = new HashMap<String, PendingTask>();
                pendingTasks.put(hostName, tasks);
            }
            PendingTask task = tasks.get(server);
            if (task == null) {
                task = new PendingTask(interval, hostName, TYPE_UDP_QUERY, lock, server, rid);
                tasks.put(server, task);
            }
            task.setInterval(interval);
        }
    }

    /**
     * Adds a UDP-type task for each server that has none. The first three newly added tasks get
     * 1000 ms and later ones 1500 ms. Example: servers A to E with B already pending give A, C and
     * D 1000 ms and E 1500 ms, and leave B unchanged.
     */
    public void scheduleTasks(final ArrayList<String> servers, final String hostName, final int rid, final Integer lock) {
        if (servers == null || servers.size() == 0 || hostName == null) {
            return;
        }
        synchronized (pendingTasks) {
            HashMap<String, PendingTask> tasks = pendingTasks.get(hostName);
            if (tasks == null) {
                tasks = new HashMap<String, PendingTask>();
                pendingTasks.put(hostName, tasks);
            }
            int index = 0;
            for (String server : servers) {
                long interval = 1500;
                if (index < 3) {
                    interval = 1000; // the first 3 new tasks use a shorter interval
                }
                if (!tasks.containsKey(server)) {
                    tasks.put(server, new PendingTask(interval, hostName, TYPE_UDP_QUERY, lock, server, rid));
                    index = index + 1;
                }
            }
        }

    }

    public void  scheduleTimeout(final String hostName, final int rid, final Integer lock,final long timeout) {
        if (hostName == null) {
            return;
        }
        synchronized (pendingTasks) {
            HashMap<String, PendingTask> tasks = pendingTasks.get(hostName);
            if (tasks == null) {
                tasks = new HashMap<String, PendingTask>();
                pendingTasks.put(hostName, tasks);
            }
            // Example: 1000 gives 1000, 2000 gives 1500 and 5000 gives 3500; every value from 1500
            // to 4000 maps to 1500.
            long realTimeout = 1500;
			if (timeout < 1500)
				realTimeout = 1000;
			else if (timeout > 4000)
				realTimeout = timeout - 1500;

            PendingTask task = new PendingTask(realTimeout, hostName, TYPE_ISP_QUERY, lock, TIMEOUT_TASK_KEY, rid);
            // Replaces any earlier timeout task for the host, which restarts its createTime.
            tasks.put(TIMEOUT_TASK_KEY, task);
        }
    }

    /**
     * Drops every pending task for the host, including its timeout task.
     */
    public void removePendingTasks(String host) {
        if (host != null) {
            synchronized (pendingTasks) {
                pendingTasks.remove(host);
            }
        }
    }

    public void processTimeouts() {
    	if (stopped.get()) {
    		return;
    	}
        ArrayList<PendingTask> expiredTasks = new ArrayList<PendingTask>();
        // Expired tasks are collected and removed under the lock, then fired after it is released,
        // so network calls never hold pendingTasks.
        synchronized (pendingTasks) {
            if (pendingTasks.size() == 0) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            Iterator<String> hostItor = pendingTasks.keySet().iterator();
            while (hostItor.hasNext()) {
                String host = hostItor.next();
                HashMap<String, PendingTask> tasks = pendingTasks.get(host);
                Iterator<Map.Entry<String, PendingTask>> serverItor = tasks.entrySet().iterator();
                while (serverItor.hasNext()) {
                    PendingTask task = serverItor.next().getValue();
                    // if current time is later than task->create time + task
                    // time out, the task is expired
                    if (currentTime - task.createTime > task.mInterval) {
                        expiredTasks.add(task);
                        serverItor.remove();
                    }
                }
                // Hosts whose tasks have all fired are dropped, so the early return above applies
                // once nothing is pending.
                if (tasks.isEmpty()) {
                    hostItor.remove();
                }
            }
        }

        for (PendingTask pendingTask : expiredTasks) {
        	// A stop during this loop prevents the remaining collected tasks from firing.
        	if (stopped.get()) {
        		break;
        	}
            if ((pendingTask.type & TYPE_UDP_QUERY) != 0) {
                httpChannel.queryHttpDns(new String[] { pendingTask.mHost },pendingTask.rid, pendingTask.key, pendingTask.lock);
            } else if ((pendingTask.type & TYPE_ISP_QUERY) != 0) {
                Log.i(SmartDnsConstants.TAG, "run ISPDns request, host=" + pendingTask.mHost);
                ispDnsResolver.scheduleQueryByName(pendingTask.mHost, pendingTask.rid, pendingTask.lock, 0);
            }
        }
        // Reached only when pendingTasks was non-empty at the check above, so idle ticks do not
        // check retries.
        udpChannel.checkRetries();
    }

    /**
     * Prunes finished UDP queries and ISP error records older than 30 seconds.
     */
    public void resetChannels() {
    	udpChannel.removeFinished();
		ispDnsResolver.clearExpired();
    }

}
