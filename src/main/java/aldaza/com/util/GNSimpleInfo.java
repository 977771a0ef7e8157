/*
 * Pairs an ID with a display name and makes it Parcelable so lists of them can travel in Intents.
 * toString gives the name, which is what array adapters show.
 */
package aldaza.com.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ID与名称（公司、渠道、受派人），可放入Intent列表
 */
public class GNSimpleInfo implements Parcelable {
	public String mID;
	public String mName;

	public GNSimpleInfo() {
	}

	public GNSimpleInfo(String id, String name) {
		mID = id;
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mID);
		dest.writeString(mName);
	}

	public static final Creator<GNSimpleInfo> CREATOR = new Creator<GNSimpleInfo>() {
		@Override
		public GNSimpleInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first string read is the ID, matching
			// the order writeToParcel writes them.
			return new GNSimpleInfo(in.readString(), in.readString());
		}

		@Override
		public GNSimpleInfo[] newArray(int size) {
			return new GNSimpleInfo[size];
		}
	};
}
