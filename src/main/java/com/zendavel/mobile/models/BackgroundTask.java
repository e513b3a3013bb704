/*
 * Holds one server task as Gson fills it from the task events. Only accessors are present, so
 * status and progress stay as the server's text.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;

/**
 * An import or export task running on the server, as the socket events task:list and task:progress
 * send it; progress is a percentage text such as "40%", and "100%" means done.
 */
public class BackgroundTask {
    /**
     * The JSON key "_id" is read into id.
     */
    @SerializedName("_id")
    private String id;
    private String name;
    private String filename;
    private String type;
    private String status;
    /**
     * Progress is kept as text such as "40%". Any number a caller needs must be parsed from this
     * string.
     */
    private String progress;
    /**
     * The key name is kept as the field name so Gson matches it without an annotation.
     */
    private String import_from;
    /**
     * The account linked to the task is parsed with the GoogleAccount shape. It is null when the
     * JSON lacks "sync".
     */
    private GoogleAccount sync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getImport_from() {
        return import_from;
    }

    public void setImport_from(String import_from) {
        this.import_from = import_from;
    }

    public GoogleAccount getSync() {
        return sync;
    }

    public void setSync(GoogleAccount sync) {
        this.sync = sync;
    }
}
