package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ResultController {
	private Context context;
	private boolean isTVRemoteServer = false;

	public void removeVideoFromAlbum(QCL_Session session, ResultEventObjectListener listener,
			String path, String albumname, String f1, QBW_CommandResultController httpListener) {
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
		String Url = "";
		String ErrorBody = "";
		String[] ServerReport = null;
		
		boolean bSSL = false;
		if(session.getSSL().equals("https://"))
			bSSL = true;
	
		try {
			Url = String.format("://%s:%s/photo/api/video.php?a=removeFromAlbum&sid=%s&f=%s&album=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(),path,albumname,f1);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			boolean hasWritePermission= false;
			String urlcompare=session.getServerHost();
			if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
				hasWritePermission =true;
			}
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 ){
					ErrorBody = ServerReport[0];
					if(ErrorBody != null && ErrorBody.contains("QDocRoot")){
						listener.executeFinished(1, null);
					}else{
						listener.executeFinished(8, null);
					}
				}
				else
					listener.executeFinished(8, null);
			}else{
				listener.executeFinished(8, null);
			}	
			
		} catch (Exception e) {
			DebugLog.log(e);			
			listener.executeFinished(8, null);
		}
	}
	
	public void removeAlbum(QCL_Session session, ResultEventObjectListener listener,
			String path, String f1, QBW_CommandResultController httpListener) {
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
		String Url = "";
		String ErrorBody = "";
		String[] ServerReport = null;
		
		boolean bSSL = false;
		if(session.getSSL().equals("https://"))
			bSSL = true;
	
		try {
			Url = String.format("://%s:%s/photo/api/album.php?a=removeAlbum&sid=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(),path,f1);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			boolean hasWritePermission= false;
			String urlcompare=session.getServerHost();
			if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
				hasWritePermission =true;
			}
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 ){
					ErrorBody = ServerReport[0];
					if(ErrorBody != null && ErrorBody.contains("QDocRoot")){
						listener.executeFinished(1, null);
					}else{
						listener.executeFinished(8, null);
					}
				}
				else
					listener.executeFinished(8, null);
			}else{
				listener.executeFinished(8, null);
			}	
			
		} catch (Exception e) {
			DebugLog.log(e);			
			listener.executeFinished(8, null);
		}
	}

	public void getAllVideoListXML(QCL_Session session, ResultEventObjectListener listener, String s, String sd, String filterString, String h, int page, QBW_CommandResultController httpListener){
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;	
		XMLGetListData getListData = new XMLGetListData();

		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		Url = String.format("://%s:%s/photo/api/list.php?t=videos&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), page, session.getSid(), s, sd, filterString, h);
		DebugLog.log("getVideoListXML destUrl:"+Url.replaceAll("sid=[^&]*", "sid=***"));
		String[] ServerReport = null;
		if(isTVRemoteServer){ 
		 	Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
	}
	
	public void getAllMediaListXML(QCL_Session session, ResultEventObjectListener listener, String s, String sd, String filterString, String h, int page, QBW_CommandResultController httpListener){
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;	
		XMLGetListData getListData = new XMLGetListData();

		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		Url = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), page, session.getSid(), s, sd, filterString, h);
		DebugLog.log("getVideoListXML destUrl:"+Url.replaceAll("sid=[^&]*", "sid=***"));
		String[] ServerReport = null;
		if(isTVRemoteServer){
			 Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
	}
	
	public void getAllRecentlyListXML(QCL_Session session, ResultEventObjectListener listener,int ListType,String folderPath, String sortType, String sortMethod, String listTypefilterString, String h, int page, int ListCount, QBW_CommandResultController httpListener){
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;
		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		if(ListType == 0) {						
			Url = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=%d&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), folderPath, page, session.getSid(), sortType, sortMethod, ListCount, listTypefilterString, h);
		}else	if(ListType == 1) { //videolist
			Url = String.format("://%s:%s/photo/api/list.php?t=albumVideos&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=%d&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), folderPath, page, session.getSid(), sortType, sortMethod, ListCount, listTypefilterString, h);
		}	else {
			Url = String.format("://%s:%s/photo/api/list.php?t=allMedia&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=%d&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), folderPath, page, session.getSid(), sortType, sortMethod, ListCount, listTypefilterString, h);
		}
		
		String[] ServerReport = null;
		if(isTVRemoteServer){
			Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		XMLGetListData getListData = new XMLGetListData();
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
		return;
	}
	
	public void getTrashListXML(QCL_Session session, ResultEventObjectListener listener,String s, String sd, String filterString, String h, int page, QBW_CommandResultController httpListener){        
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;	
		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		Url = String.format("://%s:%s/photo/api/list.php?t=trash&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), page, session.getSid(), s, sd, filterString, h);    
		
		DebugLog.log("getVideoListXML destUrl:"+Url.replaceAll("sid=[^&]*", "sid=***"));
		String[] ServerReport = null;
		if(isTVRemoteServer){
			Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		XMLGetListData getListData = new XMLGetListData();
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
 
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
		return;
	}	
	
	public String getFW3Auth(QCL_Server userInfo, String strHost, String strPort, QBW_CommandResultController httpListener ){
		if(httpListener != null && httpListener.isCancelled()){
			return "1";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			String strBase64Pwd = "";
			Base64 base64 = new Base64();
			if(userInfo!= null)
				strBase64Pwd = new String(base64.encode(userInfo.getPassword().getBytes("UTF-8")));
			else
				return "1";
				
			if (strHost.equals("") || userInfo.getSSL().equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			Url = String.format("://%s:%s/photostation/api/auth_api.php?&from=gphone", strHost, strPort);

			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,userInfo);
			if(httpListener != null && httpListener.isCancelled() ){
				return "1";
			}
			if(ServerReport == null){
				return "1";
			}
				
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "1";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	if(XMLData.getAuth().size() > 0){
	            		return XMLData.getAuth().get(0);
	            	}else{
	            		return "0";
	            	}
	            }
			}
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "1";
 	}
	
	public String isAdminUser(QCL_Server userInfo, String strHost, String strPort, QBW_CommandResultController httpListener )
	{
		if(httpListener != null && httpListener.isCancelled()){
			return "1";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			String strBase64Pwd = "";
			Base64 base64 = new Base64();
			if(userInfo!= null)
				strBase64Pwd = new String(base64.encode(userInfo.getPassword().getBytes("UTF-8")));
			else
				return "1";
				
			if (strHost.equals("") || userInfo.getSSL().equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			Url = String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&from=gphone", strHost, strPort,userInfo.getUsername(), strBase64Pwd);

			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,userInfo);
			if(httpListener != null && httpListener.isCancelled() ){
				return "1";
			}
			if(ServerReport == null){
				return "1";
			}
				
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "1";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	if(XMLData.getIsAdmin().size() > 0){
	            		return XMLData.getIsAdmin().get(0);
	            	}else{
	            		return "0";
	            	}
	            }
			}
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "1";
 	}
	
	public String getFWVersion(String strHost, String strPort, String SSL, QBW_CommandResultController httpListener){
		if(httpListener != null && httpListener.isCancelled()){
			return "";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			if (strHost.equals("") || SSL.equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			Url = String.format("://%s:%s/cgi-bin/authLogin.cgi?&from=gphone", strHost, strPort);

			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener);
			if(httpListener != null && httpListener.isCancelled() ){
				return "";
			}
			if(ServerReport == null){
				return "";
			}
				
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	if(XMLData.getFwVersion().size() > 0){
	            		return XMLData.getFwVersion().get(0);
	            	}
	            }
			}
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getFWVersion(QCL_Server info, String strHost, String strPort, QBW_CommandResultController httpListener){
		if(httpListener != null && httpListener.isCancelled()){
			return "";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			if (strHost.equals("") || info.getSSL().equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			Url = String.format("://%s:%s/cgi-bin/authLogin.cgi?&from=gphone", strHost, strPort);

			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,info);
			if(httpListener != null && httpListener.isCancelled() ){
				return "";
			}
			
			if(ServerReport == null){
				return "";
			}
				
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	if(XMLData.getFwVersion().size() > 0){
	            		return XMLData.getFwVersion().get(0);
	            	}
	            }
			}
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
