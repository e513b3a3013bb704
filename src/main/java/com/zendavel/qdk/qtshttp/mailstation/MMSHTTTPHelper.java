/*
 * Uploads a local file to an HTTP or HTTPS server and downloads a server reply into a local file,
 * using static methods over HttpURLConnection. uploadFile builds a multipart/form-data POST by
 * hand, streams the file in 4 KB chunks and returns the status code and body as a QtsHttpResponse.
 * doDownloadFile POSTs form data and copies the reply body into a file in 8 KB chunks, reporting
 * progress as it goes. Both methods check a QtsHttpCancelController between chunks. For HTTPS,
 * uploadFile uses the server ID and certificate flag last stored by setConnectionInfo, while
 * doDownloadFile takes them from the session.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

/**
 * Holds no instance state; the two static fields are shared by every caller in the process.
 */
public class MMSHTTTPHelper {
    /**
     * Read by the one- and two-argument setSSLConnectionInfo overloads; written only by
     * setConnectionInfo.
     */
    private static String serverID = "";
    private static boolean keepCertificateInDB = false;

    public static QtsHttpResponse uploadFile(QtsHttpSession session, String url, final String filePath, final QtsHttpCancelController cancelCtrl) throws Exception {
        DataOutputStream uploadStream = null;
        BufferedReader reader = null;
        StringBuilder stringBuilder = null;
        URL requestURL;
        HttpURLConnection conn = null;
        long totalSize = 0;
        long fileTotolSize = 0;
        int responseCode = 0;
        // For "/sdcard/a/pic.jpg" this yields "pic.jpg"; with no separator, lastIndexOf gives -1,
        // so the whole path is used.
        String fileName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1, filePath.length());
        String fileExpansionName = "";
        int fileExpansionIndex = fileName.lastIndexOf(".");

        // "pic.jpg" gives "jpg", while "pic." and "pic" leave the extension empty.
        if ((fileExpansionIndex >= 0) && (fileExpansionIndex < (fileName.length() - 1))) {
            fileExpansionName = fileName.substring(fileExpansionIndex + 1);
        }

        String boundary = "----WebKitFormBoundarykCf4Umj9A8lfTCEM";
        String requestHeader = "";

        requestHeader = String.format("Content-Disposition: form-data; name=\"attachments[]\"; filename=\"%s\"",
                fileName);
        // The blank line (two CRLFs) ends the part headers, so the file bytes written next form
        // the part body.
        requestHeader += "\r\nContent-Type: application/x-www-form-urlencoded\r\n\r\n";
        // The opening delimiter is written before the part headers, and requestTailer closes the
        // body with the boundary followed by "--".
        String requestContent = "--" + boundary + "\r\n";
        String requestTailer = "\r\n--" + boundary + "--\r\n\r\n";
        final File file = new File(filePath);
        DebugLog.log("requestHeader : "  + requestContent);
        DebugLog.log("requestHeaderContent : "  + requestHeader);
        DebugLog.log("requestTailer : "  + requestTailer);

        fileTotolSize = file.length();
        byte[] buffer = new byte[4096];

        try {
            if (session.isSecureConnection()) {
                requestURL = new URL(url);
                // HTTPS setup goes through the one-argument overload, which reads the static
                // serverID and keepCertificateInDB.
                conn = (HttpsURLConnection) requestURL.openConnection();
                setSSLConnectionInfo((HttpsURLConnection) conn);
            } else {
                requestURL = new URL(url);
                conn = (HttpURLConnection) requestURL.openConnection();
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setReadTimeout(session.getTimeOutMilliseconds());
            conn.setConnectTimeout(session.getTimeOutMilliseconds());
            byte[] requestContentByteArray = requestContent.getBytes("UTF8");
            byte[] requestHeaderByteArray = requestHeader.getBytes("UTF8");
            // Content-Length must equal the bytes actually written: delimiter plus headers plus
            // file plus 48. The 48 is the byte length of requestTailer: 2 for CRLF, 2 hyphens, 38
            // boundary characters, 2 hyphens and 4 for the final two CRLFs.
            totalSize = requestContentByteArray.length + requestHeaderByteArray.length + (int) fileTotolSize + 48;
            conn.setRequestProperty("Content-Length", String.valueOf(totalSize));
            conn.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + boundary);
            conn.setRequestProperty("User-agent", session.getAgentName());
            conn.setRequestProperty("Connection", "Keep-Alive");
            uploadStream = new DataOutputStream(conn.getOutputStream());

            uploadStream.write(requestContentByteArray);
            uploadStream.write(requestHeaderByteArray);

            RandomAccessFile randFile = new RandomAccessFile(file, "r");
            long curFilePointer = 0;
            randFile.seek(0);
            int len = 0;
            while (!cancelCtrl.isCancelled()) {
                len = randFile.read(buffer);
                if (len == -1 || curFilePointer >= fileTotolSize) {
                    break;
                }
                uploadStream.write(buffer, 0, len);
                curFilePointer += len;
            }

            randFile.close();
            uploadStream.write(requestTailer.getBytes());
            uploadStream.flush();
            // Setting the stream to null stops the finally block from closing it a second time.
            uploadStream.close();
            uploadStream = null;

            // the response code is fetched on a worker thread so the cancel controller can hold the pending task
            final HttpURLConnection responseConn = conn;
            ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
            Future<Integer> future = executor.submit(new Callable<Integer>() {
                @Override
                public Integer call() throws IOException {
                    int result = 0;
                    try {
                        result = responseConn.getResponseCode();
                    } catch(IOException e) {
                        e.printStackTrace();
                        throw e;
                    }

                    DebugLog.log("getResponseCode : " + result);
                    return result;
                }
            });
            cancelCtrl.setObject(future);

            // The calling thread blocks here until the worker finishes. An IOException thrown by
            // the worker arrives wrapped in ExecutionException, so only the catch (Exception)
            // below handles it; it is logged and the method returns status 0 with an empty body.
            responseCode = future.get();
            DebugLog.log("getResponseCode : " + responseCode);
            // The body is read only on 200. Any other code leaves stringBuilder null, and the
            // response body becomes "".
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                stringBuilder = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                DebugLog.log("response : "+stringBuilder.toString().trim());
            }
        } catch (SocketTimeoutException e) {
            DebugLog.log(e.getMessage());
            throw e;
        } catch (EOFException e) {
            DebugLog.log(e.getMessage());
            throw e;
        } catch (SSLHandshakeException e) {
            DebugLog.log(e.getMessage());
            throw e;
        } catch (IOException e) {
            DebugLog.log(e.getMessage());
            throw e;
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (uploadStream != null) {
                try {
                    uploadStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        QtsHttpResponse response = new QtsHttpResponse(responseCode, (stringBuilder != null) ? stringBuilder.toString() : "");
        return response;
    }

    /**
     * Uses explicit values instead of the static fields and, unlike the two-argument overload,
     * does not call setVerifierState. Setup failures are only logged, so the connection goes ahead
     * with whatever settings it already has.
     */
    public static void setSSLConnectionInfo(HttpsURLConnection httpsConn, String serverID, boolean keepCertificateInDB) {
        try {
            HttpRequestSSLUtil httpRequestSSLUtil = new HttpRequestSSLUtil(null, serverID, keepCertificateInDB);
            httpRequestSSLUtil.setConnectionInfo(httpsConn);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Posts without SSL setup, timeouts or a User-agent. Any exception inside the try block is
     * logged, and the method returns the empty string it started with.
     */
    public static String uploadFileTest(QtsHttpSession session, String url, String filePath, QtsHttpCancelController cancelCtrl) throws Exception {
        String result = "";
        Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
        InputStream in = null;
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        // HTTP 連線
        HttpURLConnection con = null;
        try {
            String fileName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1, filePath.length());

            con = (HttpURLConnection) (new URL(url)).openConnection();
            con.setUseCaches(false);
            con.setDoOutput(true);

            // 設定傳送的 method=POST
            con.setRequestMethod("POST");
            // 設定header
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Cache-Control","no-cache");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;" +
                            "boundary=" + boundary);

            // Post Method
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; name=\"attachments[]\";"+
                    "filename=\"" + fileName +"\"" + end);
            ds.writeBytes(end);
            // 寫入bestcode資料
            byte[] pixbits = new byte[srcBitmap.getWidth()*srcBitmap.getHeight()];

            for (int x=0 ; x<srcBitmap.getWidth() ; x++) {
                for (int y=0; y<srcBitmap.getHeight(); y++) {
                    // getPixel returns a packed ARGB int. Masking with 128 and shifting by 7 takes
                    // bit 7 of the blue byte, so mix is always 0 or 1.
                    int mix = (srcBitmap.getPixel(x, y) & 128) >> 7;
                    pixbits[x+y] = (byte) mix;
                }
            }
            ds.write(pixbits);
            ds.writeBytes(end);

            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            // close streams
            ds.flush();
            ds.close();

            // 取得response
            in = new BufferedInputStream (con.getInputStream());

            // 若要用 文字判斷可將 inputStream 轉成 String 方式如下
            InputStreamReader is2 = new InputStreamReader(in);
            BufferedReader br2 = new BufferedReader(is2);
            StringBuilder sb2 = new StringBuilder();
            String l2;
            // Each line gets "\n" appended here, whereas uploadFile joins lines with no separator.
            while ((l2 = br2.readLine()) != null) {
                sb2.append(l2);
                sb2.append("\n");
            }
            br2.close();

            result = sb2.toString();
        } catch (Exception ee) {
            DebugLog.log(ee.getMessage());
        } finally {
            // An IOException from close propagates out of the finally block, since the method
            // declares throws Exception.
            if (in != null){
                in.close();
                in = null;
            }

            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    public static void setConnectionInfo(String serverID, boolean keepCertificateInDB) {
        MMSHTTTPHelper.serverID = serverID;
        MMSHTTTPHelper.keepCertificateInDB = keepCertificateInDB;
    }

    public static void setSSLConnectionInfo(HttpsURLConnection httpsConn) {
        // Passes the static keepCertificateInDB to the two-argument overload, which adds the
        // static serverID.
        setSSLConnectionInfo(httpsConn, keepCertificateInDB);
    }

    public static void setSSLConnectionInfo(HttpsURLConnection httpsConn, boolean keepCertificateInDB) {
        try {
            HttpRequestSSLUtil httpRequestSSLUtil = new HttpRequestSSLUtil(null, serverID, keepCertificateInDB);
            httpRequestSSLUtil.setConnectionInfo(httpsConn);
            // After the connection info is applied, this overload also sets the verifier state to
            // 0. Any exception from either call is logged and not rethrown.
            httpRequestSSLUtil.setVerifierState(0);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void doDownloadFile(QtsHttpSession session, String localFile, String url,
                                      String postData, QtsHttpCancelController cancelController,
                                      IQtsHttpTransferedProgressListener progressListener) throws Exception {

        HttpURLConnection conn = null;
        URL requestURL = null;
        InputStream is = null;
        long transferredSize = 0;
        String encodedData = "";

        encodedData = postData;

        DataOutputStream out = null;
        byte[] dataEncode = encodedData.getBytes();
        if(session.isSecureConnection()){
            requestURL = new URL(url);
            conn = (HttpsURLConnection) requestURL.openConnection();
            setSSLConnectionInfo((HttpsURLConnection) conn, session.getServerID(), session.isKeepCertificate());
        } else {
            requestURL = new URL(url);
            conn = (HttpURLConnection) requestURL.openConnection();
        }

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setReadTimeout(session.getTimeOutMilliseconds());
        conn.setConnectTimeout(session.getTimeOutMilliseconds());
        conn.setFixedLengthStreamingMode(dataEncode.length);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        conn.setRequestProperty("User-agent", session.getAgentName());
        conn.setRequestProperty("Connection", "Keep-Alive");

        FileOutputStream fos = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
            out.write(dataEncode);

            is = conn.getInputStream();
            // Creates the file, or truncates it if it already exists.
            fos = new FileOutputStream(localFile);
            int bufLen = 8 * 1024;
            byte[] buf = new byte[bufLen];
            int byteRead = 0;

            do {
                byteRead = is.read(buf);
                // The running total is cumulative. When the stream ends, the -1 is added, but the
                // loop breaks before the listener can see that value.
                transferredSize += byteRead;

                if (byteRead <= 0) {
                    break;
                }

                fos.write(buf, 0, byteRead);

                if (progressListener != null) {
                    progressListener.onProgress(transferredSize);
                }

                // Cancellation is checked only after a chunk has been written, leaving a partial
                // file on disk.
                if (cancelController.isCancelled()) {
                    break;
                }
            } while (true);

            fos.flush();
            fos.close();
            // Setting fos to null after a normal close keeps the finally block from closing it
            // again.
            fos = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when an exception is thrown, after the three streams have been closed.
            conn.disconnect();
        }
    }
}
