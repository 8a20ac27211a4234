/*
 * Chooses server addresses and ports to connect to, drawing from host names, a fixed IP list, a
 * preferred host and IPs cached on disk. fetchAddresses records whether the IP list is wanted.
 * resolveAddresses then picks a source, falls back to cached or freshly resolved IPs of the
 * preferred host, and drops hosts whose every port has failed. pickPort draws a random port for
 * one host and avoids ports recorded by addFailedPort.
 */
package com.melvirex.duowan.mobile.framework;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.utils.CacheStore;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.melvirex.duowan.mobile.utils.NetworkUtils;
import com.melvirex.duowan.mobile.utils.StringUtils;
import com.yy.pushsvc.util.PushLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 服务器地址管理器
 */
public class ServerAddrManager {
	
	private static final String CACHE_FILE_NAME = "sdk_addr_cache";
	private static final Random random = new Random(System.currentTimeMillis());
	
	private enum ENTRY {
		NET_ADDRESS_CACHE;

		ENTRY() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**主机地址或ip*/
	private AtomicReference<String> preferredHost = new AtomicReference<String>();
	private final  List<String> ipAddresses = new CopyOnWriteArrayList<String>();
	/**主机端口*/
	private final List<Integer> portList = new CopyOnWriteArrayList<Integer>();
	/**主机地址*/
	private final List<String> hostNames = new CopyOnWriteArrayList<String>();
	/**备用端口，使用主机名列表连接时使用*/
	private final List<Integer> altPorts = new CopyOnWriteArrayList<Integer>();
	/**
	 * 备用服务器
	 */
	private final AtomicReference<String> fallbackHost = new AtomicReference<String>();
	/**
	 * 地址缓存
	 */
	private final List<String> cachedIps = new ArrayList<String>();
	/**
	 * Disk store for semicolon-joined IPs; it is read in the constructor and rewritten by
	 * saveAddresses after each successful name lookup.
	 */
	private final CacheStore addrCache;
	/**
	 * 是否使用备用端口
	 */
	private  AtomicBoolean useAltPorts = new AtomicBoolean();
	/**
	 * 失败端口
	 */
	private ConcurrentHashMap<String, CopyOnWriteArraySet<Integer>> failedPorts = new ConcurrentHashMap<String, CopyOnWriteArraySet<Integer>>();
	/**
	 * 是否使用ip地址列表
	 */
	private AtomicBoolean useIpList = new AtomicBoolean(false);


    /**
     * The disk cache is read at once, so cached IPs are ready for the first resolveAddresses call.
     */
    ServerAddrManager(Context context) {
        addrCache =new CacheStore(context,CACHE_FILE_NAME);
        loadCache();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
	/**
	 * 添加一个失败端口
	 * @param hostname 主机名字
	 * @param port 端口号
	 */
	public void addFailedPort(String hostname, int port){
		// putIfAbsent covers two threads adding the first failure for the same host: the loser
		// adopts the winner's set, so no port is lost.
		CopyOnWriteArraySet<Integer> ports = failedPorts.get(hostname);
		if(ports == null){
			ports = new CopyOnWriteArraySet<Integer>();
			CopyOnWriteArraySet<Integer> existing = failedPorts.putIfAbsent(hostname, ports);
			if(existing != null){
				ports = existing;
			}
		}
		ports.add(port);
		failedPorts.put(hostname, ports);
	}
	
	/**
	 * 检查地址列表是否为空
	 * @return
	 * 		true 为空，false 不为空
	 */
	public boolean isAddressListEmpty(){
		return CollectionUtils.empty(resolveAddresses());
	}
	
	/**
	 * 清除失败的端口列表
	 */
	public void clearFailedPorts() {
		failedPorts.clear();
	}
	
	public void setUseAltPorts(boolean useAltPorts){
		this.useAltPorts.set(useAltPorts);
	}
	
	public boolean isUseAltPorts(){
		return useAltPorts.get();
	}

	public String getPreferredHost() {
		return preferredHost.get();
	}


	public void setPreferredHost(String preferredHost) {
		this.preferredHost.set(preferredHost);
	}


	public void setIpAddresses(List<String> ips) {
		ipAddresses.clear();
		ipAddresses.addAll(ips);
	}

	/**
	 * 获取正在使用的端口号数量
	 * @return
	 */
	private int getPortCount() {
		// Counts the same list pickPort draws from; resolveAddresses compares this count with a
		// host's failed-port set to decide whether that host is used up.
		if (isUseAltPorts() && !CollectionUtils.empty(altPorts)) {
			return altPorts.size();
		}
		return portList.size();
	}
	
	/**
	 * 从端口列表中随机获取一个端口号
	 * @param hostname 
	 * 			主机名
	 * @return
	 * 			端口号
	 */
	public int pickPort(final String hostname){
		List<Integer> ports = null;
		// Alternate ports are used only when the flag is set and their list is non-empty;
		// otherwise the main port list is used.
		if(isUseAltPorts()&&!CollectionUtils.empty(altPorts)){
			ports = CollectionUtils.toList(altPorts);
		}else{
			ports = CollectionUtils.toList(portList);
		}
		
		CopyOnWriteArraySet<Integer> failPorts = failedPorts.get(hostname);
		// Failed ports are removed from the candidates, and if nothing is left the failed ports
		// themselves are retried. Example: ports [80, 443] with 80 failed for this host always
		// give 443; with both failed, either may be drawn.
		if (!CollectionUtils.empty(failPorts)) {
			ports.removeAll(failPorts);
			if (CollectionUtils.empty(ports)) {
				ports.addAll(failPorts);
			}
		}
		
		// If both port lists are empty and the host has no failures, nextInt(0) throws
		// IllegalArgumentException.
		return ports.get(random.nextInt(ports.size()));
	}
	
	/**
	 * 设置端口号列表
	 * @param ports
	 */
	public void setPortList(List<Integer> ports){
		portList.clear();
		portList.addAll(ports);
	}
	
	/**
	 * 获取主机名列表
	 * @return
	 * 			列表
	 */
	public List<String> getHostNames(){
		List<String> copy=new ArrayList<String>();
		if(hostNames != null){
			copy.addAll(hostNames);
		}
		return copy;
	}
	
	/**
	 * 设置主机名列表
	 * @param hosts
	 */
	public void setHostNames(List<String> hosts){
		hostNames.clear();
		hostNames.addAll(CollectionUtils.toList(hosts));
	}
	
	/**
	 * 设置备用端口列表
	 * @param ports
	 */
	public void setAltPorts(List<Integer> ports){
		altPorts.clear();
		altPorts.addAll(ports);
	}
	
	public String getFallbackHost(){
		return fallbackHost.get();
	}
	
	public void setFallbackHost(String host){
		fallbackHost.set(host);
	}
	
	/**
	 * 获取ip缓存
	 * @return
	 * 			缓存
	 */
	private List<String> getCachedIps(){
		List<String> copy;
		// cachedIps is a plain ArrayList, so reads and writes lock on this; the copy is shuffled
		// outside the lock.
		synchronized(this){
			copy = CollectionUtils.toList(cachedIps);
		}
		return shuffle(copy);
	}
	
	/**
	 * 把ip地址添加到缓存
	 * @param ips
	 * 			ip列表
	 */
	private void cacheIps(List<String> ips){
		List<String> copy = CollectionUtils.toList(ips);
		synchronized (this) {
			cachedIps.addAll(copy);
		}
	}
	
	/**
	 * 把缓存加载到内存
	 */
	private void loadCache(){
		// The stored value is the semicolon-joined string written by saveAddresses; split drops
		// the trailing empty piece, so "a;b;" yields ["a", "b"].
		String val = addrCache.getString(ENTRY.NET_ADDRESS_CACHE, "");
		List<String> addrs = null;
		if(!StringUtils.isNullOrEmpty(val)){
			addrs = new ArrayList<String>();
			String[] tmp = val.split(";");
			if (tmp.length > 0) {
				addrs = Arrays.asList(tmp);
			}
		}
		
		cacheIps(addrs);
	}
	
	/**
	 * 获取网络地址列表
	 * @return
	 * 		地址列表
	 */
	private List<String> resolveAddresses(){
		
		List<String> addresses = null;

		/**…
		 * 使用备用端口
		 */
		if (isUseAltPorts()) {
			List<String> hosts = getHostNames();
			/**…
			 * 存在地址列表
			 */
			if (!CollectionUtils.empty(hosts)) {
				Set<String> tmpAddr = new HashSet<String>();
				for (String host : hosts) {
					tmpAddr.addAll(resolveHost(host));
				}
				addresses = CollectionUtils.toList(tmpAddr);
			}
		}
		/**…
		 * IP列表
		 */
		else if(useIpList.get()){
			addresses = shuffle(ipAddresses);
		}
		
		/**
		 * 延迟加载
		 */
		if(CollectionUtils.empty(addresses)){
			final String host = preferredHost.get();
			addresses = getCachedIps();
			if (!CollectionUtils.empty(addresses)) {
				Runnable r = new Runnable() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}
					
					@Override
					public void run() {
						resolveHost(host);
					}
				};
				new Thread(r).start();
			} else {
				addresses = resolveHost(host);
				cacheIps(addresses);
			}
		}
		
		// Drops a host once its failed ports number as many as the active port list. Example: with
		// ports [80, 443], a host with both failed is removed, while one with only 80 failed
		// stays.
		if(!failedPorts.isEmpty()){
			int size = getPortCount();
			for (Map.Entry<String, CopyOnWriteArraySet<Integer>> entry : failedPorts.entrySet()) {
				if(entry.getValue().size() == size){
					addresses.remove(entry.getKey());
				}
			}
		}
		
		return addresses;
	}
	
	/**
	 * 随机打乱列表顺序
	 */
	public static <T> List<T> shuffle(List<T> orig){
		// Draws random indices until an unused one turns up, so each element is taken exactly
		// once; the input is left unchanged, and null gives an empty list.
		List<T> res = new ArrayList<T>();
		if(orig != null){
			int size = orig.size();
			Set<Integer> indexs = new HashSet<Integer>();
			for (int i = 0; i < orig.size(); i++) {
				int j;
				boolean added;
				do {
					j = random.nextInt(size);
					added = indexs.add(j);
					
					if(added){
						res.add(orig.get(j));
					}
					
				} while (!added);
			}
		}
		
		return res;
	}
	
	/**
	 * 地址缓存
	 * @param addresses
	 * 			地址列表
	 */
	public void saveAddresses(List<InetAddress> addresses) {
		StringBuilder sb = new StringBuilder();
		// Each address becomes its IP string followed by a semicolon, the form that loadCache
		// splits.
		for(InetAddress addr : addresses){
			sb.append(NetworkUtils.getIpString(addr.getAddress())).append(';');
		}
		
		addrCache.putString(ENTRY.NET_ADDRESS_CACHE, sb.toString());
	}	
	
	/**
	 * 解析主机的ip地址列表
	 * @param host
	 * 			主机地址
	 * @return
	 * 			ip列表
	 */
	public List<String> resolveHost(String host){
		List<String> addrs = new ArrayList<String>();
		// An IPv4 literal is returned as is, with no lookup and no cache write.
		if (StringUtils.isIpv4Addr(host)) {
			addrs.add(host);
		} else {
			try {
				// This is a blocking DNS lookup; on failure the error is logged and an empty list
				// is returned.
				InetAddress[] inetAddrs = InetAddress.getAllByName(host);
				List<InetAddress> addresses = Arrays.asList(inetAddrs);
				saveAddresses(addresses);
				for(InetAddress in : addresses){
					addrs.add(NetworkUtils.getIpString(in.getAddress()));
				}
				addrs = shuffle(addrs);
			} catch (UnknownHostException e) {
				PushLog.inst().log("getInetAddress fail "+e.getMessage());
			}
		}
		return addrs;
	}
	
	/**
	 * 获取网络地址列表
	 * @param useIpList 是否使用IP列表
	 * @return 地址列表
	 */
	public List<String> fetchAddresses(boolean useIpList){
		this.useIpList.set(useIpList);
		List<String> addresses = resolveAddresses();
		Set<String> failedHosts = failedPorts.keySet();
		// When failed ports filtered out every candidate, the failed hosts are returned instead
		// and the failure record is cleared, so each host and port gets a fresh try.
		if(!CollectionUtils.empty(failedHosts)&&CollectionUtils.empty(addresses)){
			addresses.addAll(failedHosts);
			clearFailedPorts();
		}
		return addresses;
	}
}
