package com.braterix.sdk;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadConfigCreator implements Parcelable.Creator<DownloadConfig> {
	DownloadConfigCreator() {
	}

	public final DownloadConfig createFromParcel(Parcel source) {
		return new DownloadConfig(source);
	}

	public final DownloadConfig[] newArray(int size) {
		return new DownloadConfig[size];
	}
}
