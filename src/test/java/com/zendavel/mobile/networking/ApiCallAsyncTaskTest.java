/*
 * Runs ApiCallAsyncTask twice against a loopback HTTP server whose every reply is the current
 * replyBody: once with a JSON envelope and once with an HTML page. The call helper waits for the
 * delegate's result while idling the main looper, and serverErrorShown then checks whether the
 * task raised the server-error alert on the activity.
 */
package com.zendavel.mobile.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.mycontacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiCallAsyncTaskTest {
    private HttpServer server;
    /**
     * Set on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String replyBody;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path, so the server gives the same reply whatever the
        // request URL's path.
        server.createContext("/", exchange -> {
            byte[] bytes = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ApiResponseModel call(Activity activity) throws InterruptedException {
        AbstractApiModel model = new AbstractApiModel();
        model.setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/mcsapi/api/v1/general/nas-details");
        // A one-slot array lets the anonymous delegate hand its result back to this method.
        final ApiResponseModel[] result = new ApiResponseModel[1];
        ApiCallAsyncTask task = new ApiCallAsyncTask(activity);
        task.setApiModel(model);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel response) {
                result[0] = response;
            }

            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
        // Polls up to 1000 times at 10 ms intervals, idling the looper so the task's result
        // reaches the delegate on the main thread; returns null if nothing arrived.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private boolean serverErrorShown(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it is excluded, leaving only showing
            // alerts whose message equals the server-error string.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && activity.getString(R.string.str_server_error).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void envelopeReachesTheDelegateAndANonJsonReplyShowsTheServerError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        replyBody = "{\"status\":true,\"status_code\":200,\"message\":\"done\",\"data\":{}}";
        ApiResponseModel reply = call(activity);
        assertEquals(200, reply.getStatusCode());
        CommonResponse envelope = new Gson().fromJson(reply.getResponseData(), CommonResponse.class);
        assertTrue(envelope.isStatus());
        assertEquals("done", envelope.getMessage());
        // A valid envelope reaches the delegate without raising the alert.
        assertFalse(serverErrorShown(activity));

        replyBody = "<html>Service unavailable</html>";
        reply = call(activity);
        // The non-JSON body still reaches the delegate, followed by a newline, and the alert is
        // shown as well.
        assertEquals("<html>Service unavailable</html>\n", reply.getResponseData());
        assertTrue(serverErrorShown(activity));
    }
}
