/*
 * Measures download throughput. getLinkSpeed records the current Wi-Fi link speed, then starts a
 * background thread that reads the whole response from DOWNLOAD_URL, times the read, and turns the
 * byte count and elapsed time into rates through calculate. The worker never calls the listener
 * directly: it posts a MSG_COMPLETE_STATUS message to mHandler, which passes the SpeedInfo to
 * SpeedTestResult on the handler's thread. mLinkSpeed is written before the worker starts, so the
 * worker copies the value read by that same call.
 */
package com.zendavel.mobile.qnaplogin.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SpeedTest {
    private static final String TAG = SpeedTest.class.getSimpleName();
    private Context mContext;
    private int mLinkSpeed;

    final String DOWNLOAD_URL = "http://203.0.113.75:5603/ktvstation/v1/player/download_song/18";

    private final static double KILOBIT_TO_MEGABIT = 1.0 / 1024;
    /**
     * One byte is 8 bits and a kilobit here is 1024 bits, so bytes are turned into kilobits by
     * multiplying by 8/1024, which is 1/128.
     */
    private final static double BYTE_TO_KILOBIT = 1.0 / 128;
    /**
     * Number of milliseconds after which the worker loop restarts its timeToUpdate window.
     */
    private final static int UPDATE_THRESHOLD = 300;

    // Speeds below this value are treated as a mobile connection
    private static final double EDGE_THRESHOLD = 176.0;
    private static final int EXPECTED_SIZE_IN_BYTES = 1048576;

    private SpeedTestResult testResult;
    /**
     * Message what-code for the one completion message the worker posts, which it sends on success
     * and on failure.
     */
    private final int MSG_COMPLETE_STATUS = 2;

    public SpeedTest(SpeedTestResult testResult, Context mContext) {
        this.testResult = testResult;
        this.mContext = mContext;
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this SpeedTest. onResult runs on that thread, and that thread must have a Looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPLETE_STATUS:
                    SpeedInfo speedInfo = (SpeedInfo) msg.obj;
                    testResult.onResult(speedInfo);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Returns at once, and the measurement arrives later through the callback. Each call starts
     * another worker thread. When no WifiInfo is available, mLinkSpeed keeps its earlier value,
     * which is 0 on a new instance.
     */
    public void getLinkSpeed() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null)
            mLinkSpeed = wifiInfo.getLinkSpeed();
        Thread worker = new Thread(mWorker);
        worker.start();
    }

    /**
     * Example: 1,048,576 bytes in 2000 ms gives 524,288 bytes per second. Times 1/128 that is 4096
     * kilobits per second, and divided by 1024 it is 4 megabits per second. The caller passes a
     * nonzero time.
     */
    private SpeedInfo calculate(long timeSpentInMillis, long downloadByteSize) {
        SpeedInfo speedInfo = new SpeedInfo();
        double bytespersecond = (double) downloadByteSize / timeSpentInMillis * 1000;
        double kilobits = bytespersecond * BYTE_TO_KILOBIT;
        double megabits = kilobits * KILOBIT_TO_MEGABIT;
        speedInfo.downSpeed = bytespersecond;
        speedInfo.kilobits = kilobits;
        speedInfo.megabits = megabits;
        speedInfo.linkSpeed = mLinkSpeed;
        return speedInfo;
    }

    private int networkType(final double speed) {
        // For example, 100.0 maps to TYPE_MOBILE, and 176.0 or more maps to TYPE_WIFI.
        return speed < EDGE_THRESHOLD ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Result of one measurement: downSpeed in bytes per second, kilobits and megabits per second
     * derived from it, and linkSpeed as read from WifiInfo.
     */
    public static class SpeedInfo {
        public double kilobits = 0.0;
        public double megabits = 0.0;
        public double downSpeed = 0.0;
        public double linkSpeed = 0.0;
    }

    private final Runnable mWorker = new Runnable() {

        @Override
        public void run() {
            int size = 0;
            InputStream input = null;
            try {
                URL url = new URL(DOWNLOAD_URL);
                URLConnection connection = url.openConnection();
                // With caches turned off, a locally cached copy cannot be counted as network
                // throughput.
                connection.setUseCaches(false);
                input = connection.getInputStream();
                // Timing starts only after the response stream is open, so connection setup is not
                // part of the rate.
                long startReadTime = System.currentTimeMillis();
                long timeToUpdate = System.currentTimeMillis();
                long lastTimeStamp = 0;
                // Reads one byte per call and counts each byte in size, which is an int.
                while ((input.read()) != -1) {
                    size++;
                    if (lastTimeStamp >= UPDATE_THRESHOLD) {
                        timeToUpdate = System.currentTimeMillis();
                    }
                    lastTimeStamp = System.currentTimeMillis() - timeToUpdate;
                }

                long endRead = (System.currentTimeMillis());
                long diffTime = (endRead - startReadTime);
                // A download that ends within the same millisecond counts as 1 ms, so calculate
                // never divides by zero.
                diffTime = diffTime == 0 ? 1 : diffTime;

                // On a failed download the message carries no result, and onResult gets null.
                Message msg = Message.obtain(mHandler, MSG_COMPLETE_STATUS, calculate(diffTime, size));
                // arg1 also carries the raw byte count, but handleMessage reads only obj.
                msg.arg1 = size;
                mHandler.sendMessage(msg);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendMessage(Message.obtain(mHandler, MSG_COMPLETE_STATUS, null));
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendMessage(Message.obtain(mHandler, MSG_COMPLETE_STATUS, null));
            } finally {
                try {
                    // Errors from closing the stream are ignored, so they cannot replace the
                    // outcome already sent above.
                    if (input != null)
                        input.close();
                } catch (IOException e1) {
                }
            }

        }
    };

    /**
     * Callback for the outcome of one getLinkSpeed call. It is invoked on mHandler's thread.
     */
    public interface SpeedTestResult {
        /** speedInfo is null when the download failed. */
        void onResult(SpeedInfo speedInfo);
    }
}
