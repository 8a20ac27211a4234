/*
 * Describes one file to download: where to fetch it, what to store it as, and the MIME type used
 * to open it. Duplicate checks on the queue rest only on the URL, file name and storage name.
 */
package com.garvato.core.download;

public class DownloadFileInfo {
	public String fileDescription; // 文件描述
	public String fileName; // 文件名
	public String downLoadUrl; // 文件下载地址
	public String iconUrl;// 文件图标
	/**
	 * An empty value falls back to the current time in milliseconds, and a name that resolves
	 * outside the download directory is skipped.
	 */
	public String storageName;// 文件在本地保存的名称
	public String fileType; // 文件类型

	public DownloadFileInfo(String fileDescription, String fileName, String downLoadUrl, String iconUrl, String storageName,
			String fileType) {
		super();
		this.fileDescription = fileDescription;
		this.fileName = fileName;
		this.downLoadUrl = downLoadUrl;
		this.iconUrl = iconUrl;
		this.storageName = storageName;
		this.fileType = fileType;
	}

/**
 * Two entries with the same URL, file name and storage name are equal even if description, icon or
 * type differ, so addDownLoad treats them as one download.
 */
@Override 
public boolean equals(Object o) {
	if (this == o) {
		return true;
	}
	if (o == null || getClass() != o.getClass()) {
		return false;
	}
	DownloadFileInfo that = (DownloadFileInfo) o;
	if (downLoadUrl != null ? !downLoadUrl.equals(that.downLoadUrl) : that.downLoadUrl != null) {
		return false;
	}
	if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null) {
		return false;
	}
	if (storageName != null ? !storageName.equals(that.storageName) : that.storageName != null) {
		return false;
	}
	return true;
}
/**
 * Hashes the same three fields as equals, so equal entries get the same hash.
 */
@Override
public int hashCode(){
		int result = fileName != null ? fileName.hashCode() : 0;
		result = 31 * result + (downLoadUrl != null ? downLoadUrl.hashCode() : 0);
		result = 31 * result + (storageName != null ? storageName.hashCode() : 0);
	return result;
}
	@Override
	public String toString() {
		return "DownLoadFileInfo{" +
				"fileDescription='" + fileDescription + '\'' +
				", fileName='" + fileName + '\'' +
				", downLoadUrl='" + downLoadUrl + '\'' +
				", iconUrl='" + iconUrl + '\'' +
				", storageName='" + storageName + '\'' +
				", fileType='" + fileType + '\'' +
				'}';
	}
}
