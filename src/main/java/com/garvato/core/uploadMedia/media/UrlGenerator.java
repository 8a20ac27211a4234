/*
 * Builds media upload and download URLs from a file's 32-character MD5 hex string. Character 31
 * picks one of eight image hosts, character 30 is the host prefix, and characters 24 to 29 form
 * three two-character directory levels. The file name is "<length>-<md5><ext>". extractMd5 reuses
 * an MD5 already in a path of that form and hashes the file otherwise. The per-type tables are
 * indexed by MediaType.number().
 */
package com.garvato.core.uploadMedia.media;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.log.MLogger;

import java.io.File;

public class UrlGenerator {

	/**
	 * Arguments are the host prefix character, the host, the media dir, then the character pairs
	 * 28-29, 26-27, 24-25, and the file name.
	 */
	private static final String URL_FORMAT = "http://%c.dx%s/%s_%c%c/%c%c/%c%c/%s";

	/**Media type*/
	public enum MediaType {
		/**
		 * 图片
		 */
		IMAGE(0),

		/**
		 * 表情
		 */
		SMILE(1),

		/**
		 * 录音
		 */
		AUDIO(2),

		/**
		 * 视频
		 */
		VIDEO(3);

		/**
		 * Used as the index into mediaDirs and the SparseArrays, which hold entries only for 0 to
		 * 2.
		 */
		private int number;
		MediaType(int n) {
			number = n;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public int number() {
			return number;
		}
	}

	/**Servers' host suffix*/
	public static final int HOST_DX = 0;
	/**
	 * Keys into hostSuffixes; buildUploadPath uses only HOST_DX.
	 */
	public static final int HOST_WT = 1;

	private static final String IMSS_BASE_URL = "https://upload.media.example";

	private static final String PROTOCOL_HTTPS = "https://";
	private static final String SEPARATOR = "-";

	/**
	 * Indexed by MediaType.number(): IMAGE gives "upl", SMILE "sml" and AUDIO "snd".
	 */
	private static final String[] mediaDirs = {"upl", "sml", "snd"};
	private static final SparseArray<String> hostSuffixes = new SparseArray<String>();
	static {
		hostSuffixes.put(HOST_DX, ".dx");
		hostSuffixes.put(HOST_WT, ".wt");
	}

	/*
	 * user paths
	 */
	private static final SparseArray<String> userPhpPaths = new SparseArray<String>();
	static {
		userPhpPaths.put(MediaType.IMAGE.number(), "/user_upl.php");
		userPhpPaths.put(MediaType.SMILE.number(), "/user_sml.php");
		userPhpPaths.put(MediaType.AUDIO.number(), "/user_snd.php");
	}

	/*
	 * upload paths
	 */
	private static final SparseArray<String> uploadPaths = new SparseArray<String>();
	static {
		uploadPaths.put(MediaType.IMAGE.number(), "/upl");
		uploadPaths.put(MediaType.SMILE.number(), "/sml");
		uploadPaths.put(MediaType.AUDIO.number(), "/snd");
	}

	/**
	 * hexCharToBucket takes a hex digit modulo 8, so each of these eight hosts is reached by two
	 * of the sixteen digits.
	 */
	private static final String[] imageHosts = {"img1.static-cdn.example",
			"img2.static-cdn.example",
			"img3.static-cdn.example",
			"img4.static-cdn.example",
			"img5.static-cdn.example",
			"img6.static-cdn.example",
			"img7.static-cdn.example",
			"img8.static-cdn.example"};

	public UrlGenerator() {
		// never true; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @param path 文件路径
	 */
	public static String buildDownloadUrl(String path, MediaType mediaType) {
		// Always hashes the file and keeps the plain http format, unlike buildDownloadUrlAndName.
		// If the file cannot be read, fileMd5 returns an empty string and charAt throws.
		String md5 = Md5Utils.fileMd5(path);
		char md5Index26 = md5.charAt(26);
		char md5Index27 = md5.charAt(27);
		char md5Index28 = md5.charAt(28);
		char md5Index29 = md5.charAt(29);
		char md5Index30 = md5.charAt(30);
		char md5Index31 = md5.charAt(31);
		// Example: if characters 24 to 31 are "0123abcd", 'd' is 13 and 13 % 8 gives host 5. The
		// directories then become upl_ab/23/01 for IMAGE, with prefix 'c'.
		String host = imageHosts[hexCharToBucket(md5Index31)];
		String format = String.format(URL_FORMAT, md5Index30, host.replace("static-cdn", "mirror-cdn"),
				mediaDirs[mediaType.number()], md5Index28, md5Index29, md5Index26,
				md5Index27, md5.charAt(24), md5.charAt(25), buildFileName(path, md5));
		return format;
	}

	public static Pair<String, String> buildDownloadUrlAndName(String path, MediaType mediaType) {
		String md5 = extractMd5(path);
		char md5Index26 = md5.charAt(26);
		char md5Index27 = md5.charAt(27);
		char md5Index28 = md5.charAt(28);
		char md5Index29 = md5.charAt(29);
		char md5Index30 = md5.charAt(30);
		char md5Index31 = md5.charAt(31);
		String host = imageHosts[hexCharToBucket(md5Index31)];
		//补全文件名称
		String filename = buildFileName(path, md5);
		String format = String.format(URL_FORMAT, md5Index30, host.replace("static-cdn", "mirror-cdn"),
				mediaDirs[mediaType.number()], md5Index28, md5Index29, md5Index26,
				md5Index27, md5.charAt(24), md5.charAt(25), filename);

		//Force https for the picture url
		format = HttpsUrlHelpers.rewriteToHttps(format);

		Pair<String, String> mypair = new Pair<String, String>(format, filename);
		return mypair;
	}

	/**
	 * 构造普通BW文件上传url
	 */
	public static String buildUploadPath(String path, MediaType mediaType) {
		// Stays null if building throws, for example when the MD5 is shorter than 32 characters.
		String uploadUrl = null;
		try {
			StringBuilder sb = new StringBuilder();
			String md5 = extractMd5(path);
			MLogger.debug("jdoe", "md5 = " + md5 + ";path = " + path);
			String ani = buildHostUrl(md5, HOST_DX);
			sb.append(ani);
			sb.append(userPhpPaths.get(mediaType.number()));
			uploadUrl = sb.toString();
		} catch (Exception e) {
			MLogger.error("UrlGenerator", e);
		}
		return uploadUrl;
	}

	/*
	 * 得到上传服务器地址
     */
	public static String getUploadBaseUrl(MediaType mediaType) {
		return IMSS_BASE_URL + userPhpPaths.get(mediaType.number());
	}

	/**
	 * 根据md5构造访问服务器url
	 * @param md5 文件md5值
     */
	private static String buildHostUrl(String md5, int hostSuffix) {
		char md5Index30 = md5.charAt(30);
		char md5Index31 = md5.charAt(31);
		String suffix = hostSuffixes.get(hostSuffix);
		int post = hexCharToBucket(md5Index31);
		String host = imageHosts[post];
		return PROTOCOL_HTTPS + md5Index30 + suffix + host;
	}

	private static int hexCharToBucket(char c) {
		int index = 0;
		try {
			// A non-hex character throws, which is caught, so index 0 is used. 'f' gives 15 % 8 =
			// 7, the last host.
			int intValue = Integer.valueOf(String.valueOf(c), 16);
			index = intValue % imageHosts.length;
		} catch (Throwable e) {
			MLogger.error("UrlGenerator", e);
		}
		return index;
	}

	private static String buildFileName(String path, String md5) {
		File file = new File(path);
		StringBuilder sb = new StringBuilder();
		// For example, a 2048-byte file with MD5 M gives "2048-M" followed by the extension from
		// FileUtils.getFileExt.
		sb.append(file.length()).append(SEPARATOR);
		sb.append(md5).append(FileUtils.getFileExt(path));
		return sb.toString();
	}

	private static String extractMd5(String filename) {
		String extract = null;
		// Takes the text between the first '-' and the first '.' of the whole path string,
		// directories included, and needs the '.' to come after the '-'.
		if (!TextUtils.isEmpty(filename)
				&& filename.indexOf(SEPARATOR) + 1 > 0
				&& filename.indexOf(".") > 0
				&& filename.indexOf(".") > filename.indexOf(SEPARATOR) + 1) {
			extract = filename.substring(filename.indexOf(SEPARATOR) + 1,
					filename.indexOf("."));
		}
		// A name without a full md5 between the separator and the dot falls back to the file's md5.
		if (extract == null || extract.length() < 32) {
			// An extract longer than 32 characters is kept unchanged.
			extract = Md5Utils.fileMd5(filename);
		}
		return extract;
	}

	/**
	 * Uses the same size-separator-MD5 layout as buildFileName but with no extension, and the size
	 * comes from the caller rather than the file.
	 */
	public static String buildSizeMd5Key(long fileSize, String filePath) {
		StringBuilder sb = new StringBuilder();
		sb.append(fileSize).append(SEPARATOR).append(Md5Utils.fileMd5(filePath));
		return sb.toString();
	}

}
