/*
 * Base for Apache HttpCore request handlers, bundling the helpers that concrete handlers share. It
 * parses query parameters and serves local files with Range support through a
 * LocalFileInputStream, which it registers in the HttpContext so a client disconnect can close it.
 * It also opens URLConnections to upstream servers, forwarding the client's headers and an
 * explicit byte range. For those connections it copies response headers back, reads Content-Length
 * and Content-Type, and gets the status code. Error responses get a short HTML body with headers
 * that prevent caching.
 */
package com.zendavel.TransferHttpServer.RequestHandler;

import com.zendavel.TransferHttpServer.Common.CommFunc;
import com.zendavel.TransferHttpServer.Common.HttpRange;
import com.zendavel.TransferHttpServer.InputStream.LocalFileInputStream;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public abstract class BaseHttpRequestHandler implements HttpRequestHandler
{
    /**
     * Marks a range end that was not given when a Range header is rebuilt from mFirstBytePos and
     * mLastBytePos.
     */
    protected static final long INVALID_RANGE_VALUE = -1;
    
    /**
     * Returns null when there is no '?' or parsing fails, and an empty map when no usable pair is
     * found. Later duplicate names overwrite earlier ones.
     */
    protected HashMap<String, String> getUrlRequestParams(HttpRequest request) {
        if(request == null) {
            return null;
        }
        
        try {
            String requestLine = request.getRequestLine().getUri();
            if(requestLine == null || requestLine.length() <= 0)
                return null;
            
            CommFunc.log("requestLine: "+requestLine);
            int pos = requestLine.indexOf("?");
            if (pos == -1)
                return null;
            String params = requestLine.substring(pos+1);
            String[] urlparams = params.split("&");
            if(urlparams == null) 
                return null;
            HashMap<String, String> urlparamsMap = new HashMap<String, String>();
            String[] valueArray = null;
            String name = null;
            String value = null;
            for (int i=0; i<urlparams.length; ++i) {
                if(urlparams[i] == null || urlparams[i].length() <= 0)
                    continue;
                // Only pieces with exactly one '=' and text on both sides are kept: "a=b=c" and
                // "a=" are both dropped.
                valueArray = urlparams[i].split("=");
                if(valueArray == null || valueArray.length != 2) {
                    continue;
                }
                name = valueArray[0];
                // Only the value is URL-decoded; the name is used as it appears.
                value = URLDecoder.decode(valueArray[1], "UTF-8");
                valueArray = null;
                if(name == null || name.length() <= 0 || value == null || value.length() <= 0)
                    continue;
                CommFunc.log("Param: "+name+"="+value);
                urlparamsMap.put(name, value);
            }
            
            return urlparamsMap;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected boolean responseFileInputStream(HttpRequest request, HttpResponse response, HttpContext context, String localFile) {
        return responseFileInputStream(request, response, context, localFile, true);
    }
    
    protected boolean responseFileInputStream(HttpRequest request, HttpResponse response, HttpContext context, 
            String localFile, boolean withResponseHeader) {
        return responseFileInputStream(request, response, context, localFile, withResponseHeader, null, null, null);
    }
    
    /**
     * Returns false when nothing was sent, because the file is missing, empty or cannot be opened,
     * so the caller can answer another way; returns true when a response was set, including a 416.
     */
    protected boolean responseFileInputStream(HttpRequest request, HttpResponse response, HttpContext context, 
            String localFile, boolean withResponseHeader, TransferRequestHandler transferRequestHandler,
            String prefixCachePath, String requestFileName) {
        long fileSize = CommFunc.getFileSize(localFile);
        if(fileSize <= 0) {
            return false;
        }
        
        HttpRange range = HttpRange.getHttpRequestRange(request);
        if(range.isValid(fileSize) == false) {
            responseError(response, HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
            return true;
        }
        long fileOffset = 0;
        long contentLength = fileSize;
        int statusCode = HttpStatus.SC_OK;
        // With a satisfiable range the response becomes 206, and offset and length come from the
        // range; for a 1000-byte file and "bytes=200-", that is offset 200 and length 800.
        if(range != null && range.isExisting()) {
            fileOffset = range.getFistBytePos(fileSize);
            contentLength = range.getContentLength(fileSize);
            statusCode = HttpStatus.SC_PARTIAL_CONTENT;
            String contentRange = range.getContentRange(fileSize);
            if(contentRange != null) {
                CommFunc.log("Content-Range: "+contentRange);
                response.addHeader("Content-Range", contentRange);
            }
        }
        CommFunc.log("statusCode: "+statusCode+", fileOffset: "+fileOffset+", contentLength: "+contentLength);
        
        if(withResponseHeader == true) {
            response.addHeader("Accept-Ranges", "0-"+String.valueOf(fileSize));
            response.addHeader("Connection", "Keep-Alive");
            response.addHeader("Pragma", "private");

            // Uses only the part after the last separator, so "/data/a.jpg" gives the name
            // "a.jpg".
            String name = localFile;
            if(localFile.lastIndexOf(File.separator) != -1) {
                name = localFile.substring(localFile.lastIndexOf(File.separator)+1);
            }
            if(name != null) {
                CommFunc.log("name: "+name);
                response.addHeader("Content-Disposition", "filename="+name);
            }
            
            String mime = CommFunc.getContentType(new File(localFile));
            if(mime != null) {
                CommFunc.log("Content-Type: "+mime);
                response.addHeader("Content-Type", mime);    
            }
        }
        
        // The stream is built from fileOffset, so it starts exactly at the first byte of the
        // requested range.
        LocalFileInputStream localFileInputStream = LocalFileInputStream.build(localFile, fileOffset, transferRequestHandler, prefixCachePath, requestFileName);
        if(localFileInputStream == null) {
            return false;
        }
        CommFunc.log("responseFileInputStream: use LocalFileInputStream");
        if(context != null) {
            // Registers the stream under this key; the stream implements
            // OnClientDisconnectedListener, so it can be closed when the client disconnects.
            context.setAttribute("ClientDisconnectedListenerAttrName", localFileInputStream);
        }
        response.setStatusCode(statusCode);
        // The entity length is the range length, not the file size, so the body stops at the range
        // end.
        response.setEntity(new InputStreamEntity(localFileInputStream, contentLength));
        return true;
    }
    
    /**************************/
    /** static URLConnection **/
    /**************************/
    
    public static URLConnection createURLConnection(String urlStr, Header[] reqHeaders, String serverId) {
        return createURLConnection(urlStr, reqHeaders, null, serverId);
    }
    
    /**
     * Returns null on a malformed URL or an I/O error. openConnection does not connect yet, which
     * is why request properties can still be added afterwards.
     */
    public static URLConnection createURLConnection(String urlStr, Header[] reqHeaders, HttpRange range, String serverId) {
        try {
            URL url = new URL( urlStr );
            URLConnection con = url.openConnection();
            
            if (con instanceof HttpsURLConnection) 
            {
                // HTTPS connections get their settings from HttpRequestSSLUtil, keyed by serverId.
                HttpRequestSSLUtil ssl = new HttpRequestSSLUtil( null, serverId, false );
                ssl.setConnectionInfo( ( HttpsURLConnection ) con );
            }
            
            // copy request properties
            if(reqHeaders != null && reqHeaders.length > 0) {
                for (Header header : reqHeaders) {
                    // The client's Host header is dropped, and so is its Range header whenever an
                    // explicit range replaces it.
                    if(header.getName() == null || header.getValue() == null 
                            || header.getName().equalsIgnoreCase(HTTP.TARGET_HOST)
                            || (header.getName().equalsIgnoreCase("Range") && range != null && range.isExisting()))
                        continue;
                    CommFunc.log("request: header = "+header.getName()+" - "+header.getValue());
                    con.addRequestProperty(header.getName(), header.getValue());
                }
            }
            if(range != null && range.isExisting()) {
                CommFunc.log("request: range = "+range.mFirstBytePos+" - "+range.mLastBytePos);
                // For first 100 and last 199 this gives "bytes=100-199"; with only the first it
                // gives "bytes=100-", and with only the last it gives the suffix form
                // "bytes=-199".
                if(range.mFirstBytePos != INVALID_RANGE_VALUE && range.mLastBytePos != INVALID_RANGE_VALUE) {
                    con.addRequestProperty("Range", "bytes="+range.mFirstBytePos+"-"+range.mLastBytePos);
                }
                else if(range.mFirstBytePos != INVALID_RANGE_VALUE) {
                    con.addRequestProperty("Range", "bytes="+range.mFirstBytePos+"-");
                } 
                else if(range.mLastBytePos != INVALID_RANGE_VALUE) {
                    con.addRequestProperty("Range", "bytes=-"+range.mLastBytePos);
                }
            }
            return con;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Copies upstream response headers into the response and returns the larger of
     * originalContentLength and any Content-Length value. Content-Length and Transfer-Encoding are
     * not copied, so the local entity sets its own framing.
     */
    protected long responseHeadersFromURLConnection(HttpResponse response, URLConnection con, long originalContentLength) {
        long contentLength = originalContentLength;
        Map<String, List<String>> headers = con.getHeaderFields();
        if(headers == null) {
            return contentLength;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            
            for (String value : values) {
                CommFunc.log("Response: key="+key+", value="+value);
            }
            // HttpURLConnection reports the status line under a null key; it is logged but not
            // copied.
            if(key == null) {
                continue;
            }
                 if(key.equalsIgnoreCase("Content-Length")) {
                for(String value : values) {
                    long length = Long.parseLong(value);
                    CommFunc.log("header-contentLength: "+length);
                    // Taking the maximum keeps a known length, for example original 5000 and
                    // header 2048 give 5000.
                    contentLength = Math.max(contentLength, length);
                }
            }
            else if (key.equalsIgnoreCase(HTTP.TRANSFER_ENCODING))
            {
                // do nothing
            }
            else if(key.equalsIgnoreCase("Content-Disposition")) {
                //Response: key=Content-Disposition, value=filename=DSC00033.JPG;
                //Response: key=Content-Type, value=application/octet-stream
                for(String value : values) {
                    // Quoted form: for filename="a b.jpg" the name runs from after the opening
                    // quote to the closing quote.
                    String prefix = "filename=\"";
                    int posStart = value.indexOf(prefix);
                    int posEnd;
                    if(posStart != -1) {
                        posStart += prefix.length();
                        posEnd = value.indexOf("\"", posStart+1);
                    }
                    else {
                        // unquoted file name ends at ';' or at the end of the value
                        prefix = "filename=";
                        posStart = value.indexOf(prefix);
                        posEnd = value.indexOf(";", posStart+1);
                        if(posEnd == -1) {
                            posEnd = value.length();
                        }
                        if(posStart != -1) {
                            posStart += prefix.length();
                        }
                    }
                    // Only the name is URL-encoded inside the header value, so "a b.jpg" becomes
                    // "a+b.jpg" and the rest of the value stays as it was.
                    if(posStart >= 0 && posStart < posEnd) {
                        String nameStr = value.substring(posStart, posEnd);
                        try {
                            value = value.replace(nameStr, URLEncoder.encode(nameStr, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    response.addHeader(key, value);
                }
            }
            else {
                for(String value : values) {
                    response.addHeader(key, value);
                }
            }
        }
        
        return contentLength;
    }
    
    /**
     * Same maximum rule as responseHeadersFromURLConnection, for example original 0 and header
     * "2048" give 2048; it stops after the first Content-Length key.
     */
    public static long getContentLengthFromURLConnection(URLConnection con, long originalContentLength) {
        long contentLength = originalContentLength;
        Map<String, List<String>> headers = con.getHeaderFields();
        if(headers == null) {
            return contentLength;
        }
        
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            if(key != null && key.equalsIgnoreCase("Content-Length")) {
                List<String> values = entry.getValue();
                for(String value : values) {
                    long length = Long.parseLong(value);
                    CommFunc.log("header-contentLength: "+length);
                    contentLength = Math.max(contentLength, length);
                }
                break;
            }
        }
        return contentLength;
    }
    
    /**
     * Returns the first non-empty Content-Type value, or an empty string when there is none.
     */
    public static String getContentTypeFromURLConnection(URLConnection con) {
        Map<String, List<String>> headers = con.getHeaderFields();
        if(headers == null) {
            return "";
        }
        
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            if(key != null && key.equalsIgnoreCase("Content-Type")) {
                List<String> values = entry.getValue();
                for(String value : values) {
                    if(value != null && value.length() > 0) {
                        return value;
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * Asking for the response code sends the request if it has not been sent yet; a null
     * connection or an I/O error is reported as 404.
     */
    protected int getResponseCodeFromURLConnection(URLConnection con) {
        if(con == null) {
            return HttpStatus.SC_NOT_FOUND;
        }
        try {
            if(con instanceof HttpURLConnection) {
                return ((HttpURLConnection)con).getResponseCode();
            }
            else {
                return ((HttpsURLConnection)con).getResponseCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return HttpStatus.SC_NOT_FOUND;
        }
    }
    
    /**************************/
    /** static URLConnection **/
    /**************************/
    
    protected void responseError(HttpResponse response, int statusCode) {
        String html = null;
        switch (statusCode) {
        case HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE:
            html = "416 Requested Range Not Satisfiable";
            break;
        case HttpStatus.SC_NOT_FOUND:
            html = "404 Not Found";
            break;
        default:
            break;
        }
        responseError(response, statusCode, html);
    }
    
    protected void responseError(HttpResponse response, int statusCode, String html) {
        if(response == null) {
            return;
        }
        if (html == null || html.length() <= 0) {
            html = "Unknown Error";
        }
        response.setStatusCode(statusCode);
        response.addHeader("Content-Type", "text/html");
        // These headers stop clients and proxies from caching the error page, so a later retry
        // reaches the server.
        response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
        response.addHeader("Cache-Control", "private");
        response.addHeader("Pragma", "no-cache");
        response.addHeader("Expires", "-1");
        try {
            response.setEntity(new StringEntity(html, "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
