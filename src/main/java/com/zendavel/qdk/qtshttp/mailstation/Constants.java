/*
 * Defines the string keys for mail data: message and attachment fields, thread status flags,
 * folder fields and address fields.
 */
package com.zendavel.qdk.qtshttp.mailstation;

public class Constants {
    /**
     * These fields are public static and not final, so any code can reassign a key and change what
     * every reader of it sees.
     */
    public static String UID="uid";
    public static String FILE_NAME="filename";
    public static String ENCODING="encoding";
    public static String CHARSET="charset";
    public static String DATE="date";
    public static String ID="id";
    public static String MIME_ID="mime_id";
    public static String FOLDER="folder";
    public static String MIME_TYPE="mimetype";
    public static String CONTENT_TYPE="ctype";

    /* Thread Info*/
    public static String IS_SEEN="SEEN";

    public static String IS_ANSWERED="ANSWERED";

    public static String HAS_ATTACHMENT="ATTACHMENT";

    public static String IS_FLAGGED="FLAGGED";

    public static String PRIORITY="priority";

    public static String SIZE="size";

    public static String TIMESTAMP="timestamp";

    public static String TOTAL="total";

    /* Folder Info */
    public static String FOLDER_NAME="folder_name";

    public static String UN_READ_COUNT="unread_size";

    public static String SUBJECT="subject";

    public static String FROM="from";

    public static String TO="to";

    public static String CC="cc";

    public static String BCC="bcc";

    public static String REPLY_TO="replyto";

    public static String DISPLAY_NAME="display_name";
}
