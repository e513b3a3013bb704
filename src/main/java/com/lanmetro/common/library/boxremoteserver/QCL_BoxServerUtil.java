package com.lanmetro.common.library.boxremoteserver;

import android.net.Uri;
import android.os.Build;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.HashMap;

public class QCL_BoxServerUtil {
    private static boolean alreadyGetTASServer=false;
    /**
     * inited is set only after detection finishes without an exception, so a failed attempt is
     * retried on the next isTASDevice() call.
     */
    private static boolean inited=false;
    private static boolean isTASDevice=false;
    public static int BOX_SERVER_TYPE_NAS=0;
    public static int BOX_SERVER_TYPE_TAS=1;
    public static boolean isTASDevice(){
        if(!inited){
            initTASInfo();
        }
        return isTASDevice;
    }

    /**
     * Set only by getRemoteDataFromSystem; stays null until getTASServer() has been called, and
     * isSameBoxServer returns false while it is null.
     */
    private static QCL_BoxServerInfo qTASServer=null;
    /**
     * Empty means not yet loaded; getTASLocalPath and getTASAndroidLocalPath fill these on first
     * use and keep a trailing slash stripped.
     */
    private static String strTASLocalPath = "";
    private static String strTASAndroidLocalPath = "";
    public static String TAS_DOWNLOAD_FOLDER_PATH = "/mnt/media_rw/QTS/Download/";
    public static String TAS_DEFAULT_USER = "admin";
    public static String TAS_DEFAULT_PASSWORD = "admin";
    public static String TAS_DEFAULT_PORT = "8080";
    public static String TAS_DEFAULT_SSL_PORT = "443";
    public static String TAS_SYSTEMKEY_CIPHER = "rtk.tas.api.cipher";
    public static String TAS_SYSTEMKEY_USERNAME="rtk.tas.api.username";
    public static String TAS_SYSTEMKEY_PASSWORD="rtk.tas.api.password";
    public static String TAS_SYSTEMKEY_PORT="rtk.tas.web.http.port";
    public static String TAS_SYSTEMKEY_SSL_PORT="rtk.tas.web.https.port";
    public static String TAS_SYSTEMKEY_MODELNAME="rtk.tas.api.modelname";
    public static String TAS_SYSTEMKEY_QTSFOLDER="persist.android.qtsfolder";
    public static String TAS_SYSTEMKEY_ANDROIDFOLDER="persist.android.androidfolder";
    public static String TAS_SYSTEMKEY_PRODUCT_MODELNAME="ro.product.model";
    private static String TAS_LOCAL_PATH="/storage/QTS/";
    private static String TAS_ANDROID_LOCAL_PATH="/mnt/sdcard/";
    /**
     * Format pattern whose %s is the user name, appended to strTASpreLocalPath in
     * getQsyncLocalPath.
     */
    private static String TAS_QSYNC_LOCAL_PATH="/homes/%s/.Qsync";
    public  static String TAS_SHARE_PATH="/share";
    public static String TAS_DEFAULT_PRE_LOCAL_PATH="/share/CACHEDEV1_DATA";
    public static String TAS_DEVICE ="TAS-";
    public static String TAS_DEFAULT_MODULENAME ="TAS-X68";
    //Default TAS Player Activity
    public static final String TAS_MDEIAPLAYER_PACKAGE_NAME = "com.android.gallery3d";
    public static final String TAS_MDEIAPLAYER_PACKAGE_ACTIVITY = "com.android.gallery3d.app.MovieActivity";

    /**
     * Switched to BOX_SERVER_TYPE_TAS only by initTASInfo, so it reads as NAS until isTASDevice()
     * has run at least once.
     */
    public static int boxServerType=BOX_SERVER_TYPE_NAS;
    public static int TAS_THUMBNAIL_SIZE_800=0;
    public static int TAS_THUMBNAIL_SIZE_400=1;
    public static int TAS_THUMBNAIL_SIZE_100=2;
    public static String QTS_HOSTIP="127.0.0.1";

    /**
     * Changed only through setTASpreLocalPath, which accepts only values under TAS_SHARE_PATH.
     */
    private static String strTASpreLocalPath = TAS_DEFAULT_PRE_LOCAL_PATH;

    /**
     * Maps each character code of char62Tranform to its digit value, for example 'A' to 10 and 'a'
     * to 36; unbase62 depends on it being filled by the static block.
     */
    private static HashMap<Integer, Integer> char62HashMap = null;

    private static int [] char62Tranform={
            '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F','G','H','I',
            'J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','a','b',
            'c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u',
            'v','w','x','y','z'};
    static  {
        char62HashMap = new HashMap<Integer, Integer>();
        for(int j=0; j<char62Tranform.length; j++) {
            char62HashMap.put(char62Tranform[j], j);
        }
    }
    private static long [] golden_Prime_Key={1,41,2377,147299,9132313,566201239,35104476161L,
            2176477521929L,134941606358731L,8366379594239857L,518715534842869223L};
    /**
     * unHash reads only index 6 of this table.
     */
    private static long [] golden_Prime_Value={1,59,1677,187507,5952585,643566407,
            22071637057L,294289236153L,88879354792675L,7275288500431249L,280042546585394647L};

    public static QCL_BoxServerInfo getTASServer(){
        return getRemoteDataFromSystem();
    }
    public static boolean isSameBoxServer(QCL_BoxServerInfo boxInfo){
        return isSameBoxServer(boxInfo,false);
    }
    /**
     * Matches by username and password plus the HTTP port, or the SSL port when isSsl is true,
     * against the server cached by the last getTASServer() call.
     */
    public static boolean isSameBoxServer(QCL_BoxServerInfo boxInfo,boolean isSsl){
        if(qTASServer!=null && boxInfo!=null && qTASServer.getPassword().equals(boxInfo.getPassword()) && qTASServer.getUsername().equals(boxInfo.getUsername())){
            if (isSsl) {
                if (qTASServer.getSslPort().equals(boxInfo.getSslPort())) {
                    return true;
                }
            }else{
                if (qTASServer.getPort().equals(boxInfo.getPort())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Maps the symbolic QTS host to the loopback address; any other host, including null or empty,
     * is returned as given.
     */
    public static String transferHostNameToIP(String host) {
        if((host!=null && !host.isEmpty()) && host.equals(QCL_Server.QTS_HOST)) {
            return QTS_HOSTIP;
        }
        return host;
    }

    /**
     * host must not be null, since equals is called on it.
     */
    public static String transferIPToHost(String host) {
        if(host.equals(QTS_HOSTIP)) {
            return QCL_Server.QTS_HOST;
        }
        return host;
    }
    public static int getBoxServerType(){
        return boxServerType;
    }
    private static void setTASServer(QCL_BoxServerInfo remoteBoxServer){
        qTASServer=remoteBoxServer;
    }
    /**
     * A device counts as TAS only when Build.MODEL starts with "tas-" in any case and Build.BRAND
     * matches one fixed brand ignoring case; any other combination leaves both flags at their NAS
     * defaults.
     */
    private static void initTASInfo(){
        try{
            String deviceName=Build.BRAND;
            String modelName=Build.MODEL;
            if(modelName!=null && !modelName.isEmpty()){
                if(modelName.toLowerCase().startsWith("tas-") && deviceName!=null && !deviceName.isEmpty() && deviceName.toLowerCase().equalsIgnoreCase("qnap")){
                    isTASDevice=true;
                    boxServerType = BOX_SERVER_TYPE_TAS;
                }
            }

            inited=true;
        }catch(Exception e){
            DebugLog.log("Exception: "+e.toString());
        }
    }

    /**
     * Reads the platform's hidden SystemProperties.get through reflection. With a null or empty
     * default it calls the one-argument overload; otherwise it calls the two-argument one, which
     * returns the default when the key is unset. Any reflection failure is printed and "" is
     * returned.
     */
    private static String getSystemProp(String key, String defaultValue) {
        String value = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] paramsTypes;

            if (defaultValue == null || defaultValue.length() == 0) {
                paramsTypes = new Class<?>[]{String.class};
                Method getMethod = SystemProperties.getDeclaredMethod("get", paramsTypes);
                Object[] params = {key};
                value = (String) getMethod.invoke(SystemProperties, params);
            } else {
                paramsTypes = new Class<?>[]{String.class, String.class};
                Method getMethod = SystemProperties.getDeclaredMethod("get", paramsTypes);
                Object[] params = {key, defaultValue};
                value = (String) getMethod.invoke(SystemProperties, params);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return value;
    }

    public static String getQsyncLocalPath(){
        // With the default prefix and a user property of "guest", this gives
        // "/share/CACHEDEV1_DATA/homes/guest/.Qsync".
        return strTASpreLocalPath + String.format(TAS_QSYNC_LOCAL_PATH,getSystemProp(TAS_SYSTEMKEY_USERNAME, TAS_DEFAULT_USER));
    }

    public static String getTASpreLocalPath(){
        return strTASpreLocalPath;
    }

    public static void setTASpreLocalPath(String preLocalPath){
        if (preLocalPath != null && preLocalPath.startsWith(TAS_SHARE_PATH))
            strTASpreLocalPath = preLocalPath;
    }

    /**
     * Clears the cached server first, so an exception in a later step leaves qTASServer null
     * rather than stale.
     */
    private static QCL_BoxServerInfo getRemoteDataFromSystem(){
        setTASServer(null);
        // Model name falls back from the TAS model property to ro.product.model and then to
        // Build.MODEL.
        String deviceName=getSystemProp(TAS_SYSTEMKEY_MODELNAME, "");
        if(deviceName==null || deviceName.isEmpty()){
            deviceName=getSystemProp(TAS_SYSTEMKEY_PRODUCT_MODELNAME, "");
        }
        if(deviceName==null || deviceName.isEmpty()){
            deviceName=Build.MODEL;
        }
        String httpPort = getSystemProp(TAS_SYSTEMKEY_PORT, TAS_DEFAULT_PORT);
        String httpsPort = getSystemProp(TAS_SYSTEMKEY_SSL_PORT, TAS_DEFAULT_SSL_PORT);
        QCL_BoxServerInfo server=new QCL_BoxServerInfo(getSystemProp(TAS_SYSTEMKEY_USERNAME, TAS_DEFAULT_USER),getPasswordFromSystem());
        server.setAddress(QCL_Server.QTS_HOST);
        server.setPort(httpPort);
        server.setModelName(deviceName);
        server.setSslPort(httpsPort);
        setTASServer(server);
        alreadyGetTASServer=true;
        return server;
    }

    /**
     * Get password from system props.
     *
     * @return  Password of server.
     */
    private static String getPasswordFromSystem() {
        String cipher = getSystemProp(TAS_SYSTEMKEY_CIPHER, "");
        if (cipher != null && !cipher.isEmpty()) {
            return QCL_TasEncryptionUtil.decrypt(cipher);
        } else {
            return getSystemProp(TAS_SYSTEMKEY_PASSWORD, TAS_DEFAULT_PASSWORD);
        }
    }

    /**
     * Read once and cached. With the default "/storage/QTS/", the trailing slash is trimmed to
     * "/storage/QTS", so callers can append paths that start with "/".
     */
    public static String getTASLocalPath(){
        if(strTASLocalPath==null || strTASLocalPath.isEmpty()){
            strTASLocalPath=getSystemProp(TAS_SYSTEMKEY_QTSFOLDER,TAS_LOCAL_PATH);
        }
        if (strTASLocalPath != null && strTASLocalPath.endsWith("/")) {
            strTASLocalPath = strTASLocalPath.substring(0, strTASLocalPath.length() - 1);
        }
        return strTASLocalPath;
    }
    public static String getTASAndroidLocalPath(){
        if(strTASAndroidLocalPath==null || strTASAndroidLocalPath.isEmpty()){
            strTASAndroidLocalPath=getSystemProp(TAS_SYSTEMKEY_ANDROIDFOLDER,TAS_ANDROID_LOCAL_PATH);
        }
        if (strTASAndroidLocalPath != null && strTASAndroidLocalPath.endsWith("/")) {
            strTASAndroidLocalPath = strTASAndroidLocalPath.substring(0, strTASAndroidLocalPath.length() - 1);
        }
        return strTASAndroidLocalPath;
    }
    /**
     * path is parsed unchanged unless this is a TAS device and the server is an automatic TV
     * remote.
     */
    public static Uri getTasLocalTransferUri(QCL_Server server,String path){
        if(isTASDevice() && server!=null && server.isTVRemoteByAuto() && path!=null && !path.isEmpty()){
            return Uri.parse(QCL_BoxServerUtil.getTasLocalTransferPath(server,path));
        }
        return Uri.parse(path);
    }
    /**
     * realPath takes priority and goes through the share-path rewrite. path only gets the local
     * root prefixed. Both empty gives "".
     */
    public static String getTasLocalTransferPath(QCL_Server server,String path,String realPath,boolean needTransfer) {
        if(realPath!=null && !realPath.isEmpty())
            return getTasLocalRealTransferPath(server, realPath, needTransfer);
        if(path!=null && !path.isEmpty())
            return getTasLocalTransferPath(server,path, needTransfer);
        return "";
    }
    public static String getTasLocalTransferPath(QCL_Server server,String path) {
        return getTasLocalTransferPath(server, path, true);
    }
    public static String getTasLocalTransferPath(QCL_Server server,String path,boolean needTransfer) {
        String uri="";
        if(needTransfer) {
            uri="file://";
        }
        if(isTASDevice() && server!=null && server.isTVRemoteByAuto() && path!=null && !path.isEmpty()){

            if(path!=null && !path.startsWith("/")){
                path="/"+path;
            }
            return uri+getTASLocalPath()+path;
        }
        return path;
    }
    /**
     * Paths not under "/share" come back as given, with no leading slash added.
     */
    private static String getRealTransferLocalPath(String path){
        if(path!=null && !path.isEmpty()){
            String tempPath="";
            if(path==null || path.startsWith("/")){
                tempPath=path;
            }else{
                tempPath="/"+path;
            }
            if(tempPath.startsWith(TAS_SHARE_PATH)) {
                // Drop the first two path segments
                for(int i=0;i<2;i++) {
                    int start = tempPath.indexOf("/",1);
                    if(start>0 && start<tempPath.length()) {
                        tempPath = tempPath.substring(start, tempPath.length());
                    }
                }

                // Example: "/androiddata/media/0/DCIM/a.jpg" has its first '0' after "media/", so
                // "/DCIM/a.jpg" is appended to the Android root, giving "/mnt/sdcard/DCIM/a.jpg"
                // by default. This branch assigns path and returns it below.
                if(tempPath.startsWith("/androiddata/media/0")) {
                    int androidStart = tempPath.indexOf("0");
                    if(androidStart>0 && androidStart<tempPath.length()) {
                        String fileServerRemotePath=tempPath.substring(androidStart+1, tempPath.length());
                        path=getTASAndroidLocalPath()+fileServerRemotePath;
                    }

                }else {
                    // Example: "/Multimedia/a.jpg" becomes "/storage/QTS/Multimedia/a.jpg" with
                    // the default QTS root.
                    return getTASLocalPath()+tempPath;
                }
            }
        }
        return path;
    }
    public static String getTasLocalRealTransferPath(QCL_Server server,String path, boolean needTransfer){
        String uri = "";
        if (needTransfer)
            uri = "file://";
        if (isTASDevice() && server != null && server.isTVRemoteByAuto() && path != null && !path.isEmpty()) {
            if (path != null && !path.startsWith("/")) {
                path = "/" + path;
            }
            return uri+getRealTransferLocalPath(path);
        }
        return path;
    }
    public static String getTasThumbnailLocalTransferPath(QCL_Server server,String path) {
        return getTasThumbnailLocalTransferPath(server, path, false);
    }
    /**
     * Looks in the ".@__thumb" folder beside the resolved file for three candidates in order: the
     * name plus "s800", the name plus "default", and the name plus "s100". For "a.jpg" the first
     * candidate is ".@__thumb/a.jpgs800". The first one that exists is returned as a file URI. If
     * none exists, it returns the resolved file itself as a URI when needTransfer is set, and ""
     * otherwise.
     */
    public static String getTasThumbnailLocalTransferPath(QCL_Server server,String path,boolean needTransfer) {
        if(isTASDevice() && server!=null && server.isTVRemoteByAuto() && path!=null && !path.isEmpty()){

            if(path!=null && !path.startsWith("/")){
                path="/"+path;
            }
            String prePath=getRealTransferLocalPath(path);
            String preFolder = prePath.substring(0,prePath.lastIndexOf("/")+1);
            String strName = prePath.substring(prePath.lastIndexOf("/")+1);
            String thumbName = strName + "s" + String.valueOf(800);
            String filePath = preFolder + ".@__thumb/"+thumbName;
            if((new File(filePath)).exists()){
                return "file://" + filePath;
            }
            thumbName = strName + "default" ;
            filePath = preFolder + ".@__thumb/"+thumbName;
            if((new File(filePath)).exists()){
                return "file://" + filePath;
            }
            thumbName = strName + "s" + String.valueOf(100);
            filePath = preFolder + ".@__thumb/"+thumbName;
            if((new File(filePath)).exists()){
                return "file://" + filePath;
            }
            if (needTransfer)
                return "file://" + preFolder + strName;
            else
                return "";
        }
        return path;
    }
    /**
     * Builds the name without checking the disk, prefixing the size tag: size 0 turns "a.jpg" into
     * "s800a.jpg", size 1 into "defaulta.jpg", and any other value into "s100a.jpg". Unlike the
     * variant above it requires isTVRemoteServer and returns "" when its conditions fail.
     */
    public static String getTasThumbnailLocalTransferPath(QCL_Server server,String path,int size) {
        if(isTASDevice() && server!=null && server.isTVRemoteServer() && path!=null && !path.isEmpty()){

            if(path!=null && !path.startsWith("/")){
                path="/"+path;
            }
            String preFolder=path.substring(0,path.lastIndexOf("/")+1);
            String strName = path.substring(path.lastIndexOf("/")+1);
            if (size==TAS_THUMBNAIL_SIZE_800) {
                strName = "s" + String.valueOf(800) + strName;
            }else if (size==TAS_THUMBNAIL_SIZE_400) {
                strName = "default" + strName;
            }else  {
                strName = "s" + String.valueOf(100) + strName;
            }
            return "file://"+preFolder + ".@__thumb/"+strName;
        }
        return "";
    }
    /**
     * realExtensionName is appended before the size prefix is applied. A realPath is resolved
     * without the TAS check here, but the final step still returns "" off a TAS remote server.
     */
    public static String getTasThumbnailLocalTransferPath(QCL_Server server,String path,String realPath,String realExtensionName,int size){
        String tempPath="";
        if(realPath!=null && !realPath.isEmpty()){
            tempPath=getRealTransferLocalPath(realPath)+realExtensionName;
        }else if(path!=null && !path.isEmpty()){
            tempPath=getTasLocalTransferPath(server,path,false)+realExtensionName;
        }
        if(tempPath!=null && !tempPath.isEmpty()){
            return getTasThumbnailLocalTransferPath(server,tempPath,size);
        }
        return "";
    }
    /**
     * The numeric id recovered by unHash names the file, and its last two hex digits pick the
     * subfolder. For example, id 4660 is hex "1234", giving "34/4660.jpg". Id 10 is hex "a",
     * padded to "0a/10.jpg". thumbType 1 and 2 add "-1" and "-2" to the name.
     */
    public static String getTasThumbnailLocalTransferPathByFileID(QCL_Server server,String fileID,int thumbSize,int thumbType) {
        String mPath="";
        if(isTASDevice() && server!=null && server.isTVRemoteServer() && fileID!=null && !fileID.isEmpty()){
            long hashValue=unHash(fileID);

            String key = Long.toHexString(hashValue);
            DebugLog.log("hex String : " + key);
            if (key.length() < 2)
                key = "0" + key;
            else
                key = key.substring(key.length() - 2,key.length());
            key = key + "/";
            if (thumbType==0)
                key = key+hashValue+".jpg";
            else if (thumbType==1)
                key = key+hashValue+"-1.jpg";
            else
                key = key+hashValue+"-2.jpg";
            mPath="file:///share/CACHEDEV1_DATA/.system/thumbnail/"+thumbSize+"/"+key;
        }
        DebugLog.log("Thumbpath by ID :"+fileID+" | Path:"+mPath);
        return mPath;
    }

    /**
     * Decodes md5 as base 62, multiplies it by a fixed table entry, and reduces modulo 62 raised
     * to the string length. BigInteger keeps the product from overflowing before the mod. md5 must
     * be non-null and use only base-62 digits.
     */
    public static long unHash(String md5) {
        long total = (long) Math.pow(62, md5.length());
        long primeValue=golden_Prime_Value[6];
        long md5Value = unbase62(md5);
        BigInteger bigPrimeValue = BigInteger.valueOf(primeValue);
        BigInteger bigTotal = BigInteger.valueOf(total);
        BigInteger bigMd5Value = BigInteger.valueOf(md5Value);
        return bigMd5Value.multiply(bigPrimeValue).mod(bigTotal).longValue();
    }
    /**
     * The string is reversed so index i carries weight 62^i. For example, "10" gives 0*1 + 1*62 =
     * 62. A character outside the alphabet makes the map lookup null and throws when unboxed.
     */
    public static long unbase62 (String ms) {
        StringBuilder sb = new StringBuilder(ms);
        String s = sb.reverse().toString();


        long result= 0;
        for (int i = 0; i < s.length(); i++) {
            result+=(long)char62HashMap.get((int)s.charAt(i))*((long)Math.pow(62, i));
        }

        return result;
    }

    /**
     * Example: "/mnt/media_rw/USB1/x" becomes "/storage/USB1/x", since the 8 characters of
     * "media_rw" are skipped. path must not be null.
     */
    public static String getTASstoragePath(String path){
        if(path.contains("/mnt/media_rw"))
        {
            return "/storage"+path.substring(path.indexOf("media_rw")+8,path.length());
        }
        return path;
    }
}
