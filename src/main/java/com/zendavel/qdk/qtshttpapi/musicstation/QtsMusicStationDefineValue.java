package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * Values the music station calls take: play modes of a DMC player, and the fields and directions
 * lists can be sorted by.
 */
public class QtsMusicStationDefineValue {

    /**
     * The order of the constants fixes their ordinal() values. Any mapping by ordinal shifts if
     * constants are reordered or inserted.
     */
    public enum PlayMode {
        NORMAL,
        SHUFFLE,
        REPEAT,
        REPEAT_ONE,
        SHUFFLE_REPEAT,
        SHUFFLE_REPEAT_ONE
    }

    public enum MusicSortingType {
        TITLE,
        ALBUM,
        ARTIST,
        ALBUM_ARTIST,
        DURATION,
        GENRE,
        DISC,
        TRACK,
        YEAR,
        FILE_TYPE,
        RATING
    }

    public enum AlbumSortingType {
        /**
         * TITLE appears in several enums. Each enum is its own type, so AlbumSortingType.TITLE is
         * not MusicSortingType.TITLE.
         */
        TITLE,
        ALBUM_ARTIST
    }

    public enum ArtistSortingType {
        TITLE
    }

    public enum GenreSortingType {
        TITLE
    }

    public enum PlaylistSortingType {
        TITLE
    }

    public enum SortingDirection {
        ASC,
        DESC
    }
}
