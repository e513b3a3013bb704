/*
 * Carries a security question, its answer and one high security password as Strings; unlike the
 * reset request, it has no old password.
 */
package com.zendavel.mobile.models;

public class HSPSetReq {

    /**
     * All three fields start null, and the setters store values without checking them.
     */
    private String security_question;
    private String high_security_password;
    private String security_answer;

    public String getSecurity_question() {
        return security_question;
    }

    public void setSecurity_question(String security_question) {
        this.security_question = security_question;
    }

    public String getHigh_security_password() {
        return high_security_password;
    }

    public void setHigh_security_password(String high_security_password) {
        this.high_security_password = high_security_password;
    }

    public String getSecurity_answer() {
        return security_answer;
    }

    public void setSecurity_answer(String security_answer) {
        this.security_answer = security_answer;
    }
}
