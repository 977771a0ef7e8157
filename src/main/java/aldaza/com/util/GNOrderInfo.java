/*
 * Holds one on-site service order as parsed from the order list, with plain getters and setters
 * and no checks. Every field starts non-null, so a freshly built order reads as pending and not
 * cancelled, with empty text.
 */
package aldaza.com.util;

/**
 * 上门服务工单：状态 0/01待接单、1已接单、2已到达、9已完成；撤销状态 1为已撤销
 */
public class GNOrderInfo {
	private String mOrderID = "";
	/**
	 * Compared as a string: GNOrderManager treats "9" as finished, and FinishOrder sets it.
	 */
	private String mState = "0";
	/**
	 * "1" marks the order as cancelled; GNOrderManager leaves cancelled orders out of the
	 * unfinished list.
	 */
	private String mCancelState = "0";
	/**
	 * The order-list parser does not fill this field, so it stays empty unless a caller sets it.
	 */
	private String mCancelReason = "";
	private String mSupportID = "";		//派单人工号
	/**
	 * The parser sets the support ID but not this name or the phone, which stay empty unless set
	 * elsewhere.
	 */
	private String mSupportName = "";
	private String mSupportPhone = "";
	private String mCompany = "";
	private String mAddress = "";
	private String mTime = "";
	private String mLinkman = "";
	private String mContactWay = "";
	private String mType = "";
	private String mSecondType = "";
	private String mDetail = "";
	private String mSolution = "";
	private String mNote = "";

	public String getOrderID() { return mOrderID; }
	public void setOrderID(String v) { mOrderID = v; }
	public String getState() { return mState; }
	public void setState(String v) { mState = v; }
	public String getCancelState() { return mCancelState; }
	public void setCancelState(String v) { mCancelState = v; }
	public String getCancelReason() { return mCancelReason; }
	public void setCancelReason(String v) { mCancelReason = v; }
	public String getSupportID() { return mSupportID; }
	public void setSupportID(String v) { mSupportID = v; }
	public String getSupportName() { return mSupportName; }
	public void setSupportName(String v) { mSupportName = v; }
	public String getSupportPhone() { return mSupportPhone; }
	public void setSupportPhone(String v) { mSupportPhone = v; }
	public String getCompany() { return mCompany; }
	public void setCompany(String v) { mCompany = v; }
	public String getAddress() { return mAddress; }
	public void setAddress(String v) { mAddress = v; }
	public String getTime() { return mTime; }
	public void setTime(String v) { mTime = v; }
	public String getLinkman() { return mLinkman; }
	public void setLinkman(String v) { mLinkman = v; }
	public String getContactWay() { return mContactWay; }
	public void setContactWay(String v) { mContactWay = v; }
	public String getType() { return mType; }
	public void setType(String v) { mType = v; }
	public String getSecondType() { return mSecondType; }
	public void setSecondType(String v) { mSecondType = v; }
	public String getDetail() { return mDetail; }
	public void setDetail(String v) { mDetail = v; }
	public String getSolution() { return mSolution; }
	public void setSolution(String v) { mSolution = v; }
	public String getNote() { return mNote; }
	public void setNote(String v) { mNote = v; }
}
