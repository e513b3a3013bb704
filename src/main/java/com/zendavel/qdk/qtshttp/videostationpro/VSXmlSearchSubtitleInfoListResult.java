/*
 * Collects subtitle search hits as five parallel string lists and a caption counter; the parser
 * appends one value per field element and bumps the counter at each caption end, then pads short
 * lists so all stay aligned.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Parallel lists of subtitles found by an online search; index i of every list belongs to the
 * i-th caption. Setters append.
 */
public class VSXmlSearchSubtitleInfoListResult
{
    /**
     * Counts finished captions only, so it can trail the list sizes while a caption is still being
     * read.
     */
    private int mItemCount = 0;
    /**
     * "-1" stays when the reply had no status element.
     */
    private String mStatus = "-1";

    private ArrayList<String> mMovieName = new ArrayList<String>();
    private ArrayList<String> mType = new ArrayList<String>();
    private ArrayList<String> mLanguage = new ArrayList<String>();
    private ArrayList<String> mSites = new ArrayList<String>();
    private ArrayList<String> mUrl = new ArrayList<String>();

    public int getItemCount() {
        return mItemCount;
    }

    public void increaseItemCount()
    {
        mItemCount++;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Returns the live list, whose size the parser compares with the item count when padding.
     */
    public ArrayList<String> getMovieName() {
        return mMovieName;
    }

    /**
     * Each call adds one entry, so a value's index is the number of earlier calls, not the caption
     * it came from.
     */
    public void setMovieName( String theString )
    {
        mMovieName.add(theString);
    }

    public ArrayList<String> getType() {
        return mType;
    }

    public void setType( String theString )
    {
        mType.add(theString);
    }

    public ArrayList<String> getLanguage() {
        return mLanguage;
    }

    public void setLanguage( String theString )
    {
        mLanguage.add(theString);
    }

    public ArrayList<String> getSites() {
        return mSites;
    }

    public void setSites( String theString )
    {
        mSites.add(theString);
    }

    public ArrayList<String> getUrl() {
        return mUrl;
    }

    public void setUrl( String theString )
    {
        mUrl.add(theString);
    }
}
