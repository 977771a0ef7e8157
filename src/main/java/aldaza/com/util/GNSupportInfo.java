/*
 * Describes one support staff account, identified by the unique ID fixed at construction, with
 * name and contact details, an admin flag, an online flag and the times of its last location and
 * last online report. Fields other than the unique ID stay null, false or 0 until set.
 */
package aldaza.com.util;

/**
 * 服务团队中的一个服务工号（同事）及其在线状态
 */
public class GNSupportInfo {
	private String mUniqueID;
	private String mUserID;
	private String mRealName;
	private String mLoginName;
	private String mPhone;
	private String mMobile;
	private boolean mAdmin;
	private boolean mOnline;
	private long mLocationTime;
	private long mLastCheck;	//最近一次收到其在线消息的时间

	public GNSupportInfo(String uniqueId) {
		mUniqueID = uniqueId;
	}

	public String getUniqueID() {
		return mUniqueID;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String id) {
		mUserID = id;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String name) {
		mRealName = name;
	}

	public String getLoginName() {
		return mLoginName;
	}

	public void setLoginName(String name) {
		mLoginName = name;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}

	public boolean getAdmin() {
		return mAdmin;
	}

	public void setAdmin(boolean admin) {
		mAdmin = admin;
	}

	public boolean getOnline() {
		return mOnline;
	}

	public void setOnline(boolean online) {
		mOnline = online;
		// Only a true value stamps the time, so after going offline getLastCheck still gives the
		// last moment it was seen online; it stays 0 if never online.
		if (online) mLastCheck = System.currentTimeMillis();
	}

	public long getLocationTime() {
		return mLocationTime;
	}

	public void setLocationTime(long time) {
		mLocationTime = time;
	}

	public long getLastCheck() {
		return mLastCheck;
	}
}
