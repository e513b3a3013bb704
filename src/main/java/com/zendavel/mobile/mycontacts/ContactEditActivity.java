/*
 * Lets the user edit an existing contact, then sends the changes to the server. onCreate reads the
 * ContactModel from the intent, and initUI copies its fields into EditTexts. It builds one
 * EditText per existing phone and e-mail, and adds nothing for new ones. On save, validate checks
 * every field first. The trimmed texts are then written back into the same model, sent as JSON
 * through ApiCallAsyncTask, and on success the model is handed back to ContactDetailActivity as
 * Gson JSON.
 */
package com.zendavel.mobile.mycontacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendavel.mobile.models.AuxDataModel;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.validations.ContactInsertionContext;
import com.zendavel.mobile.validations.ValidationUtils;
import com.zendavel.mobile.validations.base.ValidationImpl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Edits the names, company, title, phone numbers and e-mails of the contact ContactDetailActivity
 * passes under EXTRA_NAME (action com.zendavel.mobile.mycontacts.ACTION_EDIT), saves them with
 * PUT /contacts/{id} and reopens the detail screen.
 */
public class ContactEditActivity extends AbstractActionBarActivity {

    /**
     * The model is edited in place by save and then sent whole to the detail screen, so all later
     * steps read the user's values from it.
     */
    private ContactModel mContactModel;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mCompany;
    private EditText mTitle;
    /**
     * Row i corresponds to entry i of the model's phone list because addRows adds rows in list
     * order; save relies on this pairing.
     */
    private final ArrayList<EditText> mPhoneRows = new ArrayList<>();
    private final ArrayList<EditText> mEmailRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);
        setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getString(R.string.str_edit_contact));
        // Read as a Serializable extra, so the caller must put the ContactModel itself, not its
        // id, under this key.
        mContactModel = (ContactModel) getIntent().getSerializableExtra(ContactDetailActivity.EXTRA_NAME);
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();
        mFirstName = (EditText) findViewById(R.id.first_name_edittext);
        mLastName = (EditText) findViewById(R.id.last_name_edittext);
        mCompany = (EditText) findViewById(R.id.company_edittext);
        mTitle = (EditText) findViewById(R.id.title_edittext);
        mFirstName.setText(mContactModel.getFirstName());
        mLastName.setText(mContactModel.getLastName());
        mCompany.setText(mContactModel.getCompanyName());
        mTitle.setText(mContactModel.getTitle());
        // Phone rows get the phone keyboard and e-mail rows the e-mail address keyboard; the rows
        // are created once here and never added or removed later.
        addRows((LinearLayout) findViewById(R.id.phones_layout), mContactModel.getPhones(), mPhoneRows, InputType.TYPE_CLASS_PHONE);
        addRows((LinearLayout) findViewById(R.id.emails_layout), mContactModel.getEmails(), mEmailRows,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void addRows(LinearLayout layout, ArrayList<AuxDataModel> values, ArrayList<EditText> rows, int inputType) {
        // A null list yields no rows, and save then skips that list both when copying values and
        // when building the JSON.
        if (values == null)
            return;
        for (AuxDataModel value : values) {
            EditText row = new EditText(this);
            row.setInputType(inputType);
            // The entry's label shows as the hint, so it becomes visible once the user clears the
            // text.
            row.setHint(value.getLabel());
            row.setText(value.getValue());
            layout.addView(row);
            rows.add(row);
        }
    }

    /**
     * Every field is trimmed here, so validation and the saved values both ignore leading and
     * trailing spaces.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Checks every field with the validator of the NAS's strategy; the first field it rejects gets
     * the error and nothing is sent.
     */
    private boolean validate() {
        // The validator comes from the current validation context, so the same field can pass or
        // fail depending on which strategy that context gives.
        ContactInsertionContext contactInsertionContext = new ContactInsertionContext();
        contactInsertionContext.setInsertionContext(ValidationUtils.getValidationContext());
        ValidationImpl validator = contactInsertionContext.getContext().getValidator();
        EditText invalid = null;
        if (!validator.validateName(text(mFirstName)))
            invalid = mFirstName;
        else if (!validator.validateName(text(mLastName)))
            invalid = mLastName;
        else if (!validator.validateCompany(text(mCompany)))
            invalid = mCompany;
        else if (!validator.validateTitle(text(mTitle)))
            invalid = mTitle;
        // The invalid == null guard keeps only the first failure. If the last name and the second
        // phone are both bad, only the last name is marked.
        for (EditText row : mPhoneRows)
            if (invalid == null && !validator.validatePhoneNumber(this, text(row), ValidationImpl.DISPLAY))
                invalid = row;
        for (EditText row : mEmailRows)
            if (invalid == null && !validator.validateEmail(text(row)))
                invalid = row;
        // Only that one field gets the error and focus, which makes the screen scroll to it.
        if (invalid != null) {
            invalid.setError(getString(R.string.str_invalid_value));
            invalid.requestFocus();
            return false;
        }
        return true;
    }

    private void save() {
        if (!validate())
            return;
        // The model is changed before the request is sent, so a failed update still leaves these
        // values in the in-memory model.
        mContactModel.setFirstName(text(mFirstName));
        mContactModel.setLastName(text(mLastName));
        mContactModel.setCompanyName(text(mCompany));
        mContactModel.setTitle(text(mTitle));
        // Values replace the existing entries by index; labels and other entry fields stay as they
        // were.
        for (int i = 0; i < mPhoneRows.size(); i++)
            mContactModel.getPhones().get(i).setValue(text(mPhoneRows.get(i)));
        for (int i = 0; i < mEmailRows.size(); i++)
            mContactModel.getEmails().get(i).setValue(text(mEmailRows.get(i)));
        try {
            Gson gson = new Gson();
            JSONObject contact = new JSONObject();
            // Only these keys plus phones and e-mails are sent; other ContactModel fields are left
            // out of the update body.
            contact.put("_id", mContactModel.getId());
            contact.put("fname", mContactModel.getFirstName());
            contact.put("lname", mContactModel.getLastName());
            contact.put("company_name", mContactModel.getCompanyName());
            contact.put("title", mContactModel.getTitle());
            // Gson turns the whole AuxDataModel list into JSON text, which JSONArray then parses
            // so it can be nested in the JSONObject.
            if (mContactModel.getPhones() != null)
                contact.put("phones", new JSONArray(gson.toJson(mContactModel.getPhones())));
            if (mContactModel.getEmails() != null)
                contact.put("emails", new JSONArray(gson.toJson(mContactModel.getEmails())));
            AbstractApiModel model = ApiModelForRequest.getInstance().getContactUpdateModel(this, contact);
            ApiCallAsyncTask callAsyncTask = new ApiCallAsyncTask(this);
            callAsyncTask.setApiModel(model);
            callAsyncTask.setProgressBarMessage(getString(R.string.str_updating_contact));
            callAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
                @Override
                public void apiCallResult(ApiResponseModel result) {
                    // A null result or any status other than Constants.STATUS_CODE counts as
                    // failure: the user sees a toast and stays on the form with their edits.
                    if (result == null || result.getStatusCode() != Constants.STATUS_CODE) {
                        Toast.makeText(ContactEditActivity.this, R.string.str_contact_update_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Posts an empty Intent on the default EventBus for any subscriber listening
                    // for Intent events.
                    EventBus.getDefault().post(new Intent());
                    Intent intent = new Intent(ContactEditActivity.this, ContactDetailActivity.class);
                    // The detail screen gets the id plus the edited model as JSON, so it can show
                    // the new values.
                    intent.putExtra(ContactDetailActivity.EXTRA_NAME, mContactModel.getId());
                    intent.putExtra(ContactDetailActivity.SWITCH_BACK_CONTACT_MODEL, new Gson().toJson(mContactModel));
                    startActivity(intent);
                    // Finishing here keeps the edit screen off the back stack once the detail
                    // screen reopens.
                    finish();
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
}
