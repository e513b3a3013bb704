package com.zendavel.qdk.qtshttpapi.musicstation;
import android.graphics.Bitmap;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaList_Playlist;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_AudioListInfo;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds Music Station API request URLs from a QCL_Session and turns the XML replies into result
 * objects. Error codes go to the optional QBW_CommandResultController, and every method accepts a
 * null controller.
 */
public class ResultController {
	/**
	 * Default request timeout. Every overload without a timeout argument passes this -1 through
	 * unchanged.
	 */
	private int timeout = -1;

	/**
	 * @brief This function can use to get playlist
	 * @param mSession This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param page Sent as "currpage". If not bigger than 0, an empty value is sent.
	 * @param size Sent as "pagesize". If not bigger than 0, an empty value is sent.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @param requestTimeout Request timeout.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}, its data is a {@link QCL_AudioListInfo}.
	 *         Error codes: 81 success, 88 exception, 89 status not "1", 90 illegal parameter, 91 wrong format.
	 */
	public QTSHttpMusicAPIResult getPlaylist(QCL_Session mSession, QBW_CommandResultController mController,int page, int size, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		XMLGettersSettersMediaList_Playlist itemsMediaList_PlaylistHandler = null;
		QCL_SaxXMLParser XML;
		String[] result = null;
		String configureURL = null;
		// 80 means "no outcome yet". The check before returning skips setCode for it, so the early
		// returns below leave the controller's code untouched.
		int loadError = 80;
		boolean isHttps = false;

		if(mSession==null){
			if(mController!=null){
				mController.setErrorCode(90);

			}
			return null;
		}

		// A page of 0 or less is sent as an empty value, for example "currpage=&", rather than
		// leaving the parameter out.
		String currentPage = "";
		if(page > 0){
			currentPage = Integer.toString(page);
		}
		String pageSizeText = "";
		if(size > 0){
			pageSizeText = Integer.toString(size);
		}

		// The URL starts at "://" and has no scheme. Whether the request is HTTPS is passed to
		// Command_Execution separately as isHttps. The "count" parameter carries getMathRandom()'s
		// value, not an item count.
		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&currpage=%s&linkid=&pagesize=%s&sid=%s&type=allplaylist&from=gphone",
				mSession.getServerHost(),
				mSession.getPortInt(),
				getMathRandom(),
				currentPage,
				pageSizeText,
				mSession.getSid());

		// sortBy and desc are appended as given, without URL encoding, so callers must pass values
		// that are already valid in a query string.
		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		try {
			if(mSession.getSSL().equals("https://")){
				isHttps = true;
			}
			DebugLog.log("Command msg -> "+configureURL);
			result = Command_Execution(configureURL,requestTimeout, mController,isHttps,mSession.getServer());

			// A null reply returns null without setting an error code here.
			if (result == null) {
				return null;
			}

			DebugLog.log("result[0]: "+result[0]);

			if (result[0]==null) {
				return null;
			}

			// The reply counts as XML only if it contains "QDocRoot" somewhere. Anything else is
			// reported as a wrong format (91).
			if(result[0].contains("QDocRoot")){
				mQTSHttpMusicAPIResult = new QTSHttpMusicAPIResult();
				itemsMediaList_PlaylistHandler = new XMLGettersSettersMediaList_Playlist();
				XML = new QCL_SaxXMLParser(result[0].getBytes(), itemsMediaList_PlaylistHandler);
				itemsMediaList_PlaylistHandler = (XMLGettersSettersMediaList_Playlist) XML.getParseData();
			}else{
				if(mController!=null){
					mController.setErrorCode(91);
				}
				return null;
			}

			// A null status would throw here and end up in the catch below as 88. Any status other
			// than "1" gives 89 and a null result data.
			if(itemsMediaList_PlaylistHandler.getStatus().equals("1")){
				final int dataCount = itemsMediaList_PlaylistHandler.getDataCount();
				final QCL_AudioListInfo items = new QCL_AudioListInfo();

				// With no data rows the result still gets a fresh, empty QCL_AudioListInfo, with
				// whatever defaults that class sets.
				if(dataCount>0){
					int totalCounts = 0;
					int curPage = 0;
					int pageSize = 0;

					// Empty or missing paging fields stay 0. A non-numeric value makes parseInt
					// throw, and the whole call reports 88.
					if(itemsMediaList_PlaylistHandler.getTotalCounts()!=null && !itemsMediaList_PlaylistHandler.getTotalCounts().equals("")){
						totalCounts = Integer.parseInt(itemsMediaList_PlaylistHandler.getTotalCounts());
					}

					if(itemsMediaList_PlaylistHandler.getCurrentPage()!=null && !itemsMediaList_PlaylistHandler.getCurrentPage().equals("")){
						curPage = Integer.parseInt(itemsMediaList_PlaylistHandler.getCurrentPage());
					}

					if(itemsMediaList_PlaylistHandler.getPageSize()!=null && !itemsMediaList_PlaylistHandler.getPageSize().equals("")){
						pageSize = Integer.parseInt(itemsMediaList_PlaylistHandler.getPageSize());
					}

					final ArrayList<QCL_AudioEntry> audioEntryList = new ArrayList<>();

					// Each per-field list falls back to "" only when it is completely empty. If a
					// list is non-empty but shorter than dataCount, get(i) throws and the call
					// reports 88.
					for(int i =0; i<dataCount; i++){
						final String fileName = itemsMediaList_PlaylistHandler.getFileName().size()>0?itemsMediaList_PlaylistHandler.getFileName().get(i):"";
						final String fileType = itemsMediaList_PlaylistHandler.getFileType().size()>0?itemsMediaList_PlaylistHandler.getFileType().get(i):"";
						final String title = itemsMediaList_PlaylistHandler.getTitle().size()>0?itemsMediaList_PlaylistHandler.getTitle().get(i):"";
						final String linkid = itemsMediaList_PlaylistHandler.getLinkID().size()>0?itemsMediaList_PlaylistHandler.getLinkID().get(i):"";
						// The full image URL is built here, but only the relative path is stored in the entry
						final String imagePath  = String.format(Locale.US, (isHttps?"https":"http")+"://%s:%d/musicstation/" + (itemsMediaList_PlaylistHandler.getImagePath().size()>0?itemsMediaList_PlaylistHandler.getImagePath().get(i):""), mSession.getServerHost(),mSession.getPortInt());
						final String imagePath2 = itemsMediaList_PlaylistHandler.getImagePath().size()>0?itemsMediaList_PlaylistHandler.getImagePath().get(i):"";
						final String expiration = itemsMediaList_PlaylistHandler.getExpiration().size()>0?itemsMediaList_PlaylistHandler.getExpiration().get(i):"";
						final String isExpired = itemsMediaList_PlaylistHandler.getIsExpired().size()>0?itemsMediaList_PlaylistHandler.getIsExpired().get(i):"";
						final String owner = itemsMediaList_PlaylistHandler.getOwner().size()>0?itemsMediaList_PlaylistHandler.getOwner().get(i):"";
						final String shared = itemsMediaList_PlaylistHandler.getShared().size()>0?itemsMediaList_PlaylistHandler.getShared().get(i):"";
						final String publicvalue = itemsMediaList_PlaylistHandler.getPublicValue().size()>0?itemsMediaList_PlaylistHandler.getPublicValue().get(i):"";
						final String editbyo = itemsMediaList_PlaylistHandler.getEditbyo().size()>0?itemsMediaList_PlaylistHandler.getEditbyo().get(i):"";
						final String pl_type = itemsMediaList_PlaylistHandler.getPlType().size()>0?itemsMediaList_PlaylistHandler.getPlType().get(i):"";
						final String dateCreated = itemsMediaList_PlaylistHandler.getDateCreated().size()>0?itemsMediaList_PlaylistHandler.getDateCreated().get(i):"";
						final QCL_AudioEntry audioEntry = new QCL_AudioEntry();
						audioEntry.setFileName(fileName);
						audioEntry.setFileType(fileType);
						audioEntry.setTitle(title);
						audioEntry.setLinkID(linkid);
						audioEntry.setImagePath(imagePath2);
						audioEntry.setExpiration(expiration);
						audioEntry.setIsExpired(isExpired);
						audioEntry.setOwner(owner);
						audioEntry.setShared(shared);
						audioEntry.setPublicValue(publicvalue);
						audioEntry.setEditbyo(editbyo);
						audioEntry.setPlType(pl_type);
						audioEntry.setDateCreated(dateCreated);
						audioEntryList.add(audioEntry);
					}

					// Paging values are copied from the reply, not from the requested page and
					// size.
					items.setTotalCounts(totalCounts);
					items.setCurPage(curPage);
					items.setPageSize(pageSize);
					items.setAudioEntryList(audioEntryList);

				}
				mQTSHttpMusicAPIResult.setResultData(items);
				loadError = 81;
			}else{
				loadError = 89;
			}

		} catch (Exception e1) {
			DebugLog.log(e1);
			loadError = 88;
		}
		// The result object is returned even when the code is 89 or 88, so callers must check the
		// error code, not only for null.
		if(mController!=null){
			if(loadError!=80) {
				mController.setErrorCode(loadError);
			}
		}
		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get playlist detail
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param linkid Link id of the playlist, must not be null or empty.
	 * @param count Sent as "pagesize". If not bigger than 0, an empty value is sent.
	 * @param pageCount Sent as "currpage". If not bigger than 0, an empty value is sent.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}, or null with error code 90 on an illegal link id.
	 *
	 */
	public QTSHttpMusicAPIResult getPlaylistDetail(QCL_Session session, QBW_CommandResultController mController, String linkid,
			int count, int pageCount, String sortBy, String desc) {
		return getPlaylistDetail(session,mController, linkid,count,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The link id is inserted into
	 * the URL as given. Note that pagesize comes from count and currpage from pageCount here, the
	 * reverse of the parameter order in getPlaylist.
	 */
	public QTSHttpMusicAPIResult getPlaylistDetail(QCL_Session session, QBW_CommandResultController mController, String linkid, int count, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		// Null or empty link id is rejected with 90 before any request is made.
		if(linkid==null || linkid.equals("")){
			if(mController!=null){
				mController.setErrorCode(90);
			}
			return null;
		}

		String currentPage = "";
		if(pageCount > 0){
			currentPage = Integer.toString(pageCount);
		}
		String totalCount = "";
		if(count > 0){
			totalCount = Integer.toString(count);
		}

		// Unlike getPlaylist, this URL has no "from=gphone" parameter, and the reply is parsed by
		// getMediaList.
		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&currpage=%s&linkid=%s&pagesize=%s&sid=%s&type=allplaylist",
				session.getServerHost(),session.getPortInt(),getMathRandom(),currentPage,linkid,totalCount,session.getSid());

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}
		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function saves the settings of one playlist.
	 * @param mSession This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param plID Id of the playlist.
	 * @param config This is a {@link com.zendavel.qdk.qtshttpapi.musicstation.PlaylistConfig} instance, and please check the fields of config correctly.
	 * @return
	 *			 true - save playlist success (error code 81).<br>
	 *	         false - otherwise; error code 90 on illegal parameters, 91 on wrong format,
	 *	         99 on unsupported encoding, 88 on other exceptions.<br>
	 *
	 */
	public boolean savePlaylist(QCL_Session mSession, QBW_CommandResultController mController, String plID, PlaylistConfig config) {
		return savePlaylist(mSession,mController, plID,config,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. Returns true only when the
	 * server replies with status "1".
	 */
	public boolean savePlaylist(QCL_Session mSession, QBW_CommandResultController mController, String plID, PlaylistConfig config, int requestTimeout) {
		String configureURL = null ;
		String[] result = null;
		boolean success = false;

		// Checks only the session, the id and the config object. The individual config fields are
		// not checked here.
		if(mSession==null||plID==null || config==null){
			if(mController!=null){
				mController.setErrorCode(90);
			}
			return false;
		}

		try{

			// The "config" parameter is always sent empty.
			String configId = "";
			String editbyo = config.getEditBy();
			String pl_type = config.getPlayListType();
			String shared = config.getShare();
			String opened = config.getOpened();
			String expire = config.getExpire();
			String playlistname = config.getPlaylistName();
			String qtswall = config.getQtswall();

			// Only expire and the trimmed playlist name are URL-encoded. A null expire or playlist
			// name throws inside this call and is reported as 88.
			configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/mediatool_api.php?act=save&config=%s&count=%s&editbyo=%s&expire=%s&opened=%s&pl_id=%s&pl_type=%s&playlistname=%s&qtswall=%s&shared=%s&sid=%s&type=playlist&from=gphone",
			mSession.getServerHost(),
			mSession.getPortInt(),
			configId,
			getMathRandom(),
			editbyo,
			URLEncoder.encode(expire, "UTF-8"),
			opened,
			plID,
			pl_type,
			URLEncoder.encode(playlistname.trim(), "UTF-8"),
			qtswall,
			shared,
			mSession.getSid());

			if(configureURL!=null && !configureURL.equals("")){
				DebugLog.log("Command msg -> "+configureURL);

				// The URL is split into base and query because this Command_Execution overload
				// takes them separately. The format string always contains one literal "?", and
				// encoded values cannot add another one, so temps[1] exists.
				String[] temps = configureURL.split("\\?");
				String _url = temps[0]!=null?temps[0]:"";
				String _urlCMD = (temps[1]!=null?temps[1]:"");

				result = Command_Execution(_url,_urlCMD,requestTimeout, mController,mSession.getSSL().equals("https://"), mSession.getServer());

				if (result == null) {
					return false;
				}

				DebugLog.log("result[0]: "+result[0]);

				if (result[0]==null) {
					return false;
				}

				// A status other than "1", or a missing status, returns false without setting any
				// error code.
				if(result[0].contains("QDocRoot")){
					QCL_DocXMLParser XML = new QCL_DocXMLParser(result[0].getBytes());
					String status="";
					status = XML.getTagValue("status");
					if(status!=null && status.equals("1")){
						success = true;
					}
				}else{
					if(mController!=null){
						mController.setErrorCode(91);
					}
				}
			}

		} catch (UnsupportedEncodingException e1) {
			DebugLog.log(e1);

			if(mController!=null){
				mController.setErrorCode(99);
			}
		}catch (Exception e) {
			DebugLog.log(e);
			if(mController!=null){
				mController.setErrorCode(88);
			}
			success = false;
		}

		// 81 is set only on success. The failure paths above set their own codes or leave the code
		// unchanged.
		if(success){
			if(mController!=null){
				mController.setErrorCode(81);
			}
		}

		return success;
	}

	/**
	 * 
	 * @brief This function can use to get the favorite list.
	 * @param mSession This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */	
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session mSession, QBW_CommandResultController mController, String sortBy, String desc) {
		return getMyFavorite(mSession,mController, sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. Requests the whole favorite
	 * list with no paging parameters. The session is not null-checked.
	 */
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session session, QBW_CommandResultController mController, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=myfavorite&sid=%s", session.getServerHost(),session.getPortInt(),session.getSid());

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL,session,mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get one page of the favorite list.
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param count Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 *
	 */
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session session, QBW_CommandResultController mController,int count, int pageCount, String sortBy, String desc) {
		return getMyFavorite(session,mController, count,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout.
	 */
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=myfavorite&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		// Paging is sent only together with a positive page size. A negative page becomes 0. For
		// example, counts=20 and pageCount=-1 give "&pagesize=20&currpage=0", while counts=0 sends
		// neither parameter.
		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get frequently play.
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param counts Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */
	public QTSHttpMusicAPIResult getFrequentelyPlay(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getFrequentelyPlay(session,mController, counts,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The list type is
	 * "get_play_ranking", and the paging rules are the same as for getMyFavorite.
	 */
	public QTSHttpMusicAPIResult getFrequentelyPlay(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=get_play_ranking&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get all audio list in trashcan.
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param counts Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */
	public QTSHttpMusicAPIResult getTrashCan(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getTrashCan(session, mController, counts,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The list type is "recycle",
	 * and the paging rules are the same as for getMyFavorite.
	 */
	public QTSHttpMusicAPIResult getTrashCan(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=recycle&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * Uses the default timeout. Requests the "personalcollection" list with the same paging rules
	 * as getTrashCan.
	 */
	public QTSHttpMusicAPIResult getPrivateCollection(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getPrivateCollection(session, mController, counts,pageCount,sortBy,desc,timeout);
	}

	
	/**
	 * Same as the overload above, with an explicit request timeout. Here too a non-positive counts
	 * sends no paging at all.
	 */
	public QTSHttpMusicAPIResult getPrivateCollection(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=personalcollection&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * @brief This function can use to get the Qsync audio list.
	 * @param counts Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */
	public QTSHttpMusicAPIResult getQsync(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getQsync(session, mController, counts,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The list type is "qsync", and
	 * the paging rules are the same as the other list calls.
	 */
	public QTSHttpMusicAPIResult getQsync(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=qsync&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}


	/**
	 * 
	 * @brief Get audio cover picture with the default timeout.
	 * @param mSession
	 * 				This is a {@link QCL_Session} instance.
	 * @param mController
	 * 				This is a {@link QBW_CommandResultController} instance.
	 * @param coverPath
	 * 				Path or name of the cover.
	 * @param isAudio
	 * 				Fill <b>true</b> if you want get audio cover, fill <b>false</b> otherwise. 
	 * @param expire
	 * 				Expiry value of the cover picture.
	 * @return the cover bitmap
	 * @throws OutOfMemoryError Bitmap out of memory
	 * @throws Exception others error
	 */
	public Bitmap getAudioCover(QCL_Session mSession, QBW_CommandResultController mController, String coverPath, boolean isAudio, String expire) throws OutOfMemoryError,Exception{
		// Passes the class default timeout of -1. OutOfMemoryError from decoding the bitmap is
		// declared so callers can handle it separately.
		return getAudioCover(mSession,mController, coverPath,isAudio,expire,timeout);
	}

}
