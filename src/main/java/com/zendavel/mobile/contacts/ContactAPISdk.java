/*
 * Each reader method runs one query through the content resolver held by ContactAPI, so setCr must
 * be called first. It then copies the rows into plain objects or strings and closes the cursor.
 * Most readers go through queryData, which filters the Data table by contact id and one MIME type;
 * getLookUpKey and getUpdatedTime read the contact's own row through getContactColumn instead.
 * Multi-valued kinds return one entry per row, while name and organization take only the first
 * row. A null cursor gives an empty list, an empty object or null rather than an error.
 */
package com.zendavel.mobile.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ContactsContract reader: each call reads one kind of data row of one contact.
 */
public class ContactAPISdk extends ContactAPI {

    /**
     * Fields are filled only by getStructuredName and stay null when the contact has no name row.
     */
    public static class StructuredName {
        private String givenName;
        private String middleName;
        private String lastName;

        public String getGivenName() {
            return givenName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    /**
     * Filled only by getContactOrg; both fields stay null when there is no organization row.
     */
    public static class Organization {
        private String organization;
        private String title;

        public String getOrganization() {
            return organization;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Package-private, so instances come through ContactAPI.getInstance, which keeps one shared
     * object.
     */
    ContactAPISdk() {
    }

    public static ContactAPISdk getAPI() {
        return getInstance();
    }

    /**
     * Data rows of the contact with the given MIME type, with the given columns.
     */
    private Cursor queryData(String contactId, String mimeType, String... columns) {
        // The cursor's columns come in the order given, which is why callers read them by index 0,
        // 1, 2. Contact id and MIME type are bound as selection arguments, and no sort order is
        // given.
        return getCr().query(ContactsContract.Data.CONTENT_URI, columns,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactId, mimeType}, null);
    }

    private ArrayList<String> getValues(String contactId, String mimeType, String column) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = queryData(contactId, mimeType, column);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                // Null and empty values are skipped, so a contact with no such rows gives an empty
                // list, never null.
                if (value != null && !value.isEmpty()) {
                    values.add(value);
                }
            }
            cursor.close();
        }
        return values;
    }

    public StructuredName getStructuredName(String contactId) {
        StructuredName name = new StructuredName();
        Cursor cursor = queryData(contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.GIVEN_NAME,
                CommonDataKinds.StructuredName.MIDDLE_NAME, CommonDataKinds.StructuredName.FAMILY_NAME);
        if (cursor != null) {
            // Only the first row counts; with no sort order, which row that is when there are
            // several is left to the provider.
            if (cursor.moveToFirst()) {
                name.givenName = cursor.getString(0);
                name.middleName = cursor.getString(1);
                name.lastName = cursor.getString(2);
            }
            cursor.close();
        }
        return name;
    }

    public Organization getContactOrg(String contactId) {
        Organization organization = new Organization();
        Cursor cursor = queryData(contactId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.COMPANY,
                CommonDataKinds.Organization.TITLE);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                organization.organization = cursor.getString(0);
                organization.title = cursor.getString(1);
            }
            cursor.close();
        }
        return organization;
    }

    public ArrayList<Email> getEmailAddresses(String contactId) {
        ArrayList<Email> emails = new ArrayList<>();
        Cursor cursor = queryData(contactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, CommonDataKinds.Email.TYPE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // TYPE is an integer column read as text, so the type is the code as a string,
                // e.g. "1" for Email.TYPE_HOME. Rows are kept even when the address is null.
                emails.add(new Email(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return emails;
    }

    public ArrayList<Phone> getPhoneNumbers(String contactId) {
        ArrayList<Phone> phones = new ArrayList<>();
        Cursor cursor = queryData(contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // As with e-mail, type holds the numeric code as text, e.g. "2" for
                // Phone.TYPE_MOBILE.
                phones.add(new Phone(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return phones;
    }

    public ArrayList<Im> getIM(String contactId) {
        ArrayList<Im> ims = new ArrayList<>();
        Cursor cursor = queryData(contactId, CommonDataKinds.Im.CONTENT_ITEM_TYPE, CommonDataKinds.Im.DATA, CommonDataKinds.Im.PROTOCOL,
                CommonDataKinds.Im.CUSTOM_PROTOCOL);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A missing protocol is treated as custom, so the service name falls back to the
                // CUSTOM_PROTOCOL column.
                ims.add(new Im(cursor.getString(0), getImProtocol(cursor.isNull(1) ? CommonDataKinds.Im.PROTOCOL_CUSTOM : cursor.getInt(1), cursor.getString(2))));
            }
            cursor.close();
        }
        return ims;
    }

    private static String getImProtocol(int protocol, String customProtocol) {
        switch (protocol) {
            case CommonDataKinds.Im.PROTOCOL_AIM:
                return "aim";
            case CommonDataKinds.Im.PROTOCOL_MSN:
                return "msn";
            case CommonDataKinds.Im.PROTOCOL_YAHOO:
                return "yahoo";
            case CommonDataKinds.Im.PROTOCOL_SKYPE:
                return "skype";
            case CommonDataKinds.Im.PROTOCOL_QQ:
                return "qq";
            case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
                return "gtalk";
            case CommonDataKinds.Im.PROTOCOL_ICQ:
                return "icq";
            case CommonDataKinds.Im.PROTOCOL_JABBER:
                return "jabber";
            case CommonDataKinds.Im.PROTOCOL_NETMEETING:
                return "netmeeting";
            default:
                // Reached for PROTOCOL_CUSTOM and any code not listed above; a missing custom name
                // becomes "".
                return customProtocol == null ? "" : customProtocol;
        }
    }

    /**
     * The contact's dates; eventType picks one Event.TYPE_* kind, null gives all.
     */
    public ArrayList<Event> getEvents(String contactId, Integer eventType) {
        ArrayList<Event> events = new ArrayList<>();
        Cursor cursor = queryData(contactId, CommonDataKinds.Event.CONTENT_ITEM_TYPE, CommonDataKinds.Event.START_DATE, CommonDataKinds.Event.TYPE,
                CommonDataKinds.Event.LABEL);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A missing type counts as custom, so the row's LABEL supplies its name.
                int type = cursor.isNull(1) ? CommonDataKinds.Event.TYPE_CUSTOM : cursor.getInt(1);
                // eventType is unboxed for the comparison. Passing Event.TYPE_BIRTHDAY skips
                // anniversary and other rows, while null keeps them all.
                if (eventType != null && eventType != type) {
                    continue;
                }
                String typeText;
                switch (type) {
                    case CommonDataKinds.Event.TYPE_BIRTHDAY:
                        typeText = "birthday";
                        break;
                    case CommonDataKinds.Event.TYPE_ANNIVERSARY:
                        typeText = "anniversary";
                        break;
                    case CommonDataKinds.Event.TYPE_OTHER:
                        typeText = "other";
                        break;
                    default:
                        // Covers TYPE_CUSTOM and any unlisted code: the label, or "" when the row
                        // has none.
                        typeText = cursor.getString(2) == null ? "" : cursor.getString(2);
                        break;
                }
                // START_DATE is passed on as the provider stores it, without parsing.
                events.add(new Event(cursor.getString(0), typeText));
            }
            cursor.close();
        }
        return events;
    }

    /**
     * The contact's postal addresses, joined with "|||" like the other multi-valued fields.
     */
    public String getContactAddresses(String contactId) {
        // Two addresses "A" and "B" give "A|||B"; none give "", since getValues already drops
        // empty ones.
        return String.join("|||", getValues(contactId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
    }

    public ArrayList<String> getContactNotes(String contactId) {
        return getValues(contactId, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE);
    }

    public ArrayList<String> getWebsite(String contactId) {
        return getValues(contactId, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL);
    }

    private String getContactColumn(String contactId, String column) {
        String value = null;
        // Appending the id to Contacts.CONTENT_URI selects that single contact, so at most one row
        // is read; the result is null when there is none.
        Cursor cursor = getCr().query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId), new String[]{column}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    public String getLookUpKey(String contactId) {
        return getContactColumn(contactId, ContactsContract.Contacts.LOOKUP_KEY);
    }

    /**
     * When the contact last changed, as a UTC time like the server's, e.g.
     * "2024-05-01T08:30:00.000Z"; null when the phone book does not say.
     */
    public String getUpdatedTime(String contactId) {
        // The provider column holds milliseconds since the epoch; it is read here as text and
        // parsed to a long below.
        String timestamp = getContactColumn(contactId, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP);
        if (timestamp == null) {
            return null;
        }
        // A fresh formatter is made on each call, since SimpleDateFormat is not thread-safe. UTC
        // and the English locale keep the output independent of the device's zone and language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Long.parseLong(timestamp)));
    }
}
