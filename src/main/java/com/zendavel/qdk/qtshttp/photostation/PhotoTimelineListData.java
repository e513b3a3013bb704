/*
 * Holds the timeline as a list of month entries. setAllItem and set refill this object's own list
 * rather than adopting the given one, so the entries are shared but later additions to or removals
 * from the source list do not show here.
 */
package com.zendavel.qdk.qtshttp.photostation;

import java.util.ArrayList;

public class PhotoTimelineListData {
    private ArrayList<PhotoTimeLineEntry> timelineList = new ArrayList<>();

    public PhotoTimelineListData() {
    }

    public void clear() {
        timelineList.clear();
    }

    public void set(PhotoTimelineListData src) {
        setAllItem(src.getTimelineList());
    }

    public ArrayList<PhotoTimeLineEntry> getTimelineList() {
        return timelineList;
    }

    public void setList(PhotoTimeLineEntry item) {
        timelineList.add(item);
    }

    /**
     * Passing this object's own list empties it, because the clear runs before the loop reads the
     * list's size.
     */
    public void setAllItem(ArrayList<PhotoTimeLineEntry> list) {
        this.timelineList.clear();

        for (int i = 0; i < list.size(); i++) {
            PhotoTimeLineEntry item = new PhotoTimeLineEntry();
            item = list.get(i);

            timelineList.add(item);
        }
    }
}
