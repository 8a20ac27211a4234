/*
 * Wraps an Android Bundle as a download task record: create fills it with a validated url, path,
 * filename, type, group, optional label and a WAITING state, and typed getters and putters read
 * and write it with fixed defaults. String extras live in a nested Bundle under EXTMAP, which
 * serializeExtra flattens to one string and parseExtra reads back. A separate in-memory map holds
 * arbitrary objects outside the Bundle.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.os.Bundle;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants.DownloadMode;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants.DownloadState;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants.DownloadType;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants.TaskBundleKeys;
import com.yy.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundle的wrapper，下载任务的参数存放在Bundle中。
 */
public class DownloadTaskInfo {
	private Bundle mBundle = null;
	/**
	 * Taken lazily from the EXTMAP entry of mBundle, or created by getExtraBundle; null until first needed.
	 * serializeExtra relies on that null meaning "no extras".
	 */
	private Bundle extraBundle = null;
	private static final String KEY_VALUE_SEPARATOR = "==>>";
	private static final String ENTRY_SEPARATOR = "<==>";
	
	
	private DownloadTaskInfo() {
		mBundle = new Bundle();
	}
	
	/**
	 * Keeps the caller's Bundle itself, so writes through this object show up in that Bundle and
	 * the other way round.
	 */
	private DownloadTaskInfo(Bundle bundle) {
		mBundle = bundle;
	}
	
	public static DownloadTaskInfo wrap(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		return new DownloadTaskInfo(bundle);
	}
	
	public static DownloadTaskInfo create(String url, String path, String filename) {
	    if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path) || StringUtils.isEmpty(filename)) {
            return null;
        }
        
        // Uses TYPE_MULTI as the type and stores no label.
        return create(url, path, filename, 
                DownloadType.TYPE_MULTI, DownloadMode.NORMAL, null);
	}
	
	public static DownloadTaskInfo create(String url, String path, String filename, int type, int dgroup) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path) || StringUtils.isEmpty(filename) 
                || type < 0 || dgroup < 0) {
            return null;
        }
        
        return create(url, path, filename, type, dgroup, null);
    }

	/**
	 * 创建下载任务信息，url和保存路径以及文件名，是必须指定的
	 * @param url 下载地址
	 * @param path 文件保存路径
	 * @param filename 文件名
	 */
	public static DownloadTaskInfo create(String url, String path, String filename, int type, int dgroup, String label) {
	    // Any empty string or negative type or group returns null instead of a half-filled task.
	    if (StringUtils.isEmpty(url) || StringUtils.isEmpty(path) || StringUtils.isEmpty(filename)
	        || type < 0 || dgroup < 0) {
	        return null;
	    }

		DownloadTaskInfo info = new DownloadTaskInfo();
		info.putInt(TaskBundleKeys.TYPE, type);
		info.putInt(TaskBundleKeys.DGROUP, dgroup);
		if (!StringUtils.isEmpty(label)) {
			info.putString(TaskBundleKeys.LABEL, label);
		}
		info.putString(TaskBundleKeys.URL, url);
		info.putString(TaskBundleKeys.PATH, path);
		info.putString(TaskBundleKeys.FILENAME, filename);
		info.putInt(TaskBundleKeys.STATE, DownloadState.WAITING);
		return info;
	}
	
	public Bundle getBundle() {
		return mBundle;
	}
	
	public void putExtra(String key, String value) {
		Bundle extra = getExtraBundle();
		extra.putString(key, value);
	}
	
	public String getExtra(String key) {
		Bundle extra = getExtraBundle();
		// Reading goes through getExtraBundle, so even a lookup attaches an empty EXTMAP Bundle
		// when none exists; a missing key returns "".
		return extra.getString(key, "");
	}

    /**
     * On first use, the nested Bundle already under EXTMAP is reused, or a new one is put there.
     * Later puts reach mBundle through that shared reference.
     */
    private Bundle getExtraBundle() {
        if (findExtraBundle() == null) {
        	extraBundle = new Bundle();
            mBundle.putParcelable(TaskBundleKeys.EXTMAP, extraBundle);
        }
        return extraBundle;
    }

	/** Takes the nested Bundle under EXTMAP on first use; null while there is none. */
	private Bundle findExtraBundle() {
		if (extraBundle == null) {
			extraBundle = mBundle.getBundle(TaskBundleKeys.EXTMAP);
		}
		return extraBundle;
	}
	
	public String serializeExtra() {
		if (findExtraBundle() == null) {
			return "";
		}
		
		StringBuilder buffer = new StringBuilder();
		boolean first = true;
		// Entries with empty or non-string values are skipped and the order follows keySet
		// iteration, e.g. a=1, b="", c=3 gives "a==>>1<==>c==>>3" or the same pairs in another
		// order.
		for (String key : extraBundle.keySet()) {
			String value = extraBundle.getString(key);
			if (!StringUtils.isEmpty(value)) {
				if (!first) {
					buffer.append(ENTRY_SEPARATOR);
				} else {
					first = false;
				}
				buffer.append(key);
				buffer.append(KEY_VALUE_SEPARATOR);
				buffer.append(value);
			}
		}
		return buffer.toString();
	}
	
	public void parseExtra(String extra) {
		if (StringUtils.isEmpty(extra)) {
			return;
		}
		
		Bundle kvdata = getExtraBundle();
		// split treats the separators as regular expressions, which has no effect here since they
		// hold no metacharacters. A piece that does not split into exactly two parts, such as
		// "k==>>" or one whose value contains "==>>", is dropped; existing keys are overwritten
		// and others kept.
		String []entries = extra.split(ENTRY_SEPARATOR);
		String []kv = null;
		for (String em : entries) {
			kv = em.split(KEY_VALUE_SEPARATOR);
			if (kv.length == 2) {
				kvdata.putString(kv[0], kv[1]);
			}
		}
	}
	
	public int getInt(String key) {
		// Missing keys give -1 here, -1L from getLong and "" from getString, so callers cannot
		// tell a stored -1 or "" from an absent key.
		return mBundle.getInt(key, -1);
	}
	
	public int getInt(String key, int def) {
		return mBundle.getInt(key, def);
	}
	
	public long getLong(String key) {
		return mBundle.getLong(key, -1L);
	}
	
	public String getString(String key) {
		return mBundle.getString(key, "");
	}
	
	public void putInt(String key, int value) {
		mBundle.putInt(key, value);
	}
	
	public void putLong(String key, long value) {
		mBundle.putLong(key, value);
	}
	
	public void putString(String key, String value) {
		mBundle.putString(key, value);
	}

	/**
	 * customMap is never put into mBundle, so its entries are absent from getBundle and toString.
	 */
	public Map<String, Object> getCustomMap() {
		if (customMap == null) {
			customMap = new HashMap<String, Object>();
		}
		return customMap;
	}
	
	private Map<String, Object> customMap;

	@Override
	public String toString() {
		return mBundle.toString();
	}
}
