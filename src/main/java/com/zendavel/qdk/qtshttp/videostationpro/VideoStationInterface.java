/*
 * Declares what a video station client must offer: session calls, URL builders, media metadata
 * edits, browsing of system and user collections by timeline, folder and grid list views,
 * collection changes, trash handling, DMC player control and subtitle lookup. Most calls take a
 * QtsHttpCancelController and declare Exception, so the caller can abort them and must handle
 * failure. Browsing comes in pairs: a list call takes page arguments and its count call takes
 * none, so totals can be fetched apart from pages.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;

import java.io.File;
import java.util.ArrayList;

/**
 * The calls a video station client offers: login, media and collection lists, metadata edits,
 * trash, DMC playback and subtitles.
 */
public interface VideoStationInterface
{
    /**
     * Takes no server or account arguments, so those must already be held by the implementation
     * before login is called.
     */
    void login(QtsHttpCancelController cancelController) throws Exception;
    /**
     * Declares Exception but takes no cancel controller, so a caller cannot abort a logout through
     * one.
     */
    void logout() throws Exception;
    VSStationInfo getStationInformation();
    /**
     * The URL builders up to getCollectionShareUrl take no controller and declare no checked
     * exception, so they report nothing by exception except unchecked ones.
     */
    String getMediaFileUrl(VSMediaEntry mediaEntry);
    String getMediaThumbUrl(VSMediaEntry mediaEntry, int thumbSize);
    String getCollectionCoverThumbUrl(VSCollectionEntry collectionEntry, int thumbSize);
    /**
     * The only call here that takes a VSNasInfo besides the entry.
     */
    VSMediaShareUrlList getCollectionShareUrl(VSCollectionEntry collectionEntry, VSNasInfo vsNasInfo);
    VSMediaEntry getMediaInfo(VSMediaEntry mediaEntry, QtsHttpCancelController cancelController) throws Exception;
    /**
     * This flag and its setter read and write state held by the implementation; neither takes a
     * controller.
     */
    boolean isGettingListWithoutThumbIndex();
    void setIsGettingListWithoutThumbIndex(boolean isGetListWithoutThumbIndex);
    String getMacAddress0(QtsHttpCancelController cancelController) throws Exception;
    void setTitle(VSMediaEntry mediaEntry, String title, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Rating is passed as text while colorLabel and videotype below are ints, so each setter
     * expects its own value form.
     */
    void setRating(VSMediaEntry mediaEntry, String rating, QtsHttpCancelController cancelController) throws Exception;
    void setComment(VSMediaEntry mediaEntry, String comment, QtsHttpCancelController cancelController) throws Exception;
    void setKeyword(VSMediaEntry mediaEntry, String keyword, QtsHttpCancelController cancelController) throws Exception;
    void setColorLabel(VSMediaEntry mediaEntry, int colorLabel, QtsHttpCancelController cancelController) throws Exception;
    void setClassification(VSMediaEntry mediaEntry, int videotype, QtsHttpCancelController cancelController) throws Exception;
    void addVideoTranscode(VSMediaEntry mediaEntry, int degreeIndex, int transcodeMask, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Takes the seek point in seconds as a long and returns a long.
     */
    long getSeekStartTime(VSMediaEntry mediaEntry, long second, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Selects the month with an int yearMonth, where the user collection timeline calls take a
     * timelineQueryString instead.
     */
    VSMediaInfo getSystemCollectionMediaListByTimeline(int sourceType, String mediaTypeText, int sortOrder, int yearMonth, int page, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSystemCollectionMediaCountByTimeline(int sourceType, String mediaTypeText, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Takes a page, while the search timeline list below takes sort arguments and no page.
     */
    ArrayList<VSTimeLineEntry> getSystemCollectionTimelineList(int sourceType, int page, QtsHttpCancelController cancelController) throws Exception;
    VSMediaInfo getSystemCollectionSearchMediaListByTimeline(int sourceType, String mediaTypeText, int sortOrder, int sortType, String sortTypeText, int page, int searchType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSystemCollectionSearchMediaCountByTimeline(int sourceType, String mediaTypeText, int sortOrder, String sortTypeText, QtsHttpCancelController cancelController) throws Exception;
    ArrayList<VSTimeLineEntry> getSystemCollectionSearchTimelineList(int sourceType, int sortOrder, int sortType, String sortTypeText, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Like the grid and collection lists, this non-search call takes a searchType; the matching
     * search calls add a searchField and a Keyword.
     */
    VSMediaInfo getSystemCollectionMediaListByFolderView(int sourceType, String folder, int sortOrder, int sortBy, int page, int searchType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSystemCollectionMediaCountByFolderView(int sourceType, String folder, QtsHttpCancelController cancelController) throws Exception;
    /**
     * The only call here with a radioId, and it takes no searchType, unlike the grid search list.
     */
    VSMediaInfo getSystemCollectionSearchMediaListByFolderView(int sourceType, String folder, int sortOrder, int sortBy, int searchField, String Keyword, int page, int radioId, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSystemCollectionSearchMediaCountByFolderView(int sourceType, String folder, int sortOrder, String Keyword, QtsHttpCancelController cancelController) throws Exception;
    VSMediaInfo getSystemCollectionMediaListByGridListView(int sourceType, int sortOrder, int sortBy, int page, int searchType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSystemCollectionMediaCountByGridListView(int sourceType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaInfo getSystemCollectionSearchMediaListByGridListView(int sourceType, int sortOrder, int sortBy, int searchField, String Keyword, int page, int searchType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSystemCollectionSearchMediaCountByGridListView(int sourceType, int sortOrder, String Keyword, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Returns collections, not media, and pairs with getCollectionCount, which takes only the
     * source type.
     */
    ArrayList<VSCollectionEntry> getCollectionList(int sourceType, int sortOrder, int sortBy, int page, int searchType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getCollectionCount(int sourceType, QtsHttpCancelController cancelController) throws Exception;
    ArrayList<VSCollectionEntry> getSearchCollectionList(int sourceType, int sortOrder, int sortBy, int searchField, String Keyword, int page, int searchType, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getSearchCollectionCount(int sourceType, int sortOrder, String Keyword, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Returns a VSCollectionEntry for the new collection, while upgradeCollectionSetting below
     * addresses one by its id string.
     */
    VSCollectionEntry createCollection(VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception;
    void upgradeCollectionSetting(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Adding and removing take the whole entry and a media list; removeCollection takes only an
     * item id.
     */
    void addMediasToCollection(VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancelController) throws Exception;
    void removeMediasFromCollection(VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancelController) throws Exception;
    void removeCollection(String itemId, QtsHttpCancelController cancelController) throws Exception;
    /**
     * User collection media calls page with pageIndex and pageSize, where system collection calls
     * take a single page.
     */
    VSMediaInfo getCollectionMediaListByTimeline(String collectionId, String timelineQueryString, int sortOrder, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getCollectionMediaCountByTimeline(String collectionId, String timelineQueryString, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Takes columeCount instead of page or sort arguments.
     */
    ArrayList<VSTimeLineEntry> getCollectionTimelineList(String collectionId, int columeCount, QtsHttpCancelController cancelController) throws Exception;
    VSMediaInfo getCollectionSearchMediaListByTimeline(String collectionId, String timelineQueryString, int sortOrder, int searchType, String keyword, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getCollectionSearchMediaCountByTimeline(String collectionId, String timelineQueryString, int searchType, String keyword, QtsHttpCancelController cancelController) throws Exception;
    ArrayList<VSTimeLineEntry> getCollectionSearchTimelineList(String collectionId, int columeCount, int searchType, String keyword, QtsHttpCancelController cancelController) throws Exception;
    VSMediaInfo getCollectionMediaListByGridListView(String collectionId, int sortType, int sortOrder, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception;
    VSMediaCount getCollectionMediaCountByGridListView(String collectionId, QtsHttpCancelController cancelController) throws Exception;
    VSMediaInfo getCollectionSearchMediaListByGridListView(String collectionId, int sortType, int sortOrder, int searchType, String keyword, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Names its search text searchWord where the other collection search calls use keyword.
     */
    VSMediaCount getCollectionSearchMediaCountByGridListView(String collectionId, int searchType, String searchWord, QtsHttpCancelController cancelController) throws Exception;
    /**
     * deleteMediaToTrashCan and cleanMediaFromTrashCan take entry lists, while cleanTrashCan takes
     * none.
     */
    void deleteMediaToTrashCan(ArrayList<VSMediaEntry> deleteList, QtsHttpCancelController cancelController) throws Exception;
    void cleanTrashCan(QtsHttpCancelController cancelController) throws Exception;
    void cleanMediaFromTrashCan(ArrayList<VSMediaEntry> trashList, QtsHttpCancelController cancelController) throws Exception;
    /**
     * The only DMC call with no VSDMCEntry; it pages with page and count and filters by a type
     * string.
     */
    ArrayList<VSMediaEntry> getPlaylistOnDMCPlayer(String type, int page, int count, QtsHttpCancelController cancelController) throws Exception;
    VSDMCPlayerStatusEntry getPlayerStatusOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception;
    void stopOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception;
    void pauseOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception;
    void playOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Offset, seekTime, volume and mode below are plain ints with no range set by this interface.
     */
    void jumpToMediaOnDMCPlayer(VSDMCEntry dmcEntry, int offset, QtsHttpCancelController cancelController) throws Exception;
    void playSeekOnDMCPlayer(VSDMCEntry dmcEntry, int seekTime, QtsHttpCancelController cancelController) throws Exception;
    void setVolumeOnDMCPlayer(VSDMCEntry dmcEntry, int volume, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Mute is a boolean, unlike the int arguments of the other DMC setters.
     */
    void setMuteOnDMCPlayer(VSDMCEntry vsDMCEntry, boolean mute, QtsHttpCancelController cancelController) throws Exception;
    void setPlayModeOnDMCPlayer(VSDMCEntry vsDMCEntry, int mode, QtsHttpCancelController cancelController) throws Exception;
    void playNextOnDMCPlayer(VSDMCEntry vsDMCEntry, QtsHttpCancelController cancelController) throws Exception;
    void playPreviousOnDMCPlayer(VSDMCEntry vsDMCEntry, QtsHttpCancelController cancelController) throws Exception;
    ArrayList<VSSubtitleEntry> getSubtitleInfoList(VSMediaEntry item, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Returns a File and takes a destination path and a long time offset, while
     * downloadSearchSubtitle below returns nothing and takes no path.
     */
    File downloadSubtitle(VSMediaEntry item, VSSubtitleEntry subTitle, String desPath, long timeOffset, QtsHttpCancelController cancelController) throws Exception;
    ArrayList<VSSearchSubtitleEntry> getSearchSubtitleInfoList(VSMediaEntry item, String movieName, QtsHttpCancelController cancelController) throws Exception;
    void downloadSearchSubtitle(VSMediaEntry item, VSSearchSubtitleEntry subTitle, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Returns a VSSearchSubtitleSetting, a different type from the
     * VSXmlSearchSubtitleSettingResult that the settings parser fills.
     */
    VSSearchSubtitleSetting getSearchSubtitleSettings(QtsHttpCancelController cancelController) throws Exception;
}
