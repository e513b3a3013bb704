/*
 * Parses authentication-related XML responses into string fields: a token and session id, whether
 * authentication passed or a second step is needed, a lost-phone value, the result of a send step,
 * and recovery data such as emergency attempt counts and question texts. Only end tags are
 * handled; every event is first logged, with qtoken and authSid values replaced by "***". Each
 * recognised tag overwrites its field, and all values stay as the received text.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

public class XMLGettersSettersTwoStepVerification implements QCL_BaseSaxXMLParser{

    /**
     * qtoken and authSid are the two values the masking in parserEndElement treats as secret, so
     * no log line in this class prints them.
     */
    private String qtoken = "";
    private String authPassed = "";
    private String need_2sv = "";
    private String lost_phone = "";
    private String authSid = "";
    // Send method
    private String send_result = "";
    // Get Recovery factor
    private String emergency_try_count = "";
    private String emergency_try_limit = "";
    private String security_question_no = "";
    private String security_question_text = "";
    private String system_question_text = "";
    StringBuffer sb = new StringBuffer();
    
    /**
     * Start tags carry nothing needed here, so this callback is empty.
     */
    @Override
    public void parserStartElement(String nsURI, String strippedName,String tagName, String text) {
    }

    @Override
    public void parserEndElement(String uri, String localName, String name, String elementValue) {
        // A null tag name or value skips both the log line and the dispatch, leaving every field
        // unchanged.
        if (elementValue != null && localName != null) {
            // Tokens and session ids are masked in the log
            boolean isSecret = localName.equalsIgnoreCase("qtoken") || localName.equalsIgnoreCase("authSid");
            // The mask is decided before dispatch so the generic line that every event writes
            // never contains a secret value; a new secret tag must be added to isSecret as well as
            // logged as "***" in its own branch.
            DebugLog.log("elementValue = "+(isSecret ? "***" : elementValue) +"\n localName = "+localName);
            // For <qtoken>abc</qtoken> the log shows "elementValue = ***" and "qtoken = ***",
            // while getQtoken returns "abc".
            if (localName.equalsIgnoreCase("qtoken")) {
                DebugLog.log(localName + " = ***");
                setQtoken(elementValue);
            } else if (localName.equalsIgnoreCase("authPassed")) {
                DebugLog.log(localName + " = " + elementValue);
                setAuthPassed(elementValue);
            } else if (localName.equalsIgnoreCase("need_2sv")) {
                DebugLog.log(localName + " = " + elementValue);
                setNeed_2sv(elementValue);
            }else if (localName.equalsIgnoreCase("lost_phone")) {
                DebugLog.log(localName + " = " + elementValue);
                setLost_phone(elementValue);
            }else if (localName.equalsIgnoreCase("authSid")) {
                DebugLog.log(localName + " = ***");
                setAuthSid(elementValue);
            }else if (localName.equalsIgnoreCase("send_result")) {
                setSend_result(elementValue);
            }else if (localName.equalsIgnoreCase("emergency_try_count")) {
                setEmergency_try_count(elementValue);
            }else if (localName.equalsIgnoreCase("emergency_try_limit")) {
                setEmergency_try_limit(elementValue);
            }else if (localName.equalsIgnoreCase("security_question_no")) {
                setSecurity_question_no(elementValue);
            }else if (localName.equalsIgnoreCase("security_question_text")) {
                DebugLog.log(localName + " = " + elementValue);
                setSecurity_question_text(elementValue);
            }else if (localName.equalsIgnoreCase("system_question_text")) {
                setSystem_question_text(elementValue);
            }
        }
    }
    
    public String getQtoken() {
        return qtoken;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken;
    }

    public String getAuthPassed() {
        return authPassed;
    }

    public void setAuthPassed(String authPassed) {
        this.authPassed = authPassed;
    }

    public String getNeed_2sv() {
        return need_2sv;
    }

    public void setNeed_2sv(String need_2sv) {
        this.need_2sv = need_2sv;
    }

    public String getLost_phone() {
        return lost_phone;
    }

    public void setLost_phone(String lost_phone) {
        this.lost_phone = lost_phone;
    }

    public String getAuthSid() {
        return authSid;
    }

    public void setAuthSid(String authSid) {
        this.authSid =  authSid;
    }

    public String getSend_result() {
        return send_result;
    }

    public void setSend_result(String send_result) {
        this.send_result = send_result;
    }

    public String getEmergency_try_count() {
        return emergency_try_count;
    }

    public void setEmergency_try_count(String emergency_try_count) {
        this.emergency_try_count = emergency_try_count;
    }

    public String getEmergency_try_limit() {
        return emergency_try_limit;
    }

    public void setEmergency_try_limit(String emergency_try_limit) {
        this.emergency_try_limit = emergency_try_limit;
    }

    public String getSecurity_question_no() {
        return security_question_no;
    }

    public void setSecurity_question_no(String security_question_no) {
        this.security_question_no = security_question_no;
    }

    public String getSecurity_question_text() {
        return security_question_text;
    }

    public void setSecurity_question_text(String security_question_text) {
        this.security_question_text = security_question_text;
    }

    public String getSystem_question_text() {
        return system_question_text;
    }

    public void setSystem_question_text(String system_question_text) {
        this.system_question_text = system_question_text;
    }
}
