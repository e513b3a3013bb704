/*
 * Static helpers for the contact screens, with no shared state. Names and labels come from
 * ContactModel and its AuxDataModel lists, where getDisplayName builds on getFullName and
 * getFirstValue. shareAsVCF writes a vCard through appendVCardValues, vCardType and vCardText, and
 * getExtension builds on getMimeType. Phone numbers are parsed with libphonenumber and dates are
 * moved from UTC to local time. The dial, SMS and share helpers start system intents;
 * callCellularNumber also sends the usage report on a new thread.
 */
package com.zendavel.mobile.qnaplogin.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.mobile.models.AuxDataModel;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.APICall;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the contact screens: names and labels of a contact, phone numbers, dates, the NAS
 * image address, files and intents.
 */
public class CommonUtils {

    public interface PermissionCallback {
        void onPermissionDenied();
    }

    /**
     * A reply made on the device (no network): status code 0 and the server's JSON envelope with
     * status false and the message.
     */
    public static ApiResponseModel getErrorReponceModel(String message) {
        ApiResponseModel apiResponseModel = new ApiResponseModel();
        // Status 0 can never equal Constants.STATUS_CODE (200), so callers that compare against it
        // treat this reply as failed.
        apiResponseModel.setStatusCode(0);
        try {
            JSONObject body = new JSONObject();
            body.put("status", false);
            body.put("status_code", 0);
            body.put("message", message);
            apiResponseModel.setResponseData(body.toString());
        } catch (JSONException e) {
            // If building the JSON fails, the plain message becomes the body instead of a JSON
            // envelope.
            apiResponseModel.setResponseData(message);
        }
        return apiResponseModel;
    }

    /**
     * Base of the addresses the server gives for pictures, e.g. "https://host:443/mcsapi".
     */
    public static String getServerBaseUrl() {
        QCL_Session session = CommonResource.getSessionInfo();
        boolean sslEnabled = "https://".equals(session.getSSL());
        // The template is filled with three strings in order: scheme, host, then the port turned
        // into text.
        return String.format(Locale.ENGLISH, AbstractApiModel.SERVER_IMAGE_BASE_API_URL, sslEnabled ? "https" : "http",
                session.getServerHost(), "" + session.getPortInt());
    }

    public static String getFullName(ContactModel contact) {
        List<String> parts = new ArrayList<>();
        // Parts are taken in the order first, middle, last. Null, empty and blank parts are
        // dropped and the rest are trimmed, so " Ann ", null, "Lee" gives "Ann Lee", and a contact
        // with no name parts gives "".
        for (String part : new String[]{contact.getFirstName(), contact.getMiddleName(), contact.getLastName()}) {
            if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                parts.add(part.trim());
            }
        }
        return TextUtils.join(" ", parts);
    }

    /**
     * The full name, or for a contact without a name its first phone number, e-mail or company.
     */
    public static String getDisplayName(ContactModel contact) {
        String name = getFullName(contact);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // Fallback order is phones, then e-mails, then company. A null company at the end gives
        // "", never null.
        String value = getFirstValue(contact.getPhones());
        if (TextUtils.isEmpty(value)) {
            value = getFirstValue(contact.getEmails());
        }
        if (TextUtils.isEmpty(value)) {
            value = contact.getCompanyName();
        }
        return value == null ? "" : value;
    }

    /**
     * Entries with an empty value are skipped, and a null list or a list with no non-empty value
     * gives null. The list's elements are assumed non-null.
     */
    private static String getFirstValue(List<AuxDataModel> values) {
        if (values != null) {
            for (AuxDataModel auxDataModel : values) {
                if (!TextUtils.isEmpty(auxDataModel.getValue())) {
                    return auxDataModel.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Shows a known label key in the user's language; custom labels stay as they are.
     */
    private static String getLabel(Context context, String label, String[] keys, int[] names) {
        if (label == null) {
            return "";
        }
        // The key is normalised before lookup, so "Home Fax" and "home-fax" both become
        // "home_fax". keys and names are parallel arrays matched by index and must stay the same
        // length and order. On a miss the label is returned as given, not in its normalised form.
        String key = label.trim().toLowerCase(Locale.ENGLISH).replace(' ', '_').replace('-', '_');
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return context.getString(names[i]);
            }
        }
        return label;
    }

    public static String getPhoneLabel(Context context, String label) {
        // "work" shows the same text as "office", and "work_fax" the same as "business_fax".
        return getLabel(context, label,
                new String[]{"home", "office", "work", "mobile", "main", "home_fax", "business_fax", "work_fax", "other"},
                new int[]{R.string.str_label_home, R.string.str_label_office, R.string.str_label_office, R.string.str_label_mobile,
                        R.string.str_label_main, R.string.str_label_home_fax, R.string.str_label_business_fax,
                        R.string.str_label_business_fax, R.string.str_label_other});
    }

    public static String getEmailLabel(Context context, String label) {
        // As for phones, "work" is shown with the office text.
        return getLabel(context, label, new String[]{"home", "office", "work", "other"},
                new int[]{R.string.str_label_home, R.string.str_label_office, R.string.str_label_office, R.string.str_label_other});
    }

    /**
     * The names returned here also name the icons: "&lt;name in lower case&gt;_icon".
     */
    public static String getIMLabel(Context context, String label) {
        return getLabel(context, label, new String[]{"skype", "facebook", "qq", "line", "wechat", "yahoo", "gtalk"},
                new int[]{R.string.str_skype, R.string.str_im_facebook, R.string.str_im_qq, R.string.str_im_line,
                        R.string.str_im_wechat, R.string.str_im_yahoo, R.string.str_im_gtalk});
    }

    public static String getEventLabel(Context context, String label) {
        return getLabel(context, label, new String[]{"birthday", "anniversary", "other"},
                new int[]{R.string.str_label_birthday, R.string.str_label_anniversary, R.string.str_label_other});
    }

    /**
     * Parses a phone number in the region of the SIM (or of the locale, without one); null when it
     * is no number.
     */
    public static Phonenumber.PhoneNumber getCountryCode(Context context, String phoneNumber) {
        // An empty number returns null before the telephony service is touched.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String region = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            region = telephonyManager.getSimCountryIso();
        }
        // Without a SIM country the locale's country is used. If that is also empty, the region is
        // "", and libphonenumber then parses only numbers in international form starting with "+";
        // others fail and give null.
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        try {
            return PhoneNumberUtil.getInstance().parse(phoneNumber, region.toUpperCase(Locale.ENGLISH));
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * Converts a date text of the server (in UTC) to the output pattern in the local time zone;
     * text that does not parse is returned as given.
     */
    public static String getFormattedDateString(String date, String inputPattern, String outputPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // The input is parsed in English, so month or day names in the pattern match the server's
        // English text on any device language, and the text is read as UTC.
        SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date parsed = input.parse(date);
            // The output uses the default locale and the default time zone. For example, input
            // "23:30" with both patterns "HH:mm" gives "07:30" on a device set to UTC+8.
            return new SimpleDateFormat(outputPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Opens the dialer on the number and tells the server the contact was used (for the most used
     * list).
     */
    public static void callCellularNumber(Context context, String phoneNumber, ContactModel contact) {
        // The number is percent-encoded so characters such as '#' are not read as parts of the
        // URI. ACTION_DIAL only fills in the dialer and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Usage is reported only for a contact with an id. The request model is built on the
        // calling thread with the context, and the call runs on a plain new thread because Android
        // forbids network calls on the main thread; its reply is not read.
        if (contact != null && !TextUtils.isEmpty(contact.getId())) {
            final AbstractApiModel usageApiModel = ApiModelForRequest.getInstance().getAddUsageApiModel(contact.getId(), context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new APICall().callApi(usageApiModel);
                }
            }).start();
        }
    }

    public static void sendSMS(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shares the contact as a vCard 3.0 text.
     */
    public static void shareAsVCF(Activity activity, ContactModel contact) {
        // Every line ends in CRLF, as vCard requires. N holds family, given and additional names,
        // and the trailing ";;" leaves prefix and suffix empty.
        StringBuilder vCard = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        vCard.append("N:").append(vCardText(contact.getLastName())).append(';').append(vCardText(contact.getFirstName()))
                .append(';').append(vCardText(contact.getMiddleName())).append(";;\r\n");
        // FN uses the display name, so a contact without a name gets its phone, e-mail or company
        // as the formatted name.
        vCard.append("FN:").append(vCardText(getDisplayName(contact))).append("\r\n");
        if (!TextUtils.isEmpty(contact.getTitle())) {
            vCard.append("TITLE:").append(vCardText(contact.getTitle())).append("\r\n");
        }
        if (!TextUtils.isEmpty(contact.getCompanyName())) {
            vCard.append("ORG:").append(vCardText(contact.getCompanyName())).append("\r\n");
        }
        appendVCardValues(vCard, "TEL", contact.getPhones());
        appendVCardValues(vCard, "EMAIL", contact.getEmails());
        if (contact.getAddresses() != null) {
            for (AuxDataModel address : contact.getAddresses()) {
                if (!TextUtils.isEmpty(address.getValue())) {
                    // The whole address goes into the street part: ":;;" leaves PO box and
                    // extended address empty, and ";;;;" leaves locality, region, postal code and
                    // country empty.
                    vCard.append("ADR").append(vCardType(address)).append(":;;").append(vCardText(address.getValue())).append(";;;;\r\n");
                }
            }
        }
        appendVCardValues(vCard, "URL", contact.getWebPages());
        if (!TextUtils.isEmpty(contact.getNote())) {
            vCard.append("NOTE:").append(vCardText(contact.getNote())).append("\r\n");
        }
        vCard.append("END:VCARD\r\n");

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The card is sent as EXTRA_TEXT, not as a file, and a chooser with no title lets the user
        // pick the target app.
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_SUBJECT, getDisplayName(contact));
        intent.putExtra(Intent.EXTRA_TEXT, vCard.toString());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static void appendVCardValues(StringBuilder vCard, String property, List<AuxDataModel> values) {
        if (values != null) {
            for (AuxDataModel auxDataModel : values) {
                if (!TextUtils.isEmpty(auxDataModel.getValue())) {
                    // One line per non-empty value. For example, label "Home Fax" and value "a;b"
                    // give "TEL;TYPE=Home-Fax:a\;b".
                    vCard.append(property).append(vCardType(auxDataModel)).append(':').append(vCardText(auxDataModel.getValue())).append("\r\n");
                }
            }
        }
    }

    private static String vCardType(AuxDataModel auxDataModel) {
        // Spaces in the label become hyphens, so a label of several words stays one TYPE value.
        return TextUtils.isEmpty(auxDataModel.getLabel()) ? "" : ";TYPE=" + vCardText(auxDataModel.getLabel()).replace(' ', '-');
    }

    private static String vCardText(String text) {
        if (text == null) {
            return "";
        }
        // Backslashes are doubled first so that the backslashes added for newlines, commas and
        // semicolons are not doubled again. For example, "a,b" becomes "a\,b".
        return text.replace("\\", "\\\\").replace("\n", "\\n").replace(",", "\\,").replace(";", "\\;");
    }

    /**
     * The app's folder in its external files directory, made when missing.
     */
    public static File createDirectory(Activity activity) {
        // The folder is named after the app-name string, and mkdirs also creates any missing
        // parent folders.
        File directory = new File(activity.getExternalFilesDir(null), activity.getString(R.string.str_app_name));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Free bytes where createDirectory puts files.
     */
    public static long getFreeStorage(Activity activity) {
        File directory = activity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is measured instead.
        if (directory == null) {
            directory = activity.getFilesDir();
        }
        StatFs statFs = new StatFs(directory.getPath());
        return statFs.getAvailableBytes();
    }

    /**
     * The MIME type of a picked file: from the content resolver for a content URI, else from the
     * name's extension (fileName, or the URI's path when fileName is null).
     */
    public static String getMimeType(String fileName, Context context, Uri uri) {
        // For content URIs the type comes from the providing app and may be null.
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String name = fileName != null ? fileName : (uri != null ? uri.getPath() : null);
        if (name == null) {
            return null;
        }
        // Encoding everything but '/' and '.' lets getFileExtensionFromUrl find extensions in
        // names with spaces, for example "My File.VCF" gives "VCF". Lowercasing then gives "vcf"
        // for the lookup, and an unknown extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name, "/."));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * The extension that fits a picked file's MIME type; without a known one the MIME subtype
     * (e.g. "comma-separated-values" of "text/comma-separated-values").
     */
    public static String getExtension(Context context, Uri uri) {
        // With fileName null, a non-content URI is judged by its path.
        String mimeType = getMimeType(null, context, uri);
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (!TextUtils.isEmpty(extension)) {
            return extension;
        }
        // Takes the text after the first '/'. A type with no '/' is returned whole, since indexOf
        // gives -1 and substring starts at 0.
        return mimeType.substring(mimeType.indexOf('/') + 1);
    }

    public static boolean isChineseLanguage() {
        // Only the language code is compared, so Chinese in every region and script counts.
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
