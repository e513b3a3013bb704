/*
 * Converts sort-type and sort-direction enum values into the strings used as sort keys in
 * requests. Each method is a switch that returns a fixed string for the constants it handles and
 * an empty string for any other value. Callers should therefore treat "" as unsupported rather
 * than as a valid key. A null argument throws NullPointerException, because switching on an enum
 * dereferences it.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

public class QtsMusicStationUtil {

    public static String transferMusicSortTypeIntToString(QtsMusicStationDefineValue.MusicSortingType type) {
        String sortTypeStr;
        switch (type) {
            case TITLE:
                sortTypeStr = "Title";
                break;
            case ALBUM:
                sortTypeStr = "Album";
                break;
            case ARTIST:
                sortTypeStr = "Artist";
                break;
            case ALBUM_ARTIST:
                sortTypeStr = "Albumartist";
                break;
            // Duration sorts on audio_playtime, a key unlike the constant's name.
            case DURATION:
                sortTypeStr = "audio_playtime";
                break;
            case GENRE:
                sortTypeStr = "Genre";
                break;
            case DISC:
                sortTypeStr = "Disc";
                break;
            // Track sorts on Tracknumber rather than a key matching the constant.
            case TRACK:
                sortTypeStr = "Tracknumber";
                break;
            case YEAR:
                sortTypeStr = "Year";
                break;
            // File type sorts on Extension.
            case FILE_TYPE:
                sortTypeStr = "Extension";
                break;
            case RATING:
                sortTypeStr = "Rating";
                break;
            default:
                sortTypeStr = "";
                break;
        }
        return sortTypeStr;
    }

    /**
     * Albums can only be sorted by title or album artist; every other constant yields "".
     */
    public static String transferAlbumSortTypeIntToString(QtsMusicStationDefineValue.AlbumSortingType type) {
        String sortTypeStr;
        switch (type) {
            case TITLE:
                sortTypeStr = "Title";
                break;
            case ALBUM_ARTIST:
                sortTypeStr = "Albumartist";
                break;
            default:
                sortTypeStr = "";
                break;
        }
        return sortTypeStr;
    }

    /**
     * Artist lists support title sorting only; any other constant yields "".
     */
    public static String transferArtistSortTypeIntToString(QtsMusicStationDefineValue.ArtistSortingType type) {
        String sortTypeStr;
        switch (type) {
            case TITLE:
                sortTypeStr = "Title";
                break;
            default:
                sortTypeStr = "";
                break;
        }
        return sortTypeStr;
    }

    /**
     * Genres, like artists, support title sorting only.
     */
    public static String transferGenreSortTypeIntToString(QtsMusicStationDefineValue.GenreSortingType type) {
        String sortTypeStr;
        switch (type) {
            case TITLE:
                sortTypeStr = "Title";
                break;
            default:
                sortTypeStr = "";
                break;
        }
        return sortTypeStr;
    }

    /**
     * Playlists also support title sorting only.
     */
    public static String transferPlaylistSortTypeIntToString(QtsMusicStationDefineValue.PlaylistSortingType type) {
        String sortTypeStr;
        switch (type) {
            case TITLE:
                sortTypeStr = "Title";
                break;
            default:
                sortTypeStr = "";
                break;
        }
        return sortTypeStr;
    }

    /**
     * Transfer sort direction int to string.
     *
     * @param direction the direction
     * @return the string
     */
    public static String transferSortDirectionIntToString(QtsMusicStationDefineValue.SortingDirection direction) {
        // Returns lowercase keywords, unlike the capitalised keys returned by the sort-type
        // methods.
        String directionStr;
        switch (direction) {
            case ASC:
                directionStr = "asc";
                break;
            case DESC:
                directionStr = "desc";
                break;
            default:
                directionStr = "";
                break;
        }
        return directionStr;
    }
}
