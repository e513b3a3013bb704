/*
 * Collects the fields of a local playback response as strings, filled by a SAX-based parser that
 * calls parserEndElement with each element's name and text. Each recognised element name, compared
 * case-insensitively, sets the matching field, while unknown elements are dropped and opening tags
 * do nothing. Fields keep their last value, so reusing one instance for a second response leaves
 * in place any field that response omits.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersAsLocalPlayback implements QCL_BaseSaxXMLParser {
    /**
     * Every field starts as "", so a missing element reads as empty rather than null.
     */
    private String status = "";
    private String action = "";
    private String volume = "";
    private String sourcePath = "";
    private String filePath = "";
    private String lastPlayedTime = "";
    private String checkSoundEnable = "";
    private String nextMusic = "";
    private String repeatMode = "";
    private String pauseTime = "";
    private String totalTime = "";
    private String errorCode = "";
    private String errorMsg = "";


    public String getStatus() {return status;}
    public void setStatus(String status) {this.status = status;}

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }

    public String getVolume() { return volume; }
    public void setVolume(String volume) { this.volume = volume; }

    public String getSourcePath() { return sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getLastPlayedTime() { return lastPlayedTime; }
    public void setLastPlayedTime(String lastPlayedTime) { this.lastPlayedTime = lastPlayedTime; }

    public String getCheckSoundEnable() { return checkSoundEnable; }
    public void setCheckSoundEnable(String checkSoundEnable) { this.checkSoundEnable = checkSoundEnable; }

    public String getNextMusic() { return nextMusic; }
    public void setNextMusic(String nextMusic) { this.nextMusic = nextMusic; }

    public String getRepeatMode() { return repeatMode; }
    public void setRepeatMode(String repeatMode) { this.repeatMode = repeatMode; }

    public String getPauseTime() { return pauseTime; }
    public void setPauseTime(String pauseTime) { this.pauseTime = pauseTime; }


    public String getTotalTime() { return totalTime; }
    public void setTotalTime(String totalTime) { this.totalTime = totalTime; }

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }

    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    /**
     * The chain stops at the first match, so each element sets at most one field. The tag names
     * are the field names in lowercase; for example, lastplayedtime sets lastPlayedTime. Values
     * are stored as given, with no trimming or conversion, so numeric fields such as volume,
     * pausetime or totaltime stay strings for the caller to parse.
     */
    @Override
    public void parserEndElement(String uri, String localName, String qName, String value) {
        if(localName.equalsIgnoreCase("status"))
            setStatus(value);
        else if(localName.equalsIgnoreCase("action"))
            setAction(value);
        else if(localName.equalsIgnoreCase("volume"))
            setVolume(value);
        else if(localName.equalsIgnoreCase("sourcepath"))
            setSourcePath(value);
        else if(localName.equalsIgnoreCase("filepath"))
            setFilePath(value);
        else if(localName.equalsIgnoreCase("lastplayedtime"))
            setLastPlayedTime(value);
        else if(localName.equalsIgnoreCase("checksoundenable"))
            setCheckSoundEnable(value);
        else if(localName.equalsIgnoreCase("nextmusic"))
            setNextMusic(value);
        else if(localName.equalsIgnoreCase("repeatmode"))
            setRepeatMode(value);
        else if(localName.equalsIgnoreCase("pausetime"))
            setPauseTime(value);
        else if(localName.equalsIgnoreCase("totaltime"))
            setTotalTime(value);
        else if(localName.equalsIgnoreCase("errorcode"))
            setErrorCode(value);
        else if(localName.equalsIgnoreCase("errormsg"))
            setErrorMsg(value);
    }



    /**
     * All data arrives with closing tags, so nothing needs to happen when an element opens.
     */
    @Override
    public void parserStartElement(String uri, String localName, String qName, String value) {

    }
}
