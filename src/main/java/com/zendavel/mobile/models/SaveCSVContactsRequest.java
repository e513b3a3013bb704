/*
 * Holds the settings for a CSV contacts import: a delimiter, a column mapper, a group name, a
 * device id and two flags, each with a getter and a setter.
 */
package com.zendavel.mobile.models;

import java.util.Map;

public class SaveCSVContactsRequest{
    /**
     * Starts as true and is_from_phone starts as false, so a request built without calling those
     * setters carries exactly these values.
     */
    private boolean is_direct_import = true;
    private boolean is_from_phone = false;

    public boolean is_from_phone() {
        return is_from_phone;
    }

    public void setIs_from_phone(boolean is_from_phone) {
        this.is_from_phone = is_from_phone;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    private String device_id;
    private String delimiter;
    /**
     * Held by reference: setMapper stores the given map and getMapper returns that same map, so
     * later changes to it are seen here.
     */
    private Map<String, String> mapper;

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    private String group_name;

    public Map<String, String> getMapper() {
        return mapper;
    }

    public void setMapper(Map<String, String> mapper) {
        this.mapper = mapper;
    }

    public boolean is_direct_import() {
        return is_direct_import;
    }

    public void setIs_direct_import(boolean is_direct_import) {
        this.is_direct_import = is_direct_import;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
