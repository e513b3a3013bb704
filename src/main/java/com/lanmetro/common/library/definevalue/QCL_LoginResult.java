/*
 * Integer codes for the outcome of a login attempt, plus a small set of URL status codes that
 * share the same number space. Every value in the class is distinct, across the login and URL
 * status groups too, so one int can be compared against any of them and a switch listing them all
 * compiles; a value repeating an existing one would break such a switch at compile time. Numbers
 * are not in declaration order and leave gaps, among them 26 to 31, 44 to 47, 74 to 80, 90 to 95,
 * 104 to 111, 116 to 129, 133 to 136 and 138 to 143, so a new code should take a free number only
 * after checking the whole list. Several values also occur in QCL_CommandResult, for example 84
 * and 96, so a code must be read against the class that produced it.
 */
package com.lanmetro.common.library.definevalue;

/**
 * Has no methods; all use goes through the static int fields, which are compile-time constants and
 * so can serve as case labels.
 */
public class QCL_LoginResult
{
    /**
     * Zero is also the value Java gives an int field that is never assigned, so such a field reads
     * as this code; a caller that must tell an unset result from success has to track that
     * separately.
     */
    public final static int LOGIN_SUCCESS                                                                                                                                                                                                       =0;
    /**
     * Codes 0 through 25 follow declaration order without a gap; from 38 onward, order and value
     * no longer match.
     */
    public final static int LOGIN_NO_NETWORK                                                                                                                                                                                                    =1;
    /**
     * Connection failure has several variants spread over the range: this one at 2, the EOF
     * variant at 5, the continue variant at 62, the two step variant at 144 and the timeout at 48,
     * so a range test for connection failure misses most of them.
     */
    public final static int LOGIN_CONNECT_TO_SERVER_FAILED                                                                                                                                                                                      =2;
    /**
     * Separate from the account authentication failure at 60 and the user codes at 9 and 53; a
     * check for one of these values does not cover the others.
     */
    public final static int LOGIN_CONNECT_TO_SERVER_WRONG_USERNAME_OR_PASSWORD                                                                                                                                                                  =3; //User input wrong account or pwd
    /**
     * EOF during request setup at 4 is a different value from the EOF variant of connection
     * failure at 5.
     */
    public final static int LOGIN_SETREQUEST_EOFEXCEPTION                                                                                                                                                                                       =4;
    public final static int LOGIN_CONNECT_TO_SERVER_FAILED_TUTK_EOFEXCEPTION                                                                                                                                                                    =5;
    /**
     * Cancellation has its own value, apart from every failure code, so a caller can tell a
     * cancelled login from a failed one by the number alone.
     */
    public final static int LOGIN_CANCELLED                                                                                                                                                                                                     =6;
    /**
     * Two mac0 codes exist, 7 here and 12 below; they are separate values and a check for one does
     * not catch the other.
     */
    public final static int LOGIN_CHECK_MAC0_FAILED                                                                                                                                                                                             =7;
    public final static int LOGIN_NAS_NOT_FOUND                                                                                                                                                                                                 =8;
    public final static int LOGIN_USER_NOT_FOUND                                                                                                                                                                                                =9;
    public final static int LOGIN_SHOW_SELECT_DLG                                                                                                                                                                                               =10;
    /**
     * A sibling firmware error with an extra prefix in its name sits at 73; the two are distinct
     * values.
     */
    public final static int LOGIN_NAS_FW_ERROR                                                                                                                                                                                                  =11;
    public final static int LOGIN_MAC0_ERROR                                                                                                                                                                                                    =12;

    /**
     * File station codes are 13, 14 and 15 only; unlike the other stations, it has no not-install
     * or installing code in this class.
     */
    public final static int LOGIN_FILE_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                                 =13; //login as administrator
    public final static int LOGIN_FILE_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                              =14; //login as non administrator
    public final static int LOGIN_FILE_STATION_NO_PERMISSION                                                                                                                                                                                    =15; //login as file station user group
    /**
     * Photo station codes are 16 to 19 here plus 36 for not installed and 97 for installing, so a
     * range test of 16 to 19 misses two of them; this permission deny code at 16 and the no
     * permission code at 19 are both present and differ.
     */
    public final static int LOGIN_PHOTO_STATION_PERMISSION_DENY                                                                                                                                                                                 =16;
    public final static int LOGIN_PHOTO_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                                =17; //login as administrator
    public final static int LOGIN_PHOTO_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                             =18; //login as non administrator
    public final static int LOGIN_PHOTO_STATION_NO_PERMISSION                                                                                                                                                                                   =19; //login as photo station user group
    /**
     * Music station codes are 20, 21 and 22 here, 37 for not installed and 98 for installing.
     */
    public final static int LOGIN_MUSIC_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                                =20; //login as administrator
    public final static int LOGIN_MUSIC_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                             =21; //login as non administrator
    public final static int LOGIN_MUSIC_STATION_NO_PERMISSION                                                                                                                                                                                   =22; //login as music station user group
    /**
     * Web server has only this admin and non-admin pair, 23 and 24, with no install-state code.
     */
    public final static int LOGIN_WEB_SERVER_NOT_ENABLE_ADMIN                                                                                                                                                                                   =23; //login as administrator
    public final static int LOGIN_WEB_SERVER_NOT_ENABLE_NO_ADMIN                                                                                                                                                                                =24; //login as non administrator
    /**
     * App and firmware version problems use three separate values: this one at 25 and the two
     * mismatch codes at 59 and 61.
     */
    public final static int LOGIN_NOT_SUPPORT_MAX_APPVERSION                                                                                                                                                                                    =25;
    /**
     * Generic station code 38; its admin, non-admin, permission and not-install variants sit at
     * 112 to 115, and waiting for a station to be enabled is 63.
     */
    public final static int LOGIN_STATION_NOT_ENABLE                                                                                                                                                                                            =38;
    public final static int LOGIN_QGENIE_GUEST_NO_PERMISSION                                                                                                                                                                                    =39;
    public final static int LOGIN_QMANAGER_NO_PERMISSION                                                                                                                                                                                        =40;
    //DownloadStation
    public final static int LOGIN_DOWNLOAD_STATION_NO_PERMISSION                                                                                                                                                                                =42; //login as download station user group
    public final static int LOGIN_DOWNLOAD_STATION_NOT_INSTALL                                                                                                                                                                                  =43;
    /**
     * Not-install codes are one per station: photo 36, music 37, video 35, download 43, generic
     * 115 and the sync group 100, so a not-installed check must list each value.
     */
    public final static int LOGIN_PHOTO_STATION_NOT_INSTALL                                                                                                                                                                                     =36;
    public final static int LOGIN_MUSIC_STATION_NOT_INSTALL                                                                                                                                                                                     =37;
    /**
     * Certificate trouble on the login side is 41; the URL status group has its own certificate
     * failure at 65 and a success with an invalid certificate name at 68.
     */
    public final static int LOGIN_CERTIFICATE_EXCEPTION                                                                                                                                                                                         =41;
    /**
     * Video station codes 32 to 35 form one contiguous run, with installing at 87.
     */
    public final static int LOGIN_VIDEO_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                                =32; //login as administrator
    public final static int LOGIN_VIDEO_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                             =33; //login as non administrator
    public final static int LOGIN_VIDEO_STATION_NO_PERMISSION                                                                                                                                                                                   =34; //login as video station user group
    public final static int LOGIN_VIDEO_STATION_NOT_INSTALL                                                                                                                                                                                     =35;
    /**
     * Two step codes share no range: 49 here, 50 for the limit, 86 to confirm, 137 for setup and
     * 144 for connection failure during two step.
     */
    public final static int LOGIN_NEED_TWO_STEP_VERIFICATION                                                                                                                                                                                    =49;
    public final static int LOGIN_TWO_STEP_VERIFICATION_HAVE_REACHED_MAXIMUM                                                                                                                                                                    =50;
    /**
     * These codes go with the non-admin, not-install and installing codes of the same group at
     * 101, 100 and 99 further down.
     */
    public final static int LOGIN_QSYNC_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                                =51;
    public final static int LOGIN_NOT_QSYNC_USER                                                                                                                                                                                                =52;
    public final static int LOGIN_USER_NOT_EXIST                                                                                                                                                                                                =53;
    public final static int LOGIN_QSYNC_INIT_FAILURE                                                                                                                                                                                            =54;
    public final static int LOGIN_HOME_FOLDER_DISABLED                                                                                                                                                                                          =55;
    public final static int LOGIN_QSYNC_DEVICE_BLOCKED                                                                                                                                                                                          =56;
    public final static int LOGIN_QSYNC_DEVICE_WIPED                                                                                                                                                                                            =57;
    /**
     * HTTPS redirect at 58, SSL redirect error at 103 and the URL status SSL redirect failure at
     * 102 are three separate values; a redirect check that needs all of them must test each.
     */
    public final static int LOGIN_FORCE_HTTPS_REDIRECT                                                                                                                                                                                          =58;
    /**
     * 59 here and 61 two lines down name the mismatch from the two sides and are different values,
     * so code that handles either should test both.
     */
    public final static int LOGIN_APP_VERSION_NOT_COMPATIBLE_WITH_THE_FIRMWARE                                                                                                                                                                  =59;
    public final static int LOGIN_NAS_ACCOUNT_AUTHENTICATION_FAILED                                                                                                                                                                             =60;
    public final static int LOGIN_NAS_FIRMWARE_NOT_COMPATIBLE_WITH_APP_VERSION                                                                                                                                                                  =61;
    public final static int LOGIN_CONNECT_TO_SERVER_FAILED_CONTINUE                                                                                                                                                                             =62;
    public final static int LOGIN_WAITING_STATION_ENABLE                                                                                                                                                                                        =63;
    public final static int LOGIN_NEED_SETUP_TWO_STEP_VERIFICATION                                                                                                                                                                              =137;
    public final static int LOGIN_CONNECT_TO_SERVER_FAILED_TWO_STEP                                                                                                                                                                             =144;



    /**
     * URL status success values 64, 68 and 69 are interleaved with failures 65, 66, 67, 70 and 71,
     * and one more failure sits at 102, so success cannot be tested with one range; code >= 64 &&
     * code <= 69 would also accept 65.
     */
    public final static int URL_STATUS_SUCCESS_HAS_RESPONSE                                                                                                                                                                                     =64;
    public final static int URL_STATUS_FAIL_INVALID_CERTIFICATE                                                                                                                                                                                 =65;
    public final static int URL_STATUS_FAIL_TIMEOUT                                                                                                                                                                                             =66;
    public final static int URL_STATUS_FAIL_RESPONSE_ERROR                                                                                                                                                                                      =67;
    public final static int URL_STATUS_SUCCESS_INVALID_CERTIFICATE_NAME                                                                                                                                                                         =68;
    public final static int URL_STATUS_SUCCESS_WHITELIST                                                                                                                                                                                        =69;
    public final static int URL_STATUS_FAIL_CONNECTION_EXCEPTION                                                                                                                                                                                =70;
    public final static int URL_STATUS_FAIL_SKIP                                                                                                                                                                                                =71;
    /**
     * A generic set of four, 112 to 115 in order, parallel to the per-station admin, non-admin,
     * permission and not-install codes.
     */
    public final static int LOGIN_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                                      =112;
    public final static int LOGIN_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                                   =113;
    public final static int LOGIN_STATION_NO_PERMISSION                                                                                                                                                                                         =114;
    public final static int LOGIN_STATION_NOT_INSTALL                                                                                                                                                                                           =115;
    /**
     * 72 and 73 follow straight after the URL status run at 64 to 71, so the span 64 to 73 mixes
     * both groups.
     */
    public final static int LOGIN_MEDIALIB_NOT_ENABLE                                                                                                                                                                                           =72;
    public final static int LOGIN_ES_NAS_FW_ERROR                                                                                                                                                                                               =73;
    /**
     * Numerically 130 is consecutive with 131 and 132 below, though the comment places those in a
     * separate block.
     */
    public final static int LOGIN_VOLUME_READ_DELETABLE                                                                                                                                                                                         =130;
    //Device App Center
    public final static int LOGIN_DEVICE_NOT_SUPPORT                                                                                                                                                                                            =131;
    public final static int LOGIN_DEVICE_APPCENTER_ERROR                                                                                                                                                                                        =132;
    //Qsync Station not install
    public final static int LOGIN_QSYNC_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                             =101;
    public final static int LOGIN_QSYNC_STATION_NOT_INSTALL                                                                                                                                                                                     =100;
    /**
     * Installing codes are 87 video, 88 download, 89 the mail agent, 97 photo, 98 music and 99 the
     * sync group, each a separate value.
     */
    public final static int LOGIN_VIDEO_STATION_INSTALLING                                                                                                                                                                                      =87;
    /**
     * 84 and its non-admin partner 85 are split apart by other lines, and both numbers are also
     * event codes in QCL_CommandResult.
     */
    public final static int LOGIN_DOWNLOAD_STATION_NOT_ENABLE_ADMIN                                                                                                                                                                             =84;
    public final static int LOGIN_MUSIC_STATION_INSTALLING                                                                                                                                                                                      =98;
    public final static int LOGIN_PHOTO_STATION_INSTALLING                                                                                                                                                                                      =97;
    public final static int LOGIN_QSYNC_STATION_INSTALLING                                                                                                                                                                                      =99;
    public final static int LOGIN_DOWNLOAD_STATION_NOT_ENABLE_NO_ADMIN                                                                                                                                                                          =85;
    public final static int LOGIN_CONFIRM_NEED_TWO_STEP_VERIFICATION                                                                                                                                                                            =86;
    /**
     * 96 sits just after the unused 90 to 95 and is also an event code in QCL_CommandResult.
     */
    public final static int LOGIN_QID_EXPIRE_ERROR                                                                                                                                                                                              =96;
    public final static int LOGIN_SSL_REDIRECT_ERROR                                                                                                                                                                                            =103;
    public final static int URL_STATUS_FAIL_SSL_REDIRECT_ERROR                                                                                                                                                                                  =102;

    //QMail Agent
    public final static int LOGIN_QMAIL_AGENT_NOT_INSTALL                                                                                                                                                                                       =81;
    public final static int LOGIN_QMAIL_AGENT_NOT_ENABLE_ADMIN                                                                                                                                                                                  =83;
    public final static int LOGIN_QMAIL_AGENT_NOT_ENABLE_NO_ADMIN                                                                                                                                                                               =82;
    public final static int LOGIN_QMAIL_AGENT_INSTALLING                                                                                                                                                                                        =89;
    public final static int LOGIN_DOWNLOAD_STATION_INSTALLING                                                                                                                                                                                   =88;
    /**
     * Declared last but one of the lower values, 48 sits between the unused 44 to 47 and the two
     * step code at 49.
     */
    public final static int LOGIN_CONNECT_TIMEOUT                                                                                                                                                                                               =48;

}
