/*
 * Holds one station service entry as plain strings, filled by a caller through the setters; only
 * the id and the installed value can be read back here. Every field starts as the empty string, so
 * a reader gets "" rather than null for any value that was never set.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * One station service of a system info reply: its id, address, ports and install state.
 */
public class StationServiceInfo {

    /**
     * Starts empty; getId returns it, and setId stores whatever it is given, null included,
     * because no setter checks its argument.
     */
    private String id = "";
    private String url = "";
    private String removed = "";
    private String enabled = "";
    private String port = "";
    private String portEnabled = "";
    private String sslPort = "";
    private String sslEnabled = "";
    private String supported = "";
    /**
     * Kept as text, not a boolean, and getInstalled returns it exactly as it was set, so a caller
     * has to compare the string itself.
     */
    private String installed = "";
    private String upgraded = "";
    private String allowed = "";
    private String iconShowUp = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRemoved(String removed) {
        this.removed = removed;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPortEnabled(String portEnabled) {
        this.portEnabled = portEnabled;
    }

    public void setSslPort(String sslPort) {
        this.sslPort = sslPort;
    }

    public void setSslEnabled(String sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setSupported(String supported) {
        this.supported = supported;
    }

    public String getInstalled() {
        return installed;
    }

    public void setInstalled(String installed) {
        this.installed = installed;
    }

    public void setUpgraded(String upgraded) {
        this.upgraded = upgraded;
    }

    public void setAllowed(String allowed) {
        this.allowed = allowed;
    }

    public void setIconShowUp(String iconShowUp) {
        this.iconShowUp = iconShowUp;
    }
}
