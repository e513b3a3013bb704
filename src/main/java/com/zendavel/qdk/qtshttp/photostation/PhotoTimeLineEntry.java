/*
 * Describes one timeline month: its display year, month and year-month text, an item count, and a
 * list of per-day Date records. Each Date holds its display date and item count as strings.
 * equals, hashCode and compareTo let entries be matched in hash collections and sorted.
 */
package com.zendavel.qdk.qtshttp.photostation;

import java.util.ArrayList;

/**
 * Month bucket for the timeline. Equality uses the year and month, hashing only the year, while ordering uses the
 * year-month string, so compareTo can be nonzero for entries that are equal.
 */
public class PhotoTimeLineEntry implements Comparable<PhotoTimeLineEntry> {
    private long mTimeLineId;
    private String mYearMonth;
    private String mYear;
    private String mMonth;
    private int mCount;
    private ArrayList<Date> mDateList = new ArrayList<>();


    public PhotoTimeLineEntry() {}

    /**
     * The copy gets a new date list that holds the same Date objects. Adding to one entry's list
     * leaves the other unchanged, but editing a shared Date shows in both. The id is not copied
     * and stays 0.
     */
    public PhotoTimeLineEntry(PhotoTimeLineEntry item) {
        this.mYearMonth = item.mYearMonth;
        this.mYear = item.mYear;
        this.mMonth = item.mMonth;
        this.mCount = item.mCount;

        mDateList.clear();
        mDateList.addAll(item.mDateList);
    }

    public long getId() {
        return mTimeLineId;
    }

    public void setId(long id) {
        this.mTimeLineId = id;
    }

    public String getDisplayYearMonth() {
        return mYearMonth;
    }

    public void setDisplayYearMonth(String date) {
        this.mYearMonth = date;
    }

    public String getDisplayYear() {
        return mYear;
    }

    public void setDisplayYear(String year) {
        this.mYear = year;
    }

    public String getDisplayMonth() {
        return mMonth;
    }

    public void setDisplayMonth(String month) {
        this.mMonth = month;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public ArrayList<Date> getTimelineDateList() {
        return mDateList;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes to it show in this entry.
     */
    public void setTimelineDateList(ArrayList<Date> dateList) {
        this.mDateList = dateList;
    }

    public static class Date {
        private String mDate;
        private String mItemCount;

        public String getDisplayDate() {
            return mDate;
        }

        public void setDisplayDate(String date) {
            this.mDate = date;
        }

        public String getDisplayDateItemCount() {
            return mItemCount;
        }

        public void setDisplayDateItemCount(String itemCount) {
            this.mItemCount = itemCount;
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof PhotoTimeLineEntry) {
            PhotoTimeLineEntry item = (PhotoTimeLineEntry) object;
            // Both display years must be non-null, or this throws NullPointerException. A null
            // month matches only another null month.
            if (this.getDisplayYear().compareTo(item.getDisplayYear()) == 0
                    && (this.getDisplayMonth() == null ? item.getDisplayMonth() == null
                            : this.getDisplayMonth().equals(item.getDisplayMonth()))) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the year is null. Year "2020" with month "1" and year
        // "2020" with month "3" hash alike but are not equal.
        return this.getDisplayYear().hashCode();
    }

    @Override
    public int compareTo(PhotoTimeLineEntry another) {
        // Strings compare character by character, so "2020-10" sorts before "2020-9"; the order is
        // chronological only when every entry uses the same zero-padded layout. A null year-month
        // throws.
        return mYearMonth.compareTo(another.getDisplayYearMonth());
    }
}
