/*
 * Copies twelve system status values from an XML response into string fields: model and display
 * model names, version and build, cpu_usage, total and free memory, nic_cnt, and uptime split into
 * days, hours, minutes and seconds. Only end tags are handled, and each recognised tag overwrites
 * its field, so the last occurrence wins. Values are kept as the text received, with no parsing or
 * unit conversion, and callers read them through the getters.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersSystemInformation implements QCL_BaseSaxXMLParser {
    /**
     * Start tags carry nothing needed here, so this callback does nothing.
     */
    @Override
    public void parserStartElement(String uri, String localName, String name, String elementValue) {
    }

    @Override
    public void parserEndElement(String uri, String localName, String name, String elementValue) {
        // A null tag name or value skips the event, leaving the field at its previous value, "" at
        // first.
        if(elementValue != null && localName != null) {
            // Matching ignores case, so "MODELNAME" and "modelName" both land in modelname; tags
            // not listed below are ignored.
            if(localName.equalsIgnoreCase("modelName")){
                setModelname(elementValue);

            } else if(localName.equalsIgnoreCase("displayModelName")){
                setDisplaymodelname(elementValue);

            } else if(localName.equalsIgnoreCase("version")){
                setVersion(elementValue);

            } else if(localName.equalsIgnoreCase("build")){
                setBuild(elementValue);

            } else if(localName.equalsIgnoreCase("cpu_usage")){
                setCpu_usage(elementValue);

            } else if(localName.equalsIgnoreCase("total_memory")){
                // total_memory and free_memory are stored unparsed; any arithmetic on them, such
                // as used memory, has to convert them first, in whatever units the response uses.
                setTotal_memory(elementValue);

            } else if(localName.equalsIgnoreCase("free_memory")){
                setFree_memory(elementValue);

            } else if(localName.equalsIgnoreCase("nic_cnt")){
                setNic_cnt(elementValue);

            } else if(localName.equalsIgnoreCase("uptime_day")){
                // Uptime arrives as four parts that stay four separate strings; e.g. day "3", hour
                // "4", min "5", sec "6" must be combined by the caller, for instance as
                // 3*86400+4*3600+5*60+6 = 273906 seconds.
                setUptime_day(elementValue);

            } else if(localName.equalsIgnoreCase("uptime_hour")){
                setUptime_hour(elementValue);

            } else if(localName.equalsIgnoreCase("uptime_min")){
                setUptime_min(elementValue);

            } else if(localName.equalsIgnoreCase("uptime_sec")){
                setUptime_sec(elementValue);
            }
        }
    }

    /**
     * Fields are package-private and start as "", so a getter returns "" for any tag the response
     * lacked, and null only if a setter was given null.
     */
    String modelname = "";
    String displaymodelname = "";
    String version = "";
    String build = "";
    String cpu_usage  = "";
    String total_memory  = "";
    String free_memory  = "";
    String nic_cnt  = "";
    String uptime_day  = "";
    String uptime_hour  = "";
    String uptime_min  = "";
    String uptime_sec  = "";

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getDisplaymodelname() {
        return displaymodelname;
    }

    public void setDisplaymodelname(String displaymodelname) {
        this.displaymodelname = displaymodelname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getCpu_usage() {
        return cpu_usage;
    }

    public void setCpu_usage(String cpu_usage) {
        this.cpu_usage = cpu_usage;
    }

    public String getTotal_memory() {
        return total_memory;
    }

    public void setTotal_memory(String total_memory) {
        this.total_memory = total_memory;
    }

    public String getFree_memory() {
        return free_memory;
    }

    public void setFree_memory(String free_memory) {
        this.free_memory = free_memory;
    }

    public String getNic_cnt() {
        return nic_cnt;
    }

    public void setNic_cnt(String nic_cnt) {
        this.nic_cnt = nic_cnt;
    }

    public String getUptime_day() {
        return uptime_day;
    }

    public void setUptime_day(String uptime_day) {
        this.uptime_day = uptime_day;
    }

    public String getUptime_hour() {
        return uptime_hour;
    }

    public void setUptime_hour(String uptime_hour) {
        this.uptime_hour = uptime_hour;
    }

    public String getUptime_min() {
        return uptime_min;
    }

    public void setUptime_min(String uptime_min) {
        this.uptime_min = uptime_min;
    }

    public String getUptime_sec() {
        return uptime_sec;
    }

    public void setUptime_sec(String uptime_sec) {
        this.uptime_sec = uptime_sec;
    }

}
