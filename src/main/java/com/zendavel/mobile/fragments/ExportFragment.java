/*
 * Lets the user pick which contacts to export (all, favorites, locked/private, or one group) and a
 * file format, then sends that choice to the server as a JSON export request. When the activity is
 * created, the fragment builds the UI and starts loading groups asynchronously into a spinner.
 * That spinner is usable only while the group option is checked. The export menu action checks
 * external storage permission, then exportRequestContacts fills exportContactRequest. For ordinary
 * exports it calls the export API right away. For private contacts it first waits for a password
 * dialog, whose listener stores a secondary token and then sends the request. API results come
 * back through delegate callbacks that show a success dialog or a toast.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zendavel.mobile.adapters.GroupSpinnerAdapter;
import com.zendavel.mobile.customdialogs.PrivateContactPasswordDialog;
import com.zendavel.mobile.customdialogs.SetPasswordDialog;
import com.zendavel.mobile.customdialogs.SuccessExportContactsDialog;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.ExportContactRequest;
import com.zendavel.mobile.models.GroupListModel;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.utils.PermissionChecker;

import java.util.ArrayList;

public class ExportFragment extends Fragment {

    /**
     * A field rather than a local because the private-contacts path builds it in
     * exportRequestContacts but sends it later, when the password dialog's listener calls
     * callExportContacts.
     */
    ExportContactRequest exportContactRequest;
    private Context mContext;
    private RadioGroup mFileFormatRadioGroup;
    private RadioGroup mContactTypeRadioGroup;
    private RadioGroup mLocationRadioGroup;
    private View mRootView;

    private Spinner mGroupSpinner;
    private GroupSpinnerAdapter mGroupSpinnerAdapter;

    private ArrayList<GroupModel> mGroups;

    /**
     * Filled from the "secondary_token" extra when the private-contact password dialog completes;
     * the shown code only stores it.
     */
    private String mSecondaryToken;

    public static ExportFragment getInstance() {

        ExportFragment exportFragment = new ExportFragment();
        return exportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The hosting activity is kept as the context; onOptionsItemSelected later casts it to
        // Activity for the permission check.
        mContext = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_export, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run before fetchGroups, because the group result handler calls setAdapter on
        // mGroupSpinner, which initUI assigns.
        initUI();
        fetchGroups();
    }

    private void initUI() {
        mGroupSpinner = (Spinner) mRootView.findViewById(R.id.group_spinner);
        // The spinner starts disabled; the listener below enables it only while the checked
        // contact-type button is radio_group, and disables it for any other choice.
        mGroupSpinner.setEnabled(false);
        mFileFormatRadioGroup = (RadioGroup) mRootView.findViewById(R.id.file_format_radiogroup);
        mContactTypeRadioGroup = (RadioGroup) mRootView.findViewById(R.id.contacts_radiogroup);
        mLocationRadioGroup = (RadioGroup) mRootView.findViewById(R.id.location_radiogroup);
        mContactTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                mGroupSpinner.setEnabled(i == R.id.radio_group);
            }
        });
        // The Google CSV format is offered only when every link of the static NASDETAIL chain is
        // non-null and isGoogle_csv returns true; a null anywhere hides the option.
        if (LeftMenuFragment.NASDETAIL != null &&
                LeftMenuFragment.NASDETAIL.getData() != null &&
                LeftMenuFragment.NASDETAIL.getData().getModule_supported() != null &&
                LeftMenuFragment.NASDETAIL.getData().getModule_supported().getExport_manager() != null &&
                LeftMenuFragment.NASDETAIL.getData().getModule_supported().getExport_manager().isGoogle_csv()) {
            mRootView.findViewById(R.id.radio_google_csv).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.radio_google_csv).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.export_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_export) {
            // Without storage permission this branch only requests it and does not export, so the
            // export runs only when the action is chosen with permission already granted.
            if (!PermissionChecker.checkPermissionForExternalStorage((Activity) mContext)) {
                PermissionChecker.requestPermissionForExternalStorage(this);
            } else {
                exportRequestContacts();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void exportRequestContacts() {
        boolean isPrivates = false;
        exportContactRequest = new ExportContactRequest();
        // Each case sets the filter flags for one contact type; if no button matches, no flag is
        // set and the request is still built and sent.
        int checkid = mContactTypeRadioGroup.getCheckedRadioButtonId();
        switch (checkid) {
            case R.id.radio_allcontacts:
                exportContactRequest.setIs_active(true);
                break;
            case R.id.radio_favorites:
                exportContactRequest.setIs_favorite(true);
                exportContactRequest.setIs_active(true);
                break;
            case R.id.radio_privates:
                isPrivates = true;
                exportContactRequest.setIs_locked(true);
                exportContactRequest.setIs_active(true);
                break;
            case R.id.radio_group:
                // A group export needs a selected spinner item, which is null while groups are
                // unloaded or the list is empty; in that case a toast is shown and nothing is
                // sent.
                if(mGroupSpinner.getSelectedItem()!=null) {
                    ArrayList<String> qgroups = new ArrayList<String>();
                    qgroups.add(((GroupModel) mGroupSpinner.getSelectedItem()).getId());
                    exportContactRequest.setGroup_ids(qgroups);
                    exportContactRequest.setIs_active(true);
                }
                else {
                    Toast.makeText(mContext,R.string.str_please_select_group,Toast.LENGTH_LONG).show();
                    return ;
                }

                break;
        }

        // Holds at most one format string; if no format button is checked, an empty list is sent.
        ArrayList<String> exporttypes = new ArrayList();
        int fileformatchecked = mFileFormatRadioGroup.getCheckedRadioButtonId();
        switch (fileformatchecked) {
            case R.id.radio_vcard:
                exporttypes.add("vcard");
                break;
            case R.id.radio_csv:
                exporttypes.add("mycontact-csv");
                break;

            case R.id.radio_google_csv:
                exporttypes.add("google-csv");
                break;
        }
        exportContactRequest.setExport_type(exporttypes);

        int destination = mLocationRadioGroup.getCheckedRadioButtonId();

        // Private contacts need a password step before the request is sent; all other choices go
        // straight to the API.
        if(isPrivates) {
            // Reads the "highSecurityPasswordSet" preference, defaulting to false when it was
            // never stored.
            boolean passwordSet = AppPreferences.getAppPreferences(mContext).getBoolean("highSecurityPasswordSet", false);
            if (passwordSet) {
                showPrivatePasswordDialog(setPrivateOnCompleteListener);
            } else {
                // With no password set, the user is asked to create one and this export attempt
                // ends here; no listener is attached, so the export is not resumed afterwards.
                new SetPasswordDialog().show(getFragmentManager(), SetPasswordDialog.class.getName());
            }
        }else {
            callExportContacts();
        }
    }

    /**
     * Runs after a successful password entry: it keeps the returned secondary token and then sends
     * the request already held in exportContactRequest.
     */
    IOnCompleteListener setPrivateOnCompleteListener = new IOnCompleteListener() {
        @Override
        public void onComplete(Intent data) {
            mSecondaryToken = data.getStringExtra("secondary_token");
            callExportContacts();
        }
    };

    private void showPrivatePasswordDialog(IOnCompleteListener handler) {
        PrivateContactPasswordDialog privateContactPasswordDialog = new PrivateContactPasswordDialog();
        privateContactPasswordDialog.setOnCompleteListener(handler);
        privateContactPasswordDialog.show(getFragmentManager(), PrivateContactPasswordDialog.class.getName());
    }

    private void callExportContacts(){
        Gson gson = new Gson();
        // The whole request object is serialized with Gson and passed to the API model as the
        // request body.
        String jsonExportRequest = gson.toJson(exportContactRequest);
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getExportContactsApiCallModel(mContext,jsonExportRequest);
        ApiCallAsyncTask exportApiCallAsyncTask = new ApiCallAsyncTask(apiCallAsyncTaskDelegate, apiModel, getActivity(), null, getString(R.string.str_exporting_contacts),0,false);
        exportApiCallAsyncTask.execute();
    }

    private void fetchGroups() {
        AbstractApiModel fetchGroupApiCallModel = ApiModelForRequest.getInstance().getGroupListApiCallModel(mContext);
        ApiCallAsyncTask groupListApiCallAsyncTask = new ApiCallAsyncTask(mGroupsAsyncTaskResultHandler, fetchGroupApiCallModel, getActivity(), null, null,0,false);
        groupListApiCallAsyncTask.execute();
    }

    /**
     * Fills the group spinner. It acts only on a non-null response carrying Constants.STATUS_CODE,
     * parses it into GroupListModel, takes the nested group_list, and replaces the adapter with a
     * new one each time.
     */
    private ApiCallAsyncTaskDelegate mGroupsAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel response) {
            if(response != null && response.getStatusCode() == Constants.STATUS_CODE) {
                Gson gson = new Gson();
                GroupListModel mGroupListModel = gson.fromJson(response.getResponseData(), GroupListModel.class);
                if(mGroupListModel != null) {
                    mGroups = mGroupListModel.getGroup_list().getGroup_list();
                    mGroupSpinnerAdapter = new GroupSpinnerAdapter(mGroups, mContext);
                    mGroupSpinner.setAdapter(mGroupSpinnerAdapter);
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    /**
     * Handles the export reply: status true shows the success dialog, and status_code 10023 shows
     * the no-contacts toast. Any other reply, or a non-success HTTP status, produces no feedback.
     */
    private ApiCallAsyncTaskDelegate apiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel response) {
            if (response != null && response.getStatusCode() == Constants.STATUS_CODE) {
                Gson gson = new Gson();
                CommonResponse commonResponse = gson.fromJson(response.getResponseData(), CommonResponse.class);
                if (commonResponse != null && commonResponse.isStatus()) {
                    showExportSuccessDialog();
                }else if (commonResponse != null && commonResponse.getStatus_code()==10023){
                    Toast.makeText(mContext,getString(R.string.str_no_contacts_for_export),Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    private void showExportSuccessDialog() {

        // Shown only from apiCallAsyncTaskDelegate after the server reports success.
        new SuccessExportContactsDialog().show(getFragmentManager(), SuccessExportContactsDialog.class.getName());
    }
}
