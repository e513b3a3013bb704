package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One day of a timeline month as read from the reply: the date text and its media count. Ordering
 * compares the date text lexically, so equal-width dates sort chronologically.
 */
public class VSXmlDateItem implements Comparable<VSXmlDateItem> {

    /**
     * Both fields start empty rather than null, so compareTo works before any setter runs.
     */
    private String mDate = "";
    private String mCount = "";

    public void clean() {
        mDate = "";
        mCount = "";
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        this.mCount = count;
    }

    /**
     * The comparison is lexical, so "9" sorts after "10". A date set to null makes this throw
     * NullPointerException.
     */
    @Override
    public int compareTo(VSXmlDateItem item) {
        return this.mDate.compareTo(item.getDate());
    }
}
