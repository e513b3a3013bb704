/*
 * Collects the text of each known element in a login XML reply into its own list of strings,
 * driven only by the SAX end-element callback. Every setter appends rather than replaces, so a
 * reply with several data records yields one entry per occurrence, in document order. Each closing
 * data element also raises dataCount by one. No padding is done, so position i in two lists refers
 * to the same record only when every record carries both elements. Callers read the results
 * through the getters after parsing.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersLogin implements QCL_BaseSaxXMLParser {
    /**
     * Each list collects every value seen for one element name. The lists start empty and are only
     * appended to; nothing in this class removes entries.
     */
    private ArrayList<String> status = new ArrayList<String>();
    private ArrayList<String> isAdmin= new ArrayList<String>();
    private ArrayList<String> userId= new ArrayList<String>();
    private ArrayList<String> sid= new ArrayList<String>();
    private ArrayList<String> upnp= new ArrayList<String>();
    private ArrayList<String> localPlayback= new ArrayList<String>();
    private ArrayList<String> internetRadio= new ArrayList<String>();
    private ArrayList<String> id3TagEditor= new ArrayList<String>();
    private ArrayList<String> playlistManager= new ArrayList<String>();
    private ArrayList<String> usedSystemAccount= new ArrayList<String>();
    private ArrayList<String> msVersion = new ArrayList<String>();
    private ArrayList<String> builtinFirmwareVersion = new ArrayList<String>();
    private ArrayList<String> appVersion = new ArrayList<String>();
    private ArrayList<String> auth = new ArrayList<String>();
    private ArrayList<String> account = new ArrayList<String>();
    /**
     * Counts closing data elements. It is kept apart from the list sizes, which can differ from it
     * when records omit elements.
     */
    private int dataCount;
    public XMLGettersSettersLogin(){
        dataCount = 0;
    }
    /**
     * Returns the list itself, not a copy, as does every list getter here, so a caller's edits
     * change this object's data.
     */
    public ArrayList<String> getStatus(){
        return status;
    }
    /**
     * Appends, so two calls leave two entries. The same holds for every setter in this class.
     */
    public void setStatus(String status){
        this.status.add(status);
    }
    public int getDataCount(){
        return dataCount;
    }
    public void increaseDataCount(){
        dataCount ++ ;
    }
    /**
     * Resets only the counter. The lists keep their entries, so reusing the object for a second
     * reply adds that reply's values after the first reply's.
     */
    public void ResetDataCount(){
        dataCount = 0;
    }
    public ArrayList<String> getIsAdmin(){
        return isAdmin;
    }
    public void setIsAdmin(String isAdmin){
        this.isAdmin.add(isAdmin);
    }
    public ArrayList<String> getUserId(){
        return userId;
    }
    public void setUserId(String userId){
        this.userId.add(userId);
    }
    public ArrayList<String> getSID(){
        return sid;
    }
    public void setSID(String sid){
        this.sid.add(sid);
    }
    public ArrayList<String> getUPNP(){
        return upnp;
    }
    public void setUPNP(String upnp){
        this.upnp.add(upnp);
    }
    public ArrayList<String> getLocalPlayback(){
        return localPlayback;
    }
    public void setLocalPlayback(String localPlayback){
        this.localPlayback.add(localPlayback);
    }
    public ArrayList<String> getInternetRadio(){
        return internetRadio;
    }
    public void setInternetRadio(String internetRadio){
        this.internetRadio.add(internetRadio);
    }
    public ArrayList<String> getID3TagEditor(){
        return id3TagEditor;
    }
    public void setID3TagEditor(String id3TagEditor){
        this.id3TagEditor.add(id3TagEditor);
    }
    public ArrayList<String> getPlaylistManager(){
        return playlistManager;
    }
    public void setPlaylistManager(String playlistManager){
        this.playlistManager.add(playlistManager);
    }
    public ArrayList<String> getUsedSystemAccount(){
        return usedSystemAccount;
    }
    public void setUsedSystemAccount(String usedSystemAccount){
        this.usedSystemAccount.add(usedSystemAccount);
    }
    public ArrayList<String> getMSVersion(){
        return msVersion;
    }
    public void setMSVersion(String msVersion){
        this.msVersion.add(msVersion);
    }
    public ArrayList<String> getBuiltinFirmwareVersion(){
        return builtinFirmwareVersion;
    }
    public void setBuiltinFirmwareVersion(String firmwareVersion){
        this.builtinFirmwareVersion.add(firmwareVersion);
    }
    public ArrayList<String> getAppVersion(){
        return appVersion;
    }
    public void setAppVersion(String appVersion){
        this.appVersion.add(appVersion);
    }
    public ArrayList<String> getAuth(){
        return auth;
    }
    public void setAuth(String auth){
        this.auth.add(auth);
    }
    public ArrayList<String> getAccount(){
        return account;
    }
    public void setAccount(String account){
        this.account.add(account);
    }
    @Override
    public void parserEndElement(String uri, String localName, String qName, String value) {
        // A null value or null name skips the element entirely, including the data count. So a
        // data close reported with null text is not counted.
        if(value != null && localName != null){
            // Names match ignoring case, the first match wins, and unknown names are dropped. For
            // example, <usr_id>5</usr_id> appends "5" to userId, and "msversion" matches
            // MSVersion.
            if (localName.equalsIgnoreCase("status")) {
                setStatus(value);
            }else if (localName.equalsIgnoreCase("is_admin")) {
                setIsAdmin(value);
            }else if (localName.equalsIgnoreCase("usr_id")) {
                setUserId(value);
            }else if (localName.equalsIgnoreCase("sid")) {
                setSID(value);
            }else if (localName.equalsIgnoreCase("upnp")) {
                setUPNP(value);
            }else if (localName.equalsIgnoreCase("localplayback")) {
                setLocalPlayback(value);
            }else if (localName.equalsIgnoreCase("internetradio")) {
                setInternetRadio(value);
            }else if (localName.equalsIgnoreCase("id3tageditor")) {
                setID3TagEditor(value);
            }else if (localName.equalsIgnoreCase("playlistmanager")) {
                setPlaylistManager(value);
            }else if (localName.equalsIgnoreCase("usedsystemaccount")) {
                setUsedSystemAccount(value);
            }else if (localName.equalsIgnoreCase("MSVersion")) {
                setMSVersion(value);
            }else if (localName.equalsIgnoreCase("builtinFirmwareVersion")) {
                setBuiltinFirmwareVersion(value);
            }else if (localName.equalsIgnoreCase("appVersion")) {
                setAppVersion(value);
            }else if (localName.equalsIgnoreCase("auth")) {
                setAuth(value);
            }else if (localName.equalsIgnoreCase("account")) {
                setAccount(value);
            }else if (localName.equalsIgnoreCase("data")) {
                increaseDataCount();
            }
        }
    }
    /**
     * Nothing is done at element start, because every value used arrives with the end callback.
     */
    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {
    }
}
