package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.login.common.ServerControlManager;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.mobile.adapters.NavigationDrawerExpandableListAdapter;
import com.zendavel.mobile.fragments.LeftMenuFragment;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.mcs.McsServer;
import stubs.nas.NasServer;

/**
 * The contacts app against its stand-ins, for Robolectric tests: start() runs the NAS with the
 * contacts server on one loopback port (and clears the process-wide state a previous test left),
 * logIn() saves that NAS in the server list, logs in through ServerLogin as a user would and
 * returns the LandingActivity it opens. rest() calls the contacts server directly, with its own
 * session, to put data there or read it back. Stop the stand-ins with stop().
 */
public class ContactsApp {
    public static final String USER = "admin", PASSWORD = "s3cret";
    /**
     * This is the upper bound for waitUntil() and settle().
     */
    private static final long TIMEOUT_MS = 20000;

    public final McsServer mcs = new McsServer(USER);
    /**
     * The contacts server is mounted on the NAS, so one port serves both /cgi-bin and
     * McsServer.BASE.
     */
    public final NasServer nas = new NasServer(USER, PASSWORD).withContacts(mcs);
    public final int port;
    private String token;

    /**
     * Static singletons keep servers, sessions and subscribers from earlier tests. Clearing them
     * before start makes this test's app build them afresh for this port.
     */
    private ContactsApp() throws Exception {
        ReflectionHelpers.setStaticField(QBW_SessionManager.class, "mThis", null);
        ReflectionHelpers.setStaticField(ServerControlManager.class, "sServerController", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        com.zendavel.login.common.CommonResource.setOtsSystemAPI(null);
        CommonResource.setSessionInfo(null);
        LeftMenuFragment.NASDETAIL = null;
        LeftMenuFragment.oldSelectedGroupPosition = 0;
        LeftMenuFragment.oldSelectedChildPosition = 0;
        LandingActivity.IS_FROM_STARTUP = false;
        // Port 0 lets the system pick a free port, and the chosen one is returned.
        port = nas.start(0);
    }

    public static ContactsApp start() throws Exception {
        return new ContactsApp();
    }

    public void stop() {
        nas.stop();
    }

    /**
     * Logs in to the stand-in NAS from the server list and waits for the landing screen and its
     * first contacts page.
     */
    public LandingActivity logIn() {
        Application app = RuntimeEnvironment.getApplication();
        QCL_Server server = new QCL_Server();
        server.setName("Stand-in NAS");
        server.setHost("127.0.0.1");
        server.setPort(String.valueOf(port));
        server.setUsername(USER);
        server.setPassword(PASSWORD);
        // Saved in the server list the login screen reads, as a user would save it.
        ServerControlManager.getInstance(app).newServer(server);

        // setup() runs create, start and resume, so the server list is filled.
        return logInFrom(Robolectric.buildActivity(ServerLogin.class).setup().get());
    }

    /**
     * Taps the first server on the server list and waits for the landing screen and its first
     * contacts page.
     */
    public static LandingActivity logInFrom(ServerLogin login) {
        // The rows ignore a tap within 0.8 s of the last one, and the clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView servers = login.findViewById(R.id.login_list_servers);
        // A row is built from the adapter without a convertView, and clicking it fires the row's
        // own listener.
        servers.getAdapter().getView(0, null, servers).performClick();
        // The login only records the started intent, and startNext() builds the activity from it.
        LandingActivity landing = startNext(LandingActivity.class);
        idle();
        waitUntil(() -> findView(landing, R.id.contact_list) != null && !isBusy());
        return landing;
    }

    /**
     * Builds and shows the activity the app started last, which must be of the given class.
     */
    public static <T extends Activity> T startNext(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // getNextStartedActivity() takes the intent off the queue, so each call sees the next one.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // An intent without a component counts as the wrong activity.
        if (!type.getName().equals(next[0].getComponent() == null ? null : next[0].getComponent().getClassName())) {
            fail("expected " + type.getName() + " to start, got " + next[0]);
        }
        // The activity is built with the recorded intent, so its extras reach it.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * Taps the drawer entry with the given child id (1 all contacts ... 9 high-security password).
     */
    public static void openDrawerEntry(LandingActivity landing, int childId) {
        ExpandableListView list = landing.findViewById(R.id.drawer_list);
        NavigationDrawerExpandableListAdapter adapter = (NavigationDrawerExpandableListAdapter) list.getExpandableListAdapter();
        // Entries are matched by the adapter's child id, not by position.
        for (int child = 0; child < adapter.getChildrenCount(0); child++) {
            if (adapter.getSelectedChildId(0, child) == childId) {
                // The entries sit under the server's name, which the user expands first.
                list.expandGroup(0);
                // The flat list position is child + 1, with the group header at 0. That holds only
                // because group 0 was expanded just before.
                list.performItemClick(adapter.getChildView(0, child, false, null, list), child + 1, child);
                idle();
                return;
            }
        }
        fail("no drawer entry " + childId);
    }

    /**
     * Taps a footer entry of the drawer (background_tasks, notifications_parent_layout, about, logout).
     */
    public static void openDrawerFooter(LandingActivity landing, int viewId) {
        landing.findViewById(viewId).performClick();
        idle();
    }

    /**
     * The fragment now shown in the landing screen's content container.
     */
    public static Fragment currentScreen(LandingActivity landing) {
        return landing.getCurrentFragmentById();
    }

    /**
     * The texts of the rows of a recycler view (binding them first), once pending requests are
     * done.
     */
    public static List<String> rowTexts(View root, int recyclerId, int textId) {
        settle();
        RecyclerView list = root.findViewById(recyclerId);
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A missing adapter gives an empty list. Rows whose text is hidden or empty are skipped,
        // so an index here need not equal the row position.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            TextView text = row(root, recyclerId, i).findViewById(textId);
            if (text != null && text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Binds row i of a recycler view and returns it, for tapping its views.
     */
    public static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is bound outside the layout, so this works for rows off screen. It is not
        // the view the RecyclerView shows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The position of the row showing the text, once the list shows it, or fails.
     */
    public static int rowOf(View root, int recyclerId, int textId, String text) {
        RecyclerView list = root.findViewById(recyclerId);
        // An array lets the lambda store the position. If the text never appears, waitUntil()
        // fails after the timeout.
        int[] found = {-1};
        waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                TextView view = row(root, recyclerId, i).findViewById(textId);
                if (view != null && text.equals(view.getText().toString())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static View findView(Activity activity, int id) {
        return findView(activity.getWindow().getDecorView(), id);
    }

    private static View findView(View view, int id) {
        // The search is depth first, the first match wins, and views that are not shown are
        // skipped.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The dialog shown last that is still showing, or null.
     */
    public static Dialog shownDialog() {
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are checked newest first. Progress dialogs are skipped because they only mark a
        // request in progress.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof android.app.ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Presses a button (DialogInterface.BUTTON_POSITIVE ...) of a platform or AppCompat alert dialog.
     */
    public static void press(Dialog dialog, int which) {
        // The AppCompat and platform AlertDialog classes are unrelated, so each needs its own
        // cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /**
     * True while an app request (a progress dialog or a running AsyncTask) is under way.
     */
    private static boolean isBusy() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        // Any work still queued on the main looper also counts as busy.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; background requests run on their own
     * threads meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock time, because background requests run on real threads while the looper is
        // idled each pass.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail() throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for the app's requests to finish: AsyncTasks post their results to the main looper.
     */
    public static void settle() {
        long quiet = 0;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // This needs five quiet checks in a row, about 100 ms, and any busy check resets the
        // count. At the timeout it returns without failing.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            idle();
            quiet = isBusy() || pendingTasks() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean pendingTasks() {
        // Both running and queued AsyncTasks count as pending.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /**
     * A call to the contacts server's REST API (path under /mcsapi/api/v1) with a session of its
     * own; returns the reply's "data".
     */
    public JsonElement rest(String method, String path, String body) {
        // The token is kept per instance. The first call logs in via authLogin.cgi and trades the
        // sid for a token.
        if (token == null) {
            String login = http("GET", "/cgi-bin/authLogin.cgi?user=" + USER + "&pwd="
                    + Base64.getEncoder().encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8)), null, null);
            Matcher sid = Pattern.compile("<authSid>([^<]*)</authSid>").matcher(login);
            assertNotNull(sid.find() ? sid.group(1) : null);
            JsonObject auth = JsonParser.parseString(http("POST", McsServer.BASE + "/authenticate",
                    "{\"sid\":\"" + sid.group(1) + "\",\"username\":\"" + USER + "\"}", null)).getAsJsonObject();
            token = auth.getAsJsonObject("data").get("token").getAsString();
        }
        JsonObject reply = JsonParser.parseString(http(method, McsServer.BASE + path, body, token)).getAsJsonObject();
        return reply.get("data");
    }

    /**
     * Adds a contact with a first and last name (and, if given, one mobile number); returns its id.
     */
    public String addContact(String first, String last, String phone) {
        // Without a phone, the body has no phones array at all.
        String phones = phone == null ? "" : ",\"phones\":[{\"label\":\"MOBILE\",\"value\":\"" + phone + "\"}]";
        return rest("POST", "/contacts", "{\"fname\":\"" + first + "\",\"lname\":\"" + last + "\"" + phones + "}")
                .getAsJsonObject().get("_id").getAsString();
    }

    private String http(String method, String path, String body, String bearer) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            connection.setRequestMethod(method);
            if (bearer != null) {
                connection.setRequestProperty("Authorization", "bearer " + bearer);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Replies with status 400 or above are read from the error stream, so their body still
            // returns for parsing.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped, so tests need no throws clause for them.
            throw new RuntimeException(e);
        }
    }
}
