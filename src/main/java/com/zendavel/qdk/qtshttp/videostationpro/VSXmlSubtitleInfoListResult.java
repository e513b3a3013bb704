/*
 * Stores a parsed subtitle list as two parallel string lists of file names and types, plus an
 * overall status and an item count that the parser uses to pad the lists to equal length.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

public class VSXmlSubtitleInfoListResult
{
    private int mItemCount = 0;
    /**
     * Holds "-1" until a status tag is read; setStatus replaces it.
     */
    private String mStatus = "-1";

    private ArrayList<String> mFileName = new ArrayList<String>();
    private ArrayList<String> mType = new ArrayList<String>();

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

    public ArrayList<String> getFileName() {
        return mFileName;
    }

    /**
     * Appends one entry; the getters return the stored lists themselves.
     */
    public void setFileName( String theString )
    {
        mFileName.add(theString);
    }

    public ArrayList<String> getType() {
        return mType;
    }

    public void setType( String theString )
    {
        mType.add(theString);
    }
}
