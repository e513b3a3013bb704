/*
 * Each constant takes its value from the matching name in QCL_QsyncTransferDatabase instead of
 * spelling it out. SQL built from these names therefore stays in step with that table when a name
 * there changes. Several constants are renamed along the way: FIELD_FILE_SIZE holds the total-size
 * column, FIELD_TRANSFER_STATUS and FIELD_TRANSFER_TODO hold the task status and task to-do
 * columns, FIELD_TRANSFER_ACTION_TYPE holds the action-type column, and FIELD_FOLDER_SYNC_TYPE
 * holds the folder-sync column.
 */
package com.lanmetro.common.library.database;

/**
 * Names the transfer manager builds its SQL from: the transferStatus table of
 * QCL_QsyncTransferDatabase, column for column, plus the alias of a row count.
 */
public class QCL_SQLConst {
    public static final String TABLE_TRANSFER_STATUS = QCL_QsyncTransferDatabase.TABLENAME;
    public static final String FIELD_ID = QCL_QsyncTransferDatabase.COLUMNNAME_ID;
    public static final String FIELD_SERVER_UNIQUE_ID = QCL_QsyncTransferDatabase.COLUMNNAME_SERVER_UNIQUEID;
    public static final String FIELD_SERVER_NAME = QCL_QsyncTransferDatabase.COLUMNNAME_SERVER_NAME;
    public static final String FIELD_FILE_NAME = QCL_QsyncTransferDatabase.COLUMNNAME_FILE_NAME;
    public static final String FIELD_EXTENSION = QCL_QsyncTransferDatabase.COLUMNNAME_EXTENSION;
    public static final String FIELD_FILE_SIZE = QCL_QsyncTransferDatabase.COLUMNNAME_FILE_TOTAL_SIZE;
    public static final String FIELD_FROM_PATH = QCL_QsyncTransferDatabase.COLUMNNAME_FROM_PATH;
    public static final String FIELD_TO_PATH = QCL_QsyncTransferDatabase.COLUMNNAME_TO_PATH;
    public static final String FIELD_DOWNLOAD_DEST = QCL_QsyncTransferDatabase.COLUMNNAME_DOWNLOAD_DEST;
    public static final String FIELD_TRANSFER_STATUS = QCL_QsyncTransferDatabase.COLUMNNAME_TASK_STATUS;
    public static final String FIELD_TRANSFER_TODO = QCL_QsyncTransferDatabase.COLUMNNAME_TASK_TODO;
    public static final String FIELD_TRANSFER_ACTION_TYPE = QCL_QsyncTransferDatabase.COLUMNNAME_ACTION_TYPE;
    public static final String FIELD_TRANSFER_CONTENT_TYPE = QCL_QsyncTransferDatabase.COLUMNNAME_CONTENT_TYPE;
    public static final String FIELD_INSERT_TIME = QCL_QsyncTransferDatabase.COLUMNNAME_INSERT_TIME;
    public static final String FIELD_MODIFY_TIME = QCL_QsyncTransferDatabase.COLUMNNAME_MODIFY_TIME;
    public static final String FIELD_COMPLETE_TIME = QCL_QsyncTransferDatabase.COLUMNNAME_COMPLETE_TIME;
    public static final String FIELD_IMAGE_URL = QCL_QsyncTransferDatabase.COLUMNNAME_IMAGE_URL;
    public static final String FIELD_FILE_ID = QCL_QsyncTransferDatabase.COLUMNNAME_FILE_ID;
    public static final String FIELD_TYPE = QCL_QsyncTransferDatabase.COLUMNNAME_TYPE;
    public static final String FIELD_LOCAL_FILE_LAST_MODIFY_TIME = QCL_QsyncTransferDatabase.COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME;
    public static final String FIELD_NAS_UID = QCL_QsyncTransferDatabase.COLUMNNAME_NASUID;
    /**
     * The constant is named NAS_USER_UID, but it holds the same column as the NAS_USER_ID name in
     * the table class.
     */
    public static final String FIELD_NAS_USER_UID = QCL_QsyncTransferDatabase.COLUMNNAME_NAS_USER_ID;
    public static final String FIELD_DEVICE_WIPED = QCL_QsyncTransferDatabase.COLUMNNAME_DEVICE_WIPED;
    public static final String FIELD_UPLOAD_ID = QCL_QsyncTransferDatabase.COLUMNNAME_UPLOAD_ID;
    public static final String FIELD_FOLDER_SYNC_TYPE = QCL_QsyncTransferDatabase.COLUMNNAME_FOLDER_SYNC;
    /**
     * Written out as literal text instead of being taken from the table class, because it is not
     * one of that table's columns. It is the name given to a counted result, as in SELECT COUNT(*)
     * AS item_count.
     */
    public static final String FIELD_ITEM_COUNT = "item_count";
}
