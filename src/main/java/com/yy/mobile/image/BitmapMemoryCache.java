/*
 * Keeps decoded images in memory under string keys in an LRU cache. The cache's budget and each
 * entry's size are both counted in kilobytes. CacheConfig sets the budget as a capped share of the
 * VM heap and can switch the cache off; the cache then stays null and every accessor does nothing
 * or returns null. Drawables implementing CacheAwareBitmapDrawable are flagged when stored and
 * unflagged when the LRU drops or replaces them.
 */
package com.yy.mobile.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.yy.mobile.http.HttpLog;

public class BitmapMemoryCache {

	private static final String LOG_TAG = BitmapMemoryCache.class.getName();

	private LruCache<String, BitmapDrawable> memoryCache;


	/**
	 * Budget in KB; LruCache compares it with the sum of sizeOfEntry results, so both must use the
	 * same unit.
	 */
	private int cacheSizeKb;

	public static class CacheConfig {

		public static final boolean ENABLED_BY_DEFAULT = true;
		public static final int DEFAULT_CACHE_KB = 5 * 1024;
		public static final int MAX_CACHE_KB = 20 * 1024;

		private int cacheSizeKb = DEFAULT_CACHE_KB;
		private boolean memoryEnabled = ENABLED_BY_DEFAULT;
		private int maxCacheSizeKb = MAX_CACHE_KB;

		public CacheConfig() {
			// This runs after the field initializers, so the cap is MAX_CACHE_KB here. Calling
			// setMaxCacheSizeKb later changes nothing until this setter is called again.
			this.setMemCacheSizePercent(0.1f);
		}

		public void setMemoryEnabled(boolean enable) {
			this.memoryEnabled = enable;
		}

		public void setMaxCacheSizeKb(int maxCacheSizeKb) {
			this.maxCacheSizeKb = maxCacheSizeKb;
		}


		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException(
						"setMemCacheSizePercent - percent must be "
								+ "between 0.05 and 0.8 (inclusive)");
			}
			// Heap share in KB, capped: with a 64 MB heap and 0.1, 0.1 × 67108864 / 1024 = 6553.6,
			// which rounds to 6554 KB, below the 20480 KB cap.
			cacheSizeKb = Math.min(
					Math.round(percent * Runtime.getRuntime().maxMemory()
							/ 1024f), maxCacheSizeKb);
		}
	}

	public BitmapMemoryCache(Context context) {
		this(context, new CacheConfig());
	}

	public BitmapMemoryCache(Context context, CacheConfig config) {
		this.cacheSizeKb = config.cacheSizeKb;
		if (config.memoryEnabled) {
			init();
		}
	}

	private void init() {
		HttpLog.debug("Image memory cache size = " + cacheSizeKb);
		this.memoryCache = new LruCache<String, BitmapDrawable>(cacheSizeKb) {
			@Override
			protected int sizeOf(String key, BitmapDrawable bitmapDrawable) {
				return sizeOfEntry(key, bitmapDrawable);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					BitmapDrawable oldValue, BitmapDrawable newValue) {
				onEntryRemoved(evicted, key, oldValue, newValue);
			}


			// entry size in KB, at least 1
			protected int sizeOfEntry(String key,BitmapDrawable bitmapDrawable){
				final int bitmapSize = BitmapMemoryCache.getBitmapSize(bitmapDrawable) / 1024;
				// The floor of 1 stops tiny bitmaps from counting as free, which keeps the number
				// of entries bounded.
				return bitmapSize == 0 ? 1 : bitmapSize;
			}
			
			protected void onEntryRemoved(boolean evicted, String key, BitmapDrawable oldValue,BitmapDrawable newValue){
				// LruCache calls this on eviction, on remove and when put replaces a key, so the
				// old drawable loses its cached flag in every one of these cases.
				if (CacheAwareBitmapDrawable.class.isInstance(oldValue)) {
					((CacheAwareBitmapDrawable) oldValue).setIsCached(false);
				}
			}
		};

	}


	protected void putBitmap(String key, BitmapDrawable bitmapDrawable) {
		if (key != null && bitmapDrawable != null && memoryCache != null) {
			if (CacheAwareBitmapDrawable.class.isInstance(bitmapDrawable)) {
				((CacheAwareBitmapDrawable) bitmapDrawable).setIsCached(true);
			}
			memoryCache.put(key, bitmapDrawable);
		}
	}

	protected void removeBitmap(String key) {
		if (memoryCache != null) {
			memoryCache.remove(key);
		}
	}

	protected BitmapDrawable getBitmap(String key) {
		BitmapDrawable bitmapDrawable = null;
		if (memoryCache != null) {
			bitmapDrawable = memoryCache.get(key);

		}
		return bitmapDrawable;
	}

	public void clear() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	public void trimCache() {
		if (memoryCache == null) {
			return;
		}
		// size() is the sum of entry sizes in KB. Above 12288 KB the cache is halved, e.g. 15000
		// to 7500; otherwise it is cut to a third, e.g. 9000 to 3000. The budget itself is
		// unchanged.
		if(memoryCache.size() > 1024 * 12) {
			memoryCache.trimToSize(memoryCache.size() / 2);
		} else {
			memoryCache.trimToSize(memoryCache.size() / 3);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(BitmapDrawable value) {
		Bitmap bitmap = value.getBitmap();
		if (bitmap == null) {
			return 0;
		}
		// Returns bytes, not KB; getByteCount is used only above API 12.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}

		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	private static boolean matchesSampledSize(Bitmap bitmapFromPool,
			BitmapFactory.Options options) {
		int inSampleSize = options.inSampleSize;

		int width = options.outWidth / inSampleSize;
		int height = options.outHeight / inSampleSize;

		return bitmapFromPool.getWidth() == width
				&& bitmapFromPool.getHeight() == height;
	}

}
