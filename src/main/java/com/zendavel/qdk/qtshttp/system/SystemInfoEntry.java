/*
 * Collects per-service settings during a SAX parse driven through the QCL_BaseSaxXMLParser
 * callbacks, which supply an element name and a value string. A start tag for service opens a row
 * across all fourteen lists. End tags for known field names then fill that row's column. Values
 * are stored as the strings received, with no conversion to numbers or booleans. The getters
 * expose the live lists, so a caller reads one service by using the same index in each list, below
 * getDataCount().
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

/**
 * Parallel lists with one slot per <service>. Each opening <service> appends "No Value" to every
 * list. A later field tag overwrites the last slot only when that list's size equals dataCount.
 */
public class SystemInfoEntry implements QCL_BaseSaxXMLParser {
    private ArrayList<String> allowed = new ArrayList<>();
    private ArrayList<String> enabled = new ArrayList<>();
    private ArrayList<String> iconShowUp = new ArrayList<>();
    private ArrayList<String> id = new ArrayList<>();
    private ArrayList<String> installed = new ArrayList<>();
    private ArrayList<String> port = new ArrayList<>();
    private ArrayList<String> portEnabled = new ArrayList<>();
    private ArrayList<String> qKey =  new ArrayList<>();
    private ArrayList<String> removed = new ArrayList<>();
    private ArrayList<String> sslEnabled = new ArrayList<>();
    private ArrayList<String> sslPort = new ArrayList<>();
    private ArrayList<String> supported =  new ArrayList<>();
    private ArrayList<String> upgraded =  new ArrayList<>();
    private ArrayList<String> url =  new ArrayList<>();

    /**
     * Number of <service> tags seen; the lists' target length.
     */
    private int dataCount = 0;

    private int EndParseCount = 0;

    public ArrayList<String> getId() {
        return this.id;
    }

    /**
     * Appends instead of replacing, so calling a setter directly adds an extra slot. That list's
     * size then stays one above dataCount, and replaceDefaultValue skips it for the rest of the
     * parse.
     */
    public void setId(String id) {
        this.id.add(id);
    }

    public ArrayList<String> getqKey() {
        return this.qKey;
    }

    public void setqKey(String qKey) {
        this.qKey.add(qKey);
    }

    public ArrayList<String> getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url.add(url);
    }

    public ArrayList<String> getRemoved() {
        return this.removed;
    }

    public void setRemoved(String removed) {
        this.removed.add(removed);
    }

    public ArrayList<String> getEnabled() {
        return this.enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled.add(enabled);
    }

    public ArrayList<String> getPort() {
        return this.port;
    }

    public void setPort(String port) {
        this.port.add(port);
    }

    public ArrayList<String> getPortEnabled() {
        return this.portEnabled;
    }

    public void setPortEnabled(String portEnabled) {
        this.portEnabled.add(portEnabled);
    }

    public ArrayList<String> getSslPort() {
        return this.sslPort;
    }

    public void setSslPort(String sslPort) {
        this.sslPort.add(sslPort);
    }

    public ArrayList<String> getSslEnabled() {
        return this.sslEnabled;
    }

    public void setSslEnabled(String sslEnabled) {
        this.sslEnabled.add(sslEnabled);
    }

    public ArrayList<String> getSupported() {
        return this.supported;
    }

    public void setSupported(String supported) {
        this.supported.add(supported);
    }

    public ArrayList<String> getInstalled() {
        return this.installed;
    }

    public void setInstalled(String installed) {
        this.installed.add(installed);
    }

    public ArrayList<String> getUpgraded() {
        return this.upgraded;
    }

    public void setUpgraded(String upgraded) {
        this.upgraded.add(upgraded);
    }

    public ArrayList<String> getAllowed() {
        return this.allowed;
    }

    public void setAllowed(String allowed) {
        this.allowed.add(allowed);
    }

    public ArrayList<String> getIconShowUp() {
        return this.iconShowUp;
    }

    public void setIconShowUp(String iconShowUp) {
        this.iconShowUp.add(iconShowUp);
    }

    /**
     * Equals every list's size as long as only the parser callbacks have changed the lists, which
     * makes it the bound for indexing any getter's list.
     */
    public int getDataCount() {
        return this.dataCount;
    }

    public void increaseDataCount() {
        this.dataCount++;
    }

    /**
     * Resets only the counter, not the lists. If the lists still hold rows, their sizes stay above
     * the count from then on, so field tags are no longer written.
     */
    public void ResetDataCount() {
        this.dataCount = 0;
    }

    /**
     * Adds one "No Value" placeholder to each of the fourteen lists through the public setters,
     * which keeps all lists the same length. Each call touches a different list, so the order of
     * calls has no effect.
     */
    public void fillEmptyColumn() {
        setId("No Value");
        setqKey("No Value");
        setUrl("No Value");
        setRemoved("No Value");
        setEnabled("No Value");
        setPort("No Value");
        setPortEnabled("No Value");
        setSslPort("No Value");
        setSslEnabled("No Value");
        setSupported("No Value");
        setInstalled("No Value");
        setUpgraded("No Value");
        setAllowed("No Value");
        setIconShowUp("No Value");
    }

    /**
     * Overwrites the last element only when size > 0 and size == count. With one service (size 1,
     * count 1) index 0 is set. With three services (size 3, count 3), index 2 is set. Tags
     * whose values are dropped leave "No Value" in place.
     */
    void replaceDefaultValue(ArrayList<String> arrayList, String value, int count) {
        if (arrayList.size() > 0 && arrayList.size() == count) {
            arrayList.set(arrayList.size() - 1, value);
        }
    }

    /**
     * Only service start tags matter here. Field start tags and the value argument are ignored
     * because fields are written when their tags close.
     */
    public void parserStartElement(String uri, String localName, String qName, String value) {
        // Increment before filling, so that afterwards size == dataCount (for example, 2 at the
        // second service). Field tags of this service are then measured against this count.
        if (localName != null && localName.equalsIgnoreCase("service")) {
            increaseDataCount();
            fillEmptyColumn();
        }
    }

    /**
     * Field names are matched ignoring case, and unknown tags have no effect. dataCount is read
     * when the tag closes, so a field always lands in the most recently opened service, even after
     * that service's own tag has closed.
     */
    public void parserEndElement(String uri, String localName, String qName, String value) {
        // Null values or names are ignored, so they never set a slot.
        if (value != null && localName != null) {
            if (localName.equalsIgnoreCase("service")) {
                // The slot for this service was already added when its start tag was seen.
            } else if (localName.equalsIgnoreCase("id")) {
                // Before any service has opened, size and dataCount are both 0 and the size > 0
                // test drops the value. For example, an id tag ahead of the first service is lost.
                replaceDefaultValue(this.id, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("qKey")) {
                // A tag repeated within one service overwrites the same slot, so the last
                // occurrence wins.
                replaceDefaultValue(this.qKey, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("url")) {
                replaceDefaultValue(this.url, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("removed")) {
                replaceDefaultValue(this.removed, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("enabled")) {
                replaceDefaultValue(this.enabled, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("port")) {
                replaceDefaultValue(this.port, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("portEnabled")) {
                replaceDefaultValue(this.portEnabled, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("sslPort")) {
                replaceDefaultValue(this.sslPort, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("sslEnabled")) {
                replaceDefaultValue(this.sslEnabled, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("supported")) {
                replaceDefaultValue(this.supported, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("installed")) {
                replaceDefaultValue(this.installed, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("upgraded")) {
                replaceDefaultValue(this.upgraded, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("allowed")) {
                replaceDefaultValue(this.allowed, value,  this.dataCount);
            } else if (localName.equalsIgnoreCase("iconShowUp")) {
                replaceDefaultValue(this.iconShowUp, value,  this.dataCount);
            }
        }
    }
}
