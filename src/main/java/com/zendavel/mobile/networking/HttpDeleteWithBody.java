package com.zendavel.mobile.networking;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A DELETE request that carries a body, which HttpDelete cannot.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "DELETE";

    public HttpDeleteWithBody(String uri) {
        super();
        // URI.create throws IllegalArgumentException on a malformed address, so the string must
        // already be escaped.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        // This verb is sent in the request line even though the class allows an entity.
        return METHOD_NAME;
    }
}
