/*
 * Carries one app's download settings (package, url, version, state flags) across process or
 * component boundaries as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.braterix.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 远程配置中的下载信息
 */
public final class DownloadConfig implements Parcelable {
	/**
	 * Android requires this static CREATOR field to rebuild Parcelable objects from a Parcel.
	 */
	public static final Parcelable.Creator<DownloadConfig> CREATOR = new DownloadConfigCreator();

	public String packageName;
	public int enabled;
	public String url;
	public int version;
	public String activityName;
	public String appName;
	public boolean running;
	public boolean installed;
	public boolean needUpdate;

	public DownloadConfig(String packageName, int enabled) {
		this.packageName = packageName;
		this.enabled = enabled;
	}

	/**
	 * The read order must match writeToParcel field for field; a mismatch shifts every later
	 * value.
	 */
	DownloadConfig(Parcel source) {
		packageName = source.readString();
		enabled = source.readInt();
		url = source.readString();
		version = source.readInt();
		activityName = source.readString();
		appName = source.readString();
		// Booleans travel as ints: any non-zero value reads back as true.
		running = source.readInt() != 0;
		installed = source.readInt() != 0;
		needUpdate = source.readInt() != 0;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeInt(enabled);
		dest.writeString(url);
		dest.writeInt(version);
		dest.writeString(activityName);
		dest.writeString(appName);
		dest.writeInt(running ? 1 : 0);
		dest.writeInt(installed ? 1 : 0);
		dest.writeInt(needUpdate ? 1 : 0);
	}
}
