package com.zendavel.qdk.qtshttpapi.musicstation;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared default timeout passed by the overloads that take no timeout argument. At -1 it is handed
 * on unchanged to Command_Execution.
 */
public class ResultController {
	private int timeout = -1; 
	
	/**
	 * Adds tracks to a playlist in batches of up to 600, one request per batch. It returns true
	 * only if every batch reports status 1. On failure the loop stops, and batches already sent
	 * stay applied on the server.
	 */
	public boolean addToPlaylist(QCL_Session session,
			QBW_CommandResultController controller,
			String playlistID, 
			ArrayList<QCL_AudioEntry> tracks, 
			int timeout
			) {
		boolean isOk = false;
		
		// A null playlist ID or track list sets code 90 and sends nothing. A null session is not
		// checked here: it throws inside the try below and ends as code 88.
		if(playlistID == null || tracks == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		/** 
		 * Divide tracks in 600 per zone. 
		 */
			
		int zoneCount = 0;
		int existing = 0;
		ArrayList<ArrayList<QCL_AudioEntry>> zoneTracks = new ArrayList<ArrayList<QCL_AudioEntry>>();
		
		// The list is split only above 600 tracks. Exactly 600 goes as one batch using the
		// caller's own list. An empty list still sends one request with an empty <datas></datas>.
		if(tracks.size() > 600) {
			// Ceiling division. For example, 1250 tracks gives 1250/600 = 2 with remainder 50, so
			// there are 3 zones: [0,600), [600,1200) and [1200,1250).
			zoneCount = (int)tracks.size()/600;
			existing = (int)tracks.size()%600;
			
			if(existing > 0) zoneCount++;
			
			// Each batch is built from this copy, so the caller's list is only read.
			ArrayList<QCL_AudioEntry> zones = new ArrayList<QCL_AudioEntry>();
			zones.addAll(tracks);
			
			ArrayList<QCL_AudioEntry> zone = null;
			for(int j=0; j<zoneCount ;j++) {
				zone = new ArrayList<QCL_AudioEntry>();
				// Every zone except the last is full. The last one runs to tracks.size() to pick
				// up the remainder.
				if(j < zoneCount-1) {
					zone.addAll(zones.subList(j*600, (j*600) + 600));
				} else {
					zone.addAll(zones.subList(j*600, tracks.size()));
				}
				zoneTracks.add(zone);
			}		
		} else {
			zoneTracks.add(tracks);
		}
		
		try {
			for(ArrayList<QCL_AudioEntry> zone : zoneTracks) {
				StringBuilder postXML = new StringBuilder();
				postXML.append("<datas>");
				
				for(int i=0; i<zone.size(); i++) {
					String FileName = zone.get(i).getFileName();
					String FileType = zone.get(i).getFileType();
					String Extension = zone.get(i).getExtension();
					String LinkID = zone.get(i).getLinkID();
					String SongID = zone.get(i).getSongID();            
					String ImagePath = zone.get(i).getImagePath();
					String audio_playtime = zone.get(i).getAudioPlayTime();
					String Title = zone.get(i).getTitle();
					String Artist = zone.get(i).getArtist();
					String Album = zone.get(i).getAlbum();            
					String Albumartist = zone.get(i).getAlbumArtist();
					String Tracknumber = zone.get(i).getTrackNumber();            
					String Disc = zone.get(i).getDisc();
					String Genre = zone.get(i).getGenre();
					String Year = zone.get(i).getYear();
					String UseCount = zone.get(i).getUseCount();    
					String favorite = zone.get(i).getFavorite();    
					// The return value is discarded, so no URL element is sent.
					zone.get(i).getUrl();
					String Formatid = zone.get(i).getFormatID();    
					String MediaType = zone.get(i).getMediaType();                
					String FilePath = zone.get(i).getFilePath();
					postXML.append("<data>");
					
					postXML.append("<FileName>");
					// Values go into CDATA and are not escaped. A null field becomes the text
					// "null".
					postXML.append("<![CDATA["+FileName+"]]>");
					postXML.append("</FileName>");
					
					postXML.append("<FileType>");
					postXML.append("<![CDATA["+FileType+"]]>");
					postXML.append("</FileType>");
					
					postXML.append("<Extension>");
					postXML.append("<![CDATA["+Extension+"]]>");
					postXML.append("</Extension>");
					
					postXML.append("<SongID>");
					postXML.append("<![CDATA["+SongID+"]]>");
					postXML.append("</SongID>");
					
					postXML.append("<LinkID>");
					postXML.append("<![CDATA["+LinkID+"]]>");
					postXML.append("</LinkID>");
					
					postXML.append("<ImagePath>");
					postXML.append("<![CDATA["+ImagePath+"]]>");
					postXML.append("</ImagePath>");
					
					postXML.append("<audio_playtime>");
					postXML.append("<![CDATA["+audio_playtime+"]]>");
					postXML.append("</audio_playtime>");
					
					postXML.append("<Title>");
					postXML.append("<![CDATA["+Title+"]]>");
					postXML.append("</Title>");
					
					postXML.append("<Artist>");
					postXML.append("<![CDATA["+Artist+"]]>");
					postXML.append("</Artist>");
					
					postXML.append("<Album>");
					postXML.append("<![CDATA["+Album+"]]>");
					postXML.append("</Album>");
					
					postXML.append("<Albumartist>");
					postXML.append("<![CDATA["+Albumartist+"]]>");
					postXML.append("</Albumartist>");
					
					postXML.append("<Tracknumber>");
					postXML.append("<![CDATA["+Tracknumber+"]]>");
					postXML.append("</Tracknumber>");
					
					postXML.append("<Disc>");
					postXML.append("<![CDATA["+Disc+"]]>");
					postXML.append("</Disc>");
					
					postXML.append("<Genre>");
					postXML.append("<![CDATA["+Genre+"]]>");
					postXML.append("</Genre>");
					
					postXML.append("<Year>");
					postXML.append("<![CDATA["+Year+"]]>");
					postXML.append("</Year>");
					
					postXML.append("<UseCount>");
					postXML.append("<![CDATA["+UseCount+"]]>");
					postXML.append("</UseCount>");
					
					postXML.append("<favorite>");
					postXML.append("<![CDATA["+favorite+"]]>");
					postXML.append("</favorite>");
					
					postXML.append("<Formatid>");
					postXML.append("<![CDATA["+Formatid+"]]>");
					postXML.append("</Formatid>");
					
					postXML.append("<FilePath>");
					postXML.append("<![CDATA["+FilePath+"]]>");
					postXML.append("</FilePath>");
					
					postXML.append("<MediaType>");                   
					postXML.append("<![CDATA["+MediaType+"]]>");                
					postXML.append("</MediaType>");
					
					postXML.append("</data>");
				}		
				
				postXML.append("</datas>");
				
				// The URL starts at "://", without a scheme. HTTP or HTTPS is chosen separately
				// through isSSL. Only postxml is URL-encoded here; the other parameters are
				// inserted as they are.
				String queryContent = String.format(Locale.US,
						"://%s:%d/musicstation/api/mediatool_api.php?act=add&count=%s&pl_id=%s&postxml=%s&sid=%s&type=playlist_songs&from=gphone",
						session.getServerHost(),
						session.getPortInt(),
						getMathRandom(),
						playlistID,
						URLEncoder.encode(postXML.toString(), "UTF-8"),
						session.getSid()					
				);
				
				if(queryContent != null && !queryContent.equals("")) {
		            
					// URLEncoder turns any '?' in the XML into %3F. The only literal '?' is
					// therefore the one before the query, so the split gives the CGI path and the
					// query string.
					String msg[] = queryContent.split("\\?");
					String CGI = "";
					String query = "";
		            
					if(msg[0] != null) CGI = msg[0];
					if(msg[1] != null) query = msg[1];
				    
					// Reset for each batch, so a later batch cannot inherit success from an
					// earlier one.
					isOk = false;
		            
					boolean isSSL = session.getSSL().equals("https://")?true:false;
		            
					DebugLog.log("Command msg -> " + CGI);
					String result[] = Command_Execution(
							CGI,
							query,
							timeout,
							controller,
							isSSL,
							session.getServer()
					);
		            
					// A null result sets no error code here. isOk stays false and the loop stops.
					// Any code the call itself may have set on the controller is left in place.
					if(result != null) {
						DebugLog.log("result[0]: " + result[0]);
						if(result[0] != null) {	
							// Success needs an XML body containing QDocRoot whose status tag is
							// exactly "1". Code 81 marks success.
							if(result[0].contains("QDocRoot")) {		
								QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
								String status = parser.getTagValue("status");
								if(status != null) {
									if(status.equals("1")) {
										isOk = true;
										if(controller != null) {
											controller.setErrorCode(81);
										}
									}	
								}
							}
						}
		                
						// Any non-null response that is not a success sets code 91, whether or not
						// it contains QDocRoot.
						if(!isOk) {
							if(controller != null) {
								controller.setErrorCode(91);
							}
						}
					}		            
				}
			
				// Stop at the first failed batch so later batches are not sent.
				if(!isOk) break;
				
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(99);
			}
			isOk = false;
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
			isOk = false;
		}
		
		return isOk;
	}
	
	public boolean removePublicPlaylist(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String id
			) {
		return removePublicPlaylist(session, controller, id, timeout);
	}
	
	/**
	 * Deletes one public playlist by link ID in a single request. Unlike the batched methods, code
	 * 91 is set only when the response lacks QDocRoot. A QDocRoot reply whose status is not "1"
	 * returns false and leaves the error code untouched.
	 */
	public boolean removePublicPlaylist(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String id,
			int timeout
			) {
		boolean isOk = false;
		
		// Only the ID is checked for null. A null session fails inside the try and reports 88.
		if(id == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {
			// The ID is inserted into the query without URL encoding.
			String queryContent = String.format(Locale.US,
					"://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=public_playlist&sid=%s&linkid=%s",
					session.getServerHost(),
					session.getPortInt(),
					session.getSid(),
					id
			);
			
			if(queryContent != null) {
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            // log only the CGI part, the query carries the session id
	            DebugLog.log("Command msg -> " + queryContent.split("\\?")[0]);
				
				// Unlike the batched methods, the whole string is passed unsplit, using the other
				// Command_Execution overload.
				String result[] = Command_Execution(
						queryContent,
						timeout,
						controller,
						isSSL,
						session.getServer()
				);
				
				if(result != null) {
					DebugLog.log("result[0]: " + result[0]);
		            if(result[0] != null) {
		                if(result[0].contains("QDocRoot")) {
		                    QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                    String status = parser.getTagValue("status");
		                    if(status != null) {
		                        if(status.equals("1")) {
		                            isOk = true;
		                            if(controller != null) {
		                            	controller.setErrorCode(81);
		                            }
		                        }
		                    }
		                } else {
		                	if(controller != null) {
		                		controller.setErrorCode(91);
		                	}
		                }
		            }
				}
				
			}
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}
			
		return isOk;
	}
	
	
	
	public boolean removeUserPlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String id) {
		return removeUserPlaylist(session, controller, id, timeout);
	}	
	
	/**
	 * Same flow as removePublicPlaylist, but with type=user_playlist. Code 91 is set only when
	 * QDocRoot is absent.
	 */
	public boolean removeUserPlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String id,
			int timeout) {
		boolean isOk = false;
		
		if(id == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {			
			
			String queryContent = String.format(Locale.US,
					"://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=user_playlist&sid=%s&linkid=%s",
					session.getServerHost(),
					session.getPortInt(),
					session.getSid(),
					id
			);
			
			if(queryContent != null) {
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            // log only the CGI part, the query carries the session id
	            DebugLog.log("Command msg -> " + queryContent.split("\\?")[0]);
				
				String result[] = Command_Execution(
						queryContent,
						timeout,
						controller,
						isSSL,
						session.getServer()
				);
				
				if(result != null) {
					DebugLog.log("result[0]: " + result[0]);
		            if(result[0] != null) {
		                if(result[0].contains("QDocRoot")) {
		                    QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                    String status = parser.getTagValue("status");
		                    if(status != null) {
		                        if(status.equals("1")) {
		                            isOk = true;
		                            if(controller != null) {
		                            	controller.setErrorCode(81);
		                            }
		                        }
		                    }
		                } else {
		                	if(controller != null) {
		                		controller.setErrorCode(91);
		                	}
		                }
		            }
				}
				
			}
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}	
		
		return isOk;
	}
	
	
	public boolean removePlaylistSongs(QCL_Session session,
			QBW_CommandResultController controller, 
			String PlaylistID, 
			ArrayList<QCL_AudioEntry> tracks) {
		return removePlaylistSongs(session, controller, PlaylistID, tracks, timeout);
	}
	
	/**
	 * Removes songs from a playlist in batches of up to 50. It stops at the first failed batch,
	 * and earlier removals are not undone. This is the only method here that returns code 90 for a
	 * null session.
	 */
	public boolean removePlaylistSongs(QCL_Session session,
			QBW_CommandResultController controller, 
			String PlaylistID, 
			ArrayList<QCL_AudioEntry> tracks,
			int timeout) {
		boolean isOk = false;
		
		if(session == null || PlaylistID == null || tracks == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		/** 
		 * Divide tracks in 50 per zone. 
		 */
		int zoneCount = 0;
		int existing = 0;
		ArrayList<ArrayList<QCL_AudioEntry>> zoneTracks = new ArrayList<ArrayList<QCL_AudioEntry>>();
		
		if(tracks.size() > 50) {
			// Ceiling division. For example, 120 tracks gives 120/50 = 2 with remainder 20, so
			// there are 3 batches of 50, 50 and 20. Exactly 50 stays as one batch.
			zoneCount = (int)tracks.size()/50;
			existing = (int)tracks.size()%50;
			
			if(existing > 0) zoneCount++;
			
			ArrayList<QCL_AudioEntry> zones = new ArrayList<QCL_AudioEntry>();
			zones.addAll(tracks);
			
			ArrayList<QCL_AudioEntry> zone = null;
			for(int j=0; j<zoneCount ;j++) {
				zone = new ArrayList<QCL_AudioEntry>();
				if(j < zoneCount-1) {
					zone.addAll(zones.subList(j*50, (j*50) + 50));
				} else {
					zone.addAll(zones.subList(j*50, tracks.size()));
				}
				zoneTracks.add(zone);
			}		
		} else {
			zoneTracks.add(tracks);
		}
		
		try {
			for(ArrayList<QCL_AudioEntry> zone : zoneTracks) {
				StringBuilder postXML = new StringBuilder();
				postXML.append("<datas>");
				
				for(int i=0; i<zone.size(); i++) { 
		            String ID = zone.get(i).getSongID();
		            String LinkID = zone.get(i).getLinkID();
		            // SongID, LinkID and Order are the only fields sent for removal.
		            String Order = zone.get(i).getOrder();
		            
		            postXML.append("<data>");
		            
		            postXML.append("<SongID>");
		            postXML.append("<![CDATA["+ID+"]]>");
		            postXML.append("</SongID>");
		            
		            postXML.append("<LinkID>");
		            postXML.append("<![CDATA["+LinkID+"]]>");
		            postXML.append("</LinkID>");
		
		            postXML.append("<Order>");
		            postXML.append("<![CDATA["+Order+"]]>");
		            postXML.append("</Order>");
		            
		            postXML.append("</data>");
		        }
				
				postXML.append("</datas>");
				
				String queryContent = String.format(Locale.US,
						"://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=playlist_songs&sid=%s&linkid=%s&postxml=%s",
						session.getServerHost(),
						session.getPortInt(),
						session.getSid(),
						PlaylistID,
						URLEncoder.encode(postXML.toString(), "UTF-8")
				);
				
				if(queryContent != null && !queryContent.equals("")) {
		            String msg[] = queryContent.split("\\?");
		            String CGI = "";
		            String query = "";
		            
		            if(msg[0] != null) CGI = msg[0];
		            if(msg[1] != null) query = msg[1];
		            
			            // Reset for each batch, as in addToPlaylist.
			            isOk = false;
			            
			            boolean isSSL = session.getSSL().equals("https://")?true:false;
			
			            DebugLog.log("Command msg -> " + CGI);
			            String result[] = Command_Execution(
			                    CGI,
			                    query,
			                    timeout,
			                    controller,
			                    isSSL,
			                    session.getServer()
			            );
			            
			            if(result != null) {
			            	DebugLog.log("result[0]: " + result[0]);
		                    if(result[0] != null) {
		                        if(result[0].contains("QDocRoot")) {
		                            QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                            String status = parser.getTagValue("status");
		                            if(status != null) {
		                                if(status.equals("1")) {
		                                    isOk = true;
		                                    if(controller != null) {
		                                    	controller.setErrorCode(81);
		                                    }
		                                }
		                            }
		                        }
		                    }
		                    
		                    if(!isOk) {
		                    	if(controller != null) {
		                    		controller.setErrorCode(91);
		                    	}
		                    }
			            }
			            
				}
				// Stop at the first failed batch so later batches are not sent.
				if(!isOk) break;
				
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(99);
			}
			isOk = false;
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
			isOk = false;
		}
		
		return isOk;
	}
	
	
	
	public boolean deletePlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String linkidlist_xml) {		
		return deletePlaylist(session, controller, linkidlist_xml, timeout);
	}
	
	/**
	 * Deletes playlists whose link IDs the caller supplies as one preformatted string. It goes
	 * into the query without URL encoding, so the caller must encode it.
	 */
	public boolean deletePlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String linkidlist_xml,
			int timeout) {
		boolean isOk = false;
		
		if(linkidlist_xml == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {
			// count takes the value of getMathRandom(), as in addToPlaylist.
			String queryContent = String.format(Locale.US,
	                "://%s:%d/musicstation/api/mediatool_api.php?act=delete&count=%s&linkidlist=%s&sid=%s&type=playlist&from=gphone",
	                session.getServerHost(),
	                session.getPortInt(),
	                getMathRandom(),
	        		linkidlist_xml,
	                session.getSid()
	        );
			
			if(queryContent != null) {
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            // log only the CGI part, the query carries the session id
	            DebugLog.log("Command msg -> " + queryContent.split("\\?")[0]);
				
				String result[] = Command_Execution(
						queryContent,
						timeout,
						controller,
						isSSL,
						session.getServer()
				);
				
				if(result != null) {
					DebugLog.log("result[0]: " + result[0]);
		            if(result[0] != null) {
		                if(result[0].contains("QDocRoot")) {
		                    QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                    String status = parser.getTagValue("status");
		                    if(status != null) {
		                        if(status.equals("1")) {
		                            isOk = true;
		                            if(controller != null) {
		                            	controller.setErrorCode(81);
		                            }
		                        }
		                    }
		                } else {
		                	if(controller != null) {
		                		controller.setErrorCode(91);
		                	}
		                }
		            }
				}
				
			}
		
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}
		
		return isOk;
	}
	
	public boolean addMyFavorite(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String uid_xml) {	
		return addMyFavorite(session, controller, uid_xml, timeout);
	}
		
	/**
	 * Adds favorites from caller-built XML. Unlike addToPlaylist, uid_xml is not URL-encoded here
	 * and must arrive encoded. If it contains a literal '?', the split below would cut it off the
	 * query.
	 */
	public boolean addMyFavorite(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String uid_xml,
			int timeout) {
		boolean isOk = false;
		
		if(uid_xml == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {
			String queryContent = String.format(Locale.US,
					"://%s:%d/musicstation/api/mediatool_api.php?act=add&type=myfavorite&sid=%s&postxml=%s",
					session.getServerHost(),
					session.getPortInt(),
					session.getSid(),
					uid_xml
			);
			
			if(queryContent != null && !queryContent.equals("")) {
	            String msg[] = queryContent.split("\\?");
	            String CGI = "";
	            String query = "";
	            
	            if(msg[0] != null) CGI = msg[0];
	            if(msg[1] != null) query = msg[1];
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            DebugLog.log("Command msg -> " + CGI);
	            String result[] = Command_Execution(
	                    CGI,
	                    query,
	                    timeout,
	                    controller,
	                    isSSL,
	                    session.getServer()
	            );
	            
	            if(result != null) {
	            	DebugLog.log("result[0]: " + result[0]);
	                if(result[0] != null) {
	                    if(result[0].contains("QDocRoot")) {
	                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
	                        String status = parser.getTagValue("status");
	                        if(status != null) {
		                        if(status.equals("1")) {
	                                isOk = true;
		                            if(controller != null) {
	                            	    controller.setErrorCode(81);
	                                }
		                        }
	                        }                            
	                    } else {
	                    	if(controller != null) {
	                            controller.setErrorCode(91);
	                        }
	                    }
	                }
	            }
			}
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}	
			
		return isOk;
	}
	
	/**
	 * The int[] variant is handled by addMyFavoriteMethod2 using the shared default timeout.
	 */
	public boolean addMyFavorite(
			QCL_Session session,
			QBW_CommandResultController controller, 
			int[] uids) {
		return addMyFavoriteMethod2(session, controller, uids, timeout);
	}
	
}
