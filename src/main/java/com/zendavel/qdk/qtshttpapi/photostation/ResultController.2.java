package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;

/**
 * Each public method builds one Photo Station API request, runs it synchronously with a 30000 ms
 * timeout, and reports a single integer result to the delegate. The delegate is not called if the
 * controller was cancelled.
 */
public class ResultController {

    /**
     * The context is passed to Command_Execution on every call, but nothing in this class assigns
     * it.
     */
    private Context context;
    private boolean isTVRemoteServer = false;

    public void deletePhotosFromAlbum(QCL_Session session, ResultEventObjectListener delegate, AddMediaToAlbumConfig photoListInfo, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // A cancelled controller makes the method return without notifying the delegate, so
        // callers must not wait on a callback after cancelling.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        try {
            boolean isSSL = false;
            if (session.getSSL().equals("https://")) {
                isSSL = true;
            }

            // A single item goes in a scalar "f=" parameter, while two or more use the "f[]" array
            // form. Both forms send photoListInfo's album id as "album" and the albumId argument
            // as "h".
            if (photoListInfo.getPhotoList().size() == 1) {
                // The URL starts at "://" with no scheme; the scheme is chosen from isSSL inside
                // Command_Execution. The port comes from getPortInt and is formatted with %s.
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=removeFromAlbum&sid=%s&album=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), photoListInfo.getAlbumId(), photoListInfo.getPhotoList().get(0).getId(), albumId);
            } else if (photoListInfo.getPhotoList().size() > 1) {
                // Each id becomes its own "&f[]=" pair. For example, ids 5 and 9 give
                // "&f[]=5&f[]=9", which is appended after the h parameter so the server receives
                // an array of files.
                String cmd_id = "";
                for (int i = 0; i < photoListInfo.getPhotoList().size(); i++) {
                    cmd_id = cmd_id + String.format("&f[]=%s", photoListInfo.getPhotoList().get(i).getId());
                }
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=removeFromAlbum&sid=%s&album=%s&from=gphone&h=%s%s", session.getServerHost(), session.getPortInt(), session.getSid(), photoListInfo.getAlbumId(), albumId, cmd_id);
            } else {
                build_Command_URL = "";
            }
            // Cancellation is checked again before the request and once more after it. A request
            // cancelled while in flight therefore produces no callback, even if the server already
            // applied the change.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            // The last argument is true only when the session host equals QCL_Server.QTS_HOST and
            // this instance is flagged as a TV remote server; since isTVRemoteServer is
            // initialised false and never changed in this class, it stays false unless the field
            // is changed elsewhere.
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Result 1 is reported only when the controller's error code is 81 and the first
                // output element contains "QDocRoot". In this method a code of 81 with any other
                // body reports 11, not 8, so callers can tell it apart from a transport failure.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(11, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            delegate.executeFinished(8, null);
        }
    }

    public void deleteVideosFromAlbum(QCL_Session session, ResultEventObjectListener delegate, AddMediaToAlbumConfig videoListInfo, String albumId, QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        try {
            boolean isSSL = false;
            if (session.getSSL().equals("https://")) {
                isSSL = true;
            }

            if (videoListInfo.getVideoList().size() == 1) {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=removeFromAlbum&sid=%s&album=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), videoListInfo.getAlbumId(), videoListInfo.getVideoList().get(0).getId(), albumId);
            } else if (videoListInfo.getVideoList().size() > 1) {
                String cmd_id = "";
                for (int i = 0; i < videoListInfo.getVideoList().size(); i++) {
                    cmd_id = cmd_id + String.format("&f[]=%s", videoListInfo.getVideoList().get(i).getId());
                }
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=removeFromAlbum&sid=%s&album=%s&from=gphone&h=%s%s", session.getServerHost(), session.getPortInt(), session.getSid(), videoListInfo.getAlbumId(), albumId, cmd_id);
            } else {
                build_Command_URL = "";
            }
            if (controller != null && controller.isCancelled()){
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // This method uses the same three-way outcome as deletePhotosFromAlbum: 1 for code
                // 81 with a "QDocRoot" body, 11 for code 81 with any other body, and 8 for
                // everything else.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(11, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            delegate.executeFinished(8, null);
        }
    }

    /**
     * A type of 0 selects the photo API, and any other value selects the video API.
     */
    public void editRating(QCL_Session session, ResultEventObjectListener delegate, String fileId, String rate,int type,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (type == 0) {
                // fileId and rate are inserted without encoding, so callers must pass values that
                // are already safe in a query string.
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setRatings&sid=%s&f=%s&rating=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, rate,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setRatings&sid=%s&f=%s&rating=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, rate,albumId);
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Unlike the album-removal methods, a code of 81 without "QDocRoot" collapses into
                // result 8 here. The listener therefore cannot distinguish a rejected rating from
                // a failed request.
                if (controller.getErrorCode() == 81 ) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    /**
     * A type of 0 selects the photo API, and any other value selects the video API.
     */
    public void editDescription(QCL_Session session, ResultEventObjectListener delegate, String fileId, String description,int type,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // The description is URL-encoded before it is placed in the query string, so
            // characters such as '&' or '=' cannot split it into extra parameters. replaceBlank
            // then post-processes the encoded text and must run after encoding, not before.
            description = URLEncoder.encode(description, "UTF-8");
            description = replaceBlank(description);
            if (type == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setComment&sid=%s&f=%s&comment=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, description,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setComment&sid=%s&f=%s&comment=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, description,albumId);
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81 ) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    /**
     * A type of 0 selects the photo API, and any other value selects the video API.
     */
    public void editTag(QCL_Session session, ResultEventObjectListener delegate, String fileId, String tag, int type, String albumId, QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // The tag is encoded the same way as the description, and replaceBlank runs only on
            // the already-encoded text.
            tag = URLEncoder.encode(tag, "UTF-8");
            tag = replaceBlank(tag);
            if (type == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setKeyword&sid=%s&f=%s&keyword=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, tag,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setKeyword&sid=%s&f=%s&keyword=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, tag,albumId);
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    /**
     * A type of 0 selects the photo API, and any other value selects the video API.
     */
    public void editColorLabel(QCL_Session session, ResultEventObjectListener delegate, String fileId, String label,int type, String albumId, QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (type == 0) {
                // The label is inserted raw, unlike title, tag and description, so it must already
                // be URL-safe.
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setColorLabel&sid=%s&f=%s&color=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, label,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setColorLabel&sid=%s&f=%s&color=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, label,albumId);

            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81 ) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    /**
     * A type of 0 selects the photo API, and any other value selects the video API.
     */
    public void editTitle(QCL_Session session, ResultEventObjectListener delegate, String fileId, String title,int type,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // The title is encoded before it is inserted and then passed through replaceBlank, in
            // that order.
            title = URLEncoder.encode(title, "UTF-8");
            title = replaceBlank(title);
            if (type == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setTitle&sid=%s&f=%s&title=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, title,albumId);

            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setTitle&sid=%s&f=%s&title=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, title,albumId);
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    /**
     * This method always targets photo.php with the trash action; deleteVideo is the video
     * counterpart.
     */
    public void deleteFile(QCL_Session session, ResultEventObjectListener delegate, String fileId,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // fileId and albumId are inserted without encoding; albumId is sent as "h", not as
            // "album".
            build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=trash&sid=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId,albumId);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    /**
     * This method always targets video.php with the trash action and mirrors deleteFile.
     */
    public void deleteVideo(QCL_Session session, ResultEventObjectListener delegate, String fileId, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=trash&sid=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId,albumId);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void cleanFile(QCL_Session session, ResultEventObjectListener delegate, int from, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // A "from" value of 0 targets photo.php, and any other value targets video.php. The
            // albumId is sent as "f", and no "h" parameter is added.
            if (from == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=cleanFile&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=cleanFile&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void recoverFile(QCL_Session session, ResultEventObjectListener delegate, int from, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (from == 0) {
                // A "from" value of 0 targets photo.php, and any other value targets video.php.
                // The albumId is sent as the file parameter "f".
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=recover&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=recover&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void cleanAllFile(QCL_Session session, ResultEventObjectListener delegate, int from,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            // A "from" value of 0 targets photo.php, and any other value targets video.php. No
            // file or album is named, so the action applies to whatever the server scopes to this
            // session.
            if (from == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=cleanAll&sid=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid());
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=cleanAll&sid=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid());
            }
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void removeFileFromAlbum(QCL_Session session, ResultEventObjectListener delegate, String fileId, String albumId,String hash,QBW_CommandResultController controller) {
        String build_Command_URL;
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // Here the albumId argument is sent as "album" and the separate hash argument as "h",
            // unlike the edit methods, which send albumId as "h".
            build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=removeFromAlbum&sid=%s&f=%s&album=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, albumId,hash);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

}
