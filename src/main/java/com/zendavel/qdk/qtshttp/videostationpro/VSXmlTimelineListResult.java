package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * A timeline reply as months with their days. The parser counts months and the days of the
 * current month, and addresses both by index: month count minus one is the month being read.
 */
public class VSXmlTimelineListResult {

    /**
     * "-1" stays when the reply had no status element.
     */
    private String mStatus = "-1";
    /**
     * Month n is stored at index n - 1. Example: with three months begun the count is 3, and the
     * setters take index 2.
     */
    private int mTimelineCount = 0;
    /**
     * One day counter serves all months. ResetDateCount must run at each new month, otherwise day
     * indices carry over and get() on the new month's day list goes out of range.
     */
    private int mDateCount = 0;
    private ArrayList<VSXmlTimelineItem> mTimelineList = new ArrayList<VSXmlTimelineItem>();

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getTimelineCount() {
        return mTimelineCount;
    }

    public void increaseTimelineCount() {
        mTimelineCount++;
    }

    public int getDateCount() {
        return mDateCount;
    }

    public void increaseDateCount() {
        mDateCount++;
    }

    public void ResetDateCount() {
        mDateCount = 0;
    }

    public ArrayList<VSXmlTimelineItem> getTimelinelist() {
        return mTimelineList;
    }

    public void addTimeline(VSXmlTimelineItem item) {
        mTimelineList.add(item);
    }

    /**
     * Empties the month at the index, adding empty months up to it when fewer are stored.
     */
    public void cleanTimelineltem(int index) {
        // Example: with one month stored and an index of 3, empty months are added at 1, 2 and 3,
        // and then 3 is cleaned. A negative index skips the loop, and get() then throws.
        while (mTimelineList.size() <= index) {
            mTimelineList.add(new VSXmlTimelineItem());
        }
        mTimelineList.get(index).clean();
    }

    /**
     * The setters do not grow the list, so their index must already exist, for example through
     * cleanTimelineltem.
     */
    public void setTimelineYearMonth(int index, String yearMonth) {
        mTimelineList.get(index).setYearMonth(yearMonth);
    }

    public void setTimelineYear(int index, String year) {
        mTimelineList.get(index).setYear(year);
    }

    public void setTimelineMonth(int index, String month) {
        mTimelineList.get(index).setMonth(month);
    }

    public void setTimelineCount(int index, String count) {
        mTimelineList.get(index).setCount(count);
    }

    /**
     * Appends a day to the month at the index.
     */
    public void setTimelineDateItem(int index, VSXmlDateItem dateItem) {
        mTimelineList.get(index).addDate(dateItem);
    }

    /**
     * dateIndex must address a day already appended through setTimelineDateItem.
     */
    public void setTimelineDateItemDate(int index, int dateIndex, String date) {
        mTimelineList.get(index).getList().get(dateIndex).setDate(date);
    }

    public void setTimelineDateItemCount(int index, int dateIndex, String count) {
        mTimelineList.get(index).getList().get(dateIndex).setCount(count);
    }
}
