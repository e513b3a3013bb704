/*
 * Carries extra details of a failed authorization on top of QtsHttpException: emergency attempt
 * count and limit, a lost-phone number, and whether two-step verification is needed. All of these
 * are plain settable values that start at zero or false.
 */
package com.zendavel.qdk.qtshttp.exception;

public class QtsHttpAuthorizationFailedException extends QtsHttpException {

    /**
     * Count and limit are stored independently; nothing here compares them or stops the count from
     * passing the limit.
     */
    private int emergencyTryCount = 0;
    private int emergencyTryLimit = 0;
    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int lostPhone = 0;
    private boolean need2StepVerification = false;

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

    public int getLostPhone() {
        return this.lostPhone;
    }

    public void setLostPhone(int lostPhone_) {
        this.lostPhone = lostPhone_;
    }

    public boolean isNeed2StepVerification() {
        return need2StepVerification;
    }

    public void setNeed2StepVerification(boolean need2StepVerification) {
        this.need2StepVerification = need2StepVerification;
    }
}
