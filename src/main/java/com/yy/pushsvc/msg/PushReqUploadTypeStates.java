/*
 * Holds per-type lists of timed state records (a state code with start and end times), plus a set
 * of app IDs and a key, and serializes them through the Marshallable push calls. marshall writes
 * the key, then the app IDs, then the type-to-list map, and the nested classes serialize
 * themselves the same way. splitByStartInterval sorts records into fixed-width windows of start
 * time, and splitBySize packs them into batches by record count. Both copy the full app ID set
 * into every piece and place the same PushReqState objects into the new lists.
 */
package com.yy.pushsvc.msg;

import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PushReqUploadTypeStates extends Marshallable {
	public static final int MAX_STATE_LIMIT=50;
	public static final int PUSH_SVC_RUNNING_TIME_TABLE=1;
	public static final int PUSH_NET_TIME_TABLE=2;
	public static final int PUSH_TCP_TIME_TABLE=3;
	public static final int PUSH_APP_RUNNING_TIME_TABLE=4;
	public static final int PUSH_NET_ACCESS_TIME_TABLE=5;
	public static final int PUSH_PING_RTT=6;
	
	/**
	 * In a split piece this is set either to the last second of its window or to the largest start
	 * time it holds.
	 */
	public long mKey;
	public Set<Integer> mAppID;
	/**
	 * TreeMap, so iteration and marshalling run in ascending type order. containStateSize and both
	 * split methods iterate it without a null check, so it must stay non-null.
	 */
	public Map<Integer,PushReqTypeStateList> mTypeStateMap;
	
	public PushReqUploadTypeStates(){
		mAppID=new TreeSet<Integer>();
		mTypeStateMap=new TreeMap<Integer,PushReqTypeStateList>();
		super.setType(0x23);
		if(Boolean.FALSE){
			System.out.println(Hack.class);
		}
	}
	public String toString(){
	    String ret="{key="+mKey+", size="+containStateSize()+"; appid=(";
	    if(null!=mAppID){
	    	for(Integer appid:mAppID){
	    		ret+=" " + appid;
	    	}
	    }
	    ret+=" ); ";
	    if(null!=mTypeStateMap){
	    	for(Entry<Integer,PushReqTypeStateList> e:mTypeStateMap.entrySet()){
	    		ret+=(e.getValue()==null?"null":e.getValue().toString()) + "; ";
	    	}
	    }
	    ret+="}";
	    return ret;
	}
	@Override
	public byte[] marshall() {
		marshallInit();
		pushInt64(mKey);
		pushCollection(mAppID,Integer.class);
		pushMap(mTypeStateMap,PushReqTypeStateList.class);
		return super.marshall();
	}
	
	public int containTypeSize(){
		return (null!=mTypeStateMap?mTypeStateMap.size():0);
	}
	/**
	 * Adds up the record counts of all types, skipping null entries or lists. Unlike
	 * containTypeSize, it expects mTypeStateMap to be non-null.
	 */
	public int containStateSize(){
		int ret=0;
		for(Entry<Integer,PushReqTypeStateList> entry:mTypeStateMap.entrySet()){
			if(null!=entry && null!=entry.getValue() && null!=entry.getValue().mStateList){
				ret+=entry.getValue().mStateList.size();
			}
		}
		return ret;
	}
	/**
	 * Returns true at the first type whose list is non-empty. Map values are dereferenced
	 * directly, so they must be non-null here.
	 */
	public boolean hasElems(){
		if(null!=mTypeStateMap){
			for(Entry<Integer,PushReqTypeStateList> e:mTypeStateMap.entrySet()){
				if(e.getValue().hasElems()) return true;
			}
		}
		return false;
	}
	/**
	 * Returns null for negative max or interval, or max below min, when no record lands in a
	 * window, or after logging any exception. An interval of zero passes the check, but the long
	 * division then throws, so it also ends as null. Example with min=100, interval=60, max=250:
	 * starts 100..159 go to index 0 with key 159, 160..219 to index 1 with key 219, and 220..279
	 * to index 2 with key 279 capped to 250. Starts past max are not dropped.
	 */
	public ArrayList<PushReqUploadTypeStates> splitByStartInterval(long min, long max, long interval) {
		try{
			PushLog.inst().log("PushReqUploadTypeStates.splitByStartInterval minStart="+min+"("+PushTimeCalculator.secondToDate(min)+"), maxStart="+max+"("+PushTimeCalculator.secondToDate(max)+"), interval="+interval);
			ArrayList<PushReqUploadTypeStates> ret=null;
			if(max<0 || max<min || interval<0) return ret;
			
			TreeMap<Integer,PushReqUploadTypeStates> splitMap=new TreeMap<Integer,PushReqUploadTypeStates>();
			for(Entry<Integer,PushReqTypeStateList> e:mTypeStateMap.entrySet()){
				for(PushReqState i:e.getValue().mStateList){
					int idx=(int)((i.mStartTime-min)/interval);// 0=min~min+interval-1, 1=min+interval~min+2*interval-1
					// Long division truncates toward zero, so only starts at least one full
					// interval before min give a negative index and are skipped. With min=100 and
					// interval=60, start 50 gives 0 and joins the first window, while start 40
					// gives -1.
					if(idx<0) continue;
					if(null==splitMap.get(idx)){
						PushReqUploadTypeStates nlt=new PushReqUploadTypeStates();
						nlt.mKey=min+(idx+1)*interval-1;
						if(nlt.mKey>max) nlt.mKey=max;
						splitMap.put(idx, nlt);
						PushLog.inst().log("PushReqUploadTypeStates.splitByStartInterval new index="+idx+", key="+nlt.mKey+" ("+PushTimeCalculator.secondToDate(nlt.mKey)+")");
					}
					
					// Gets or creates the per-type list inside this window's piece, keyed by the
					// source map's type.
					PushReqTypeStateList tt=splitMap.get(idx).mTypeStateMap.get(e.getKey());
					if(null==tt){
						tt=new PushReqTypeStateList();
						tt.mType=e.getKey();
					}
					tt.mStateList.add(i);
					splitMap.get(idx).mTypeStateMap.put(e.getKey(), tt);
				}
			}
			ArrayList<PushReqUploadTypeStates> splitList=new ArrayList<PushReqUploadTypeStates>();
			for(Entry<Integer,PushReqUploadTypeStates> e:splitMap.entrySet()){
				if(null!=e && null!=e.getValue()){
					e.getValue().mAppID.addAll(mAppID);
					splitList.add(e.getValue());
				}
			}
			// splitList is never null here, so this only turns an empty result into null.
			ret=(null!=splitList&&splitList.size()>0?splitList:null);
			return ret;
		}catch(Exception e){
			PushLog.inst().log("PushReqUploadTypeStates.splitByStartInterval error: "+StringUtil.exception2String(e));
		}
		return null;
	}

	/**
	 * Returns null when size is smaller than the number of types. Otherwise all records are
	 * grouped by start time across types and added to batches in ascending start order. A group is
	 * never split, so one larger than size still goes whole into a batch. Example with size=3 and
	 * groups t1:2, t2:2, t3:1: t2 would make 4, so [t1] is closed; t3 brings the new batch to 3,
	 * which is not over, giving [t1] and [t2,t3] with keys t1 and t3.
	 */
	public ArrayList<PushReqUploadTypeStates> splitBySize(int size){
		ArrayList<PushReqUploadTypeStates> ret=null;
		if(size<containTypeSize()){
			PushLog.inst().log("PushReqUploadTypeStates.splitBySize, invalid size="+size+", while type size="+containTypeSize());
			return ret; 
		}
		ret=new ArrayList<PushReqUploadTypeStates>();
		// TreeMap keyed by start time gives the ascending order the packing loop relies on.
		Map<Long,ArrayList<Pair<Integer,PushReqState>>> map=new TreeMap<Long,ArrayList<Pair<Integer,PushReqState>>>();
		for(Entry<Integer,PushReqTypeStateList> entry:mTypeStateMap.entrySet()){
			PushReqTypeStateList tlist=entry.getValue();
			if(null==entry || null==tlist || null==tlist.mStateList) continue;
			// The type comes from the list's own mType, not the map key.
			int type=tlist.mType;
			for(PushReqState state:tlist.mStateList){
				ArrayList<Pair<Integer,PushReqState>> ss=map.get(state.mStartTime);
				if(null==ss) ss=new ArrayList<Pair<Integer,PushReqState>>();
				ss.add(new Pair<Integer,PushReqState>(type,state));
				map.put(state.mStartTime, ss);
			}
		}
		for(Entry<Long,ArrayList<Pair<Integer,PushReqState>>> entry:map.entrySet()){
			String log="start="+entry.getKey()+"; ";
			for(Pair<Integer,PushReqState> l:entry.getValue()){
				log+="(type="+l.first+", start="+l.second.mStartTime+") ";
			}
			PushLog.inst().logToFile("PushReqUploadTypeStates.splitBySize "+log);
		}
		PushReqUploadTypeStates cur=new PushReqUploadTypeStates();
		cur.mAppID.addAll(mAppID);
		for(Entry<Long,ArrayList<Pair<Integer,PushReqState>>> entry:map.entrySet()){
			Long key=entry.getKey();
			ArrayList<Pair<Integer,PushReqState>> slist=entry.getValue();
			if(null==key || null==slist) continue;
			int sum=slist.size();
			// Closes the current batch before a group that would push it past size. The count is
			// recomputed for every group.
			if(cur.containStateSize()+sum>size){
				ret.add(cur);
				cur=new PushReqUploadTypeStates();
				cur.mAppID.addAll(mAppID);
			}
			// Overwritten for each group, so the batch ends keyed by its latest start time.
			cur.mKey=key;
			for(Pair<Integer,PushReqState> p:slist){
				Integer type=p.first;
				PushReqState state=p.second;
				if(null==type || null==state) continue;
				PushReqTypeStateList slis=cur.mTypeStateMap.get(type);
				if(null==slis){
					slis=new PushReqTypeStateList();
					slis.mType=type;
					cur.mTypeStateMap.put(type, slis);
				}
				slis.mStateList.add(state);
			}
		}
		// The last batch is always added, so a non-null result holds at least one element, even
		// when there are no records.
		ret.add(cur);
		return ret;
	}
	
	/**
	 * A single record. Both marshall methods write state, start and end in this order and must
	 * stay in step.
	 */
	public static class PushReqState extends Marshallable {
		public int mState;
		public long mStartTime,mEndTime;
		public PushReqState(){
			if(Boolean.FALSE){
				System.out.println(Hack.class);
			}
		}
		
		public byte[] marshall(){
			marshallInit();
			pushInt(mState);
			pushInt64(mStartTime);
			pushInt64(mEndTime);
			return super.marshall();
		}
		public String toString(){
			return "(state: "+mState+", start="+mStartTime+", end="+mEndTime + ")";
		}
		
		/**
		 * Writes into the caller's buffer after super.marshall(bb) instead of building a new
		 * array.
		 */
		public void marshall(ByteBuffer bb){
			super.marshall(bb);
			pushInt(mState);
			pushInt64(mStartTime);
			pushInt64(mEndTime);
		}
	}
	/**
	 * One type code with its records. The constructor creates the list, so it is non-null unless
	 * it is reassigned.
	 */
	public static class PushReqTypeStateList extends Marshallable{
		public int mType;
		public ArrayList<PushReqState> mStateList;
		public boolean hasElems(){
			return (null!=mStateList && mStateList.size()>0);
		}
		public PushReqTypeStateList(){
			mStateList=new ArrayList<PushReqState>();
			if(Boolean.FALSE){
				System.out.println(Hack.class);
			}
		}
		
	    public byte[] marshall(){
			marshallInit();
			pushInt(mType);
			pushCollection(mStateList, PushReqState.class);
			return super.marshall();
		}
	    public String toString(){
	    	String ret="[type="+mType+" :";
	    	if(null!=mStateList){
	    		for(PushReqState i:mStateList){
	    			// Null records are skipped in the text.
	    			if(null!=i) ret+=" "+i.toString();
	    		}
	    	}
	    	ret+="]";
	    	return ret;
	    }
	    
	    public void marshall(ByteBuffer bb){
	    	super.marshall(bb);
	    	pushInt(mType);
			pushCollection(mStateList, PushReqState.class);
	    }
	}
}
