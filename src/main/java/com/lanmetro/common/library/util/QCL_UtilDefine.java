/*
 * Collects package-name strings as public constants and has no behaviour of its own. The
 * DEVELOP-named group uses a different prefix from the rest, so a check against one group does not
 * match the other.
 */
package com.lanmetro.common.library.util;

public class QCL_UtilDefine {
    /**
     * Each field is a compile-time constant, so its literal is inlined into the classes that read
     * it; after changing a value, every such class must be recompiled or it keeps the old string.
     */
    public final static String APP_PACKAGE_NAME_QFILE			                = "com.zendavel.qfile";
    public final static String APP_PACKAGE_NAME_QFILEHD			                = "com.zendavel.qfilehd";
    public final static String APP_PACKAGE_NAME_QMANAGERHD		                = "com.zendavel.qmanagerhd";
    public final static String APP_PACKAGE_NAME_QMANAGER			            = "com.zendavel.qmanager";
    public final static String APP_PACKAGE_NAME_QMEDIA							= "com.zendavel.qmedia";
    public final static String APP_PACKAGE_NAME_QMUSIC							= "com.zendavel.qmusic";
    public final static String APP_PACKAGE_NAME_QMUSICHD						= "com.zendavel.qmusichd";
    public final static String APP_PACKAGE_NAME_QPHOTO							= "com.zendavel.qphoto";
    public final static String APP_PACKAGE_NAME_QPHOTOHD						= "com.zendavel.qphotohd";
    public final static String APP_PACKAGE_NAME_QREMOTE							= "com.zendavel.qremote";
    public final static String APP_PACKAGE_NAME_QSYNC							= "com.zendavel.qsync";
    public final static String APP_PACKAGE_NAME_QVIDEO							= "com.zendavel.qvideo";
    public final static String APP_PACKAGE_NAME_QVIDEOHD						= "com.zendavel.qvideohd";
    public final static String APP_PACKAGE_NAME_QVR                             = "com.zendavel.qvrproclient";
    public final static String APP_PACKAGE_NAME_QGET                            = "com.zendavel.com.qgetpro";
    public final static String APP_PACKAGE_NAME_QMAIL                           = "com.zendavel.qmail";
    public final static String APP_PACKAGE_NAME_QCONTACTZ                       = "com.zendavel.mobile.mycontacts";
    /**
     * These entries use prefixes unlike the group above, so code that recognises the apps by a
     * shared prefix rather than by exact name would miss them.
     */
    public final static String APP_PACKAGE_NAME_QFILE_FUJITSU                   = "com.fujitsu.nasexplorer";
    public final static String APP_PACKAGE_NAME_QFILE_GENERIC                   = "com.mynasapp.genericqfile";
    public final static String APP_PACKAGE_NAME_QMANAGER_FUJITSU                = "com.fujitsu.fujitsumanager";
    public final static String APP_PACKAGE_NAME_QMANAGER_GENERIC                = "com.mynasapp.genericqmanager";

    /**
     * Values in this group order their segments differently from their counterparts above, so each
     * app has two distinct names to check; for example APP_PACKAGE_NAME_QFILE and
     * APP_PACKAGE_NAME_DEVELOP_QFILE share only the final segment.
     */
    public final static String APP_PACKAGE_NAME_DEVELOP_QVIDEOHD                = "qnap.com.qvideohd";
    public final static String APP_PACKAGE_NAME_DEVELOP_QPHOTOHD                = "qnap.com.qphotohd";
    public final static String APP_PACKAGE_NAME_DEVELOP_QMUSICHD                = "qnap.com.qmusichd";
    public final static String APP_PACKAGE_NAME_DEVELOP_QFILEHD                 = "qnap.com.qfilehd";
    public final static String APP_PACKAGE_NAME_DEVELOP_QMANAGERHD              = "qnap.com.qmanagerhd";
    public final static String APP_PACKAGE_NAME_DEVELOP_QSYNC                   = "qnap.com.qsync";
    public final static String APP_PACKAGE_NAME_DEVELOP_QVIDEO                  = "qnap.com.qvideo";
    public final static String APP_PACKAGE_NAME_DEVELOP_QMANAGER                = "qnap.com.qmanager";
    public final static String APP_PACKAGE_NAME_DEVELOP_QMAIL                   = "qnap.com.qmail";
    public final static String APP_PACKAGE_NAME_DEVELOP_QREMOTE                 = "qnap.com.qremote";
    public final static String APP_PACKAGE_NAME_DEVELOP_QMUSIC                  = "qnap.com.qmusic";
    public final static String APP_PACKAGE_NAME_DEVELOP_QFILE                   = "qnap.com.qfile";
    /**
     * Adding an app means adding its entry to each group it belongs in; nothing here links a
     * constant to its counterpart, so the pairing rests on the field names alone.
     */
    public final static String APP_PACKAGE_NAME_DEVELOP_QPHOTO                  = "qnap.com.qphoto";

}
