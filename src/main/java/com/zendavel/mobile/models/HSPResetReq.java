/*
 * Carries the security question and answer together with the old and new high security passwords,
 * each as a plain String with no checks.
 */
package com.zendavel.mobile.models;

public class HSPResetReq {

    /**
     * Fields start null and the setters store the given value as is, so a field that is never set
     * stays null for whatever reads this object.
     */
    private String security_question;
    private String old_high_security_password;
    private String security_answer;
    private String new_high_security_password;

    public String getSecurity_question() {
        return security_question;
    }

    public void setSecurity_question(String security_question) {
        this.security_question = security_question;
    }

    public String getOld_high_security_password() {
        return old_high_security_password;
    }

    public void setOld_high_security_password(String old_high_security_password) {
        this.old_high_security_password = old_high_security_password;
    }

    public String getSecurity_answer() {
        return security_answer;
    }

    public void setSecurity_answer(String security_answer) {
        this.security_answer = security_answer;
    }

    public String getNew_high_security_password() {
        return new_high_security_password;
    }

    public void setNew_high_security_password(String new_high_security_password) {
        this.new_high_security_password = new_high_security_password;
    }
}
