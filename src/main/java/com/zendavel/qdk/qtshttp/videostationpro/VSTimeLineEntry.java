/*
 * Describes one timeline month: its total, its month number, its year in two forms, and the
 * per-day entries. The day list is null until setDateList stores the given list, which it does
 * without copying it.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * One month of a timeline with its per-day counts.
 */
public class VSTimeLineEntry {

    private int count = 0;
    private int month = 0;
    private String year = "";
    private String yearMonth = "";
    private ArrayList<VSTimeLineDateEntry> dateList;

    public void setCount(int count) {
        this.count = count;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public void setDateList(ArrayList<VSTimeLineDateEntry> dateList) {
        this.dateList = dateList;
    }
}
