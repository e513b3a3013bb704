/*
 * Shows a live list of incomplete background tasks that a server pushes over a Socket.IO
 * websocket. onCreate builds the server URL and the connection options from the current session
 * and the stored token, then posts a navigation-drawer reset event. onActivityCreated binds the
 * views, registers the socket listeners and connects, starting from the empty layout. A
 * "task:list" event replaces the shared mBackgroundTasks list, while each "task:progress" event
 * updates, inserts or removes a single task. Both events hop to the UI thread before touching
 * views, and the socket is connected in onStart and disconnected in onStop and onDestroy.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendavel.mobile.adapters.BackgroundTaskAdapter;
import com.zendavel.mobile.models.BackgroundTask;
import com.zendavel.mobile.models.BackgroundTasksListResponse;
import com.zendavel.mobile.models.ResetNavigationDrawer;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.utils.SocketSSL;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class BackgroundTaskFragment extends Fragment {
    private View mRootView;
    private RecyclerView mBackgroundTasksRecyclerView;
    private BackgroundTaskAdapter mBackgroundTaskAdapter;
    private TextView mTotalIncompleteTasks;
    private Context mContext;
    private String mUrl;
    private Socket mSocket;
    private IO.Options opts;
    /**
     * Written by the socket callbacks and read by updateUI. It stays null until the first list or
     * progress event, and the adapter is handed this same reference.
     */
    private ArrayList<BackgroundTask> mBackgroundTasks;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Needed so that onCreateOptionsMenu is called for this fragment, where the menu is
        // cleared.
        setHasOptionsMenu(true);
        mContext = getActivity();
        QCL_Session mQcl_session = CommonResource.getSessionInfo();
        QCL_Server qcl_server = mQcl_session.getServer();
        mUrl = String.format("%s://%s:%s/",
                qcl_server.isSSL() ? "https" : "http",
                mQcl_session.getServerHost(),
                "" + mQcl_session.getPortInt());

        // Falls back to an empty string when no token is stored, which is then sent as "token=" in
        // the query.
        String configToken = AppPreferences.getAppPreferences(mContext).getString("token", "");

        OkHttpClient okHttpClient = new SocketSSL(null, qcl_server.getID(), true).setConnectionInfo();

        opts = new IO.Options();
        // Makes IO.socket build a new connection rather than reuse a cached manager for the same
        // URL.
        opts.forceNew = true;
        opts.host = mQcl_session.getServerHost();
        opts.port = mQcl_session.getPortInt();
        // Restricts the connection to the websocket transport, so no polling fallback is
        // attempted.
        opts.transports = new String[]{"websocket"};
        opts.query = "token=" + configToken;
        // The same OkHttpClient serves both HTTP calls and the websocket, so the connection setup
        // from SocketSSL applies to both.
        opts.callFactory = okHttpClient;
        opts.webSocketFactory = okHttpClient;
        if (qcl_server.isSSL()) {
            try {
                // Any failure is only printed, and fragment creation continues.
                configureSocketForSSL();
            } catch (Exception e) {
                e.printStackTrace();
            }
            opts.secure = false;
        }
        // Posted on the default EventBus so a subscriber can move the drawer selection to group 2,
        // child 0.
        ResetNavigationDrawer resetNavigationDrawer = new ResetNavigationDrawer();
        resetNavigationDrawer.setGroupPosition(2);
        resetNavigationDrawer.setChildPosition(0);
        EventBus.getDefault().post(resetNavigationDrawer);
    }

    public static class RelaxedHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so nothing is shown while this fragment is
        // active.
        menu.clear();
    }

    /**
     * Reads one X.509 certificate from the raw resource and stores it in an empty in-memory
     * keystore under its subject name. It builds key and trust managers from that keystore and
     * initialises a TLS context with them. Any exception makes it return null. The fragment must
     * be attached, because getActivity() supplies the resources.
     */
    public SSLContext configureSocketForSSL() {
        KeyStore ks;
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = null;
        String alias = null;
        SSLContext context = null;

        try {
            InputStream certFileResource = getActivity().getResources().openRawResource(R.raw.qts);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(certFileResource);
            alias = cert.getSubjectX500Principal().getName();

            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore; setCertificateEntry throws on a
            // keystore that was never loaded.
            ks.load(null);
            ks.setCertificateEntry(alias, cert);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(ks, null);
            keyManagers = kmf.getKeyManagers();

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();

            context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            context = null;
        }
        return context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_backgroundtasks, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first, because the socket callbacks and showEmptyLayout use the views it
        // finds.
        initUI();
        initSocket();
        showEmptyLayout();
    }

    private void initUI() {
        mBackgroundTasksRecyclerView = (RecyclerView) mRootView.findViewById(R.id.background_tasks_listview);
        mTotalIncompleteTasks = (TextView) mRootView.findViewById(R.id.incomplete_tasks_textview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mBackgroundTasksRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initSocket() {
        try {
            // A malformed mUrl throws URISyntaxException, and the method returns with mSocket
            // still null. The null checks in onStart, onStop and onDestroy then skip the socket.
            mSocket = IO.socket(mUrl, opts);

            mSocket.on("task:list", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    if (args != null) {
                        // Only the first argument of the event is read.
                        String data = args[0].toString();
                        android.util.Log.d("Background Tasks", data);
                        BackgroundTasksListResponse mBackgroundTasksListResponse;
                        // The server sends a bare array; wrap it so it parses into BackgroundTasksListResponse.
                        data = "{ \"backgroundTasks\":" + data + "}";
                        // For example, a payload of [{"id":"a"}] becomes
                        // {"backgroundTasks":[{"id":"a"}]} before parsing.
                        mBackgroundTasksListResponse = new Gson().fromJson(data, BackgroundTasksListResponse.class);
                        if (mBackgroundTasksListResponse != null) {
                            // Replaces the whole list; updateUI then passes the new list to the
                            // existing adapter.
                            mBackgroundTasks = mBackgroundTasksListResponse.getBackgroundTasks();
                        }
                    }

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs even when args was null, which redraws from the previous list.
                            updateUI();
                        }
                    });
                }
            });

            mSocket.on("task:progress", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    BackgroundTask mBackgroundTask;
                    if (args != null) {
                        String data = args[0].toString();
                        android.util.Log.d("InProgress BT", data);
                        // JSON parsing happens on the socket's thread, and only the view update is
                        // posted to the UI thread.
                        mBackgroundTask = new Gson().fromJson(data, BackgroundTask.class);

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTaskList(mBackgroundTask);
                            }
                        });
                    }
                }
            });

            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    android.util.Log.d("Object", args.toString());
                }
            });

            mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    android.util.Log.d("Object", args.toString());
                }
            });

            mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    android.util.Log.d("Object", args.toString());
                }
            });

            mSocket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    android.util.Log.d("Object", args.toString());
                }
            });

            mSocket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    android.util.Log.d("Object", args.toString());
                }
            });

            if (mSocket != null) {
                mSocket.connect();
            }

        } catch (URISyntaxException e) {
            return;
        }
    }

    /**
     * Matches tasks by id, ignoring case. For a match, a progress of "100%" removes the entry, any
     * other non-null progress replaces it, and a null progress leaves it unchanged. An unmatched
     * task is appended only when its progress is non-null and not "100%". For example, with [A at
     * 40%], "A 100%" empties the list and shows the empty layout. "B 10%" would instead append B,
     * giving a count of 2.
     */
    private void updateTaskList(BackgroundTask backgroundTask) {
        boolean isTaskExist = false;
        if (mBackgroundTasks != null) {
            for (int i = 0; i < mBackgroundTasks.size(); i++) {
                // Each stored task needs a non-null id, or equalsIgnoreCase is called on null.
                if (mBackgroundTasks.get(i).getId().equalsIgnoreCase(backgroundTask.getId())) {
                    isTaskExist = true;
                    if ("100%".equalsIgnoreCase(backgroundTask.getProgress())) {
                        mBackgroundTasks.remove(i);
                    } else if (backgroundTask.getProgress() != null) {
                        mBackgroundTasks.set(i, backgroundTask);
                    }
                }
            }
        }
        if (!isTaskExist) {
            // Creates the list lazily when a progress event arrives before any "task:list".
            if (mBackgroundTasks == null)
                mBackgroundTasks = new ArrayList<>();

            if (backgroundTask.getProgress() != null &&
                    !backgroundTask.getProgress().equalsIgnoreCase("100%")) {
                mBackgroundTasks.add(backgroundTask);
            }
        }
        updateUI();
    }

    private void updateUI() {
        // A null list and an empty list both fall through to the empty layout.
        if (mBackgroundTasks != null && !mBackgroundTasks.isEmpty()) {
            mTotalIncompleteTasks.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.empty_message).setVisibility(View.GONE);
            // The count is appended directly to the resource string, so three tasks give that text
            // followed by "3".
            mTotalIncompleteTasks.setText(getString(com.zendavel.qtshttp.R.string.str_incomplete_tasks) + mBackgroundTasks.size());
            // The adapter is created once, on the first non-empty list; later calls hand it the
            // current list instead.
            if (mBackgroundTaskAdapter == null) {
                mBackgroundTaskAdapter = new BackgroundTaskAdapter(mContext, mBackgroundTasks);
                mBackgroundTasksRecyclerView.setAdapter(mBackgroundTaskAdapter);
            } else {
                mBackgroundTaskAdapter.setBackgroundTasks(mBackgroundTasks);
            }
        } else {
            showEmptyLayout();
        }
    }

    /**
     * Hides the count, shows the empty_message container with its title and image set, and hides
     * its description.
     */
    private void showEmptyLayout() {
        mTotalIncompleteTasks.setVisibility(View.GONE);
        mRootView.findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
        ((TextView) mRootView.findViewById(R.id.empty_message).findViewById(R.id.empty_message_title)).setText(R.string.str_no_bgtasks);
        ((ImageView) mRootView.findViewById(R.id.empty_message).findViewById(R.id.empty_image)).setImageResource(R.drawable.ic_empty_bgtask);
        mRootView.findViewById(R.id.empty_message).findViewById(R.id.empty_message_description).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mSocket is null when initSocket failed to build the socket.
        if (mSocket != null)
            mSocket.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting here stops events while the fragment is not started. onStart reconnects
        // the same socket, which keeps its registered listeners.
        if (mSocket != null)
            mSocket.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects again in case the fragment is destroyed without passing through onStop
        // first.
        if (mSocket != null)
            mSocket.disconnect();
    }
}
