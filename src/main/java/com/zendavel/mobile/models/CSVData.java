/*
 * Holds one CSV template as read by Gson, with JSON keys bound to fields through @SerializedName.
 * Its column mapping may arrive under either a mapper or a data key, and getCSVMapper hides which
 * one was used by choosing between the two lists.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CSVData implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("template_key")
    @Expose
    private String templateKey;
    @SerializedName("template_name")
    @Expose
    private String templateName;
    @SerializedName("delimiter")
    @Expose
    private String delimiter;
    /**
     * The JSON key __v is read into v; as an Integer it stays null when the key is absent.
     */
    @SerializedName("__v")
    @Expose
    private Integer v;
    @SerializedName("data")
    @Expose
    private List<CSVMapper> CSVMapperData = null;

    @SerializedName("mapper")
    @Expose
    private List<CSVMapper> CSVMapper = null;

    /**
     * The three flags are Boolean objects, so each is null rather than false when its key is
     * missing.
     */
    @SerializedName("is_show")
    @Expose
    private Boolean isShow;

    @SerializedName("is_default")
    @Expose
    private Boolean isDefault;

    @SerializedName("is_active")
    @Expose
    private Boolean isActive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    public Boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Returns the mapper list when present, otherwise the data list: JSON with only data yields
     * data, and JSON with both yields mapper. Since setCSVMapper writes only mapper, setting it to
     * null makes this fall back to data.
     */
    public List<CSVMapper> getCSVMapper() {
        return CSVMapper == null? CSVMapperData: CSVMapper;
    }

    public void setCSVMapper(List<CSVMapper> CSVMapper) {
        this.CSVMapper = CSVMapper;
    }

}
