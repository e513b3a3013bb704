/*
 * Controls playback on AirPlay devices through a server's HTTP API under the /airplay/ path.
 * Commands go out as URL query strings, and the replies come back as JSON. The constructor copies
 * connection settings into a QtsHttpSession. login must run first, because it picks the scheme and
 * port that every later URL is built from and stores the session id the other calls append.
 * Device, status and command calls go through doGet, and adding items goes through doPost with a
 * JSON array body; both return an empty string on failure, so callers look for the text "status"
 * before parsing. A status of 0 means success everywhere except sign-in, which expects 1.
 */
package com.zendavel.qdk.qtshttp.qairplay;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkConnectionFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAirPlay implements QAirPlayInterface
{
    private final static String TAG = "[QAirPlay]---";
    public final static String DEVICE_TYPE_AIRPLAY = "Airplay";
    /**
     * Sixty-two characters, digits then lower then upper case letters; randomString draws each
     * character uniformly from this set.
     */
    private final static String mAlphabets = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Default "dur" that addMediaListToPlayList sends when the list holds more than one item and a
     * photo has no positive duration of its own.
     */
    private final static int DEFAULT_SLIDESHOW_FREEZETIME = 3;
    /**
     * Default "dur" used instead when the list holds exactly one item.
     */
    private final static int DEFAULT_SHOW_ONE_FREEZETIME = 999;

    /**
     * Transition names as they appear in the JSON "transition" field; convertPhotoEffect and
     * convertPhotoEffectToString map them to and from PhotoTransitionEffect.
     */
    private final static String PHOTO_EFFECT_NONE = "none";
    private final static String PHOTO_EFFECT_LEFT = "left";
    private final static String PHOTO_EFFECT_RIGHT = "right";
    private final static String PHOTO_EFFECT_DISSOLVE = "dissolve";

    private final static int STATUS_SUCCESS = 0;
    /**
     * Static, so every instance shares it; only randomString uses it.
     */
    private static Random mRandom = new Random();
    private static ArrayList<HashMap<String, String>> mPlaylist = new ArrayList<HashMap<String,String>>();

    /**
     * These defaults hold only until login replaces them with the SSL or plain port and the
     * matching scheme, chosen from the session's secure flag.
     */
    private String mWebPort = "80";
    private String mHttpPrefix = "http";
    /**
     * Holds host, credentials, ports and timeout, plus the session id once login succeeds; it is
     * built once in the constructor and read by every request.
     */
    private QtsHttpSession mSession;

    public enum PhotoTransitionEffect
    {
    	None,
	    Left,
	    Right,
	    Dissolve
    }
    
    /**
     * Copies host, names, credentials and the secure flag from server into a fresh session,
     * together with both ports, the agent name and the timeout in milliseconds. Which of the two
     * ports is used is decided later by login.
     */
    public QAirPlay( QtsHttpServerInfo server, int portNum, int sslPortNum, String agentName, int timeOut, Context applicationContext)
    {
        mSession = new QtsHttpSession();
        mSession.setHostName(server.getHostName());
        mSession.setComputerName(server.getComputerName());
        mSession.setUserName(server.getUserName());
        mSession.setPassword(server.getPassword());
        mSession.setSecureConnection(server.isSecureMode());
        mSession.setPortNum(portNum);
        mSession.setSSLPortNum(sslPortNum);
        mSession.setAgentName(agentName);
        mSession.setTimeOutMilliseconds(timeOut);
        mSession.setContext(applicationContext);
   }

    /**
     * Maps a transition name from a playlist reply to the enum, ignoring case, so "LEFT" and
     * "left" both give Left. Any unknown text, including the "" that jsonParser returns for a
     * missing key, gives Dissolve.
     */
    private PhotoTransitionEffect convertPhotoEffect(final String convert)
    {
    	PhotoTransitionEffect effect = PhotoTransitionEffect.Dissolve;
    		if(convert.equalsIgnoreCase(PHOTO_EFFECT_NONE))
    			effect = PhotoTransitionEffect.None;
    		else if(convert.equalsIgnoreCase(PHOTO_EFFECT_LEFT))
    			effect = PhotoTransitionEffect.Left;
    		else if(convert.equalsIgnoreCase(PHOTO_EFFECT_RIGHT))
    			effect = PhotoTransitionEffect.Right;
    		else
    			effect = PhotoTransitionEffect.Dissolve;
    		return effect;
    }
    
    /**
     * Inverse of convertPhotoEffect, used when building request bodies. Dissolve has no case of
     * its own; it falls through to the default and keeps the initial "dissolve".
     */
    private String convertPhotoEffectToString(final PhotoTransitionEffect photoPrevEffect)
    {
    	String convert = PHOTO_EFFECT_DISSOLVE;
    	switch(photoPrevEffect)
    	{
    	case None:
    		convert = PHOTO_EFFECT_NONE;
    		break;
    	case Left:
    		convert = PHOTO_EFFECT_LEFT;
    		break;
    	case Right:
    		convert = PHOTO_EFFECT_RIGHT;
    		break;
    	default:
    		break;
    	}
    	
    	return convert;
    }
    
    /**
     * True only when login has stored a session id that is not blank; a null or whitespace-only id
     * gives false.
     */
    public boolean isLogin()
    {
    	String sID = mSession.getSID();
    	
    	if(sID != null)
    	{
    		return (sID.trim().length() != 0);
    	}
    	
    	return false;
    }
    
    /**
     * Signs in with the session credentials and, on success, stores the returned session id for
     * all other calls. A reply without "status" ends the method with no exception and no session
     * id, so isLogin stays false. That includes the "" doGet returns on a network error.
     */
    public void login(QtsHttpCancelController cancelController) throws Exception
   {
        try
        {
            // Scheme and port are chosen here, not in the constructor, so a change to the
            // session's secure flag takes effect on the next login; every later URL reads these
            // two fields.
            mHttpPrefix = (mSession.isSecureConnection())? "https": "http";
            if( mSession.isSecureConnection() )
            {
                mWebPort = String.valueOf(mSession.getSSLPortNum());
            }
            else
            {
                mWebPort = String.valueOf(mSession.getPortNum());
            }

            // The user name is percent-encoded as UTF-8 and then passed through
            // StringTranslator.replaceBlank; the password goes through StringTranslator.ezEncode
            // instead of URL encoding.
            String userName = URLEncoder.encode(mSession.getUserName(), "UTF-8");
            userName = StringTranslator.replaceBlank(userName);
            String password = StringTranslator.ezEncode(mSession.getPassword());
            String destUrl= mHttpPrefix + String.format("://%s:%s/airplay/signin.php?cmd=sign_in&uid=%s&pwd=%s", mSession.getHostName(), mWebPort, userName, password);
            // the password is masked in the log
            DebugLog.log(TAG + "destUrl: " + mHttpPrefix + String.format("://%s:%s/airplay/signin.php?cmd=sign_in&uid=%s&pwd=%s", mSession.getHostName(), mWebPort, userName, "******"));

            // useHttps is false, so doGet takes its plain branch. openConnection still follows the
            // scheme in destUrl, because HttpsURLConnection is a subclass of HttpURLConnection.
            String respond = doGet(destUrl, false);
            DebugLog.log(TAG + "response: " + respond);
            if( respond.contains("status"))
            {
                JSONObject responseObj;
                responseObj = new JSONObject(respond);
                int status = responseObj.getInt("status");
                // sign-in reports success with status 1
                if( status != 1 )
                {
                    throw new QtsHttpAuthorizationFailedException();
                }
                else
                {
                    // getString throws JSONException if "sid" is absent; the catch below logs it
                    // and rethrows.
                    String sID = responseObj.getString("sid");

                    mSession.setSID(sID);
                }
            }
            
       }
        catch (Exception e)
        {
            // Rethrows the original exception, so the caller sees its real type, for example
            // QtsHttpAuthorizationFailedException for rejected credentials.
            DebugLog.log(e);
            throw e;
        }
    }
    
    /**
     * Lists the devices reported for this session. Status 0 returns a list, possibly empty. Any
     * other status throws QtsHttpAuthorizationFailedException. A reply with no "status" at all,
     * such as after a failed request, returns null rather than an empty list.
     */
    public ArrayList<Device> getDeviceList(QtsHttpCancelController cancelController) throws Exception
    {
    	ArrayList<Device> deviceList = new ArrayList<Device>();
    	
    	try
    	{
    		String destUrl = "";
            // Needs a stored session id. With an empty id, destUrl stays empty, doGet fails on the
            // malformed URL and returns "", and the method returns null.
            int len = mSession.getSID().length();
            if( len > 0 )
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=list&sid=%s", mSession.getHostName(), mWebPort, mSession.getSID());
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            String respond = doGet(destUrl, false);
            DebugLog.log(TAG + "response: " + respond);
            if( respond.contains("status"))
            {
            	JSONObject responseObj;
                responseObj = new JSONObject(respond);
                int status = responseObj.getInt("status");
                if( status != STATUS_SUCCESS )
                {
                    throw new QtsHttpAuthorizationFailedException();
                }
                else
                {
                	// The "devices" value is read as text and parsed again as an array. Each
                	// element must carry device_id, device_name, mac, protovers and model;
                	// otherwise getString throws and the whole call fails instead of skipping that
                	// device.
                	String deviceString = responseObj.getString("devices").toString();
                	JSONArray array = new JSONArray(deviceString);
                	for(int i = 0 ; i < array.length(); i++)
                	{
                		JSONObject obj = array.getJSONObject(i);
                		if(obj != null)
                		{
                			DebugLog.log("Device ID: " + obj.getString("device_id"));
                			// Every device gets the type DEVICE_TYPE_AIRPLAY regardless of what
                			// the reply contains.
                			Device device = new Device(obj.getString("device_id"), 
                									obj.getString("device_name"),
                									obj.getString("mac"),
                									obj.getString("protovers"),
                									obj.getString("model"),
                									DEVICE_TYPE_AIRPLAY);
                			deviceList.add(device);
                		}
                	}
                }
            }
            else
            {
            	deviceList = null;
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            throw e;
        }
        
        return deviceList;
    }
    
    public DeviceStatus getDeviceStatus(String deviceID, QtsHttpCancelController cancelController) throws Exception
    {
    	// A failed request or a reply without a success status throws, as in the calls above.
    	DeviceStatus status = new DeviceStatus();
    	try
    	{
    		String destUrl = "";
            // A null or empty deviceID leaves destUrl empty, so doGet returns "" and the method
            // ends in QtsHttpNetworkConnectionFailedException.
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=status&d=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, mSession.getSID());
            }
            DebugLog.log(TAG + "destUrl: " + destUrl);

            String respond = doGet(destUrl, false);
            DebugLog.log(TAG + "response: " + respond);
            if( respond.contains("status"))
            {
            	JSONObject responseObj = new JSONObject(respond);
                int rspStatus = responseObj.getInt("status");
                status.setStatus(rspStatus);
                if( rspStatus == STATUS_SUCCESS )
                {
                	// jsonParser turns each missing field into "", so a partial reply still yields
                	// a DeviceStatus, with empty strings for values such as duration or position.
                	status.setMessage(jsonParser(responseObj, "message"));
                	status.setPlayitemID(jsonParser(responseObj, "playitem_id"));
                	status.setDuration(jsonParser(responseObj, "duration"));
                	status.setPosition(jsonParser(responseObj, "position"));
                	status.setCurrentItem(jsonParser(responseObj, "current_item"));
                	status.setPlMd5(jsonParser(responseObj, "pl_md5"));
                }
                else
                {
                	throw new QtsHttpAuthorizationFailedException();
                }
            }
            else
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            throw e;
        }
    	
    	return status;
    }
    
    /**
     * Reads the device's current playlist and returns null when the server replies with a nonzero
     * status. Every thrown exception is converted into QtsHttpNetworkConnectionFailedException
     * without being logged, including JSON errors and a non-numeric duration.
     */
    public PlayListStatus getPlayListStatus(String deviceID, QtsHttpCancelController cancelController)throws Exception
    {
    	PlayListStatus playListStatus = null;
    	ArrayList<PlayItem> mediaItems = null;
        try
        {
        	HashMap<String, Object> responeMap = new HashMap<String, Object>();
            String destUrl = "";
            // As in getDeviceStatus, a missing deviceID leaves destUrl empty and ends in the
            // network-failure exception.
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=playlist_status&d=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, mSession.getSID());
            	DebugLog.log(TAG + "destUrl: " + destUrl);
            }

            String respond = doGet(destUrl, false);
            DebugLog.log(TAG + "response: " + respond);
            if( respond.contains("status"))
            {
            	JSONObject responseObj;
                responseObj = new JSONObject(respond);
                int status = responseObj.getInt("status");
                if( status == STATUS_SUCCESS )
                {
                	playListStatus = new PlayListStatus();
                	playListStatus.setStatus(status);
                	playListStatus.setMessage(jsonParser(responseObj, "message"));
                	playListStatus.setPlMd5(jsonParser(responseObj, "pl_md5"));
                	// getJSONArray throws if "items" is missing or is not an array, and the outer
                	// catch reports that as a network failure; an empty array gives an empty item
                	// list.
                	JSONArray itemsArray = responseObj.getJSONArray("items");
                	mediaItems = new ArrayList<PlayItem>();
                	
                	if( itemsArray != null && itemsArray.length() > 0 )
                	{
                		for( int i = 0; i < itemsArray.length(); i++)
                		{
                			PlayItem playItem = new PlayItem();
                			playItem.setID(jsonParser(itemsArray.getJSONObject(i), "id"));
                			String type = jsonParser(itemsArray.getJSONObject(i), "type");
                			playItem.setMediaType(type);
                			playItem.setFileURL(jsonParser(itemsArray.getJSONObject(i), "url"));
                			// "meta" is taken as text and parsed as an object of its own. A
                			// missing meta yields "", on which the JSONObject constructor throws,
                			// so every item needs one.
                			JSONObject metaObj = new JSONObject(jsonParser(itemsArray.getJSONObject(i), "meta"));
                			
                			
                			DebugLog.log(TAG + "fime name: "+ jsonParser(metaObj, "name") );
                			playItem.setName(jsonParser(metaObj, "name"));
                			playItem.setExtenstion(jsonParser(metaObj, "ext"));
                			// Only photos carry a duration and a transition. type cannot be null
                			// here because jsonParser returns "" for a missing key.
                			if( type.equals("photo") )
                			{
                				String dur = jsonParser(itemsArray.getJSONObject(i), "dur");
                				// An empty "dur" leaves the item's photo duration unset. A
                				// non-numeric one makes Integer.valueOf throw
                				// NumberFormatException, which fails the whole call.
                				if(dur.length() > 0)
                					playItem.setPhotoDuration(Integer.valueOf(dur));
                				String photoEffect = jsonParser(itemsArray.getJSONObject(i), "transition");
                				
                				// A missing "transition" arrives as "" and becomes Dissolve.
                				playItem.setPhotoEffect(convertPhotoEffect(photoEffect));
                			}
                			mediaItems.add(playItem);
                		}
                	}
                	
                	playListStatus.setMediaItems(mediaItems);
                	playListStatus.setCurrentItem(jsonParser(responseObj, "current_item"));
                	responeMap.put("playlist_info", mediaItems);
                }
                else
                {
                	playListStatus = null;
                }
            }
            else
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
        }
        catch (Exception e)
        {
            throw new QtsHttpNetworkConnectionFailedException();
        }
       
        return playListStatus;
    }
    
    /**
     * Posts itemList to the device as a JSON array and returns the resulting playlist status.
     * Every exception is logged and swallowed, including QtsHttpParameterInvalidException for a
     * missing deviceID. So null is the only sign of failure, and it is also returned for an empty
     * itemList (nothing is sent), a nonzero status, or a reply without "status".
     */
    public PlayListStatus addMediaListToPlayList(String deviceID, final ArrayList<MediaItem> itemList, boolean isResume, QtsHttpCancelController cancelController) throws Exception
    {
    	PlayListStatus playListStatus = null;
        try
        {
        	if(itemList.size() > 0)
        	{
        		// One random 8-character id is made per call and shared by every item in the
        		// array; all five photos of a slideshow get the same id.
        		String id=randomString(8);
                int photoDuration = 0;

                String destUrl = "";
                if( deviceID != null && deviceID.length() > 0)
                {
                	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=playlist&d=%s&keep_playing=1&sid=%s", mSession.getHostName(), mWebPort, deviceID, mSession.getSID());
                }
                else
                {
                	throw new QtsHttpParameterInvalidException();
                }
                
                JSONArray itemsArray = new JSONArray();
                // One item defaults to DEFAULT_SHOW_ONE_FREEZETIME and more than one to
                // DEFAULT_SLIDESHOW_FREEZETIME. A one-photo list therefore sends dur 999, while a
                // five-photo list sends dur 3 for each photo without its own duration.
                photoDuration = (itemList.size() == 1)? DEFAULT_SHOW_ONE_FREEZETIME : DEFAULT_SLIDESHOW_FREEZETIME;  
                for( MediaItem photo : itemList)
                {
                	JSONObject item = new JSONObject();
                	JSONObject meta = new JSONObject ();
                	
                	item.put("id", id);
                	// Media types other than "photo" are sent as type "play", with no dur or
                	// transition in meta.
                	if( photo.getMediaType().equals("photo") )
                	{
                		item.put("type", "photo");
                		// A positive duration set on the item wins over the default; zero or a
                		// negative value falls back to photoDuration.
                		if(photo.getPhotoDuration() > 0)
                			meta.put("dur", photo.getPhotoDuration());
                		else
                			meta.put("dur", photoDuration);
                		
                		// convertPhotoEffectToString returns a name for every enum value, so each
                		// photo sends a transition.
                		meta.put("transition", this.convertPhotoEffectToString(photo.getPhotoEffect()));
                	}
                	else
                	{
                		item.put("type", "play");
                	}
                					                	
                	meta.put("name", photo.getName());
                	
                	item.put("meta", meta);
                	item.put("url", photo.getFileURL());
                	itemsArray.put(item);
                }

                // The whole array becomes the request body; doPost encodes it as UTF-8 and
                // declares its exact length.
                String data = itemsArray.toString();
                
                DebugLog.log("destUrl: "+ destUrl);
                // use POST
                String respond = doPost(destUrl, false, data);

                DebugLog.log(TAG + "response: " + respond);
                // Unlike getPlayListStatus, a successful reply here is read only for message and
                // pl_md5; no items are parsed.
                if( respond.contains("status"))
                {
                	JSONObject responseObj;
                    responseObj = new JSONObject(respond);
                	int status = responseObj.getInt("status");
                    if( status == STATUS_SUCCESS )
                    {
                    	playListStatus = new PlayListStatus();
                    	playListStatus.setStatus(status);
                    	playListStatus.setMessage(jsonParser(responseObj, "message"));
                    	playListStatus.setPlMd5(jsonParser(responseObj, "pl_md5"));
                    }
                    else
                    {
                    	playListStatus = null;
                    }
                }
                
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            
        }
        return playListStatus;
    }
    
    /**
     * Asks the device to jump to playItemID in the playlist identified by plMd5. The hash is
     * passed through as given; getDeviceStatus and getPlayListStatus both expose a pl_md5 value.
     */
    public void playPlayList(String deviceID, String playItemID, String plMd5, QtsHttpCancelController cancelController)throws Exception
    {
     try
        {
            String destUrl = "";
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=playlist_goto&d=%s&id=%s&pl_md5=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, playItemID, plMd5, mSession.getSID());
            }
            else
            {
            	throw new QtsHttpParameterInvalidException();
            }
            DebugLog.log("destUrl: "+ destUrl);
            String respond = doGet(destUrl, false);
            DebugLog.log("response: " + respond);
            if(respond == null)
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
            else if(respond.contains("status"))
            {
            	JSONObject responseObj = new JSONObject(respond);
            	int status = responseObj.getInt("status");
                if( status != 0)
                {
                	throw new QtsHttpAuthorizationFailedException();
                }
            }
            else
            {
            	// A reply without "status" throws the base QtsHttpException here, whereas pause,
            	// resume, stop and seek throw QtsHttpNetworkConnectionFailedException.
            	throw new QtsHttpException();
            }
        }
        catch (Exception e)
        {
            // Rethrows without logging, unlike the other commands.
            throw e;
        }
    }

    /**
     * Pause, resume, stop and seek share one shape. A missing deviceID is rejected with
     * QtsHttpParameterInvalidException, then one GET is sent. A nonzero status becomes
     * QtsHttpAuthorizationFailedException, and a reply without "status", as after a network error,
     * becomes QtsHttpNetworkConnectionFailedException. Every failure is logged and rethrown.
     */
    public void pause(String deviceID, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            String destUrl = "";
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=pause&d=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, mSession.getSID());
            }
            else
            {
            	throw new QtsHttpParameterInvalidException();
            }
            DebugLog.log("destUrl: "+ destUrl);
            String respond = doGet(destUrl, false);
            DebugLog.log("response: " + respond);
            if(respond.contains("status"))
            {
            	JSONObject responseObj = new JSONObject(respond);
            	int status = responseObj.getInt("status");

                if( status != 0)
                {
                	throw new QtsHttpAuthorizationFailedException();
                }
            }
            else
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            throw e;
        }
    }
    
    /**
     * Same request and error handling as pause, with cmd=resume.
     */
    public void resume(String deviceID, QtsHttpCancelController cancelController) throws Exception
    {
    	try
        {
            String destUrl = "";
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=resume&d=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, mSession.getSID());
            }
            else
            {
            	throw new QtsHttpParameterInvalidException();
            }
            DebugLog.log("destUrl: "+ destUrl);
            String respond = doGet(destUrl, false);
            DebugLog.log("response: " + respond);
            if(respond.contains("status"))
            {
            	JSONObject responseObj = new JSONObject(respond);
            	int status = responseObj.getInt("status");

                if( status != 0)
                {
                	throw new QtsHttpAuthorizationFailedException();
                }
            }
            else
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            throw e;
        }
    }
    
    /**
     * Same request and error handling as pause, with cmd=stop.
     */
    public void stop(String deviceID, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            String destUrl = "";
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=stop&d=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, mSession.getSID());
            }
            else
            {
            	throw new QtsHttpParameterInvalidException();
            }
            DebugLog.log("destUrl: "+ destUrl);
            
            String respond = doGet(destUrl, false);
            DebugLog.log("response: " + respond);
            if(respond.contains("status"))
            {
            	JSONObject responseObj = new JSONObject(respond);
            	int status = responseObj.getInt("status");
                if( status != 0)
                {
                	throw new QtsHttpAuthorizationFailedException();
                }
            }
            else
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            throw e;
        }
    }
    
    /**
     * Sends the scrub command. The position goes into the URL as its decimal text, so 90 becomes
     * pos=90, with no unit conversion here.
     */
    public void seek(String deviceID, long postion, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            String destUrl = "";
            // Converted before the deviceID check, so a negative value is sent as given, for
            // example pos=-5.
            String pos = String.valueOf(postion);
            if( deviceID != null && deviceID.length() > 0)
            {
            	destUrl = mHttpPrefix + String.format("://%s:%s/airplay/api.php?cmd=scrub&d=%s&pos=%s&sid=%s", mSession.getHostName(), mWebPort, deviceID, pos, mSession.getSID());
            }
            else
            {
            	throw new QtsHttpParameterInvalidException();
            }
            DebugLog.log("destUrl: "+ destUrl);

            String respond = doGet(destUrl, false);
            DebugLog.log("response: " + respond);
            if(respond.contains("status"))
            {
            	JSONObject responseObj = new JSONObject(respond);
            	int status = responseObj.getInt("status");
                if( status != 0)
                {
                	throw new QtsHttpAuthorizationFailedException();
                }
            }
            else
            {
            	throw new QtsHttpNetworkConnectionFailedException();
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
            throw e;
        }
    }
    
    /**
     * Builds a string of length characters, each drawn independently from mAlphabets; a length of
     * 0 gives "".
     */
    private static String randomString(int length)
    {
        StringBuilder sb = new StringBuilder(length);
        for(int i = 0; i < length; i++)
        {
            sb.append(mAlphabets.charAt(mRandom.nextInt(mAlphabets.length())));
        }
        return sb.toString();
    }

    /**
     * Reads a field as text. It returns "" both when the key is absent and when getString throws,
     * so callers never get null and never see a JSONException from here.
     */
    private static String jsonParser(JSONObject jsonObj, String name)
    {
        try
        {
            if(jsonObj.has(name))
            {
                return jsonObj.getString(name);
            }
            else
            {
                return "";
            }

        }
        catch (JSONException e)
        {
            DebugLog.log(e);
        }
        return "";
    }

    /**
     * Sends a GET and returns the whole body with "\n" after each line, so a one-line JSON reply
     * comes back with a trailing newline. Any exception is logged and yields "", which callers see
     * as a reply without "status". Examples are a timeout, an HTTP error code that makes
     * getInputStream throw, or an empty URL.
     */
    public String doGet(String requestUrl, boolean useHttps)
    {
        HttpURLConnection urlConn = null;
        HttpsURLConnection sslConn = null;
        StringBuilder output = null;
        try
        {
            // useHttps only selects the cast and variable used; both branches otherwise do the
            // same work.
            if( useHttps )
            {
                sslConn = (HttpsURLConnection) new URL(requestUrl).openConnection();
                sslConn.setUseCaches(false);
                sslConn.setDoInput(true);
                sslConn.setDoOutput(false);
                sslConn.setRequestMethod("GET");

                // The session timeout, in milliseconds, bounds both the connect and each read.
                int timeOutMilliseconds = mSession.getTimeOutMilliseconds();
                sslConn.setConnectTimeout(timeOutMilliseconds);
                sslConn.setReadTimeout(timeOutMilliseconds);

                // connect to server and send GET request
                sslConn.connect();

                // read the response
                BufferedReader in = new BufferedReader(new InputStreamReader(sslConn.getInputStream()));

                output = new StringBuilder();
                String inputLine ;

                // readLine strips line terminators, so each line is re-terminated with "\n"
                // whatever the server sent.
                while ((inputLine = in.readLine()) != null)
                {
                    output.append(inputLine+"\n");
                }
                in.close();
            }
            else
            {
                urlConn = (HttpURLConnection) new URL(requestUrl).openConnection();
                urlConn.setUseCaches(false);
                urlConn.setDoInput(true);
                urlConn.setDoOutput(false);
                urlConn.setRequestMethod("GET");

                // set Conn TimeOut
                int timeOutMilliseconds = mSession.getTimeOutMilliseconds();
                urlConn.setConnectTimeout(timeOutMilliseconds);
                urlConn.setReadTimeout(timeOutMilliseconds);

                // connect to server and send GET request
                urlConn.connect();

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                output = new StringBuilder();
                String inputLine ;

                while ((inputLine = in.readLine()) != null)
                {
                    output.append(inputLine+"\n");
                }
                in.close();
            }
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            // Runs on success and on failure; only the connection that was actually opened is
            // non-null.
            if(urlConn!=null){urlConn.disconnect();}
            if(sslConn!=null){sslConn.disconnect();}
        }

        // output is null only when the exception came before it was created. If reading fails
        // partway, the lines already read are returned; an empty body returns "".
        if (output != null)
        {
            return output.toString();
        }
        else
        {
            return "";
        }
    }

    /**
     * Sends postString as a UTF-8 body and returns the reply the same way doGet does, "" on null
     * input or on an exception before reading starts.
     */
    private String doPost(String requestUrl, boolean useHttps, String postString)
    {
        HttpURLConnection urlConn = null;
        HttpsURLConnection sslConn = null;
        StringBuilder output = null;
        try
        {
            if(postString == null)
            {
                return "";
            }

            // transfer to byte array
            byte[] byteArray = null;
            byteArray = postString.getBytes("UTF-8");

            if(byteArray == null)
            {
                return "";
            }

            // As in doGet, useHttps only picks which variable holds the connection.
            if( useHttps )
            {
                sslConn = (HttpsURLConnection) new URL(requestUrl).openConnection();
                sslConn.setUseCaches(false);
                sslConn.setDoInput(true);
                sslConn.setDoOutput(true);
                sslConn.setRequestMethod("POST");

                int timeOutMilliseconds = mSession.getTimeOutMilliseconds();

                sslConn.setConnectTimeout(timeOutMilliseconds);
                sslConn.setReadTimeout(timeOutMilliseconds);

                // set Content-Length to avoid out of memory
                sslConn.setFixedLengthStreamingMode(byteArray.length);

                // send the POST body
                DataOutputStream outputStream = new DataOutputStream(sslConn.getOutputStream());
                // With fixed-length streaming the body must be exactly byteArray.length bytes and
                // written before getInputStream is called; reading the response is what completes
                // the exchange.
                outputStream.write(byteArray);

                // read the response
                BufferedReader in = new BufferedReader(new InputStreamReader(sslConn.getInputStream()));

                output = new StringBuilder();
                String inputLine ;

                // Same line collection as doGet, so the reply ends with a newline.
                while ((inputLine = in.readLine()) != null)
                {
                    output.append(inputLine+"\n");
                }
                in.close();
            }
            else
            {
                urlConn = (HttpURLConnection) new URL(requestUrl).openConnection();
                urlConn.setUseCaches(false);
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                urlConn.setRequestMethod("POST");

                // set Conn TimeOut
                int timeOutMilliseconds = mSession.getTimeOutMilliseconds();
                urlConn.setConnectTimeout(timeOutMilliseconds);
                urlConn.setReadTimeout(timeOutMilliseconds);

                // set Content-Length to avoid out of memory
                urlConn.setFixedLengthStreamingMode(byteArray.length);

                // send the POST body
                DataOutputStream outputStream = new DataOutputStream (urlConn.getOutputStream());
                outputStream.write(byteArray);

                BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                output = new StringBuilder();
                String inputLine ;

                while ((inputLine = in.readLine()) != null)
                {
                    output.append(inputLine+ "\n");
                }
                in.close();
            }
        }
        catch (Exception e)
        {
            // Only logged; the finally block still disconnects, and the method returns whatever
            // output holds, or "".
            DebugLog.log(e);
        }
        finally
        {
            if(urlConn!=null){urlConn.disconnect();}
            if(sslConn!=null){sslConn.disconnect();}
        }

        if (output != null)
        {
            return output.toString();
        }
        else
        {
            return "";
        }
    }

}
