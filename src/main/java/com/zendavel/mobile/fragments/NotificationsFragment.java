/*
 * Loads up to fifty notifications once, when the view is created, and shows them.
 * showNotifications is the single place that refreshes the list, the empty text, the button state,
 * the stored count and the drawer badge, so both the fetch and markAllRead go through it. Every
 * reply is checked with isAdded before anything is touched, because it can arrive after the
 * fragment has been detached. The list of notifications is owned here and shared with the adapter,
 * and the download action reads its row from that same list by position.
 */
package com.zendavel.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendavel.mobile.adapters.NotificationListAdapter;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.Notifications;
import com.zendavel.mobile.models.NotificationsResponse;
import com.zendavel.mobile.models.UpdateNotificationRequest;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.utils.QContactsDownloaderManager;

import java.util.ArrayList;

/**
 * The unread import and export results. The number shown is kept in the "notification_count"
 * preference, which the drawer badge reads; "mark all as read" clears the list and the badge.
 * A finished export's row offers its file for download.
 */
public class NotificationsFragment extends Fragment implements IOnItemClickListener, View.OnClickListener {
    /**
     * Only one page of this size is requested, starting at offset 0.
     */
    private static final int PAGE_LIMIT = 50;

    private Context mContext;
    private View mRootView;
    private NotificationListAdapter mAdapter;
    private ArrayList<Notifications> mNotifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        mContext = getActivity();
        RecyclerView recyclerView = mRootView.findViewById(R.id.notifications_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new NotificationListAdapter(mNotifications, mContext);
        mAdapter.setmOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.btn_mark_all_read).setOnClickListener(this);
        // The list is fetched only here, so it is not reloaded when the fragment resumes.
        fetchNotifications();
        return mRootView;
    }

    private void fetchNotifications() {
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getNotificationsApiModel(mContext, 0, PAGE_LIMIT);
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (!isAdded()) {
                    return;
                }
                // Stays false after a failed call or a reply with no list. In that case the old
                // rows, the empty text and the stored count stay as they were; only the footer is
                // hidden.
                boolean loaded = false;
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    NotificationsResponse response = new Gson().fromJson(result.getResponseData(), NotificationsResponse.class);
                    if (response != null && response.isStatus() && response.getData() != null && response.getData().getData() != null) {
                        mNotifications.clear();
                        mNotifications.addAll(response.getData().getData());
                        loaded = true;
                    }
                }
                if (loaded) {
                    showNotifications();
                } else {
                    mAdapter.hideFooter();
                }
            }

            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
    }

    private void showNotifications() {
        mAdapter.setValues(mNotifications);
        mAdapter.hideFooter();
        mRootView.findViewById(R.id.notifications_empty_textview).setVisibility(mNotifications.isEmpty() ? View.VISIBLE : View.GONE);
        // There is nothing to mark once the list is empty.
        mRootView.findViewById(R.id.btn_mark_all_read).setEnabled(!mNotifications.isEmpty());
        // With 3 unread entries the stored value becomes 3; after mark-all-read it becomes 0.
        AppPreferences.getAppPreferences(mContext).putInt("notification_count", mNotifications.size());
        // The drawer is refreshed only when the host is LandingActivity and its left menu fragment
        // already has a view; otherwise only the preference is updated.
        if (getActivity() instanceof LandingActivity && ((LandingActivity) getActivity()).getLeftMenuFragment() != null
                && ((LandingActivity) getActivity()).getLeftMenuFragment().getView() != null) {
            ((LandingActivity) getActivity()).getLeftMenuFragment().refreshNotificationCount();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_mark_all_read) {
            markAllRead();
        }
    }

    private void markAllRead() {
        ArrayList<String> ids = new ArrayList<>();
        // The ids of every notification on screen are sent, and apply_all is set as well.
        for (Notifications notification : mNotifications) {
            ids.add(notification.get_id());
        }
        UpdateNotificationRequest request = new UpdateNotificationRequest();
        request.setLog_ids(ids);
        request.setAction("read");
        request.setApply_all(true);
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getClearAllNotificationsApiModel(mContext, request);
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (!isAdded() || result == null) {
                    return;
                }
                CommonResponse response = new Gson().fromJson(result.getResponseData(), CommonResponse.class);
                if (response != null && response.isStatus()) {
                    // The local list is emptied only after the server confirms. showNotifications
                    // then shows the empty text, disables the button and stores a count of 0.
                    mNotifications.clear();
                    showNotifications();
                }
            }

            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
    }

    /**
     * The download button of a finished export: the file the export named is fetched from the
     * server's download path.
     */
    @Override
    public void onItemClick(View view, int position) {
        // position indexes mNotifications directly; this works because the adapter was given this
        // same list.
        Notifications notification = mNotifications.get(position);
        AbstractApiModel model = new AbstractApiModel();
        // The format string receives two arguments: the file name held in import_from, and
        // "export".
        String url = String.format(model.getServerBaseUrl() + model.DOWNLOAD_FILE_REQUEST_URL, notification.getImport_from(), "export");
        // The bearer value is the authorization prefix followed by the token stored in
        // preferences.
        String bearer = ApiModelForRequest.AUTHORIZATION_VALUE + AppPreferences.getAppPreferences(mContext).getString("token", "");
        new QContactsDownloaderManager(mContext).downloadFile(url, notification.getImport_from(), "", bearer);
    }
}
