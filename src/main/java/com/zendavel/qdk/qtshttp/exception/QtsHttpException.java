package com.zendavel.qdk.qtshttp.exception;

/**
 * Base of every NAS HTTP API failure. Besides the message it carries what the login replies tell
 * the caller: the address and port a forced-SSL redirect points to, the lost-phone flag and the
 * two-step emergency try count and limit, and whether two-step verification is needed.
 */
public class QtsHttpException extends Exception {

    /**
     * Every extra starts empty, zero or false, so an exception that sets none reads as no
     * redirect, no lost phone and no two-step need.
     */
    private String redirectIPAddress = "";
    /**
     * The port is kept as a string, and callers parse it.
     */
    private String redirectPort = "";
    private int lostPhone = 0;
    private int emergencyTryCount = 0;
    private int emergencyTryLimit = 0;
    private boolean need2StepVerification = false;

    /**
     * The subclasses declare no constructors, so they always use this one and carry no message;
     * their type is the meaning.
     */
    public QtsHttpException() {
        super();
    }

    public QtsHttpException(String message) {
        super(message);
    }

    public String getRedirectIPAddress() {
        return redirectIPAddress;
    }

    public void setRedirectIPAddress(String redirectIPAddress) {
        this.redirectIPAddress = redirectIPAddress;
    }

    public String getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(String redirectPort) {
        this.redirectPort = redirectPort;
    }

    public int getLostPhone() {
        return lostPhone;
    }

    public void setLostPhone(int lostPhone) {
        this.lostPhone = lostPhone;
    }

    public int getEmergencyTryCount() {
        return emergencyTryCount;
    }

    public void setEmergencyTryCount(int emergencyTryCount) {
        this.emergencyTryCount = emergencyTryCount;
    }

    public int getEmergencyTryLimit() {
        return emergencyTryLimit;
    }

    public void setEmergencyTryLimit(int emergencyTryLimit) {
        this.emergencyTryLimit = emergencyTryLimit;
    }

    public boolean isNeed2StepVerification() {
        return need2StepVerification;
    }

    public void setNeed2StepVerification(boolean need2StepVerification) {
        this.need2StepVerification = need2StepVerification;
    }
}
