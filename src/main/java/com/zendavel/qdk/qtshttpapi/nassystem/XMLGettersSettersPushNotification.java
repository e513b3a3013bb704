/*
 * Reads the answer to a push notification query into flat fields. Only end tags matter: each
 * recognised tag is logged with its value and stored, the "1"/"0" flags become booleans, and every
 * pair_id seen is kept both as the latest pairID and in pairIDList. Callers read the results
 * through the getters once parsing is done.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class XMLGettersSettersPushNotification implements QCL_BaseSaxXMLParser {

    private String authPassed = "";
    private boolean isPushNotificationSupport = false;
    private boolean isCanCreatePair = false;
    private String pairID = "";
    /**
     * Starts empty rather than null, so pair ids accumulate across the whole document, with
     * duplicates kept in arrival order.
     */
    private ArrayList<String> pairIDList = new ArrayList<String>();
    private String valueReturn = "";
    private String error_code = "";

    @Override
    public void parserStartElement(String nsURI, String strippedName, String tagName, String text) {
    }

    @Override
    public void parserEndElement(String uri, String localName, String name, String elementValue) {
        if (elementValue != null && localName != null) {
            if (localName.equalsIgnoreCase("authPassed")) {
                DebugLog.log(localName+" = "+elementValue);
                setAuthPassed(elementValue);
            } else if (localName.equalsIgnoreCase("isMessengerEnabled")) {
                DebugLog.log(localName+" = "+elementValue);
                // Only "1" and "0" change the flag; any other text, such as "true", leaves the
                // previous value, which is false by default.
                if(elementValue.equals("1")){
                    setIsCanCreatePair(true);
                }else if(elementValue.equals("0")){
                    setIsCanCreatePair(false);
                }
            } else if (localName.equalsIgnoreCase("pushNotificationSupport")) {
                DebugLog.log(localName+" = "+elementValue);
                if (elementValue.equals("1")) {
                    setPushNotificationSupport(true);
                } else if (elementValue.equals("0")) {
                    setPushNotificationSupport(false);
                }
            } else if (localName.equalsIgnoreCase("pair_id")) {
                DebugLog.log(localName+" = "+elementValue);
                // pairID keeps only the last pair_id; e.g. ids "a" then "b" leave pairID "b" and
                // the list [a, b].
                setPairID(elementValue);
                // Guards against setPairIDList having been given null; in that case the id still
                // lands in pairID but is not listed.
                if (pairIDList != null) {
                    pairIDList.add(elementValue);
                }
                DebugLog.log("pairIDList = "+pairIDList);
            } else if (localName.equalsIgnoreCase("return")) {
                DebugLog.log(localName+" = "+elementValue);
                setValueReturn(elementValue);
            }else if (localName.equalsIgnoreCase("error_code")) {
                DebugLog.log(localName+" = "+elementValue);
                setError_code(elementValue);
            }
        }
    }
    
    public String getAuthPassed() {
        return authPassed;
    }

    public void setAuthPassed(String authPassed) {
        this.authPassed = authPassed;
    }

    public boolean isPushNotificationSupport() {
        return isPushNotificationSupport;
    }

    public void setPushNotificationSupport(boolean isPushNotificationSupport) {
        this.isPushNotificationSupport = isPushNotificationSupport;
    }

    /**
     * Returns the flag that the isMessengerEnabled tag sets.
     */
    public boolean getIsCanCreatePair() {
        return isCanCreatePair;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field; setCanCreatePair writes the same field from a primitive.
     */
    public void setIsCanCreatePair(Boolean isCanCreatePair) {
        this.isCanCreatePair = isCanCreatePair;
    }

    public String getPairID() {
        return pairID;
    }

    public void setPairID(String pairID) {
        this.pairID = pairID;
    }

    public void setCanCreatePair(boolean isCanCreatePair) {
        this.isCanCreatePair = isCanCreatePair;
    }
    
    public ArrayList<String> getPairIDList() {
        return pairIDList;
    }

    public void setPairIDList(ArrayList<String> pairIDList) {
        this.pairIDList = pairIDList;
    }

    public String getValueReturn() {
        return valueReturn;
    }

    public void setValueReturn(String valueReturn) {
        this.valueReturn = valueReturn;
    }
    
    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
}
