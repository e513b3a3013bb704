package com.zendavel.mobile.qnaplogin.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * XML error reply of the NAS: the message shown to the user.
 */
@Root(strict = false)
public class MessageModel {
    /**
     * Optional, so a reply without the element parses and leaves message null. strict = false lets
     * the reply carry other elements.
     */
    @Element(name = "message", required = false)
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
