package com.garvato.core.uploadMedia.media;

import com.dodola.rocoo.Hack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public Md5Utils() {
		// never true; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * MD5 of the file at the given path to hexadecimal string
	 * @return the value
	 */
	public static String fileMd5(String filePath) {
		return fileMd5(new File(filePath));
	}

	/**
	 * MD5 file to hexadecimal string
	 * @param file 需要获取MD5值的文件
	 * @return MD5值，32位字符串
	 */
	public static String fileMd5(File file) {
		if (file != null) {
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int length = -1;
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				while ((length = inputStream.read(buffer)) > 0) {
					messageDigest.update(buffer, 0, length);
				}
				return bytesToHexString(messageDigest.digest());
			} catch (Exception e) {
				return "";
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return null;
	}

	/**
	 * MD5 string to hexadecimal string
	 * @return the value
	 */
	public static String strMd5(String text) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] inputByteArray = text.getBytes();
			messageDigest.update(inputByteArray);
			byte[] digest = messageDigest.digest();
			sb.append(bytesToHexString(digest));
		} catch (NoSuchAlgorithmException e) {
		}
		return sb.toString();
	}

	/**
	 * byte array to hexadecimal string
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		if (b != null) {
			for (int i = 0; i < b.length; i++) {
				sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
			}
		}
		return sb.toString();
	}

}
