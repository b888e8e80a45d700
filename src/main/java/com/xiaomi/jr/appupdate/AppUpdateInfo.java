package com.xiaomi.jr.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest version the backend offers: read from its JSON document, and Parcelable so it can
 * travel in a Bundle.
 */
public class AppUpdateInfo implements Parcelable {
    public long versionCode;
    public String versionName;
    /** Where the new version is downloaded. */
    public String url;
    public String description;

    public AppUpdateInfo() {
    }

    protected AppUpdateInfo(Parcel in) {
        versionCode = in.readLong();
        versionName = in.readString();
        url = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(versionCode);
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
