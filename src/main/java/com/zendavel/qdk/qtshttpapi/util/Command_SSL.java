/*
 * Sends HTTPS requests to a URL fixed at construction and turns each outcome into a result array
 * or a numeric error code. Constructors set the URL, an optional form body, the timeout and a
 * server. The execute overloads check the network, then send POST requests to post and anything
 * else to get. getFileExecute streams a download into a hidden temp file, and getBitmapFromServer
 * decodes an image, optionally through a disk cache. Every request opens its own
 * HttpsURLConnection, applies per-server settings through setConnectionInfo and disconnects in a
 * finally block, while the Context is one static field shared by all instances.
 */
package com.zendavel.qdk.qtshttpapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_CommandHelper;
import com.lanmetro.common.library.util.QCL_PercentageListener;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.io.FileUtils;

/**
 * One instance holds one request target and can run several calls in sequence, since each call
 * opens and closes its own connection; getFileExecute and CancelGetFile share the running flag.
 */
public class Command_SSL {
    private final static String TAG = "Command_SSL - ";
    /**
     * Static, so the last non-null Context passed to any constructor is the one every instance
     * uses for network checks and the cache directory. A constructor given null keeps the previous
     * value, which stays null until some constructor supplies one.
     */
    private static Context context;
    /**
     * Connect and read timeouts in milliseconds, applied separately. Any non-positive value given
     * to a constructor or setTimeout becomes 30000.
     */
    private int timeout = 30000;
    private String requestURL = "https://127.0.0.1/";
    /**
     * Body for the POST path of the execute overloads; it stays empty when a constructor gets null
     * or an empty string, so it is never null.
     */
    private String postData = "";
    private QCL_PercentageListener percentageListener = null;
    /**
     * Volatile because CancelGetFile can write it from another thread while getFileExecute polls
     * it after each chunk.
     */
    private volatile boolean running = true;
    private String appUserAgentName = "";
    /**
     * Passed to the network check and, when non-null, to setConnectionInfo for every connection.
     */
    private QCL_Server server = null;

    /**
     * Every constructor repeats this URL and Context handling, with a null URL falling back to the
     * loopback default. The user agent is looked up with the argument c, not with the static
     * field.
     */
    public Command_SSL(Context c, String url) {
        if (c != null)
            Command_SSL.context = c;
        if(url != null){
            this.requestURL = "https" + url;
        } else {
            this.requestURL = "https://127.0.0.1/";
        }

        this.appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(c);
    }

    /**
     * Like the two-argument form, plus the server used for network checks and connection settings;
     * a null server leaves the field null.
     */
    public Command_SSL(Context c, String url, QCL_Server server) {
        if (c != null)
            Command_SSL.context = c;
        if(url != null){
            this.requestURL = "https" + url;
        } else {
            this.requestURL = "https://127.0.0.1/";
        }

        this.appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(c);
        if(server!=null){
            this.server = server;
        }
    }

    public Command_SSL(Context c, String url, String postData) {
        if (c != null)
            Command_SSL.context = c;
        if(url != null){
            this.requestURL = "https" + url;
        } else {
            this.requestURL = "https://127.0.0.1/";
        }
        // An empty string is treated like null, so the field keeps its empty default.
        if(postData != null && postData.equals("") !=true)
            this.postData = postData;

        this.appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(c);
    }

    public Command_SSL(Context c, String url, String postData, QCL_Server server) {
        if (c != null)
            Command_SSL.context = c;
        if(url != null){
            this.requestURL = "https" + url;
        } else {
            this.requestURL = "https://127.0.0.1/";
        }

        if(postData != null && postData.equals("") !=true)
            this.postData = postData;

        this.appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(c);
        if(server!=null){
            this.server = server;
        }
    }

    /**
     * Delegates first and then applies the same timeout rule as setTimeout, so 0 or a negative
     * value means 30000 ms.
     */
    public Command_SSL(Context c, String url, int TimeOut, QCL_Server server) {

        this(c, url, server);

        if(TimeOut > 0)
            timeout = TimeOut;
        else
            timeout = 30000;
    }

    public Command_SSL(Context c, String url, int TimeOut) {

        this(c, url);

        if(TimeOut > 0)
            timeout = TimeOut;
        else
            timeout = 30000;
    }

    public Command_SSL(Context c, String url, String postData, int TimeOut, QCL_Server server) {
        this(c, url, postData, server);

        if(TimeOut > 0)
            timeout = TimeOut;
        else
            timeout = 30000;
    }

    public Command_SSL(Context c, String url, String postData, int TimeOut) {
        this(c, url, postData);

        if(TimeOut > 0)
            timeout = TimeOut;
        else
            timeout = 30000;
    }

    /**
     * Without network this reports 85 to qControl and returns null. Otherwise the result comes
     * from the qControl overloads of post or get, which return a one-element array holding the
     * body, or null on failure, cancel or an empty body, with the reason only in qControl. mehtod
     * must be non-null, and only the exact string "POST" selects post.
     */
    public String[] execute(String mehtod, QBW_CommandResultController qControl) {

        if (checkNetworkConnected() == false) {
            if(qControl != null)
                qControl.setErrorCode(85); // no network
            return null;
        }

        String strUrl = requestURL;
        String strPostdata = postData;

        String[] result;

        if(mehtod.equals("POST"))
        {
            result = post(strUrl, strPostdata, qControl);
        }else
        {
            result = get(strUrl, qControl);
        }

        if (result != null) {
            return result;
        } else {
            return null;
        }
    }

    public String[] execute(String mehtod, boolean ignore_no_network, QBW_CommandResultController qControl) {

        // With ignore_no_network true a failed check is skipped, so the request is still sent and
        // any connection error reaches qControl as its own code instead of 85.
        if (checkNetworkConnected() == false && ignore_no_network == false) {
            if(qControl != null)
                qControl.setErrorCode(85); // no network
            return null;
        }

        String strUrl = requestURL;
        String strPostdata = postData;
        String[] result;

        if(mehtod.equals("POST"))
        {
            result = post(strUrl, strPostdata, qControl);
        }else
        {
            result = get(strUrl, qControl);
        }

        if (result != null) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * The variant without a controller returns two-element arrays: a status digit, then the body.
     * No network gives {"3", null}. post and get give {"1", body} on success and {"8", null} on
     * any exception, and each response line in the body is followed by a newline.
     */
    public String[] execute(String mehtod) {
        if (checkNetworkConnected() == false) {
            return new String[] { String.valueOf(3), null };
        }

        String strUrl = requestURL;
        String strPostdata = postData;
        String[] result;

        if(mehtod.equals("POST"))
        {
            result = post(strUrl, strPostdata);
        }else
        {
            result = get(strUrl);
        }

        if (result != null) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Reads requestURL with the connection's default method and joins response lines with no
     * separator, unlike get and post. It returns {"1", body}, {"8", null} for a malformed URL,
     * {"4", null} for any other I/O failure, and {"3", null} without network.
     */
    public String[] execute() {
        if (checkNetworkConnected() == false) {
            return new String[] { String.valueOf(3), null };
        }

        String strUrl = requestURL;
        HttpsURLConnection conn = null;
        String[] result;

        BufferedReader bufReader = null;
        // Connect to the QNAP NAS.
        try {
            URL url = new URL(strUrl);

            conn = (HttpsURLConnection) url.openConnection();
            setConnectionInfo(conn, server, strUrl);

            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");
            if (appUserAgentName != null && appUserAgentName.length() > 0) {
                conn.setRequestProperty("User-Agent", appUserAgentName);
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // getInputStream sends the request and waits for the reply. An HTTP error status
            // throws an IOException here, so it ends in the {"4", null} branch.
            bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder sBuffer = new StringBuilder();
            String tmpStr;
            while((tmpStr = bufReader.readLine())!=null)
            {
                sBuffer.append(tmpStr);
            }

            String strResult = sBuffer.toString();
            result = new String[] { String.valueOf(1), strResult };

        } catch (MalformedURLException ed) {
            result = new String[] { String.valueOf(8), null };
        } catch (IOException e) {
            result = new String[] { String.valueOf(4), null};
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Thin wrapper around getBitmapFromServer; an OutOfMemoryError thrown while decoding is not
     * caught and reaches the caller.
     */
    public Bitmap getBitmapExecute (String fileName, QBW_CommandResultController qControl) throws OutOfMemoryError, Exception
    {
        return getBitmapFromServer(fileName, qControl);
    }

    //+++ file download
    public int getFileExecute(File file) {
        // Overwrites any existing file and passes no controller, so the caller learns the outcome
        // only from the returned length.
        return getFileExecute( file, true, null );
    }

    //+++ file download
    public int getFileExecute(File file, boolean overwrite, QBW_CommandResultController qControl ) {
        // Streams requestURL into a temp file beside file and moves it into place only when the
        // transfer is complete. The return value is the Content-Length (or -1 when none was
        // reported) on success, and 0 without network or after most failures. When overwrite is
        // false and file exists, the reported length is returned without reading the body; that
        // early return also skips the qControl report at the end.
        if( checkNetworkConnected() == false ){
            if(qControl != null)
                qControl.setErrorCode( 85 ); // no network
            return 0;
        }

        InputStream input = null;
        FileOutputStream output = null;
        HttpsURLConnection conn = null;
        int nResponseCode = 0;
        int fileLength = 0;
        int errorCode = 89;
        File tempFile = null;

        // Resetting here means a CancelGetFile issued before this call has no effect; cancelling
        // works only once the transfer is under way.
        running = true;
        String strUrl = requestURL;

        // uptimeMillis is not affected by wall-clock changes, so elapsed time for the speed figure
        // only moves forward.
        long startTime = SystemClock.uptimeMillis();
        int writeBytes = 0;
        int progress = 0;
        int cur_sec = 0;
        float totalSpeed = 0;
        // count holds the last whole second at which the speed was reported. It starts at 0, so
        // the first report comes after a full second has passed.
        int count = 0;
        boolean hasCanceled = false;

        if (percentageListener != null) {
            percentageListener.notifyAverageSpeed(0f);
        }
        try
        {
            URL url = new URL(strUrl);

            conn = (HttpsURLConnection) url.openConnection();
            setConnectionInfo(conn, server, strUrl);

            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setDoInput(true);

            if (appUserAgentName != null && appUserAgentName.length() > 0) {
                conn.setRequestProperty("User-Agent", appUserAgentName);
            }
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // The connection is handed to qControl before connect, so qControl holds it while the
            // transfer runs.
            if (qControl != null) {
                qControl.setHttpUrlConnection(conn);
            }

            conn.connect();
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            fileLength = conn.getContentLength();

            // The temp name is the target name with a leading dot and a ".temp" suffix in the same
            // directory, so "dir/a.jpg" becomes "dir/.a.jpg.temp". Any leftover from an earlier
            // run is removed first, and staying in the same directory usually lets
            // FileUtils.moveFile finish with a rename.
            tempFile = new File (file.getParent() + "/." + file.getName() + ".temp" );
            if( tempFile.exists() )
                tempFile.delete();

            // With overwrite false an existing target is kept and the body is never read, although
            // the request has already been sent by connect.
            if( overwrite == false && file!=null ){
                if( file.exists() ){
                    if( tempFile.exists() )
                        tempFile.delete();
                    return fileLength;
                }
            }
            input = conn.getInputStream();
            output = new FileOutputStream( tempFile );
            byte buffer[] = new byte[8192];
            int bytes_read;
            // read returns -1 at end of stream, so a normal finish leaves bytes_read at -1, which
            // the unknown-length case in the completion check relies on.
            while( (bytes_read = input.read( buffer )) > 0 ){
                // Byte counting and progress run only when a listener is attached. The completion
                // check therefore uses tempFile.length() rather than writeBytes.
                if (percentageListener != null) {
                    writeBytes += bytes_read;
                    percentageListener.notifyInfo(writeBytes);
                    // Percent of the reported length; for example, 4096 of 16384 bytes gives (4096
                    // / 16384) * 100 = 25.
                    progress = (int) (((float) writeBytes / fileLength) * 100);
                    percentageListener.notifyProgress(progress);
                    if (progress % 10 == 0) {
                        DebugLog.log("Get file percentage: " + progress + ", total length: " + fileLength + ", writeBytes: " + writeBytes);
                    }
                    // Average speed since the start, sent once for each new whole second. For
                    // example, 3,000,000 bytes after 2.5 s gives cur_sec 2, and if count was 1 the
                    // listener gets 1,200,000 bytes per second.
                    float elapsedSec = (SystemClock.uptimeMillis() - startTime) / 1000f;
                    cur_sec = (int) elapsedSec;
                    if (cur_sec != count) {
                        count = cur_sec;
                        totalSpeed = writeBytes / elapsedSec;
                        percentageListener.notifyAverageSpeed(totalSpeed);
                    }
                }

                // Each chunk is written before the cancel checks, so a stopped transfer already
                // has that chunk in the temp file before the file is discarded.
                output.write( buffer, 0, bytes_read );
                if (qControl != null) {
                    // A cancel through the controller reports 94. Stopping through CancelGetFile
                    // leaves hasCanceled false, so that case reports 89.
                    if (qControl.isCancelled()) {
                        hasCanceled = true;
                        break;
                    }
                }
                if(running == false)
                    break;
            }

            output.flush();
            // The download is kept when the bytes written equal the reported Content-Length, or
            // when no length was reported (-1) and the stream reached its end. When the loop stops
            // early on cancel or CancelGetFile, or the stream ends short, the temp file is dropped.
            if (tempFile.length() == fileLength || (fileLength < 0 && bytes_read <= 0)) {
                // The existing target is deleted first because FileUtils.moveFile throws when the
                // destination already exists; that exception would be caught below as an
                // IOException.
                boolean fileExist = file.exists();
                if (fileExist == true) {
                    file.delete();
                }

                FileUtils.moveFile(tempFile, file);
                // The modification time comes from the current clock, formatted to whole seconds
                // and parsed back with the Date(String) constructor.
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String dateString = formatter.format(date);
                file.setLastModified(new Date(dateString).getTime());
                errorCode = 81; // success
                DebugLog.log("Download file success");
            } else {
                tempFile.delete();
                DebugLog.log("Download file failed");
                // Zeroing the length makes the return value show failure to a caller that has no
                // controller.
                fileLength = 0;
                if (hasCanceled) {
                    errorCode = 94; // cancelled
                } else {
                    errorCode = 89;
                }
            }

        } catch (FileNotFoundException e) {
            // getInputStream raises this when the server answers 404 or 410, and creating the temp
            // file can raise it too. The finally block then reads the HTTP status.
            DebugLog.log(e);
            errorCode = 97; // file not found
            fileLength = 0;
        } catch (MalformedURLException e) {
            DebugLog.log(e);
            errorCode = 80;
            fileLength = 0;
        } catch (SSLHandshakeException sslE){
            DebugLog.log(sslE);
            // The handshake message is checked for a certificate failure so that it is reported as
            // 102, separate from other handshake errors (88).
            if(sslE.getMessage() != null && sslE.getMessage().contains("CertificateException") == true){
                errorCode = 102;
            }else{
                errorCode = 88;
            }
        } catch (ConnectException coE){
            // Caught before IOException, its superclass, so a refused connection reports 103.
            // fileLength keeps its earlier value, which is 0 when connect itself failed.
            DebugLog.log(coE);
            errorCode = 103;
        } catch (IOException e) {
            DebugLog.log(e);
            // Certificate failures that arrive as plain IOExceptions are matched on the "not
            // verified" message text and also reported as 102. A read timeout lands here as 96.
            if(e.getMessage() != null && e.getMessage().contains("not verified")){
                errorCode = 102;
            }else{
                errorCode = 96;
            }
            fileLength = 0;
        } finally {
            // A failed close overwrites whatever code the try block set, success included, with
            // 96.
            try {
                if( output != null )
                    output.close();
            } catch (IOException e) {
                DebugLog.log(e);
                errorCode = 96;
            }
            // only a missing file asks the server for its HTTP status
            if(errorCode == 97 && conn != null){
                try {
                    nResponseCode = conn.getResponseCode();
                } catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }
            // Cleans up on every exit path. After a successful move the temp file no longer
            // exists, so this only affects failed, stopped or early-return runs.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // nResponseCode stays 0 unless the 97 path managed to read the HTTP status.
        if(qControl != null){
            qControl.setErrorCode(errorCode);
            //HTTP ERROR code
            qControl.setNetworkStatusCode(nResponseCode);
        }

        return fileLength;
    }

    public String getCommand()
    {
    	return requestURL + postData;
    }

    public void setTimeout(int millisecond)
    {
        // The new value applies to the next request, since each method reads timeout when it
        // configures its connection.
        if(millisecond > 0)
            timeout = millisecond;
        else
            timeout = 30000;
    }

    public boolean checkNetworkConnected() {
        // Depends on the static Context, so some constructor must have been given a non-null one.
        return QBW_NetworkUtil.checkNetworkAvailable(context, this.server);
    }

    public void setPercentageListener(QCL_PercentageListener listener) {
        // Only getFileExecute reports progress, byte counts and speed to this listener.
        percentageListener = listener;
    }

    public void CancelGetFile() {
        // getFileExecute notices this only after the current chunk is written and reports 89; the
        // other methods never read the flag.
        running = false;
    }

    /**
     * Returns a decoded image or null and reports the outcome code to qControl. With a usable
     * cache directory and a non-empty cacheFileName, an existing cached file is decoded without
     * any network check. Otherwise the image is downloaded and, if it decodes, saved there as PNG.
     * Without a cache name the image is downloaded and never stored.
     */
    public Bitmap getBitmapFromServer(String cacheFileName, QBW_CommandResultController qControl) throws OutOfMemoryError, Exception{
        HttpsURLConnection uConn = null;
        int errorCode = 89;
        int nResponseCode = 0;
        String strUrl = requestURL;
        InputStream inputStream = null;
        Bitmap imgBitmap = null;

        try {
            String strCacheDirPath = QCL_QNAPCommonResource.getAvailableCacheDirPath(context);
            // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888, and
            // inSampleSize 1 keeps full resolution. inPurgeable and inInputShareable are ignored
            // from API level 21 on.
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmOptions.inPurgeable = true;
            bmOptions.inInputShareable = true;
            bmOptions.inSampleSize = 1;

            // An empty cache directory path turns caching off. The path must be non-null, since
            // equals is called on it.
            if(strCacheDirPath.equals("") == false && cacheFileName != null && !cacheFileName.equals("")) {
                File bmpFile = new File(strCacheDirPath, cacheFileName);
                if (bmpFile.exists()) {
                    // If the file is existed, load the bitmap file and return it
                    imgBitmap = BitmapFactory.decodeFile(bmpFile.getAbsolutePath(), bmOptions);

                    // A cached file that fails to decode yields 89 and is left on disk, so the
                    // next call decodes it again instead of fetching it.
                    if (imgBitmap != null) {
                        errorCode = 81;
                    } else {
                        errorCode = 89;
                    }
                } else if (checkNetworkConnected() == false) {
                    errorCode = 85; // no network
                } else {
                    URL url = new URL(strUrl);
                    uConn = (HttpsURLConnection) url.openConnection();
                    setConnectionInfo(uConn, server, strUrl);

                    uConn.setRequestMethod("GET");
                    uConn.setUseCaches(false);
                    uConn.setDoOutput(false);
                    uConn.setDoInput(true);

                    if (appUserAgentName != null && appUserAgentName.length() > 0) {
                        uConn.setRequestProperty("User-Agent", appUserAgentName);
                    }

                    uConn.setConnectTimeout(timeout);
                    uConn.setReadTimeout(timeout);
                    if (qControl != null) {
                        qControl.setHttpUrlConnection(uConn);
                    }

                    uConn.connect();

                    inputStream = uConn.getInputStream();
                    imgBitmap = BitmapFactory.decodeStream(inputStream, null, bmOptions);
                    // The cache file is created only when decoding succeeds, so a failed decode
                    // leaves no file behind and later calls fetch the image again.
                    if (imgBitmap != null) {
                        // The output stream is not in a try/finally. If writing fails, the
                        // IOException branch sets 96, yet the bitmap already decoded is still
                        // returned.
                        OutputStream out = new FileOutputStream(bmpFile);
                        // PNG is lossless and ignores the quality argument, so the cached file
                        // keeps the decoded RGB_565 pixels.
                        imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    }

                    // If can't create a bitmap via the inputstream, set PARSE_ERROR
                    if (imgBitmap != null) {
                        errorCode = 81;
                    } else {
                        errorCode = 89;
                    }
                }
            } else if (checkNetworkConnected() == false) {
                errorCode = 85; // no network
            } else {
                // Same fetch as the cache-miss branch, without writing a cache file.
                URL url = new URL(strUrl);
                uConn = (HttpsURLConnection) url.openConnection();
                setConnectionInfo(uConn, server, strUrl);

                uConn.setRequestMethod("GET");
                uConn.setUseCaches(false);
                uConn.setDoOutput(false);
                uConn.setDoInput(true);

                if (appUserAgentName != null && appUserAgentName.length() > 0) {
                    uConn.setRequestProperty("User-Agent", appUserAgentName);
                }

                uConn.setConnectTimeout(timeout);
                uConn.setReadTimeout(timeout);
                if (qControl != null) {
                    qControl.setHttpUrlConnection(uConn);
                }

                uConn.connect();

                inputStream = uConn.getInputStream();
                imgBitmap = BitmapFactory.decodeStream(inputStream, null, bmOptions);

                // If can't create a bitmap via the inputstream, set PARSE_ERROR
                if (imgBitmap != null) {
                    errorCode = 81;
                } else {
                    errorCode = 89;
                }
            }
        } catch (SocketException e) {
            // ConnectException is a SocketException, so a refused connection reports 98 here
            // rather than the 103 used elsewhere. SocketTimeoutException is not a SocketException
            // and gets its own 84 branch.
            DebugLog.log(e);
            errorCode = 98;
        } catch (SocketTimeoutException e) {
            DebugLog.log(e);
            errorCode = 84;
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            errorCode = 97; // file not found
        } catch (MalformedURLException e) {
            DebugLog.log(e);
            errorCode = 80;
        } catch (SSLHandshakeException sslE){
            DebugLog.log(sslE);
            if(sslE.getMessage() != null && sslE.getMessage().contains("CertificateException") == true){
                errorCode = 102;
            }else{
                errorCode = 88;
            }
        }  catch (IOException e) {
            DebugLog.log(e);
            System.gc();
            // As in the other methods, an IOException whose message contains "not verified" is
            // reported as 102.
            if(e.getMessage() != null && e.getMessage().contains("not verified")){
                errorCode = 102;
            }else{
                errorCode = 96;
            }
        } finally {
            try {
                if( inputStream != null )
                    inputStream.close();
            } catch (IOException e) {
                DebugLog.log(e);
                errorCode = 96;
            }
            // The HTTP status is read only after a 97; a failure to read it replaces the code with
            // 96.
            if(errorCode == 97 && uConn != null){
                try{
                    nResponseCode = uConn.getResponseCode();
                }catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }
            if(uConn != null){
                uConn.disconnect();
            }
        }

        if(qControl != null){
            qControl.setErrorCode(errorCode);
            //HTTP ERROR code
            qControl.setNetworkStatusCode(nResponseCode);
        }

        return imgBitmap;
    }

    /**
     * Each body line ends with "\n", including the last. Any exception, even a failed close,
     * yields {"8", null}, so causes cannot be told apart.
     */
    public String[] post(String strUrl, String postData) {
        DataOutputStream output = null;
        BufferedReader bufReader = null;
        String[] result;
        HttpsURLConnection conn = null;
        try
        {
            URL url = new URL(strUrl);
            conn = (HttpsURLConnection) url.openConnection();
            setConnectionInfo(conn, server, url.toString());
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");
            if (appUserAgentName != null && appUserAgentName.length() > 0) {
                conn.setRequestProperty("User-Agent", appUserAgentName);
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // DataOutputStream.writeBytes keeps only the low eight bits of each char, so the body
            // must already be ASCII, such as URL-encoded form data.
            if (postData != null) {
                output = new DataOutputStream(conn.getOutputStream());
                output.writeBytes(postData);
                output.flush();
            }

            // Reading the response completes the request. An HTTP error status throws here and
            // ends in the catch-all branch.
            bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sBuffer = new StringBuilder();

            String tmpStr;
            while((tmpStr = bufReader.readLine())!=null)
            {
                sBuffer.append(tmpStr + "\n");
            }

            String strResult = sBuffer.toString();
            result = new String[] { String.valueOf(1), strResult };
        } catch (Exception e) {
            DebugLog.log(e);
            result = new String[] { String.valueOf(8), null};
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                    result = new String[] { String.valueOf(8), null};
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                    result = new String[] { String.valueOf(8), null};
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns a one-element array with the whole body, or null. Unlike the two-argument form it
     * carries no status digit, so callers read the outcome from qControl's error code and status
     * code.
     */
    public String[] post(String strUrl, String postData, QBW_CommandResultController qControl) {
        String[] result = null;
        DataOutputStream output = null;
        BufferedReader bufReader = null;
        HttpsURLConnection conn = null;
        int errorCode = 89;
        int nResponseCode = 0;
        try {
            URL url = new URL(strUrl);
            conn = (HttpsURLConnection) url.openConnection();
            setConnectionInfo(conn, server, url.toString());
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");

            if (appUserAgentName != null && appUserAgentName.length() > 0) {
                conn.setRequestProperty("User-Agent", appUserAgentName);
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            if (qControl != null) {
                qControl.setHttpUrlConnection(conn);
            }

            if (postData != null) {
                output = new DataOutputStream(conn.getOutputStream());
                output.writeBytes(postData);
                output.flush();
            }

            bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sBuffer = new StringBuilder();

            boolean hasCanceled = false;
            String tmpStr;

            // Cancellation is checked after each received line, so it takes effect only when the
            // next line arrives or the stream ends.
            while ((tmpStr = bufReader.readLine()) != null) {
                sBuffer.append(tmpStr + "\n");

                if (qControl != null) {
                    if (qControl.isCancelled()) {
                        sBuffer = null;
                        hasCanceled = true;
                        break;
                    }
                }
            }

            String strResult = "";
            if(sBuffer!= null)
                strResult = sBuffer.toString();

            // An empty but successful response returns null with code 89.
            if(strResult != null && strResult.equals("") != true) {
                result = new String[]{strResult};
                errorCode = 81;
            } else {
                if (hasCanceled) {
                    errorCode = 94; // cancelled
                } else {
                    errorCode = 89;
                }
            }
        }catch (SocketTimeoutException e) {
            DebugLog.log(e);
            errorCode = 84;
        } catch (FileNotFoundException e) {
            DebugLog.log(e);
            errorCode = 97; // file not found
        } catch (SSLHandshakeException sslE){
            DebugLog.log(sslE);
            if(sslE.getMessage() != null && sslE.getMessage().contains("CertificateException") == true){
                errorCode = 102;
            }else{
                errorCode = 88;
            }
        } catch (ConnectException coE){
            DebugLog.log(coE);
            errorCode = 103;
        } catch (Exception ed) {
            // The catch-all maps any other exception to 88 unless its message contains "not
            // verified", which gives 102. This includes I/O errors such as a failed write of the
            // body.
            DebugLog.log(ed);
            if(ed.getMessage() != null && ed.getMessage().contains("not verified")){
                errorCode = 102;
            }else{
                errorCode = 88;
            }
        } finally{
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }

            // Reading the status after a 97 lets qControl get the actual HTTP code. If that read
            // fails, the code becomes 96.
            if(errorCode == 97 && conn != null){
                try {
                    nResponseCode = conn.getResponseCode();
                } catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }

            if (conn != null){
                conn.disconnect();
            }
        }

        if(qControl != null){
            qControl.setErrorCode(errorCode);
            //HTTP ERROR code
            qControl.setNetworkStatusCode(nResponseCode);
        }
        return result;
    }

    /**
     * Same shape and result rules as the two-argument post, but with GET and no body, returning
     * {"1", body} or {"8", null}.
     */
    public String[] get(String strUrl) {
        BufferedReader bufReader = null;

        String[] result;
        HttpsURLConnection conn = null;
        try
        {
            URL url = new URL(strUrl);
            conn = (HttpsURLConnection) url.openConnection();
            setConnectionInfo(conn, server, url.toString());

            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");

            if (appUserAgentName != null && appUserAgentName.length() > 0) {
                conn.setRequestProperty("User-Agent", appUserAgentName);
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder sBuffer = new StringBuilder();
            String tmpStr;
            while((tmpStr=bufReader.readLine())!=null)
            {
                sBuffer.append(tmpStr + "\n");
            }

            String strResult = sBuffer.toString();
            result = new String[] { String.valueOf(1), strResult };
        } catch (Exception e) {
            DebugLog.log(e);
            result = new String[] { String.valueOf(8), null};
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                    result = new String[] { String.valueOf(8), null};
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Same flow and codes as the controller form of post, without a body. It returns {body} or
     * null and reports the outcome through qControl.
     */
    public String[] get(String strUrl, QBW_CommandResultController qControl) {
        String[] result = null;
        BufferedReader bufReader = null;

        HttpsURLConnection conn = null;
        int errorCode = 89;
        int nResponseCode = 0;

        try {
            URL url = new URL(strUrl);
            conn = (HttpsURLConnection) url.openConnection();
            setConnectionInfo(conn, server, url.toString());

            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");

            if (appUserAgentName != null && appUserAgentName.length() > 0) {
                conn.setRequestProperty("User-Agent", appUserAgentName);
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            if (qControl != null) {
                qControl.setHttpUrlConnection(conn);
            }

            bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder sBuffer = new StringBuilder();
            boolean hasCanceled = false;

            String tmpStr;

            // Lines are joined with "\n" and cancellation is checked after each one, so a cancel
            // discards everything read so far and reports 94.
            while ((tmpStr = bufReader.readLine()) != null) {
                sBuffer.append(tmpStr + "\n");

                if (qControl != null) {
                    if (qControl.isCancelled()) {
                        sBuffer = null;
                        hasCanceled = true;
                        break;
                    }
                }
            }

            String strResult = "";
            if(sBuffer!= null)
                strResult = sBuffer.toString();

            if(strResult != null && strResult.equals("") != true) {
                result = new String[]{strResult};
                errorCode = 81;
            } else {
                if (hasCanceled) {
                    errorCode = 94; // cancelled
                } else {
                    errorCode = 89;
                }
            }
        } catch (SocketTimeoutException ec) {
            DebugLog.log(ec);
            errorCode = 84;
        } catch (FileNotFoundException efe) {
            DebugLog.log(efe);
            errorCode = 97; // file not found
        } catch (SSLHandshakeException sslE){
            DebugLog.log(sslE);
            if(sslE.getMessage() != null && sslE.getMessage().contains("CertificateException") == true){
                errorCode = 102;
            }else{
                errorCode = 88;
            }
        } catch (ConnectException coE){
            DebugLog.log(coE);
            errorCode = 103;
        } catch (Exception e) {
            DebugLog.log(e);
            if(e.getMessage() != null && e.getMessage().contains("not verified")){
                errorCode = 102;
            }else{
                errorCode = 88;
            }
        } finally{
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }

            if(errorCode == 97 && conn != null){
                try {
                    nResponseCode = conn.getResponseCode();
                } catch (IOException e) {
                    DebugLog.log(e);
                    errorCode = 96;
                }
            }

            if (conn != null){
                conn.disconnect();
            }
        }

        if(qControl != null){
            qControl.setErrorCode(errorCode);
            //HTTP ERROR code
            qControl.setNetworkStatusCode(nResponseCode);
        }

        return result;
    }

    /**
     * Does nothing without a server. Otherwise it applies the server's unique ID and
     * certificate-pass flag to the connection using the static Context. It reads the field, not
     * the server argument, which the callers always pass anyway, and strUrl is not used.
     */
    private void setConnectionInfo(HttpsURLConnection conn, QCL_Server server, String strUrl){
        if(server!=null){
            QCL_QNAPCommonResource.setConnectionInfo(conn, this.server.getUniqueID(), this.server.isSslCertificatePass(), context);
        }
    }
}
