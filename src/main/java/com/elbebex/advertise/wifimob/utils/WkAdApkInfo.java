/*
 * A plain mutable holder for data about a downloadable ad APK: a key, a download task id, file and
 * package names, download and icon URLs, and URLs tied to completion and install. It has no logic;
 * each field starts null and changes only through its own setter.
 */
package com.elbebex.advertise.wifimob.utils;

/**
 * 广告APK数据
 */
public class WkAdApkInfo {

	
	/**
	 * The fields are independent: nothing checks that they are filled together or validates their
	 * format, so readers must handle null for any of them.
	 */
	private String mHid;//主键ID
	private String mDownloadId;//下载任务ID
	private String mFileName;//文件名
	private String mPackageName;//包名

	private String mDownloadUrl;//下载地址
	private String mIcon;//图标url
	
	private String mCompleteUrl;//完成安装的地址
	private String mInstallUrl;
	
	
	public String getHid() {
		return mHid;
	}
	public void setHid(String hid) {
		this.mHid = hid;
	}
	public String getDownloadId() {
		return mDownloadId;
	}
	public void setDownloadId(String downloadId) {
		this.mDownloadId = downloadId;
	}
	public String getFileName() {
		return mFileName;
	}
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.mDownloadUrl = downloadUrl;
	}
	public String getIcon() {
		return mIcon;
	}
	public void setIcon(String icon) {
		this.mIcon = icon;
	}
	public String getCompleteUrl() {
		return mCompleteUrl;
	}
	public void setCompleteUrl(String completeUrl) {
		this.mCompleteUrl = completeUrl;
	}
	public String getInstallUrl() {
		return mInstallUrl;
	}
	public void setInstallUrl(String installUrl) {
		this.mInstallUrl = installUrl;
	}
}
