/*
 * Turns a paged media-list XML reply into column lists, one ArrayList<String> per media field,
 * plus four scalar strings: status, total count, current page and page size. parserEndElement
 * appends each closing field element's text to its column. On each closing data element it counts
 * the record and calls fillEmptyString, which adds "" to any column shorter than that count. The
 * padding keeps index i in every column on record i even when a record omits fields, provided no
 * field repeats within one record. Results are read through the getters after parsing.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

/**
 * Nothing here clears the columns or scalars, so a second reply parsed into the same instance is
 * appended to the first reply's columns.
 */
public class XMLGettersSettersMediaList implements QCL_BaseSaxXMLParser {
    /**
     * The scalars are overwritten, not appended, so the last matching element in the reply wins.
     * Each reads "" if its element never appears.
     */
    private String status = "";
    private String totalCounts = "";
    private String currentPage = "";
    private String pageSize = "";

    /**
     * One column per media field. Entry i belongs to the i-th data record once that record has
     * closed and been padded.
     */
    private ArrayList<String> fileName= new ArrayList<String>();
    private ArrayList<String> fileType= new ArrayList<String>();
    private ArrayList<String> extension= new ArrayList<String>();
    private ArrayList<String> linkID= new ArrayList<String>();
    private ArrayList<String> songID= new ArrayList<String>();
    private ArrayList<String> imagePath= new ArrayList<String>();
    private ArrayList<String> audioPlayTime= new ArrayList<String>();
    private ArrayList<String> title= new ArrayList<String>();
    private ArrayList<String> artist= new ArrayList<String>();
    private ArrayList<String> album= new ArrayList<String>();
    private ArrayList<String> trackNumber= new ArrayList<String>();
    private ArrayList<String> genre= new ArrayList<String>();
    private ArrayList<String> year= new ArrayList<String>();
    private ArrayList<String> favorite= new ArrayList<String>();
    private ArrayList<String> path= new ArrayList<String>();
    private ArrayList<String> url= new ArrayList<String>();
    private ArrayList<String> publicValue= new ArrayList<String>();
    private ArrayList<String> albumArtist= new ArrayList<String>();
    private ArrayList<String> useCount = new ArrayList<String>();
    private ArrayList<String> filePath = new ArrayList<String>();
    private ArrayList<String> formatID = new ArrayList<String>();
    private ArrayList<String> mediaType = new ArrayList<String>();
    private ArrayList<String>iOrderNr = new ArrayList<String>();
    private ArrayList<String>did = new ArrayList<String>();
    private ArrayList<String> rating = new ArrayList<String>();
    private ArrayList<String> disc = new ArrayList<String>();
    private ArrayList<String> order = new ArrayList<String>();
    private ArrayList<String> prefix = new ArrayList<String>();
    private ArrayList<String> fileSize = new ArrayList<String>();
    private ArrayList<String> realPath = new ArrayList<String>();

    /**
     * Number of closed data records. fillEmptyString uses it as the target length for every
     * column.
     */
    private int dataCount;
    public XMLGettersSettersMediaList(){
        dataCount = 0;
    }
    public String getStatus(){
        return status;
    }
    /**
     * Replaces the value, unlike the column setters, which append.
     */
    public void setStatus(String status){
        this.status = status;
    }
    /**
     * Returns the column itself, not a copy; every column getter here does the same. A caller's
     * edits therefore change both this parser's data and the lengths fillEmptyString measures.
     */
    public ArrayList<String> getFileName(){
        return fileName;
    }
    /**
     * Appends one entry. Every column setter works this way, and fillEmptyString pads through
     * these same setters.
     */
    public void setFileName(String fileName){
        this.fileName.add(fileName);
    }
    public ArrayList<String> getFileType(){
        return fileType;
    }
    public void setFileType(String fileType){
        this.fileType.add(fileType);
    }
    public ArrayList<String> getYear(){
        return year;
    }
    public void setYear(String year){
        this.year.add(year);
    }
    public ArrayList<String> getTitle(){
        return title;
    }
    public void setTitle(String title){
        this.title.add(title);
    }
    public ArrayList<String> getArtist(){
        return artist;
    }
    public void setArtist(String artist){
        this.artist.add(artist);
    }
    public ArrayList<String> getExtension(){
        return extension;
    }
    public void setExtension(String extension){
        this.extension.add(extension);
    }
    public ArrayList<String> getLinkID(){
        return linkID;
    }
    public void setLinkID(String linkID){
        this.linkID.add(linkID);
    }
    public ArrayList<String> getSongID(){
        return songID;
    }
    public void setSongID(String songID){
        this.songID.add(songID);
    }
    public ArrayList<String> getImagePath(){
        return imagePath;
    }
    public void setImagePath(String imagePath){
        this.imagePath.add(imagePath);
    }
    public ArrayList<String> getAudioPlayTime(){
        return audioPlayTime;
    }
    public void setAudioPlayTime(String audioPlayTime){
        this.audioPlayTime.add(audioPlayTime);
    }
    public ArrayList<String> getAlbum(){
        return album;
    }
    public void setAlbum(String album){
        this.album.add(album);
    }
    public ArrayList<String> getTrackNumber(){
        return trackNumber;
    }
    public void setTrackNumber(String trackNumber){
        this.trackNumber.add(trackNumber);
    }
    public ArrayList<String> getGenre(){
        return genre;
    }
    public void setGenre(String genre){
        this.genre.add(genre);
    }
    public ArrayList<String> getFavorite(){
        return favorite;
    }
    public void setFavorite(String favorite){
        this.favorite.add(favorite);
    }
    public ArrayList<String> getPath(){
        return path;
    }
    public void setPath(String path){
        this.path.add(path);
    }
    public ArrayList<String> getURL(){
        return url;
    }
    public void setURL(String url){
        this.url.add(url);
    }
    public ArrayList<String> getPublicValue(){
        return publicValue;
    }
    public void setPublicValue(String publicValue){
        this.publicValue.add(publicValue);
    }
    public ArrayList<String> getAlbumArtist(){
        return albumArtist;
    }
    public void setAlbumArtist(String publicValue){
        this.albumArtist.add(publicValue);
    }
    public String getTotalCounts(){
        return totalCounts;
    }
    public void setTotalCounts(String totalCounts){
        this.totalCounts = totalCounts;
    }
    public String getCurrentPage(){
        return currentPage;
    }
    public void setCurrentPage(String currentPage){
        this.currentPage = currentPage;
    }
    public String getPageSize(){
        return pageSize;
    }
    public void setPageSize(String pageSize){
        this.pageSize = pageSize;
    }
    public int getDataCount(){
        return dataCount;
    }
    public void increaseDataCount(){
        dataCount ++;

    }
    /**
     * Resets only the counter; the columns keep their entries. After a reset, padding resumes only
     * once the count grows past a column's current length. For example, with a column of size 5,
     * the next data close gives count 1, and 5 < 1 is false, so nothing is added.
     */
    public void ResetDataCount(){dataCount = 0;}
    public ArrayList<String> getUseCount(){
        return useCount;
    }
    public void setUseCount(String useCount){
        this.useCount.add(useCount);
    }
    public ArrayList<String> getFilePath(){
        return filePath;
    }
    public void setFilePath(String filePath){
        this.filePath.add(filePath);
    }
    public ArrayList<String> getFormatId(){
        return formatID;
    }
    public void setFormatID(String formatID){
        this.formatID.add(formatID);
    }
    public ArrayList<String> getMediaType(){
        return mediaType;
    }
    public void setMediaType(String mediaType){
        this.mediaType.add(mediaType);
    }
    public ArrayList<String> getIOrderNr(){
        return iOrderNr;
    }
    public void setIOrderNr(String iOrderNr){
        this.iOrderNr.add(iOrderNr);
    }
    public ArrayList<String> getDid(){
        return did;
    }
    public void setDid(String idid){
        this.did.add(idid);
    }

    public ArrayList<String> getRating(){
        return rating;
    }
    public void setRating(String irating){
        this.rating.add(irating);
    }
    public ArrayList<String> getDisc(){
        return disc;
    }
    public void setDisc(String disc){
        this.disc.add(disc);
    }
    public ArrayList<String> getOrder(){
        return order;
    }
    public void setOrder(String order){this.order.add(order); }
    public ArrayList<String> getPrefix() {
        return prefix;
    }
    public void setPrefix(String prefix){ this.prefix.add(prefix); }
    public ArrayList<String> getFileSize(){
        return fileSize;
    }
    public void setFileSize(String fileSize){ this.fileSize.add(fileSize); }
    public ArrayList<String> getRealPath(){
        return realPath;
    }
    public void setRealPath(String realPath){ this.realPath.add(realPath);}
    @Override
    public void parserEndElement(String uri, String localName, String qName, String value) {

        // Names are matched ignoring case against whole strings, so "Albumartist" never matches
        // the Artist test. Unknown names are dropped. The value is passed on as given, so a null
        // value is stored as a null entry.
        if (localName.equalsIgnoreCase("status")) {
            setStatus(value);
        } else if (localName.equalsIgnoreCase("TotalCounts")) {
            setTotalCounts(value);
        } else if (localName.equalsIgnoreCase("CurrPage")) {
            setCurrentPage(value);
        } else if (localName.equalsIgnoreCase("PageSize")) {
            setPageSize(value);
        }else if (localName.equalsIgnoreCase("data")) {
            // The count must rise before padding, because fillEmptyString reads the new count.
            // Example: record 2 closes with Title and Artist but no Album. The count goes from 1
            // to 2, the title and artist columns already hold 2 entries, and album holds 1, so one
            // "" is appended to album and album index 1 reads "" for record 2.
            increaseDataCount();
            fillEmptyString();
        }else if (localName.equalsIgnoreCase("Title")) {
            setTitle(value);
        }else if (localName.equalsIgnoreCase("Artist")) {
            setArtist(value);
        }else if (localName.equalsIgnoreCase("Album")) {
            setAlbum(value);
        }else if (localName.equalsIgnoreCase("FileName")) {
            setFileName(value);
        }else if (localName.equalsIgnoreCase("FileType")) {
            setFileType(value);
        }else if (localName.equalsIgnoreCase("Extension")) {
            setExtension(value);
        }else if (localName.equalsIgnoreCase("audio_playtime")) {
            setAudioPlayTime(value);
        }else if (localName.equalsIgnoreCase("favorite")) {
            setFavorite(value);
        }else if (localName.equalsIgnoreCase("Genre")) {
            setGenre(value);
        }else if (localName.equalsIgnoreCase("ImagePath")) {
            setImagePath(value);
        }else if (localName.equalsIgnoreCase("LinkID")) {
            setLinkID(value);
        }else if (localName.equalsIgnoreCase("Path")) {
            setPath(value);
        }else if (localName.equalsIgnoreCase("SongID")) {
            setSongID(value);
        }else if (localName.equalsIgnoreCase("Tracknumber")) {
            setTrackNumber(value);
        }else if (localName.equalsIgnoreCase("Year")) {
            setYear(value);
        }else if (localName.equalsIgnoreCase("url")) {
            setURL(value);
        }else if (localName.equalsIgnoreCase("Public")) {
            setPublicValue(value);
        }else if(localName.equalsIgnoreCase("Albumartist")){
            setAlbumArtist(value);
        }else if(localName.equalsIgnoreCase("UseCount")){
            setUseCount(value);
        }else if(localName.equalsIgnoreCase("FilePath")){
            setFilePath(value);
        }else if(localName.equalsIgnoreCase("Formatid")){
            setFormatID(value);
        }else if(localName.equalsIgnoreCase("MediaType")){
            setMediaType(value);
        }else if(localName.equalsIgnoreCase("iOrderNr")){
            setIOrderNr(value);
        }else if(localName.equalsIgnoreCase("did")){
            setDid(value);
        }else if(localName.equalsIgnoreCase("Rating")){
            setRating(value);
        }else if(localName.equalsIgnoreCase("Disc")){
            setDisc(value);
        }else if(localName.equalsIgnoreCase("Order")){
            setOrder(value);
        }else if(localName.equalsIgnoreCase("prefix")){
            setPrefix(value);
        }else if(localName.equalsIgnoreCase("FileSize")){
            setFileSize(value);
        }else if(localName.equalsIgnoreCase("realpath")){
            setRealPath(value);
        }
    }

    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {

    }
    /**
     * Pads each column by at most one entry per call. It runs at every data close, so a record
     * that omits a field leaves that column exactly one short, and this call restores it to the
     * count. A column that got the same field twice in one record is longer than the count and is
     * left unchanged, so its later indexes are offset by one from the other columns.
     */
    private void fillEmptyString() {
        // loopCount is the number of data records closed so far, including the one that just
        // closed.
        int loopCount = getDataCount();
        // The strict < means a column already at or above the count is left untouched. A column
        // with 3 entries at count 3 gets nothing; at count 4 it gets one "".
        if(getTitle().size()<loopCount) {
            // Padding goes through the normal setter, so an added "" cannot be told apart from an
            // element that was present with empty text.
            setTitle("");
        }
        if(getAlbum().size()<loopCount) {
            setAlbum("");
        }
        if(getArtist().size()<loopCount) {
            setArtist("");
        }
        if(getFileName().size()<loopCount){
            setFileName("");
        }
        if(getFileType().size()<loopCount){
            setFileType("");
        }
        if(getExtension().size()<loopCount){
            setExtension("");
        }
        if(getAudioPlayTime().size()<loopCount){
            setAudioPlayTime("");
        }
        if(getFavorite().size()<loopCount){
            setFavorite("");
        }
        if(getGenre().size()<loopCount){
            setGenre("");
        }
        if(getImagePath().size()<loopCount){
            setImagePath("");
        }
        if(getLinkID().size()<loopCount){
            setLinkID("");
        }

        if(getPath().size()<loopCount){
            setPath("");
        }
        if(getSongID().size()<loopCount){
            setSongID("");
        }
        if(getTrackNumber().size()<loopCount){
            setTrackNumber("");
        }
        if(getYear().size()<loopCount){
            setYear("");
        }
        if(getURL().size()<loopCount){
            setURL("");
        }
        if(getPublicValue().size()<loopCount){
            setPublicValue("");
        }
        if(getAlbumArtist().size()<loopCount){
            setAlbumArtist("");
        }
        if(getUseCount().size()<loopCount){
            setUseCount("");
        }
        if(getFilePath().size()<loopCount){
            setFilePath("");
        }
        if(getFormatId().size()<loopCount){
            setFormatID("");
        }
        if(getMediaType().size()<loopCount){
            setMediaType("");
        }
        if(getIOrderNr().size()<loopCount){
            setIOrderNr("");
        }
        if(getDid().size()<loopCount){
            setDid("");
        }
        if(getRating().size()<loopCount){
            setRating("");
        }
        if(getDisc().size()<loopCount){
            setDisc("");
        }
        if(getOrder().size()<loopCount){
            setOrder("");
        }
        if(getPrefix().size()<loopCount){
            setPrefix("");
        }
        if(getFileSize().size()<loopCount){
            setFileSize("");
        }
        if(getRealPath().size()<loopCount){
            setRealPath("");
        }
    }

}
