/*
 * Holds one candidate endpoint for reaching a server: address and port as strings, a measured ping
 * time, which port kind the port is, which connection route produced the address, plus retry and
 * user-port flags, firmware text, URL status, a cuid check state and a redirect target. Items are
 * duplicated with the copy constructor or passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and booleans
 * travel as the ints 1 and 0.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

public class QCL_IPInfoItem implements Parcelable {
    /**
     * Connection-route codes kept in mConnectIPType, set through the seven-argument constructor or
     * setConnectIPType.
     */
    public static final int UNKNOWN = 0;
    public static final int LANIP = 1;
    public static final int WANIP = 2;
    public static final int myQNAPcloud = 3;
    public static final int CloudLink = 4;
    public static final int CloudLinkRetry = 5;
    public static final int CloudLinkRelay = 6;
    public static final int DDNS = 7;
    public static final int RedirectIP = 8;

    /**
     * Port-kind codes kept in mPorttype; they reuse the values 1 and 2 of LANIP and WANIP but are
     * a separate set, and QCL_LoginUtil passes them as the literals 1 and 2.
     */
    public static final int InternalPort = 1;
    public static final int ExternalPort = 2;
    public static final int MappedPort = 3;
    public static final String TUTKaddr = "127.0.0.1";

    public static final String FirstTUTK= "myQNAPcloud Link";
    public static final String SecondTUTK = "myQNAPcloudLinkretry";
    /**
     * Values for checkCuidStatus; a new item starts at CUID_NO_CHECK.
     */
    public static final int CUID_NO_CHECK = 0;
    public static final int CUID_CHECK_IS_THE_SAME = 1;
    public static final int CUID_CHECK_ONE_IS_EMPTY = 2;


    private String mAddress = "";
    private String mPort = "";
    /**
     * -1 means no ping time has been recorded yet; QCL_LoginUtil also passes -1 when it builds
     * items.
     */
    private int mPingTime = -1;
    private int mPorttype = InternalPort;
    private int mConnectIPType = UNKNOWN;
    private boolean mOneTry = false;
    private boolean mUseUserInputPort = false;
    private String mFirmware = "";
    private int urlStatus = 0x42;
    private int checkCuidStatus = CUID_NO_CHECK;
    private String cuid = "";
    private String redirectIpAddress = "";
    private String redirectPort = "";

    /**
     * The two assignments repeat the field initializers, so a default item has empty address and
     * port and every other field at its initializer value.
     */
    public QCL_IPInfoItem() {
        mAddress = "";
        mPort = "";
    }

    /**
     * A null source leaves every field at its default instead of failing. new String throws
     * NullPointerException if the source's address, port or firmware is null, for example after
     * setAddress(null). cuid is shared by reference, which behaves like a copy because String is
     * immutable.
     */
    public QCL_IPInfoItem(QCL_IPInfoItem item){
        if(item != null) {
            mAddress = new String(item.getAddress());
            mPort = new String(item.getPort());
            mPingTime = item.getPingTime();
            mPorttype = item.getPorttype();
            mConnectIPType = item.getConnectIPType();
            mOneTry = item.getOneTry();
            mUseUserInputPort = item.isUseUserInputPort();
            mFirmware = new String(item.getFirmware());
            urlStatus = item.getUrlStatus();
            checkCuidStatus = item.getCheckCuidStatus();
            cuid = item.getCuid();
            // The redirect fields are copied by reference from the source's redirect values.
            redirectIpAddress = item.getRedirectIpAddress();
            redirectPort = item.getRedirectPort();
        }
    }

    /**
     * connectIPType comes before the port type, in a different order from the fields;
     * QCL_LoginUtil passes (host, port, -1, connectedItemtype, 1, ...), so the 1 lands in
     * mPorttype as InternalPort. Firmware, urlStatus, cuid, checkCuidStatus and the redirect
     * fields keep their defaults.
     */
    public QCL_IPInfoItem(String ipAddress, String port, int time, int connectIPType, int type, boolean OneTry, boolean UseUserInputPort){
        mAddress = ipAddress;
        mPort = port;
        mPingTime = time;
        mPorttype = type;
        mConnectIPType = connectIPType;
        mOneTry = OneTry;
        mUseUserInputPort = UseUserInputPort;
    }

    public boolean getOneTry(){
        return mOneTry;
    }
    public void setOneTry(boolean onetry){
        mOneTry = onetry;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        this.mPort = port;
    }

    public int getPingTime() {
        return mPingTime;
    }

    public void setPingTime(int pingTime) {
        this.mPingTime = pingTime;
    }

    public int getPorttype() {
        return mPorttype;
    }

    public void setPorttype(int porttype) {
        this.mPorttype = porttype;
    }

    public int getConnectIPType() {
        return mConnectIPType;
    }

    public void setConnectIPType(int connectIPType) {
        this.mConnectIPType = connectIPType;
    }

    public boolean isUseUserInputPort() {
        return mUseUserInputPort;
    }

    public void setUseUserInputPort(boolean mUseUserInputPort) {
        this.mUseUserInputPort = mUseUserInputPort;
    }

    public int getUrlStatus() {
        return urlStatus;
    }

    public void setUrlStatus(int urlStatus) {
        this.urlStatus = urlStatus;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(String mFirmware) {
        this.mFirmware = mFirmware;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public int getCheckCuidStatus() {
        return checkCuidStatus;
    }

    public void setCheckCuidStatus(int checkCuidStatus) {
        this.checkCuidStatus = checkCuidStatus;
    }

    public String getRedirectIpAddress() {
        return redirectIpAddress;
    }

    public void setRedirectIpAddress(String redirectIpAddress) {
        this.redirectIpAddress = redirectIpAddress;
    }

    public String getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(String redirectPort) {
        this.redirectPort = redirectPort;
    }

    @Override
    public int describeContents() {
        // Nothing written is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, write it here and read it in the Parcel constructor at the same
        // position.
        dest.writeString(mAddress);
        dest.writeString(mPort);
        dest.writeInt(mPingTime);
        dest.writeInt(mPorttype);
        dest.writeInt(mConnectIPType);
        // The reader treats only 1 as true, so the 1/0 encoding must stay paired with it.
        dest.writeInt(mOneTry ? 1 : 0);
        dest.writeInt(mUseUserInputPort ? 1 : 0);
        dest.writeString(mFirmware);
        dest.writeInt(urlStatus);
        dest.writeInt(checkCuidStatus);
        dest.writeString(cuid);
        dest.writeString(redirectIpAddress);
        dest.writeString(redirectPort);
    }

    public static final Parcelable.Creator<QCL_IPInfoItem> CREATOR = new Parcelable.Creator<QCL_IPInfoItem>() {
        @Override
        public QCL_IPInfoItem createFromParcel(Parcel in) {
            // Reconstructs the item by reading fields in write order.
            return new QCL_IPInfoItem(in);
        }

        @Override
        public QCL_IPInfoItem[] newArray(int size) {
            return new QCL_IPInfoItem[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch shifts every later
     * field. CREATOR builds items through this constructor.
     */
    public QCL_IPInfoItem(Parcel in) {
        mAddress = in.readString();
        mPort = in.readString();
        mPingTime = in.readInt();
        mPorttype = in.readInt();
        mConnectIPType = in.readInt();
        // Any int other than 1 reads back as false.
        mOneTry = (in.readInt() == 1);
        mUseUserInputPort = (in.readInt() == 1);
        mFirmware = in.readString();
        urlStatus = in.readInt();
        checkCuidStatus = in.readInt();
        cuid = in.readString();
        redirectIpAddress = in.readString();
        redirectPort = in.readString();

    }
}
