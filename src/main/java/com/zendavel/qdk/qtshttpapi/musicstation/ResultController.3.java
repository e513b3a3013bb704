package com.zendavel.qdk.qtshttpapi.musicstation;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import java.util.Locale;

/**
 * Music Station list request builders. Each public method builds a medialist API URL for one kind
 * of list (songs, artists, albums, genres, playlists and so on), adds paging and sort options, and
 * hands the result to getMediaList.
 */
public class ResultController {
    /**
     * Timeout used by the overloads that take no timeout argument. It stays -1 because nothing in
     * this class changes it, and the value is passed on to getMediaList unchanged.
     */
    private int timeout = -1;

    /**
     * Lists the "qsync" folder. Paging is sent only when pageSize is above zero, and a negative
     * page is raised to 0. For example, pageSize 50 and page -3 add "&pagesize=50&currpage=0".
     * With pageSize 0 the server's default paging applies.
     */
    public QTSHttpMusicAPIResult getSyncFolderList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        // The URL carries no scheme and begins at "://". Host, port and sid come from the session.
        // Locale.US keeps the port digits ASCII whatever the device locale.
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&sid=%s&folder=qsync", session.getServerHost(), session.getPortInt(), session.getSid());
        // Both paging parameters are added together or not at all, so currpage is never sent
        // without pagesize.
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        // sortBy and desc are appended as given, without URL encoding, so callers must pass values
        // that are already safe in a query string. A null value leaves the parameter out.
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    /**
     * Uses the class default timeout. The other short overloads below follow the same pattern.
     */
    public QTSHttpMusicAPIResult getSongList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getSongList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Same paging and sort rules as getSyncFolderList, for type=songs.
     */
    public QTSHttpMusicAPIResult getSongList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=songs&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getArtistList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getArtistList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getArtistList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=artist&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getArtistDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkid, int pageSize, int page, String sortBy, String desc) {
        return getArtistDetailInfoList(session, controller, linkid, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * linkid is formatted in as given. A null linkid becomes the text "null" in the URL, because
     * this method does not check it the way the album and playlist detail methods do.
     */
    public QTSHttpMusicAPIResult getArtistDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkid, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=artist&sid=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkid);
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getAlbumList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getAlbumList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getAlbumList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=album&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getAlbumDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getAlbumDetailInfoList(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Album detail requires a linkID. A null or empty value sets error code 90 on the controller,
     * when there is one, and returns null without building a request.
     */
    public QTSHttpMusicAPIResult getAlbumDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        if (linkID == null || linkID.equals("")) {
            // The controller is optional. Without one, the caller only sees the null result.
            if (controller != null) {
                // invalid parameter
                controller.setErrorCode(90);
            }
            return null;
        } else {
            String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=album&sid=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkID);
            if (pageSize > 0) {
                int startPage = page;
                if (startPage < 0) {
                    startPage = 0;
                }
                urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
            }
            if (sortBy != null) {
                urlRequest = urlRequest + "&sortBy=" + sortBy;
            }
            if (desc != null) {
                urlRequest = urlRequest + "&desc=" + desc;
            }
            return this.getMediaList(urlRequest, session, controller, timeout);
        }
    }

    public QTSHttpMusicAPIResult getGenreList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getGenreList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getGenreList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=genre&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getGenreDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getGenreDetailInfoList(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Like getArtistDetailInfoList, this method does not check linkID before building the request.
     */
    public QTSHttpMusicAPIResult getGenreDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=genre&sid=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkID);
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRecentNewList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getRecentNewList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getRecentNewList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=recent&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getNowPlayingList(QCL_Session session, QBW_CommandResultController controller) {
        return getNowPlayingList(session, controller, this.timeout);
    }

    /**
     * The now-playing list takes no paging or sort options.
     */
    public QTSHttpMusicAPIResult getNowPlayingList(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=nowplaying&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomPlayListSongs(QCL_Session session, QBW_CommandResultController controller) {
        return getRandomPlayListSongs(session, controller, this.timeout);
    }

    /**
     * Uses act=random rather than act=list, and takes no paging options.
     */
    public QTSHttpMusicAPIResult getRandomPlayListSongs(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=random&type=playlist_songs&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    /**
     * The argument order here is page, then pageSize, the reverse of the song, artist, album and
     * genre methods. Swapping them at a call site still compiles.
     */
    public QTSHttpMusicAPIResult getPublicPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc) {
        return getPublicPlaylist(session, controller, page, pageSize, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getPublicPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc, int timeout) {
        // Unlike the other list methods, currpage and pagesize are always present in the URL. A
        // page or pageSize of zero or less sends an empty value instead of being left out. For
        // example, page 0 and pageSize 20 give "&currpage=&pagesize=20".
        String sCurrPage = page > 0 ? Integer.toString(page) : "";
        String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=public_playlist&sid=%s&currpage=%s&pagesize=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize);
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getPublicPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getPublicPlaylistDetail(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Requires a non-empty linkID. Otherwise it sets error code 90 on the controller, when there
     * is one, and returns null.
     */
    public QTSHttpMusicAPIResult getPublicPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        if (linkID != null && !linkID.equals("")) {
            // Zero or negative page and pageSize become empty strings in the formatted URL, as in
            // getPublicPlaylist.
            String sCurrPage = page > 0 ? Integer.toString(page) : "";
            String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
            String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=public_playlist&sid=%s&currpage=%s&pagesize=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize, linkID);
            // When pageSize is above zero, paging is appended again after the formatted
            // parameters. With pageSize 20 and page 2 the URL holds "&currpage=2&pagesize=20"
            // followed by "&pagesize=20&currpage=2".
            if (pageSize > 0) {
                int startPage = page;
                if (startPage <= 0) {
                    startPage = 0;
                }
                urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
            }
            if (sortBy != null) {
                urlRequest = urlRequest + "&sortBy=" + sortBy;
            }
            if (desc != null) {
                urlRequest = urlRequest + "&desc=" + desc;
            }
            return this.getMediaList(urlRequest, session, controller, timeout);
        }
        if (controller != null) {
            // invalid parameter
            controller.setErrorCode(90);
        }
        return null;
    }

    public QTSHttpMusicAPIResult getUserPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc) {
        return getUserPlaylist(session, controller, page, pageSize, sortBy, desc, this.timeout);
    }

    /**
     * The argument order here is page, then pageSize, as in getPublicPlaylist. Empty values stand
     * in for zero or negative paging.
     */
    public QTSHttpMusicAPIResult getUserPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc, int timeout) {
        String sCurrPage = page > 0 ? Integer.toString(page) : "";
        String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=user_playlist&sid=%s&currpage=%s&pagesize=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize);
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getUserPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getUserPlaylistDetail(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Requires a non-empty linkID, or it sets error code 90 and returns null. Unlike
     * getPublicPlaylistDetail, paging appears only once, inside the formatted URL.
     */
    public QTSHttpMusicAPIResult getUserPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        if (linkID != null && !linkID.equals("")) {
            String sCurrPage = page > 0 ? Integer.toString(page) : "";
            String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
            String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=user_playlist&sid=%s&currpage=%s&pagesize=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize, linkID);
            if (sortBy != null) {
                urlRequest = urlRequest + "&sortBy=" + sortBy;
            }
            if (desc != null) {
                urlRequest = urlRequest + "&desc=" + desc;
            }
            return this.getMediaList(urlRequest, session, controller, timeout);
        }
        if (controller != null) {
            // invalid parameter
            controller.setErrorCode(90);
        }
        return null;
    }

    /**
     * Takes pageSize before page and passes the class default timeout to the longer overload.
     */
    public QTSHttpMusicAPIResult getPlaylist(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getPlaylist(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }
}
