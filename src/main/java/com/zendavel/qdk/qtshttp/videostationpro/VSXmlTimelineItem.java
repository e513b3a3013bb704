/*
 * Holds one month bucket of a timeline: its year-month key, year, month and count as strings, plus
 * a list of date items that can be sorted or reversed in place. Items order themselves by the
 * year-month string, so a list of them can be sorted with Collections.sort.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;
import java.util.Collections;

public class VSXmlTimelineItem implements Comparable<VSXmlTimelineItem>{

    private String mYearMonth = "";
    private String mYear = "";
    private String mMonth = "";
    private String mCount = "";

    /**
     * Owned by this item unless setAllItem swaps in a caller's list, after which both sides share
     * the same list object.
     */
    private ArrayList<VSXmlDateItem> dateList = new ArrayList<>();

    public VSXmlTimelineItem() {

    }

    /**
     * Shallow copy: the new item gets its own list, but the date item objects inside it are shared
     * with the source.
     */
    public VSXmlTimelineItem(VSXmlTimelineItem timelineitem) {
        mYearMonth = timelineitem.mYearMonth;
        mYear = timelineitem.mYear;
        mMonth = timelineitem.mMonth;
        mCount = timelineitem.mCount;
        dateList.clear();
        dateList.addAll(timelineitem.dateList);
    }

    public void clean() {
        mYearMonth = "";
        mYear = "";
        mMonth = "";
        mCount = "";
        dateList.clear();
    }

    public void sortDateListAsc() {
        Collections.sort(dateList);
    }

    public void sortDateListDsc() {
        Collections.sort(dateList, Collections.<VSXmlDateItem>reverseOrder());
    }

    public void reverseList() {
        if (dateList.size() != 0) {
            Collections.reverse(dateList);
        }
    }

    public String getYearMonth() {
        return mYearMonth;
    }

    public void setYearMonth(String yearmonth) {
        this.mYearMonth = yearmonth;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        this.mYear = year;
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        this.mMonth = month;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        this.mCount = count;
    }

    public void addDate(VSXmlDateItem date) {
        dateList.add(date);
    }

    public ArrayList<VSXmlDateItem> getList() {
        return dateList;
    }

    /**
     * Empties the current list first, then adopts the given list itself rather than copying it
     * into the existing one.
     */
    public void setAllItem(ArrayList<VSXmlDateItem> list) {
        dateList.clear();
        dateList = list;
    }

    /**
     * Plain String comparison, so ordering is character by character: "9" sorts after "10". A null
     * year-month on either side throws NullPointerException.
     */
    @Override
    public int compareTo(VSXmlTimelineItem timeline) {

        return this.mYearMonth.compareTo(timeline.getYearMonth());
    }
}
