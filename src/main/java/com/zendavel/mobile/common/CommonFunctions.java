package com.zendavel.mobile.common;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * NAS addresses for the package check, helpers for the drawer list, and the encoding of the
 * high-security password.
 */
public class CommonFunctions {
    private static final String APP_REQUEST_CGI = "/cgi-bin/application/appRequest.cgi";
    private static final String VOLUME_LIST_CGI = "/cgi-bin/disk/disk_manage.cgi?store=volumeList&func=extra_get";
    private static final String CREATE_FOLDER_CGI = "/cgi-bin/filemanager/utilRequest.cgi";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_DATE_FORMAT = "yyyy/MM/dd";

    private static String getServerUrl() {
        QCL_Session session = CommonResource.getSessionInfo();
        return String.format(Locale.ENGLISH, "%s://%s:%s", session.getSSL().equals("https://") ? "https" : "http", session.getServerHost(), session.getPortInt());
    }

    /**
     * The NAS package center (list, install, status and enable of packages).
     */
    public static String getHostUrl(QCL_Server server) {
        return getServerUrl() + APP_REQUEST_CGI;
    }

    /**
     * The NAS volume list (a JSON array of volumes).
     */
    public static String getNasVolumeAPIUrl(QCL_Server server) {
        return getServerUrl() + VOLUME_LIST_CGI;
    }

    /**
     * The NAS file manager, which makes folders (func=createdir).
     */
    public static String getCreateFolderAPIUrl(QCL_Server server) {
        return getServerUrl() + CREATE_FOLDER_CGI;
    }

    /**
     * The high-security password as the server takes it: Base64 of its UTF-8 bytes.
     */
    public static String getEncodedPassword(String password) {
        // NO_WRAP keeps the result on one line, with no line breaks added; e.g. "abc" becomes
        // "YWJj".
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A server date (UTC) as a local date, e.g. "2024/05/01".
     */
    public static String getFormattedDate(String date) {
        return CommonUtils.getFormattedDateString(date, SERVER_DATE_FORMAT, DISPLAY_DATE_FORMAT);
    }

    /**
     * Sizes the list to show all its groups and expanded children (it sits in a scrolling
     * drawer).
     */
    public static void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        setHeight(listView, -1);
    }

    /**
     * Sizes the list for the state it takes once the clicked group toggles.
     */
    public static void setListViewHeight(ExpandableListView listView, int group) {
        setHeight(listView, group);
    }

    /**
     * toggledGroup -1 matches no group, so the current state is measured. Otherwise that group's
     * expansion is counted as flipped, letting the height be set before the list changes.
     */
    private static void setHeight(ExpandableListView listView, int toggledGroup) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // With no adapter the height is left as it is.
        if (adapter == null) {
            return;
        }
        // Rows are measured at the list's current width with unbounded height, so wrapped text
        // counts at full height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int rows = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Fresh views (no convertView) are used only for measuring and are never attached to
            // the list.
            View groupItem = adapter.getGroupView(i, false, null, listView);
            groupItem.measure(widthSpec, heightSpec);
            totalHeight += groupItem.getMeasuredHeight();
            rows++;
            boolean expanded = listView.isGroupExpanded(i);
            if (i == toggledGroup) {
                expanded = !expanded;
            }
            if (expanded) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View listItem = adapter.getChildView(i, j, false, null, listView);
                    listItem.measure(widthSpec, heightSpec);
                    totalHeight += listItem.getMeasuredHeight();
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows; e.g. 5 rows of 48px with 2px dividers give 240 + 2*4 =
        // 248. An empty list gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(rows - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
