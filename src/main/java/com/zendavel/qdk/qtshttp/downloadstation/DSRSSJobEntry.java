/*
 * Holds the settings of one RSS download job as a plain mutable bean: a job hash, the hash of its
 * feed, a title, include and exclude filter text, an episode string with its own on/off flag, and
 * quality, interval and owner numbers. No method checks or converts values. Each setter stores its
 * argument as given, and each getter returns it.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

public class DSRSSJobEntry {

    /**
     * String fields start as empty strings, not null, so getters return "" until set; a setter
     * called with null stores null.
     */
    private String jobHash = "";
    private String rssHash = ""; //hash
    private String title = "";
    private String include = "";
    private String exclusion = "";
    private String episode = "";
    /**
     * The episode text and this flag are stored separately, and nothing here makes one depend on
     * the other.
     */
    private boolean episodeFilterEnable = false;
    private int quality = 0;
    /**
     * The interval defaults to 12, while the other numbers default to 0; the code gives no unit.
     */
    private int interval = 12;
    private int ownerUID = 0;

    public String getJobHash() {
        return this.jobHash;
    }

    public void setJobHash(String hash) {
        this.jobHash = hash;
    }

    public String getRssHash() {
        return this.rssHash;
    }

    public void setRssHash(String hash) {
        this.rssHash = hash;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title_) {
        this.title = title_;
    }

    /**
     * The inclusion accessors read and write the field named include, so search for both names
     * when changing it.
     */
    public String getInclusion() {
        return this.include;
    }

    public void setInclusion(String include_) {
        this.include = include_;
    }

    public String getExclusion() {
        return this.exclusion;
    }

    public void setExclusion(String exclusion_) {
        this.exclusion = exclusion_;
    }

    public String getEpisode() {
        return this.episode;
    }

    public void setEpisode(String ep) {
        this.episode = ep;
    }

    public boolean isEpisodeFilterEnable() {
        return this.episodeFilterEnable;
    }

    public void setEpisodeFilterEnable(boolean episodeFilterEnable_) {
        this.episodeFilterEnable = episodeFilterEnable_;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int quality_) {
        this.quality = quality_;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval_) {
        this.interval = interval_;
    }

    public int getOwnerUID() {
        return this.ownerUID;
    }

    public void setOwnerUID(int ownerUID_) {
        this.ownerUID = ownerUID_;
    }
}
