/*
 * Shows one contact fetched from the server and lets the user act on it. onCreate starts an async
 * fetch by the id passed in the intent. ContactReceiver turns the response into mContactModel and
 * calls renderUI, which inflates one section per non-empty field and wires call, message, email,
 * IM and download actions to each row. Most later handlers read the shared mContactModel, so they
 * only make sense after that first result arrives. Favourite and private toggles send partial
 * updates. The group button chains two list requests before opening a selection dialog. The save
 * action pre-fills the system insert-contact screen from the model.
 */
package com.zendavel.mobile.mycontacts;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zendavel.mobile.customdialogs.GroupListDialog;
import com.zendavel.mobile.customdialogs.SetPasswordDialog;
import com.zendavel.mobile.models.AuxDataModel;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.GroupListModel;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.qnaplogin.utility.AlertMessage;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.utils.GlideApp;
import com.zendavel.mobile.utils.GsonUtils;
import com.zendavel.mobile.utils.PermissionChecker;
import com.zendavel.mobile.utils.QContactsDownloaderManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contacts Detail Activity to show more information about contact.
 */
public class ContactDetailActivity extends AbstractActionBarActivity {

    /**
     * Used both ways: the incoming intent carries the contact id string under this key, and the
     * edit screen receives the serialized ContactModel under the same key.
     */
    public static final String EXTRA_NAME = "contact_model";
    /**
     * Holds a JSON form of a ContactModel that ContactReceiver uses in place of the server body
     * when the fetch returns status code 0.
     */
    public static final String SWITCH_BACK_CONTACT_MODEL = "SWITCH_BACK_CONTACT_MODEL";
    /**
     * Intent action value that makes onCreateOptionsMenu hide the edit item.
     */
    public static final String ACTION_VIEW = "view_only";

    private ImageView contactImage;
    /**
     * Parallel to mCountryInitials: the entry at index i here is the dialling code whose initials
     * sit at index i there, and getPhoneView relies on that alignment.
     */
    private List<String> mCountryCodes;
    private List<String> mCountryInitials;
    /**
     * Null until ContactReceiver parses a result; renderUI and the action handlers all read and
     * mutate this one instance.
     */
    private ContactModel mContactModel;
    /**
     * Ties the insert-contact launch in addAsContactConfirmed to the toast in onActivityResult.
     */
    private static final int PICK_CONTACT_REQUEST = 4516;
    /**
     * When non-null, addAsContactConfirmed attaches it as a PNG photo row for the new device
     * contact.
     */
    private Bitmap profileImageBitmap;
    /**
     * Format string with a single placeholder that receives the IM handle before it is parsed as a
     * URI.
     */
    private final String SKYPE_URI = "skype:%s?chat";
    /**
     * Null unless the launching intent carried SWITCH_BACK_CONTACT_MODEL.
     */
    private String mContactModelString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Left blank here because renderUI sets the contact's name once the data has loaded.
        appBarLayout.setTitle("");

        Intent intent = getIntent();
        // The id may be null if the extra is missing; it is passed to the request builder
        // unchanged.
        String id = intent.getStringExtra(EXTRA_NAME);
        if (intent.hasExtra(SWITCH_BACK_CONTACT_MODEL))
            mContactModelString = intent.getStringExtra(SWITCH_BACK_CONTACT_MODEL);
        // The request runs asynchronously; rendering happens later in ContactReceiver, not here.
        getContact(id);

        // getPhoneView reads these lists while rendering, so they must be filled before the
        // contact result is rendered.
        mCountryCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes));
        mCountryInitials = Arrays.asList(getResources().getStringArray(R.array.country_initials));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Result delegate for getContact; it is the only place that fills mContactModel and starts
     * renderUI.
     */
    private class ContactReceiver implements ApiCallAsyncTaskDelegate {

        @Override
        public void onApiCancelled() {

        }

        @Override
        public void apiCallResult(ApiResponseModel result) {
            // A null result renders nothing, so the screen keeps its empty layout and blank title.
            if (result != null) {
                try {
                    // Chooses the data source. Status 0 with a stored switch-back string uses that
                    // local JSON. Any other status, or an empty string, parses the response body's
                    // "data" object instead.
                    if (result.getStatusCode() == 0 && !TextUtils.isEmpty(mContactModelString))
                        mContactModel = (ContactModel) GsonUtils.convertStringToObject(mContactModelString, ContactModel.class);
                    else {
                        // Expects a JSON body with a "data" object; a missing key or bad JSON
                        // throws JSONException, which skips renderUI and leaves any previous model
                        // in place.
                        JSONObject apiObject = new JSONObject(result.getResponseData());
                        Gson gson = new Gson();
                        mContactModel = gson.fromJson(String.valueOf(apiObject.getJSONObject("data")), ContactModel.class);
                    }
                    // Runs only after mContactModel has been assigned, so renderUI can dereference
                    // it without a check.
                    renderUI();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the fetch request for one contact id and runs it with a progress message the user
     * cannot cancel.
     */
    private void getContact(String contactID) {
        AbstractApiModel model = ApiModelForRequest.getInstance().getContactModel(this, contactID);
        ApiCallAsyncTask callAsyncTask = new ApiCallAsyncTask(this);
        callAsyncTask.setApiModel(model);
        callAsyncTask.setApiCallAsyncTaskDelegate(new ContactReceiver());
        callAsyncTask.setProgressBarMessage(getString(R.string.str_getting_details));
        callAsyncTask.setProgressBarCancellable(false);
        callAsyncTask.execute();
    }

    /**
     * Does nothing when the contact has no phones. Without read-contacts permission it asks first,
     * and onRequestPermissionsResult continues with getConnectedAccountsInternal once access is
     * granted.
     */
    private void getConnectedAccounts() {

        if (mContactModel.getPhones() != null && mContactModel.getPhones().size() > 0) {
            if (!PermissionChecker.checkPermissionForReadContact(this)) {
                PermissionChecker.requestPermissionForReadContacts(this);
            } else {
                getConnectedAccountsInternal();
            }
        }
    }

    /**
     * For each server phone number, finds device contacts holding the same number, then reads
     * their raw contacts to collect account name and SYNC1 pairs into mContactModel's accounts
     * list, which getPhoneView turns into popup menu entries.
     */
    private void getConnectedAccountsInternal() {
        ArrayList<AuxDataModel> auxDataModels;
        for (AuxDataModel auxData : mContactModel.getPhones()) {
            // Maps a null value to an empty string so the selection argument is never null.
            String phoneNumber = auxData.getValue() == null ? "" : auxData.getValue();
            CommonUtils.getCountryCode(this, auxData.getValue());
            ContentResolver resolver = getContentResolver();
            // The pattern contains no wildcards, so LIKE behaves as a case-insensitive equality on
            // the stored number text; differently formatted numbers do not match.
            Cursor contactLookupCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", new String[]{phoneNumber}, null);

            if (contactLookupCursor.getCount() > 0) {
                while (contactLookupCursor.moveToNext()) {
                    String mId = contactLookupCursor.getString(contactLookupCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // Selects every raw contact aggregated under the matched contact id.
                    String mIncluded = String.valueOf(ContactsContract.RawContacts.CONTACT_ID + "= ?");
                    Cursor contactInfoCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts
                            .DISPLAY_NAME_PRIMARY, ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract
                            .RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.SYNC1}, mIncluded, new String[]{mId}, null);

                    if (contactInfoCursor.getCount() > 0) {
                        // A fresh list is built for each matching contact, and setAccounts below
                        // replaces the previous one. When several contacts match, only the last
                        // one with raw rows survives.
                        auxDataModels = new ArrayList<>();
                        while (contactInfoCursor.moveToNext()) {
                            // Raw contacts whose account type contains the literal substring
                            // tested here are left out of the list.
                            if (!contactInfoCursor.getString(contactInfoCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE)).contains("google")) {
                                AuxDataModel auxDataModel = new AuxDataModel();
                                auxDataModel.setLabel(contactInfoCursor.getString(contactInfoCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME)));
                                // SYNC1 is stored as the entry's _id; the popup menu handler later
                                // passes it to openWhatsApp as the value to look up.
                                auxDataModel.set_id(contactInfoCursor.getString(contactInfoCursor.getColumnIndex(ContactsContract.RawContacts.SYNC1)));
                                auxDataModels.add(auxDataModel);
                            }
                        }
                        mContactModel.setAccounts(auxDataModels);
                    }
                }
            }
        }
    }

    /**
     * Resolves a value to a device Data row by matching the generic data1 column, then fires
     * ACTION_VIEW on that row's content URI so whichever app registered for the row's type opens
     * it.
     */
    private void openWhatsApp(String userData) {
        String ID = "_id";
        String mobile = "data1";

        Uri uri = ContactsContract.Data.CONTENT_URI;

        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(uri, new String[]{ID}, mobile + "=?", new String[]{userData}, null);
        // Only the first matching row is used; further matches are ignored.
        c.moveToFirst();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/" + c.getString(0)));
        startActivity(intent);
        c.close();
    }

    /**
     * Fills the screen from mContactModel: name title, photo, toggle states, then sections
     * appended in a fixed order (phones, emails, company, addresses, IM, events, web pages, note,
     * attachments, others). Each section is a contact_view_feild layout with a heading plus one
     * inflated row per item.
     */
    private void renderUI() {
        CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Each empty part contributes a single space. Title "Dr", first "Ann", empty middle and
        // last "Lee" gives "Dr.Ann  Lee ", with two spaces where the middle name would be.
        appBarLayout.setTitle("" + (TextUtils.isEmpty(mContactModel.getTitle()) ? " " : mContactModel.getTitle() + ".")
                + (TextUtils.isEmpty(mContactModel.getFirstName()) ? " " : mContactModel.getFirstName() + " ")
                + (TextUtils.isEmpty(mContactModel.getMiddleName()) ? " " : mContactModel.getMiddleName() + " ")
                + (TextUtils.isEmpty(mContactModel.getLastName()) ? " " : mContactModel.getLastName() + " "));
        contactImage = findViewById(R.id.img_backdrop);
        // Loads the server base URL joined with the relative picture path. Memory and disk caching
        // are both off, so each render fetches the image again. The timeout is 30000 ms.
        GlideApp.with(mContext).load(com.zendavel.mobile.qnaplogin.utility.CommonUtils.getServerBaseUrl() + mContactModel.getProfilePic()).centerCrop().timeout(30000).apply(RequestOptions
                .skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(contactImage);
        // The initial activated state mirrors the model; immediateActionClicked later flips it
        // starting from this value.
        findViewById(R.id.ibtn_action_favorite).setActivated(mContactModel.isFavourite());
        findViewById(R.id.ibtn_action_favorite).setBackgroundResource(mContactModel.isFavourite() ?
                R.drawable.btn_contactpage_favorite_on : R.drawable.btn_contactpage_favorite_off);
        findViewById(R.id.ibtn_action_private).setActivated(mContactModel.isPrivate());
        findViewById(R.id.ibtn_action_private).setBackgroundResource(mContactModel.isPrivate() ?
                R.drawable.btn_contactpage_encrypt_on : R.drawable.btn_contactpage_encrypt_off);
        // The colour comes from a string resource and must be in a format Color.parseColor
        // accepts, or it throws IllegalArgumentException.
        appBarLayout.setExpandedTitleColor(Color.parseColor(getString(R.string.str_expanded_title_color)));


        // Every section below is appended to this container in the order written.
        LinearLayout ll_contact_details = findViewById(R.id.llayout_main_contact_layout);

        // A phone section appears only for a non-null, non-empty list; one heading covers all
        // numbers.
        if (mContactModel.getPhones() != null && mContactModel.getPhones().isEmpty() == false) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_phone_number);
            for (AuxDataModel auxDataModel : mContactModel.getPhones()) {
                container.addView(getPhoneView(auxDataModel));
            }
            ll_contact_details.addView(container);
        }

        if (mContactModel.getEmails() != null && mContactModel.getEmails().isEmpty() == false) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_email);
            for (AuxDataModel auxDataModel : mContactModel.getEmails()) {
                container.addView(getEmailView(auxDataModel));
            }
            ll_contact_details.addView(container);
        }

        if (!TextUtils.isEmpty(mContactModel.getCompanyName())) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_company);
            container.addView(getTextView(mContactModel.getCompanyName()));
            ll_contact_details.addView(container);
        }

        // hasValidAddress filters out the placeholder case of a single empty home address before
        // any address section is shown.
        if (mContactModel.getAddresses() != null && mContactModel.getAddresses().isEmpty() == false && hasValidAddress()) {
            // Unlike phones and emails, each address gets its own section, headed HOME, OFFICE or
            // generic by a case-insensitive label match.
            for (AuxDataModel auxDataModel : mContactModel.getAddresses()) {
                LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
                if (auxDataModel.getLabel().equalsIgnoreCase("HOME"))
                    ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_home_address);
                else if (auxDataModel.getLabel().equalsIgnoreCase("OFFICE"))
                    ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_office_address);
                else
                    ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_address);
                container.addView(getAddressView(auxDataModel));
                ll_contact_details.addView(container);
            }
        }

        if (mContactModel.getIm() != null && mContactModel.getIm().isEmpty() == false) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_im);
            for (AuxDataModel auxDataModel : mContactModel.getIm()) {
                container.addView(getImView(auxDataModel));
            }
            ll_contact_details.addView(container);
        }

        if (mContactModel.getEvents() != null && mContactModel.getEvents().isEmpty() == false) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_dates);
            for (AuxDataModel auxDataModel : mContactModel.getEvents()) {
                container.addView(getEventView(auxDataModel));
            }
            ll_contact_details.addView(container);
        }

        if (mContactModel.getWebPages() != null && mContactModel.getWebPages().isEmpty() == false) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_webpage);
            for (AuxDataModel auxDataModel : mContactModel.getWebPages()) {
                container.addView(getWebPageView(auxDataModel));
            }
            ll_contact_details.addView(container);
        }

        if (!TextUtils.isEmpty(mContactModel.getNote())) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_note_txt);
            container.addView(getNoteView(mContactModel.getNote()));
            ll_contact_details.addView(container);
        }

        // Attachments use their own section layout rather than contact_view_feild.
        if (mContactModel.getAttachments() != null && mContactModel.getAttachments().isEmpty() == false) {
            LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.attachment_view_feild);
            ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(R.string.str_attachment);
            for (AuxDataModel auxDataModel : mContactModel.getAttachments()) {
                container.addView(getAttachmentView(auxDataModel));
            }
            ll_contact_details.addView(container);
        }

        // Each entry in others becomes its own section headed by the entry's own label; an empty
        // list adds nothing.
        if (mContactModel.getOthers() != null) {
            for (AuxDataModel auxDataModel : mContactModel.getOthers()) {
                LinearLayout container = (LinearLayout) getViewFromLayout(R.layout.contact_view_feild);
                ((TextView) container.findViewById(R.id.txt_content_view_field_name)).setText(auxDataModel.getLabel());
                container.addView(getOtherView(auxDataModel));
                ll_contact_details.addView(container);
            }
        }

    }


    /**
     * Returns false only for exactly one address labelled HOME whose value is the literal text
     * "[]". For example, [{HOME, "[]"}] gives false, while two addresses give true whatever their
     * values.
     */
    private boolean hasValidAddress() {
        if (mContactModel.getAddresses().size() == 1) {
            AuxDataModel auxDataModel = mContactModel.getAddresses().get(0);
            if (auxDataModel.getLabel().equalsIgnoreCase("HOME"))
                if (auxDataModel.getValue().equalsIgnoreCase("[]"))
                    return false;
        }
        return true;
    }

    /**
     * Reuses the IM row layout with a download icon. The row's AuxDataModel is stored as the
     * button's tag, and the click listener reads it back at click time.
     */
    private View getAttachmentView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.im_layout);
        ((TextView) container.findViewById(R.id.txt_im_address)).setText(auxDataModel.getLabel());
        container.findViewById(R.id.txt_im_name).setVisibility(View.GONE);
        ((ImageButton) container.findViewById(R.id.ibtn_action_im)).setImageResource(R.drawable.btn_contactpage_download);
        container.findViewById(R.id.ibtn_action_im).setTag(auxDataModel);

        container.findViewById(R.id.ibtn_action_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionChecker.checkPermissionForExternalStorage(ContactDetailActivity.this)) {
                    // Request code 6 is handled in onRequestPermissionsResult only with a denial
                    // toast, so after granting access the user has to tap download again.
                    PermissionChecker.requestPermissionForExternalStorage(ContactDetailActivity.this, false, 6);
                } else {
                    AuxDataModel auxDataModel = (AuxDataModel) v.getTag();
                    downloadAttachment(auxDataModel);
                }
            }
        });

        return container;
    }

    /**
     * The attachment value fills the first placeholder of the download URL template and
     * "attachment" fills the second. The label becomes the file name. The header is
     * AUTHORIZATION_VALUE followed by the stored token, or by nothing if no token is saved.
     */
    private void downloadAttachment(AuxDataModel auxDataModel) {
        QContactsDownloaderManager downloaderManager = new QContactsDownloaderManager(this);
        AbstractApiModel model = new AbstractApiModel();
        final String bearer = ApiModelForRequest.AUTHORIZATION_VALUE + AppPreferences.getAppPreferences(this).getString("token", "");
        String downloadURL = String.format(model.getServerBaseUrl() + model.DOWNLOAD_FILE_REQUEST_URL, auxDataModel.getValue(), "attachment");
        downloaderManager.downloadFile(downloadURL, auxDataModel.getLabel(), "Downloading attachment file!", bearer);
    }

    /**
     * Shows only the value; the name text and action button are removed from the layout.
     */
    private View getOtherView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.im_layout);
        ((TextView) container.findViewById(R.id.txt_im_address)).setText(auxDataModel.getValue());
        container.findViewById(R.id.txt_im_name).setVisibility(View.GONE);
        container.findViewById(R.id.ibtn_action_im).setVisibility(View.GONE);
        return container;
    }

    /**
     * Linkify turns URLs in the text into tappable links.
     */
    private View getWebPageView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.common_layout);
        ((TextView) container.findViewById(R.id.txt_common)).setText(auxDataModel.getValue());
        Linkify.addLinks(((TextView) container.findViewById(R.id.txt_common)), Linkify.WEB_URLS);
        return container;
    }


    /**
     * The event label is mapped through getEventLabel and capped at three ellipsized lines. The
     * button is INVISIBLE rather than GONE, so it still reserves its space.
     */
    private View getEventView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.im_layout);
        ((TextView) container.findViewById(R.id.txt_im_name)).setMaxLines(3);
        ((TextView) container.findViewById(R.id.txt_im_name)).setEllipsize(TextUtils.TruncateAt.END);
        ((TextView) container.findViewById(R.id.txt_im_address)).setText(auxDataModel.getValue());
        ((TextView) container.findViewById(R.id.txt_im_name)).setText(com.zendavel.mobile.qnaplogin.utility.CommonUtils.getEventLabel(this, auxDataModel.getLabel()));
        container.findViewById(R.id.ibtn_action_im).setVisibility(View.INVISIBLE);
        return container;
    }

    /**
     * IM row: the mapped label is shown as the name. The whole row gets a click listener only when
     * that label equals the str_skype string.
     */
    private View getImView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.im_layout);
        ((TextView) container.findViewById(R.id.txt_im_address)).setText(auxDataModel.getValue());
        String imLabel = com.zendavel.mobile.qnaplogin.utility.CommonUtils.getIMLabel(this, auxDataModel.getLabel());
        ((TextView) container.findViewById(R.id.txt_im_name)).setMaxLines(3);
        ((TextView) container.findViewById(R.id.txt_im_name)).setEllipsize(TextUtils.TruncateAt.END);
        ((TextView) container.findViewById(R.id.txt_im_name)).setText(imLabel);
        if (imLabel.equals(getString(R.string.str_skype))) {
            // ContactViewClickListener acts on this only if the row's root view has the id rlt_im,
            // since it switches on the clicked view's id.
            container.setOnClickListener(new ContactViewClickListener(auxDataModel));
        }
        // Looks up a drawable named after the label: label "Foo" resolves drawable/foo_icon.
        // getIdentifier returns 0 when no such resource exists, and the button is then hidden.
        int resId = getResources().getIdentifier("drawable/" + imLabel.toLowerCase() + "_icon", null, getPackageName());
        if (resId != 0) {
            ((ImageView) container.findViewById(R.id.ibtn_action_im)).setImageResource(resId);
        } else {
            container.findViewById(R.id.ibtn_action_im).setVisibility(View.GONE);
        }
        return container;
    }

    private View getAddressView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.common_layout);
        ((TextView) container.findViewById(R.id.txt_common)).setText(auxDataModel.getValue());
        return container;
    }

    private View getTextView(String field) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.common_layout);
        ((TextView) container.findViewById(R.id.txt_common)).setText(field);
        return container;
    }

    /**
     * The note keeps at least six lines of height even when it is short.
     */
    private View getNoteView(String note) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.common_layout);
        ((TextView) container.findViewById(R.id.txt_common)).setText(note);
        ((TextView) container.findViewById(R.id.txt_common)).setMinLines(6);
        return container;
    }

    /**
     * Phone row: label text, number, a country flag, an optional accounts popup, and call and
     * message buttons when the device has telephony.
     */
    private View getPhoneView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.phone_layout);
        String phoneType = com.zendavel.mobile.qnaplogin.utility.CommonUtils.getPhoneLabel(this, auxDataModel.getLabel());
        ((TextView) container.findViewById(R.id.txt_phone_type)).setText(phoneType);
        // Parses the number to get its country code. When parsing yields null, index stays 0 and
        // the flag for the first list entry is used.
        Phonenumber.PhoneNumber phone = CommonUtils.getCountryCode(this, auxDataModel.getValue());
        String phoneNumber = auxDataModel.getValue() == null ? "" : auxDataModel.getValue();
        int index = 0;
        if (phone != null && phone != null) {
            // indexOf gives -1 when the code is not in the list, which skips the flag. If the
            // parse yields 44 and "44" sits at index 5, the initials at index 5 pick
            // drawable/<initials>_icon.
            index = mCountryCodes.indexOf(String.valueOf(phone.getCountryCode()));
        }
        ((TextView) container.findViewById(R.id.txt_phone_number)).setText(phoneNumber);
        PopupMenu popupMenu = null;

        if (index != -1) {
            String countryInitial = mCountryInitials.get(index);
            // A missing drawable gives id 0, and setImageResource(0) leaves the flag empty.
            int resId = getResources().getIdentifier("drawable/" + countryInitial.toLowerCase() + "_icon", null, getPackageName());
            ((ImageView) container.findViewById(R.id.img_flag)).setImageResource(resId);
        }

        // The popup exists only when getConnectedAccountsInternal has filled accounts. Each item's
        // id is that account's position in the list, and each title is this row's phone type.
        if (mContactModel.getAccounts() != null && mContactModel.getAccounts().size() > 0) {
            popupMenu = new PopupMenu(this, container.findViewById(R.id.ibtn_more_action));
            for (AuxDataModel data : mContactModel.getAccounts()) {
                popupMenu.getMenu().add(Menu.NONE, mContactModel.getAccounts().indexOf(data), Menu.NONE, phoneType);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The handler maps the item id back to an account and opens its stored _id
                    // when the item title equals the literal. Returning false leaves the click
                    // unconsumed.
                    if (item.getTitle().equals("WhatsApp")) {
                        openWhatsApp(mContactModel.getAccounts().get(item.getItemId()).get_id());
                    }
                    return false;
                }
            });

        }

        if (popupMenu != null) {
            // An effectively final copy so the anonymous listener can capture the menu.
            PopupMenu finalPopupMenu = popupMenu;
            container.findViewById(R.id.ibtn_more_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalPopupMenu.show();
                }
            });
        } else {
            container.findViewById(R.id.ibtn_more_action).setVisibility(View.GONE);
        }

        // Call and message actions need telephony support on the device.
        if (isTelephonyAvailable()) {
            container.findViewById(R.id.ibtn_action_call).setOnClickListener(new ContactViewClickListener(auxDataModel));
            container.findViewById(R.id.ibtn_action_msg).setOnClickListener(new ContactViewClickListener(auxDataModel));
        } else {
            container.findViewById(R.id.ibtn_action_call).setVisibility(View.GONE);
            container.findViewById(R.id.ibtn_action_msg).setVisibility(View.GONE);
            // Shown once per phone row, so a contact with three numbers raises three toasts on a
            // device without telephony.
            Toast.makeText(this, getString(R.string.str_call_phone_feature_not_supported), Toast.LENGTH_LONG).show();
        }
        return container;
    }

    private boolean isTelephonyAvailable() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Email row with the label mapped through getEmailLabel and the address linkified. The action
     * button opens a chooser via sendEmail.
     */
    private View getEmailView(AuxDataModel auxDataModel) {
        RelativeLayout container = (RelativeLayout) getViewFromLayout(R.layout.email_layout);
        ((TextView) container.findViewById(R.id.txt_email_address)).setText(auxDataModel.getValue());
        ((TextView) container.findViewById(R.id.txt_email_type)).setText(com.zendavel.mobile.qnaplogin.utility.CommonUtils.getEmailLabel(this, auxDataModel.getLabel()));
        Linkify.addLinks(((TextView) container.findViewById(R.id.txt_email_address)), Linkify.EMAIL_ADDRESSES);
        container.findViewById(R.id.ibtn_action_email).setOnClickListener(new ContactViewClickListener(auxDataModel));
        return container;
    }

    /**
     * Inflates with no parent, so the root's layout params are not resolved against a container
     * here; callers attach the returned view themselves.
     */
    private View getViewFromLayout(int layout) {
        return LayoutInflater.from(this).inflate(layout, null);
    }

    /**
     * One listener type serves call, message, email and IM rows. It dispatches on the clicked
     * view's id and acts on the AuxDataModel captured at construction.
     */
    class ContactViewClickListener implements View.OnClickListener {
        private AuxDataModel auxDataModel;

        public ContactViewClickListener(AuxDataModel auxDataModel) {
            this.auxDataModel = auxDataModel;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtn_action_call:
                    // Call and SMS trim the stored number first, so surrounding whitespace from
                    // the server never reaches the dialer or messaging app.
                    CommonUtils.callCellularNumber(ContactDetailActivity.this, auxDataModel.getValue().trim(), mContactModel);
                    break;

                case R.id.ibtn_action_msg:
                    sendSMS(auxDataModel.getValue().trim());
                    break;

                case R.id.ibtn_action_email:
                    sendEmail(auxDataModel);
                    break;

                case R.id.rlt_im:
                    // The handle fills SKYPE_URI's single placeholder before the launch.
                    initiateSkypeUri(getApplicationContext(), String.format(SKYPE_URI, auxDataModel.getValue()));
                    break;
            }

        }
    }

    /**
     * If the client package hard-coded below is missing, this opens its store page and returns.
     * Otherwise it sends ACTION_VIEW for the URI to an explicit component in that package.
     */
    public void initiateSkypeUri(Context myContext, String mySkypeUri) {
        if (!isSkypeClientInstalled(myContext)) {
            goToMarket(myContext);
            return;
        }

        Uri skypeUri = Uri.parse(mySkypeUri);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
        myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype4life.MainActivity"));

        startActivity(myIntent);

    }

    /**
     * Opens the store listing for the same package through a market: URI.
     */
    public void goToMarket(Context myContext) {
        Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        myContext.startActivity(myIntent);
        return;
    }

    /**
     * Treats NameNotFoundException from getPackageInfo as "not installed"; any successful lookup
     * means installed.
     */
    public boolean isSkypeClientInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return (false);
        }
        return (true);
    }

    /**
     * Receives the tapped LinearLayout and dispatches on the id of its first child, which must be
     * an ImageButton or the cast fails.
     */
    public void immediateActionClicked(View view) {
        LinearLayout ll = (LinearLayout) view;
        ImageButton ImgBtn = (ImageButton) ll.getChildAt(0);

        switch (ImgBtn.getId()) {
            case R.id.ibtn_action_favorite:
                if (mContactModel != null) {
                    // The button flips first and the model follows it, so the UI changes before
                    // the server answers. The delegate in updateContact does not roll it back.
                    ImgBtn.setActivated(!ImgBtn.isActivated());
                    mContactModel.setIsFavourite(ImgBtn.isActivated());
                    ImgBtn.setBackgroundResource(ImgBtn.isActivated() ?
                            R.drawable.btn_contactpage_favorite_on : R.drawable.btn_contactpage_favorite_off);
                    JSONObject contactModel;
                    try {
                        contactModel = new JSONObject();
                        // Sends only the changed flag and the id. Toggling off to on sends
                        // {"is_favorite": true, "_id": <id>}.
                        contactModel.put("is_favorite", mContactModel.isFavourite());
                        contactModel.put("_id", mContactModel.getId());
                        updateContact(contactModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ibtn_action_group:
                fetchGroups();
                break;
            case R.id.ibtn_action_private:
                // The private toggle needs the saved preference highSecurityPasswordSet. Without
                // it, the password dialog opens with isFromContact set, and the flag is left
                // unchanged.
                boolean isHighSecurityPassoeSet = AppPreferences.getAppPreferences(this).getBoolean("highSecurityPasswordSet", false);
                if (isHighSecurityPassoeSet) {
                    if (mContactModel != null) {
                        ImgBtn.setActivated(!ImgBtn.isActivated());
                        mContactModel.setIsPrivate(ImgBtn.isActivated());
                        ImgBtn.setBackgroundResource(ImgBtn.isActivated() ?
                                R.drawable.btn_contactpage_encrypt_on : R.drawable.btn_contactpage_encrypt_off);
                        JSONObject contactModel;
                        try {
                            contactModel = new JSONObject();
                            contactModel.put("is_locked", mContactModel.isPrivate());
                            contactModel.put("_id", mContactModel.getId());
                            updateContact(contactModel);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SetPasswordDialog setPasswordDialog = new SetPasswordDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromContact", true);
                    setPasswordDialog.setArguments(bundle);
                    setPasswordDialog.show(getSupportFragmentManager(), SetPasswordDialog.class.getName());
                }
                break;
            case R.id.ibtn_action_save:
                // Saving needs storage permission (request code 6), then a confirmation whose
                // accept path goes through mConfirmDelegate to addAsContactConfirmed.
                if (!PermissionChecker.checkPermissionForExternalStorage(this)) {
                    PermissionChecker.requestPermissionForExternalStorage(this, false, 6);
                } else {
                    AlertMessage.getPermission(ContactDetailActivity.this, getString(R.string.inform_text), false, mConfirmDelegate);
                }
                break;
            case R.id.ibtn_action_share:
                CommonUtils.shareAsVCF(this, mContactModel);
                break;
            default:
                break;

        }
    }

    /**
     * Accepting the save prompt launches the insert screen; rejecting does nothing.
     */
    private AlertMessage.ConfirmDelegate mConfirmDelegate = new AlertMessage.ConfirmDelegate() {
        @Override
        public void onAccept() {
            addAsContactConfirmed();
        }

        @Override
        public void onReject() {

        }
    };

    /**
     * Code 1 only toasts the outcome. The read-contacts code resumes the account lookup on grant,
     * and on denial closes the screen. Code 6 toasts only on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getBaseContext(), getString(R.string.str_permission_granted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
                }
                return;
            case PermissionChecker.READ_PHONE_CONTACT_PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getConnectedAccountsInternal();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
                    // finish() leaves the detail screen when read-contacts access is refused.
                    finish();
                }
                break;
            case 6:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getBaseContext(), getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }

    }

    /**
     * Sends a partial update. When any result arrives, even a null one, an empty Intent is posted
     * on the default EventBus without checking it, so subscribers for Intent events are notified.
     * A JSONException while building the request is caught and nothing is sent.
     */
    private void updateContact(JSONObject contactModel) {
        AbstractApiModel model = null;
        try {
            model = ApiModelForRequest.getInstance().getContactUpdateModel(this, contactModel);
            ApiCallAsyncTask callAsyncTask = new ApiCallAsyncTask(this);
            callAsyncTask.setApiModel(model);
            callAsyncTask.setProgressBarMessage(getString(R.string.str_updating_contact));
            callAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
                @Override
                public void apiCallResult(ApiResponseModel result) {
                    EventBus.getDefault().post(new Intent());
                }

                @Override
                public void onApiCancelled() {

                }
            });
            callAsyncTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The edit item is hidden when the screen was launched with the ACTION_VIEW action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_view_menu, menu);
        if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_VIEW)) {
            menu.findItem(R.id.action_edit).setVisible(false);
        }
        return true;
    }

    /**
     * Edit starts the activity for the custom action string with the full model under EXTRA_NAME,
     * then finishes this screen so it is not in the back stack. It does nothing until the model
     * has loaded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_edit) {
            if(mContactModel != null){
                Intent intent = new Intent("com.zendavel.mobile.mycontacts.ACTION_EDIT");
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_NAME, mContactModel);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }else if(item.getItemId() == android.R.id.home){
            // The toolbar's up arrow behaves like the back button; the superclass still receives
            // every item afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends plain text with the address as the recipient. An ActivityNotFoundException from the
     * chooser becomes a "no email clients" toast.
     */
    public void sendEmail(AuxDataModel auxDataModel) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{auxDataModel.getValue()});
        try {
            startActivity(Intent.createChooser(i, getString(R.string.str_send_email)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.str_no_email_clients, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system insert-contact screen already filled from the model. The phone, email, IM
     * and address lists are skipped when missing.
     */
    public void addAsContactConfirmed() {
        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // Same name pattern as the title in renderUI, except empty parts add nothing: "Dr", "Ann",
        // empty and "Lee" give "Dr.Ann Lee ".
        contactIntent.putExtra(ContactsContract.Intents.Insert.NAME,
                (TextUtils.isEmpty(mContactModel.getTitle()) ? "" : mContactModel.getTitle() + ".")
                        + (TextUtils.isEmpty(mContactModel.getFirstName()) ? "" : mContactModel.getFirstName() + " ")
                        + (TextUtils.isEmpty(mContactModel.getMiddleName()) ? "" : mContactModel.getMiddleName() + " ")
                        + (TextUtils.isEmpty(mContactModel.getLastName()) ? "" : mContactModel.getLastName() + " "))
                .putExtra(ContactsContract.Intents.Insert.COMPANY, mContactModel.getCompanyName())
                .putExtra(ContactsContract.Intents.Insert.NOTES, mContactModel.getNote());

        // Phone and email entries become typed data rows passed through Insert.DATA. IM and
        // address entries go into single-value extras, so with several entries each putExtra
        // overwrites the last and only the final entry reaches the insert screen.
        ArrayList<ContentValues> data = new ArrayList<>();
        String mimeType;
        if (mContactModel.getPhones() != null)
        for (AuxDataModel auxDataModel : mContactModel.getPhones()) {
            mimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Contacts.Data.MIMETYPE, mimeType);
            String phoneType = com.zendavel.mobile.qnaplogin.utility.CommonUtils.getPhoneLabel(this, auxDataModel.getLabel());
            row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, auxDataModel.getValue());
            // The label is mapped through getPhoneLabel, then matched case-insensitively: HOME
            // gives TYPE_HOME, OFFICE gives TYPE_WORK, anything else TYPE_OTHER.
            if (phoneType.equalsIgnoreCase("HOME")) {
                row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            } else if (phoneType.equalsIgnoreCase("OFFICE")) {
                row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            } else
                row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
            // PHONE_ISPRIMARY is one extra on the intent, not a per-row value, so any primary
            // phone sets it for the whole insert.
            if (auxDataModel.isPrimary())
                contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_ISPRIMARY, auxDataModel.isPrimary());
            data.add(row);
        }

        if (mContactModel.getEmails() != null)
        for (AuxDataModel auxDataModel : mContactModel.getEmails()) {
            mimeType = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Contacts.Data.MIMETYPE, mimeType);
            String emailType = com.zendavel.mobile.qnaplogin.utility.CommonUtils.getEmailLabel(this, auxDataModel.getLabel());
            row.put(ContactsContract.CommonDataKinds.Email.DATA, auxDataModel.getValue());
            if (emailType.equalsIgnoreCase("HOME")) {
                row.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            } else if (emailType.equalsIgnoreCase("OFFICE")) {
                contactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            } else
                contactIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            if (auxDataModel.isPrimary())
                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, auxDataModel.isPrimary());
            data.add(row);
        }

        if (mContactModel.getIm() != null)
        for (AuxDataModel auxDataModel : mContactModel.getIm()) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.IM_HANDLE, auxDataModel.getValue())
                    .putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, auxDataModel.isPrimary());
        }

        if (mContactModel.getAddresses() != null)
        for (AuxDataModel auxDataModel : mContactModel.getAddresses()) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, auxDataModel.getValue())
                    .putExtra(ContactsContract.Intents.Insert.POSTAL_ISPRIMARY, auxDataModel.isPrimary())
                    .putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, auxDataModel.getLabel());
        }


        // On API levels above 14 this extra asks the contacts editor to return to this screen
        // after saving.
        if (Integer.valueOf(Build.VERSION.SDK_INT) > 14)
            contactIntent.putExtra("finishActivityOnSaveCompleted", true);

        // The photo row stores the bitmap as PNG bytes alongside the phone and email rows.
        if (profileImageBitmap != null) {
            mimeType = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Contacts.Data.MIMETYPE, mimeType);
            row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapToByteArray(profileImageBitmap));
            data.add(row);

        }
        contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        // The result comes back in onActivityResult under PICK_CONTACT_REQUEST.
        startActivityForResult(contactIntent, PICK_CONTACT_REQUEST);
    }

    /**
     * PNG is lossless, so the quality argument of 100 is ignored by compress.
     */
    private byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return byteArray;
    }


    private void sendSMS(String smsNumber) {
        CommonUtils.sendSMS(this, smsNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result from the insert screen shows the "contact added" toast; a cancel
        // shows nothing.
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), R.string.str_contact_added, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Second step of the group flow: fetches the groups this contact already belongs to and hands
     * GetGroupsDelegate the full list from the first step.
     */
    private void fetchContactGroups(ArrayList<GroupModel> groups) {
        AbstractApiModel groupListApiCallModel = ApiModelForRequest.getInstance().getGroupListByContactApiCallModel(this, mContactModel.getId());
        new ApiCallAsyncTask(new GetGroupsDelegate(groups), groupListApiCallModel, this, null, getString(R.string.str_loading), 3,
                false).execute();
    }

    /**
     * First step of the group flow: fetches every group, and GroupListReceiver chains into
     * fetchContactGroups.
     */
    private void fetchGroups() {
        AbstractApiModel model = ApiModelForRequest.getInstance().getGroupListApiCallModel(this);
        new ApiCallAsyncTask(new GroupListReceiver(), model, this, null, null, 3, false).execute();
    }

    /**
     * Continues to the membership request only on Constants.STATUS_CODE. Any other status or a
     * null result ends the flow with no dialog.
     */
    private class GroupListReceiver implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel result) {
            GroupListModel groupListModel;
            if (result != null) {
                if (result.getStatusCode() == Constants.STATUS_CODE) {
                    Gson gson = new Gson();
                    groupListModel = gson.fromJson(result.getResponseData(), GroupListModel.class);
                    // The group list is nested two levels inside the parsed model. A null model
                    // passes null along, and the dialog then gets no full list.
                    ArrayList<GroupModel> mGroups = groupListModel != null ? groupListModel.getGroup_list().getGroup_list() : null;
                    fetchContactGroups(mGroups);
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }

    }

    /**
     * Collects the ids of groups that already contain this contact, then opens the selection
     * dialog with the full list.
     */
    private class GetGroupsDelegate implements ApiCallAsyncTaskDelegate {
        /**
         * Both key and value are the group id. Insertion order is kept, and a repeated id
         * collapses into one entry.
         */
        LinkedHashMap<String, String> groupIds = new LinkedHashMap<>();
        ArrayList<GroupModel> mContactGroups = null;
        ArrayList<GroupModel> mGroups;

        public GetGroupsDelegate(ArrayList<GroupModel> mGroups) {
            this.mGroups = mGroups;
        }

        @Override
        public void apiCallResult(ApiResponseModel result) {
            GroupListModel groupListModel;
            if (result != null) {
                if (result.getStatusCode() == Constants.STATUS_CODE) {
                    Gson gson = new Gson();
                    groupListModel = gson.fromJson(result.getResponseData(), GroupListModel.class);
                } else {
                    groupListModel = null;
                }
            } else {
                groupListModel = null;
            }

            // A failed or null membership response leaves mContactGroups null, so no preselected
            // ids are gathered.
            if (groupListModel != null) {
                mContactGroups = groupListModel.getGroup_list().getGroup_list();
            }

            if (mContactGroups != null) {
                for (GroupModel model : mContactGroups) {
                    groupIds.put(model.getId(), model.getId());
                }
            }

            // The dialog opens for every result, even a failed one, so the user can still choose
            // groups without preselection.
            openGroupSelectionDialog(mGroups);
        }

        private void openGroupSelectionDialog(ArrayList<GroupModel> groups) {
            GroupListDialog gd = new GroupListDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SelectedContact", mContactModel);
            bundle.putSerializable("Groups", groups);
            // The membership key is added only when membership data arrived; otherwise the dialog
            // receives no selected-id map.
            if (mContactGroups != null)
                bundle.putSerializable("SelectedContactGroupsId", groupIds);
            gd.setArguments(bundle);
            gd.show(getSupportFragmentManager(), "Dialog Fragment");
        }

        @Override
        public void onApiCancelled() {

        }

    }


}
