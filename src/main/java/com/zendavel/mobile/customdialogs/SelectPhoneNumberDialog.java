/*
 * Lists a contact's phone numbers, each with a label and, where its country can be found, a flag.
 * Tapping a row dials that number through CommonUtils.callCellularNumber. If the default checkbox
 * is ticked, the tapped number is also marked primary and the full phone list is sent to the
 * server; the dialog closes when that call returns. Each row carries its AuxDataModel as its view
 * tag. onClick keeps the last tapped one in auxDataModel so onRequestPermissionsResult can dial it
 * again once permission for request code 1 is granted.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.i18n.phonenumbers.Phonenumber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.mobile.models.AuxDataModel;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.ContactPhonesUpdateRequest;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.validations.ContactInsertionContext;
import com.zendavel.mobile.validations.ValidationUtils;
import com.zendavel.mobile.validations.base.DisplayValuesStrategyImpl;

import java.util.Arrays;
import java.util.List;

public class SelectPhoneNumberDialog extends DialogFragment implements View.OnClickListener {

    private View mRootView;
    private Context mContext;
    private LinearLayout mPhoneNumbersLinearLayout;
    private ContactModel mContactModel;
    private List<String> countryCodes;
    private List<String> countryInitials;
    private AuxDataModel auxDataModel;
    private CheckBox setPrimaryCheckbox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.select_phonenumber_layout, null);
        mContext = getActivity();
        // The two arrays are parallel: an entry in country_codes and the entry at the same index
        // in country_initials describe one country.
        countryCodes = Arrays.asList(getResources().getStringArray(R.array.country_codes));
        countryInitials = Arrays.asList(getResources().getStringArray(R.array.country_initials));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mRootView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        initUI();
        return dialog;
    }

    private void initUI() {
        setPrimaryCheckbox = mRootView.findViewById(R.id.default_checkbox);
        // Requires arguments holding a serializable ContactModel under "selected_contact"; the
        // profile, name and phone rows are all built from it.
        mContactModel = (ContactModel) getArguments().getSerializable("selected_contact");

        mPhoneNumbersLinearLayout = (LinearLayout) mRootView.findViewById(R.id.phone_number_linearLayout);
        ImageView profileImageView = (ImageView) mRootView.findViewById(R.id.profile_image);
        // The stored picture path is relative and is appended to the server base URL; a contact
        // with no picture gets the placeholder image.
        if (!TextUtils.isEmpty(mContactModel.getProfilePic())) {
            ImageLoader.getInstance().displayImage(CommonUtils.getServerBaseUrl() + mContactModel.getProfilePic(), profileImageView);
        } else {
            profileImageView.setImageResource(R.drawable.picture_no_profile_pic);
        }
        TextView nameTextView = mRootView.findViewById(R.id.name_textview);
        nameTextView.setText("" + CommonUtils.getFullName(mContactModel));
        displayPhones();
    }

    private void displayPhones() {
        // Clears old rows first so a redraw does not append duplicate phone rows.
        mPhoneNumbersLinearLayout.removeAllViews();
        for (AuxDataModel phone : mContactModel.getPhones()) {
            mPhoneNumbersLinearLayout.addView(getPhoneView(phone));
        }
    }


    /**
     * If the country parser accepts the number, the raw string is shown with a flag. The flag
     * comes from the country code: a code of 1 becomes "1", and its index in countryCodes picks
     * the initial at the same index in countryInitials, so an initial "XX" gives
     * "drawable/xx_icon". No flag is set when the code is not listed. Numbers the parser rejects
     * are shown through the validation display formatter instead.
     */
    private View getPhoneView(AuxDataModel auxDataModel) {
        RelativeLayout phoneView = (RelativeLayout) getViewFromLayout(R.layout.select_phone_layout);
        TextView mPhoneType = (TextView) phoneView.findViewById(R.id.txt_phone_type);
        mPhoneType.setText(auxDataModel.getLabel());
        String inputString = auxDataModel.getValue();
        Phonenumber.PhoneNumber phoneNumber = com.zendavel.mobile.qnaplogin.utility.CommonUtils.getCountryCode(mContext, inputString);
        if (phoneNumber != null) {
            ((TextView) phoneView.findViewById(R.id.txt_phone_number)).setText(inputString);
            auxDataModel.setValue(inputString);
            String defaultCountryCode = String.valueOf(phoneNumber.getCountryCode());
            int phoneIndex = countryCodes.indexOf(defaultCountryCode);
            if (phoneIndex != -1) {
                String initial = countryInitials.get(phoneIndex);
                // getIdentifier returns 0 when no drawable matches the built name.
                int drawableId = getResources().getIdentifier("drawable/" + initial.toLowerCase() + "_icon",
                        null, mContext.getPackageName());
                ((ImageView) phoneView.findViewById(R.id.img_flag)).setImageResource(drawableId);
            }
            // Both branches tag and wire the row, so every listed number can be tapped, whether or
            // not it parsed.
            phoneView.setTag(auxDataModel);
            phoneView.setOnClickListener(this);
        } else {
            ((TextView) phoneView.findViewById(R.id.txt_phone_number)).setText(getContactValues().getPhoneNumber(mContext, auxDataModel.getValue()));
            phoneView.setTag(auxDataModel);
            phoneView.setOnClickListener(this);
        }
        return phoneView;
    }


    private View getViewFromLayout(int layout) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(layout, null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Kept in a field so a dial blocked by a missing permission can be retried from
        // onRequestPermissionsResult.
        auxDataModel = (AuxDataModel) v.getTag();
        callPhoneNumber(auxDataModel);
    }

    private void callPhoneNumber(AuxDataModel auxDataModel) {
        // The number is trimmed for dialing, but the untrimmed value is what updatePrimaryContact
        // matches against.
        com.zendavel.mobile.qnaplogin.utility.CommonUtils.callCellularNumber(mContext, auxDataModel.getValue().trim(),mContactModel);
        if(setPrimaryCheckbox.isChecked()){
            updatePrimaryContact(auxDataModel.getValue());
        }
    }

    /**
     * Every phone whose value matches the chosen one, ignoring case, becomes primary, and all
     * others are cleared. Two entries with equal values would therefore both be marked primary.
     * The whole phone list is then sent, not just the changed entry.
     */
    private void updatePrimaryContact(String contactValue) {
        for(AuxDataModel phone : mContactModel.getPhones()){
            if(phone.getValue().equalsIgnoreCase(contactValue)){
                phone.setIsPrimary(true);
            }else{
                phone.setIsPrimary(false);
            }
        }

        ContactPhonesUpdateRequest contactPhonesUpdateRequest = new ContactPhonesUpdateRequest();
        contactPhonesUpdateRequest.setPhones(mContactModel.getPhones());
        AbstractApiModel apiModel= ApiModelForRequest.getInstance().getContactPhonesUpdateApiCallModel(getActivity(),
                mContactModel.getId(),contactPhonesUpdateRequest);
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(updateContactApiCallAsyncTaskDelegate,apiModel,getActivity(),
                null, null,2,false);
        apiCallAsyncTask.execute();
    }

    ApiCallAsyncTaskDelegate updateContactApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            // The dialog closes only after the update call returns, whatever its result; without
            // the checkbox it stays open after the call. The call may have sent the app to the
            // background, so the state may be saved already.
            dismissAllowingStateLoss();
        }

        @Override
        public void onApiCancelled() {

        }
    };



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and only the first grant result is checked. A grant
        // re-runs callPhoneNumber, which also repeats the primary update when the checkbox is
        // ticked; a denial shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (auxDataModel != null)
                        callPhoneNumber(auxDataModel);
                } else {
                    Toast.makeText(mContext, getString(com.zendavel.qtshttp.R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Builds a new ContactInsertionContext on every call from ValidationUtils' current validation
     * context and returns its display convertor; it is used only for numbers the country parser
     * rejects.
     */
    private DisplayValuesStrategyImpl getContactValues() {
        ContactInsertionContext contactInsertionContext = new ContactInsertionContext();
        contactInsertionContext.setInsertionContext(ValidationUtils.getValidationContext());
        return contactInsertionContext.getContext().getContactValuesConvertor();
    }
}
