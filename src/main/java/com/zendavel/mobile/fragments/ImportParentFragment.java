/*
 * Drives the import screen from three buttons and two lists that come from the server. A picked
 * file is handed to ImportMapperHandler, which reports back through showImportSuccessDialog. A
 * Google sign-in result is sent to the server, and the account list is then reloaded. The phone
 * option either starts ImportPhoneBookContactsService or opens ImportSettingsActivity. Every
 * server call goes through runApi, and each callback checks isAdded before it touches views,
 * because a reply can arrive after the fragment has been detached. The lists mAccounts and
 * mHistory are owned here, passed to their adapters, and refilled in place after each successful
 * fetch.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.gson.Gson;
import com.zendavel.mobile.adapters.ImportHistoryListAdapter;
import com.zendavel.mobile.adapters.ManageAccountsListAdapter;
import com.zendavel.mobile.customdialogs.DeleteGoogleAccountDialog;
import com.zendavel.mobile.customdialogs.ImportFrequencyDialog;
import com.zendavel.mobile.customdialogs.ManualImportDialog;
import com.zendavel.mobile.customdialogs.SelectPhoneImportOptionDialog;
import com.zendavel.mobile.customdialogs.SuccessImportContactsDialog;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.custominterface.ISelectPhoneImportOption;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.GoogleAccount;
import com.zendavel.mobile.models.GoogleAccountResponse;
import com.zendavel.mobile.models.ManageAccount;
import com.zendavel.mobile.models.Notifications;
import com.zendavel.mobile.models.NotificationsResponse;
import com.zendavel.mobile.mycontacts.ImportSettingsActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.AppConstants;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.services.ImportPhoneBookContactsService;
import com.zendavel.mobile.utils.GoogleUtils;
import com.zendavel.mobile.utils.ImportMapperHandler;
import com.zendavel.mobile.utils.PermissionChecker;

import java.util.ArrayList;

import stubs.google.GoogleSignInStandIn;

/**
 * The import screen: a CSV or vCard file goes through ImportMapperHandler (CSV to the column
 * mapping screen), Google accounts are added by Google sign-in and listed with their swipe actions
 * (import now, sync frequency, remove), the phone book is uploaded from the SIM card at once or
 * from the phone through ImportSettingsActivity, and the import history lists past imports.
 */
public class ImportParentFragment extends Fragment implements View.OnClickListener, IOnItemClickListener,
        ImportMapperHandler.ImportMapperListener, ISelectPhoneImportOption {
    /**
     * Request codes that let onActivityResult tell the file picker's result apart from the Google
     * sign-in result.
     */
    private static final int PICK_FILE_REQUEST = 201;
    private static final int GOOGLE_SIGN_IN_REQUEST = 202;
    /**
     * Only the first page, with at most this many history entries, is requested; no further pages
     * are loaded here.
     */
    private static final int PAGE_LIMIT = 50;
    /**
     * A read-only contacts scope, requested at sign-in so that the server auth code covers the
     * account's contacts.
     */
    private static final String GOOGLE_CONTACTS_SCOPE = "https://www.googleapis.com/auth/contacts.readonly";

    private Context mContext;
    private View mRootView;
    private ManageAccountsListAdapter mAccountsAdapter;
    private ImportHistoryListAdapter mHistoryAdapter;
    /**
     * Shared with mAccountsAdapter and refilled in place by fetchGoogleAccounts, so this field is
     * never pointed at a new list.
     */
    private ArrayList<GoogleAccount> mAccounts = new ArrayList<>();
    private ArrayList<Notifications> mHistory = new ArrayList<>();

    public static ImportParentFragment getInstance() {
        return new ImportParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_import_parent, container, false);
        // The hosting activity is the context used for the adapters, API models, services and
        // toasts on this screen.
        mContext = getActivity();
        RecyclerView accountsList = mRootView.findViewById(R.id.google_accounts_list);
        accountsList.setLayoutManager(new LinearLayoutManager(mContext));
        mAccountsAdapter = new ManageAccountsListAdapter(mAccounts, mContext);
        mAccountsAdapter.setmOnItemClickListener(this);
        accountsList.setAdapter(mAccountsAdapter);
        RecyclerView historyList = mRootView.findViewById(R.id.import_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(mContext));
        mHistoryAdapter = new ImportHistoryListAdapter(mHistory, mContext);
        historyList.setAdapter(mHistoryAdapter);
        mRootView.findViewById(R.id.btn_import_file).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_add_google_account).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_import_phone).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Imports finish on the server later, so both lists are read again whenever the screen
        // comes back (also after the mapping screen).
        fetchGoogleAccounts();
        fetchImportHistory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_import_file:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // A wildcard type combined with EXTRA_MIME_TYPES is the usual way to let the
                // picker accept several types; here it narrows the choice to CSV and vCard files.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/csv", "text/comma-separated-values",
                        "text/x-vcard", "text/vcard"});
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE_REQUEST);
                break;
            case R.id.btn_add_google_account:
                signInToGoogle();
                break;
            case R.id.btn_import_phone:
                SelectPhoneImportOptionDialog dialog = new SelectPhoneImportOptionDialog();
                // The dialog reports the user's choice back through selectedOption.
                dialog.setSelectPhoneImportOption(this);
                dialog.show(getFragmentManager(), SelectPhoneImportOptionDialog.class.getName());
                break;
        }
    }

    /**
     * 0 uploads the SIM card's contacts at once; 1 opens the phone-book upload settings.
     */
    @Override
    public void selectedOption(int selectedOption) {
        if (selectedOption == 0) {
            // The service starts only when checkPermissions returns true for both permissions;
            // otherwise this method does nothing more.
            if (PermissionChecker.checkPermissions(getActivity(), null,
                    new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    PermissionChecker.IMPORT_CONTACT_REQUEST_CODE)) {
                Intent intent = new Intent(mContext, ImportPhoneBookContactsService.class);
                // The same option value chosen in the dialog is passed on to the service.
                intent.putExtra("ImportOption", 0);
                mContext.startService(intent);
            }
        } else {
            startActivity(new Intent(mContext, ImportSettingsActivity.class));
        }
    }

    /**
     * Google sign-in asks for a server auth code, which the contacts server exchanges for access
     * to the account's contacts. Without Google Play services the sign-in stand-in answers.
     */
    private void signInToGoogle() {
        Intent intent;
        if (GoogleUtils.isGooglePlayServicesAvailable(getActivity())) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope(GOOGLE_CONTACTS_SCOPE))
                    .requestServerAuthCode(getString(R.string.google_server_client_id), true)
                    .requestEmail()
                    .build();
            intent = GoogleSignIn.getClient(getActivity(), options).getSignInIntent();
        } else {
            intent = new Intent(mContext, GoogleSignInStandIn.class);
        }
        startActivityForResult(intent, GOOGLE_SIGN_IN_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and sign-ins, and results that carry no data, are ignored without any
        // message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_FILE_REQUEST && data.getData() != null) {
            AbstractApiModel model = new AbstractApiModel();
            // The upload URL is the server base plus the CSV import path. The handler reports back
            // through this fragment's ImportMapperListener methods.
            new ImportMapperHandler().execute(getActivity(), data.getData(), model.getServerBaseUrl() + model.IMPORT_CSV_CONTACTS, this);
        } else if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            try {
                // getResult throws ApiException when sign-in failed; that ends in the toast below
                // instead of a server call.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                addGoogleAccount(account);
            } catch (ApiException e) {
                Toast.makeText(mContext, R.string.str_google_sign_in_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showImportSuccessDialog() {
        // The handler may finish after the user has left this screen. Without this check, the
        // dialog and the history reload would run on a detached fragment.
        if (isAdded()) {
            new SuccessImportContactsDialog().show(getFragmentManager(), SuccessImportContactsDialog.class.getName());
            fetchImportHistory();
        }
    }

    private void addGoogleAccount(GoogleSignInAccount account) {
        runApi(ApiModelForRequest.getInstance().getOAuthApiCallModel(account, mContext, true), new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (isAdded() && result != null) {
                    CommonResponse response = new Gson().fromJson(result.getResponseData(), CommonResponse.class);
                    // A reply whose status is false shows the server's own message. In both
                    // outcomes the account list is reloaded, so it shows what the server now
                    // holds.
                    if (response != null && !response.isStatus()) {
                        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    fetchGoogleAccounts();
                }
            }

            @Override
            public void onApiCancelled() {
            }
        });
    }

    private void fetchGoogleAccounts() {
        runApi(ApiModelForRequest.getInstance().getSyncAccountsApiModel(mContext), new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (!isAdded()) {
                    return;
                }
                // After a failed call or a false status, mAccounts keeps its old rows. Those rows
                // are still handed to the adapter below, and they decide whether the empty text is
                // shown.
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    GoogleAccountResponse response = new Gson().fromJson(result.getResponseData(), GoogleAccountResponse.class);
                    if (response != null && response.isStatus()) {
                        mAccounts.clear();
                        // A successful reply with null data leaves the list empty, so the
                        // no-accounts text is shown.
                        if (response.getData() != null) {
                            mAccounts.addAll(response.getData());
                        }
                    }
                }
                mAccountsAdapter.setValues(mAccounts);
                mRootView.findViewById(R.id.no_google_accounts_textview).setVisibility(mAccounts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onApiCancelled() {
            }
        });
    }

    private void fetchImportHistory() {
        // Offset 0 with PAGE_LIMIT requests a single page of at most 50 entries.
        runApi(ApiModelForRequest.getInstance().getImportHistoryApiModel(mContext, 0, PAGE_LIMIT), new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (!isAdded()) {
                    return;
                }
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    NotificationsResponse response = new Gson().fromJson(result.getResponseData(), NotificationsResponse.class);
                    if (response != null && response.isStatus() && response.getData() != null && response.getData().getData() != null) {
                        mHistory.clear();
                        mHistory.addAll(response.getData().getData());
                    }
                }
                mHistoryAdapter.setValues(mHistory);
                // Only one page is ever fetched, so the loading footer is hidden after every
                // reply, including failed ones.
                mHistoryAdapter.hideFooter();
                mRootView.findViewById(R.id.no_import_history_textview).setVisibility(mHistory.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onApiCancelled() {
            }
        });
    }

    /**
     * The swipe actions of a Google account row.
     */
    @Override
    public void onItemClick(View view, int position) {
        // account is final, so the dialog callbacks below act on this same object after the dialog
        // closes.
        final GoogleAccount account = mAccountsAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // Every dialog receives the account id; the settings dialog also receives the current sync
        // time.
        bundle.putString(AppConstants.GOOGLE_ACCOUNT_ID, account.get_id());
        switch (view.getId()) {
            case R.id.image_manual_import:
                ManualImportDialog manualImportDialog = new ManualImportDialog();
                manualImportDialog.setArguments(bundle);
                manualImportDialog.show(getFragmentManager(), ManualImportDialog.class.getName());
                break;
            case R.id.image_settings:
                // An account with no trigger_break is shown to the frequency dialog as "0".
                bundle.putString(AppConstants.SYNCTIME, account.getTrigger_break() != null ? account.getTrigger_break() : "0");
                ImportFrequencyDialog frequencyDialog = new ImportFrequencyDialog();
                frequencyDialog.setArguments(bundle);
                frequencyDialog.setmOnCompleteListener(new IOnCompleteListener() {
                    @Override
                    public void onComplete(Intent i) {
                        // Only the in-memory account is changed, so reopening the dialog shows the
                        // new value until the next fetch replaces the list.
                        account.setTrigger_break(i.getStringExtra(AppConstants.TRIGGER_BREAK));
                    }
                });
                frequencyDialog.show(getFragmentManager(), ImportFrequencyDialog.class.getName());
                break;
            case R.id.image_delete:
                DeleteGoogleAccountDialog deleteDialog = new DeleteGoogleAccountDialog();
                deleteDialog.setmOnCompleteListener(new IOnCompleteListener() {
                    @Override
                    public void onComplete(Intent i) {
                        // The deletion runs only when the dialog calls onComplete.
                        deleteGoogleAccount(account);
                    }
                });
                deleteDialog.show(getFragmentManager(), DeleteGoogleAccountDialog.class.getName());
                break;
        }
    }

    private void deleteGoogleAccount(GoogleAccount account) {
        ManageAccount manageAccount = new ManageAccount();
        // The delete request takes a list of ids; here the list holds only this account's id.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(account.get_id());
        manageAccount.setIds(ids);
        runApi(ApiModelForRequest.getInstance().deleteManageAccounts(mContext, manageAccount), new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (isAdded()) {
                    // The list is reloaded whatever the reply is, so the screen shows what the
                    // server holds instead of removing the row locally.
                    fetchGoogleAccounts();
                }
            }

            @Override
            public void onApiCancelled() {
            }
        });
    }

    private void runApi(AbstractApiModel apiModel, ApiCallAsyncTaskDelegate delegate) {
        // A new task is built for each call. It carries the request model and the delegate that
        // receives the reply.
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(delegate);
        task.execute();
    }
}
