/*
 * Stores string values as files in one directory, one file per key. An in-memory, access-ordered
 * index maps each key to its file path and is kept with an entry count and a total byte size.
 * Writes update the index and then evict least recently used files while the count or size limit
 * is exceeded. Reads fall back to the key's computed path when the key is not indexed, and
 * re-index it after a non-blank read; get also parses the file as a CacheClient.ContentWrapper and
 * treats expired content as absent. File operations on one path are serialised by locking the
 * interned path string.
 */
package com.yy.mobile.cache;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地缓存管理类 文件缓存
 */
public class DiskLruCache {
	private static final boolean DEBUG = false;
	private static final String TAG = "DiskLruCache";
	private static final String EMPTY_KEY_PREFIX = "";

	/**
	 * Caps evictions per flush: the post-increment test lets counts 0 to 3 pass, so at most four
	 * files are removed per write.
	 */
	private static final int MAX_FLUSH_ROUNDS = 4;
	private static final int INITIAL_CAPACITY = 32;
	private static final float LOAD_FACTOR = 0.75F;

	private static final FilenameFilter ALL_FILES_FILTER = new FilenameFilter() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public boolean accept(File dir, String s) {
			return s.startsWith(EMPTY_KEY_PREFIX);
		}
	};

	private final File cacheDir;
	/**
	 * Limit of 8 * 1024 = 8192 indexed entries.
	 */
	private final int maxEntryCount = 8 * 1024;
	/**
	 * The constructor overwrites this with the byte limit given to open.
	 */
	private long maxSize = 16 * 1024 * 1024;
	private int entryCount = 0;
	private int totalSize = 0;
	/**
	 * The true flag sets access order, which moves a key to the end on every get or put, so the
	 * iterator's first entry is the least recently used one.
	 */
	private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(INITIAL_CAPACITY, LOAD_FACTOR, true));

	protected DiskLruCache(File parentDir, long availableBytes) {
		cacheDir = parentDir;
		maxSize = availableBytes;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/*
	 * 如果cacheDir为null则使用默认的缓存文件路径：SDcard/cacheDir
	 */
	public static DiskLruCache open(File cacheDir, long maxSize) {
		DiskLruCache client = null;
		if (cacheDir == null) {
			cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "cacheDir");
		}
		// Yields null when the directory cannot be created, is not a writable directory, or has no
		// more usable bytes than maxSize; only the first case is logged.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			MLogger.error(TAG, "ERROR: Cannot create dir " + cacheDir.toString() + "!!!");
		} else if (cacheDir.isDirectory() && cacheDir.canWrite() && getUsableBytes(cacheDir) > maxSize) {
			MLogger.info(TAG, "cacheDir :" + cacheDir.toString());
			client = new DiskLruCache(cacheDir, maxSize);
		}
		return client;
	}

	public void writeEntry(String key, String value) {
		try {
			String path = createFilePath(cacheDir, key);
			if (!ValidUtils.isBlank(path)) {
				// Interning yields one shared String per path, so writers and readers of the same
				// file in this process wait on the same lock.
				synchronized (path.intern()) {
					// A rewrite of an indexed key swaps the old file's size for the new one's.
					long oldSize = entries.containsKey(key) ? new File(path).length() : -1;
					// writeFile returns false for a blank value, so nothing is written, indexed or
					// evicted.
					if (writeFile(value, path)) {
						if (oldSize >= 0) {
							// Example: an indexed key whose 100-byte file is rewritten at 150
							// bytes adds 50 here, and put then adds nothing because the key
							// already exists. A new 200-byte key skips this step, and put adds its
							// 200.
							totalSize += new File(path).length() - oldSize;
						}
						put(key, path);
						flushCache();
					}
				}
			}
		} catch (FileNotFoundException e) {
			MLogger.error(TAG, "Error in put: " + e.getMessage());
		} catch (IOException e) {
			MLogger.error(TAG, "Error in put: " + e.getMessage());
		}
	}

	private void put(String key, String entryPath) {
		// Only a key new to the index adds its file size; re-putting an existing key only
		// refreshes its recency.
		boolean added = entries.put(key, entryPath) == null;
		entryCount = entries.size();
		if (added) {
			totalSize += new File(entryPath).length();
		}
	}

	private void flushCache() {
		Map.Entry<String, String> eldestEntry;
		File eldestFile;
		long eldestFileSize;
		int count = 0;
		// Evicts the eldest entries until both the count limit and the size limit hold, the
		// round cap is reached, or the index is empty.
		while (count++ < MAX_FLUSH_ROUNDS && !entries.isEmpty() && (entryCount > maxEntryCount || totalSize > maxSize)) {
			eldestEntry = entries.entrySet().iterator().next();
			eldestFile = new File(eldestEntry.getValue());
			// The size is read before the delete, since a deleted file reports a length of 0.
			eldestFileSize = eldestFile.length();
			entries.remove(eldestEntry.getKey());
			eldestFile.delete();
			entryCount = entries.size();
			totalSize -= eldestFileSize;
		}
	}

	public String get(String key) throws FileNotFoundException {
		String entryPath = entries.get(key);
		// An unindexed key still maps to its file through the computed path, so files on disk that
		// the index does not hold stay readable.
		if (ValidUtils.isBlank(entryPath)) {
			entryPath = createFilePath(cacheDir, key);
		}
		if (!ValidUtils.isBlank(entryPath)) {
			synchronized (entryPath.intern()) {
				File file = new File(entryPath);
				if (file.exists()) {
					String result;
					try {
						result = readCacheFile(file);
						// Expired or empty content is not re-indexed, and the null from an expired
						// entry is returned as is.
						if (!ValidUtils.isBlank(result)) {
							put(key, entryPath);
						}
						return result;
					} catch (FileNotFoundException e) {
						MLogger.error(TAG, "Error in get: " + e.getMessage());
						throw new FileNotFoundException();
					} catch (IOException e) {
						MLogger.error(TAG, "Error in get: " + e.getMessage());
						throw e;
					}
				}
			}
		}
		throw new FileNotFoundException();
	}

	public String getRaw(String key) throws FileNotFoundException {
		String entryPath = entries.get(key);
		if (ValidUtils.isBlank(entryPath)) {
			entryPath = createFilePath(cacheDir, key);
		}
		if (!ValidUtils.isBlank(entryPath)) {
			synchronized (entryPath.intern()) {
				File file = new File(entryPath);
				if (file.exists()) {
					String result;
					try {
						// Same lookup as get, but returns the file text without parsing it or
						// checking expiry.
						result = readStream(new FileInputStream(file));
						if (!ValidUtils.isBlank(result)) {
							put(key, entryPath);
						}
						return result;
					} catch (FileNotFoundException e) {
						MLogger.error(TAG, "Error in get: " + e.getMessage());
						throw new FileNotFoundException();
					} catch (Exception e) {
						MLogger.error(TAG, "Error in get: " + e.getMessage());
						throw e;
					}
				}
			}
		}
		throw new FileNotFoundException();
	}

	// Returns null and deletes the file when the cached entry has expired
	private String readCacheFile(File file) throws FileNotFoundException {
		String result;
		result = readStream(new FileInputStream(file));
		if (result != null) {
			CacheClient.ContentWrapper wrapper = JsonParser.fromJson(result,
					CacheClient.ContentWrapper.class);
			// Example: content created at time T with an expiry of 3,600,000 ms is still returned
			// at T + 3,600,000 and counts as expired from T + 3,600,001.
			if (System.currentTimeMillis() - wrapper.getMeta().getCreateTime() > wrapper.getMeta().getExpireTime()) {
				result = null;
				file.delete();
			}
		}
		return result;

	}

	private OutputStream copyStream(InputStream from, OutputStream to)
	{
		try
		{
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = from.read(buf)) != -1)
			{
				to.write(buf, 0, len);
			}
		}

		catch (IOException e)
		{
			e.printStackTrace();
			// A failed read or write yields null, which readStream turns into a null result.
			return null;
		}
		finally
		{
			// Both streams are closed when the copy ends, and failures while closing are ignored.
			try
			{
				from.close();
				to.close();
			} catch (Exception ex)
			{
			}
		}

		return to;
	}

	public String readStream(InputStream inStream) {
		String result = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// The cast holds because copyStream returns either the stream it was given or null.
			outStream = (ByteArrayOutputStream) copyStream(inStream, outStream);
			if (outStream != null) {
				byte[] data = outStream.toByteArray();
				result = new String(data, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	public void clearCache() {
		deleteAllFiles(cacheDir);
	}

	public void remove(String key) {
		String entryPath = entries.get(key);
		if (ValidUtils.isBlank(entryPath)) {
			entryPath = createFilePath(cacheDir, key);
		}
		if (!ValidUtils.isBlank(entryPath)) {
			synchronized (entryPath.intern()) {
				File entry = new File(entryPath);
				if (entry.exists()) {
					entry.delete();
				}
			}
		}
	}

	/**
	 * Only the directory's direct children are deleted, through File.delete, which leaves a
	 * non-empty subdirectory in place.
	 */
	private static void deleteAllFiles(File directory) {
		if (directory == null) {
			return;
		}
		File[] children = directory.listFiles(DiskLruCache.ALL_FILES_FILTER);
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i] != null) {
					children[i].delete();
				}
			}
		}
	}

	public static String createFilePath(File cacheDir, String key) {
		String path = null;
		try {
			// Asterisks are removed and the key is URL-encoded so it forms one file name; e.g.
			// "a/b*c" becomes "a%2Fbc". Keys that differ only in asterisks share a file.
			path = cacheDir.getPath() + File.separator + URLEncoder.encode(key.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			MLogger.error(TAG, "createFilePath - " + e);
		}
		return path;
	}

	public String getFilePath(String key) {
		return createFilePath(cacheDir, key);
	}

	private boolean writeFile(String value, String path) throws IOException {
		boolean result = false;
		if (!ValidUtils.isBlank(value)) {
			long startTime = System.currentTimeMillis();
			// FileOutputStream truncates an existing file, so a rewrite replaces the old content
			// entirely.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
			try {
				os.write(value.getBytes("UTF-8"));
				os.flush();
			} finally {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			MLogger.info(TAG, path + ":BufferedOutputStream执行耗时:" + (System.currentTimeMillis() - startTime) + " 豪秒");
			result = true;
		}
		return result;
	}

	private static long getUsableBytes(File dir) {
		long result;
		// getUsableSpace needs API level 9 (Gingerbread), and older releases fall back to StatFs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			result = dir.getUsableSpace();
		} else {
			StatFs statFS = new StatFs(dir.getPath());
			// Both factors are widened to long before multiplying: 4096-byte blocks times
			// 1,000,000 blocks is 4,096,000,000, above the int maximum of 2,147,483,647.
			result = (long) statFS.getBlockSize() * (long) statFS.getAvailableBlocks();
		}
		return result;
	}

}
