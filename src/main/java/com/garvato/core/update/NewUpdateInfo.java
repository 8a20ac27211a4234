/*
 * Holds the fields of one update offer and builds download addresses from them. Both URL builders
 * take the first entry of the CDN list and prepend a plain http scheme. The package URL then
 * appends updateInfo, and the APK URL appends apkUrl. downloadState carries a SilentDownloadState
 * alongside the parsed fields and starts at NONE.
 */
package com.garvato.core.update;

import android.os.SystemClock;

import com.dodola.rocoo.Hack;

import java.util.List;
import java.util.Random;

public class NewUpdateInfo {
	private String title;
	private List<String> cdnList;      // cdn路径列表
	private int ruleId;      // 灰度规则id
	private String md5;
	private String version;
	private String updateInfo;  // 更新包信息
	private String link;        // 更新跳转的链接
	private String note;        // 更新内容(文案)
	private boolean forceUpdate;      // 是否强制更新
	private String apkUrl;  // apk下载链接
	private boolean silentDownload; // apk是否允许后台静默下载
	// 静默下载状态
	public enum SilentDownloadState {
		NONE, START,
		DOWNLOADING,
		DONE,
		DOWNLOAD_ERROR,
		NETWORK_ERROR;

		SilentDownloadState() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	/**
	 * Unlike the other fields, it is public and written directly rather than through a setter.
	 */
	public SilentDownloadState downloadState = SilentDownloadState.NONE;

	public NewUpdateInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public boolean isSilentDownload() {
		return silentDownload;
	}

	public void setSilentDownload(boolean silentDownload) {
		this.silentDownload = silentDownload;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getCdnList() {
		return cdnList;
	}

	public void setCdnList(List<String> cdnList) {
		this.cdnList = cdnList;
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * 取第一个cdn服务器
	 */
	public String getFirstCdn() {
		// Returns null for both a missing list and an empty one, so callers need only a null
		// check.
		if (cdnList != null && cdnList.size() > 0) {
			return cdnList.get(0);
		}
		return null;
	}

	public static int getRandomNumber() {
		// Seeded from uptime milliseconds, so two calls within the same millisecond return the
		// same number.
		Random ran = new Random(SystemClock.uptimeMillis());
		int wei = Math.abs(ran.nextInt());
		return wei;
	}

	/**
	 * 下载地址
	 *
	 * @return 下载的url
	 */
	public String getDownloadUrl() {
		String cdn = getFirstCdn();
		// Host and path are joined with no separator added between them. A null updateInfo or an
		// empty CDN list yields null.
		if (getUpdateInfo() != null && cdn != null) {
			return "http://" + cdn + getUpdateInfo();
		}
		return null;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getApkDownloadUrl() {
		String cdn = getFirstCdn();
		// Also requires updateInfo to be non-null even though only apkUrl is appended, so an offer
		// with an APK path but no updateInfo gets no APK URL.
		if (getUpdateInfo() != null && apkUrl != null && cdn != null) {
			return "http://" + cdn + apkUrl;
		}
		return null;
	}

	@Override
	public String toString() {
		return "NewUpdateInfo{" +
				"n='" + title + '\'' +
				", cdnList=" + cdnList +
				", ruleId=" + ruleId +
				", md5='" + md5 + '\'' +
				", ver='" + version + '\'' +
				", updateInfo='" + updateInfo + '\'' +
				", link='" + link + '\'' +
				", note='" + note + '\'' +
				", apkUrl='" + apkUrl + '\'' +
				", isSilentDownload='" + silentDownload + '\'' +
				", downloadState='" + downloadState.name() + '\'' +
				'}';
	}
}
