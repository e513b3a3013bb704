/*
 * Keeps four independent lists of PhotoAlbumEntry objects, one each for albums, palbums,
 * slideshows and public entries. A list grows one item at a time through its set...List method or
 * is replaced whole through its setAll... method, and set(src) replaces all four from another
 * instance. Getters return the live lists, so a caller that adds to or clears one changes this
 * object too.
 */
package com.zendavel.qdk.qtshttp.photostation;

import java.util.ArrayList;

public class PhotoAlbumData {
    private ArrayList<PhotoAlbumEntry> mAlbumList = new ArrayList<>();
    private ArrayList<PhotoAlbumEntry> mPalbumList = new ArrayList<>();
    private ArrayList<PhotoAlbumEntry> mSlideshowList = new ArrayList<>();
    private ArrayList<PhotoAlbumEntry> mPublicList = new ArrayList<>();

    public void clear() {
        mAlbumList.clear();
        mPalbumList.clear();
        mSlideshowList.clear();
        mPublicList.clear();
    }

    public ArrayList<PhotoAlbumEntry> getAlbumList() {
        return mAlbumList;
    }

    /**
     * Appends rather than replaces, despite the setter name; duplicates and null are added as
     * given.
     */
    public void setAlbumList(PhotoAlbumEntry item) {
        this.mAlbumList.add(item);
    }

    public ArrayList<PhotoAlbumEntry> getPalbumList() {
        return mPalbumList;
    }

    public void setPalbumList(PhotoAlbumEntry item) {
        this.mPalbumList.add(item);
    }

    public ArrayList<PhotoAlbumEntry> getSlideshowList() {
        return mSlideshowList;
    }

    public void setSlideshowList(PhotoAlbumEntry item) {
        this.mSlideshowList.add(item);
    }

    public ArrayList<PhotoAlbumEntry> getPublicList() {
        return mPublicList;
    }

    public void setPublicList(PhotoAlbumEntry item) {
        this.mPublicList.add(item);
    }

    public void setAllalbum(ArrayList<PhotoAlbumEntry> src) {
        // The old list is emptied before the reference is swapped, so anyone still holding it from
        // getAlbumList sees it empty, and afterwards this object and src share one list.
        this.mAlbumList.clear();
        this.mAlbumList = src;
    }

    public void setAllpalbum(ArrayList<PhotoAlbumEntry> src) {
        this.mPalbumList.clear();
        this.mPalbumList = src;
    }

    public void setAllSlideshow(ArrayList<PhotoAlbumEntry> src) {
        this.mSlideshowList.clear();
        this.mSlideshowList = src;
    }

    public void setAllPublic(ArrayList<PhotoAlbumEntry> src) {
        this.mPublicList.clear();
        this.mPublicList = src;
    }

    /**
     * If src is this object, each list is cleared and then reassigned to itself, so all four end
     * up empty.
     */
    public void set(PhotoAlbumData src) {
        setAllalbum(src.getAlbumList());
        setAllpalbum(src.getPalbumList());
        setAllSlideshow(src.getSlideshowList());
        setAllPublic(src.getPublicList());
    }
}
