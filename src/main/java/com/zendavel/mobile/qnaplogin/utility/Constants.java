package com.zendavel.mobile.qnaplogin.utility;

/**
 * Values the contacts screens compare against.
 */
public class Constants {
    /**
     * HTTP status of a successful API reply.
     */
    public static final int STATUS_CODE = 200;

    /**
     * How often the phone book is uploaded; the ordinal is stored under "import_options".
     */
    public enum IMPORT_OPTIONS {
        /**
         * The ordinal is what gets stored, so reordering or inserting values here changes what
         * saved choices mean.
         */
        MANUAL, EVERY_DAY, EVERY_WEEK, EVERY_MONTH
    }
}
