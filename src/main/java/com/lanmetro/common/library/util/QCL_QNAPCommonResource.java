/*
 * Works on the host and address strings of a QCL_Server record. getFullHostName turns a bare
 * device name into a full cloud host by appending MYQNAPCLOUD_FULL_PATH and brackets IPv6
 * literals; getVlinkHostName and its variant pick a cloud host from that result or from
 * getMycloudnas. The check methods classify input as DDNS name, dotted IPv4 or private LAN
 * address, and checkIsSameNAS compares reported addresses with the stored server to build a
 * localized mismatch message. The remaining methods are standalone helpers for the cache
 * directory, resetting login fields, HTTPS setup, recycling view backgrounds and parsing MAC
 * addresses.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.R;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class QCL_QNAPCommonResource {
    /**
     * Prefix matched against the upper-cased model name by isQuWakeUpDevice.
     */
    public static final String TYPE_QUWAKEUP = "QWU";
    public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    /**
     * The dots on both sides mean only a whole label between dots matches, unlike
     * MYQNAPCLOUD_LOWER_CASE, which matches anywhere.
     */
    public static final String MYQNAPCLOUD_LOWER_CASE_CONFIEM = ".myqnapcloud.";
    public static final String MYQNAPCLOUD_FULL_PATH = ".myqnapcloud.com";
    public static final String MYQNAPCLOUD_ALPHA_FULL_PATH = ".alpha-myqnapcloud.com";


    /**
     * 取得可用的快取路徑
     * @param context context
     */
    public static String getAvailableCacheDirPath(Context context) {
        // Prefers the external cache directory and falls back to the internal one; an empty string
        // means no context or no directory.
        if(context == null) {
            return "";
        }
        if(context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().toString();
        } else if(context.getCacheDir() != null) {
            return context.getCacheDir().toString();
        } else {
            return "";
        }
    }
    /**
     * check NAS is ES 
     * @param key 傳進來的key
     */
    public static boolean isESNAS(String key){
        // Case-insensitive prefix test; key must be non-null.
        return key.toLowerCase().startsWith("es");
    }

    public static boolean isQuWakeUpDevice(QCL_Server server){
        if(server == null || TextUtils.isEmpty(server.getModelName())){
            return false;
        }
        return isQuWakeUpDevice(server.getModelName());
    }

    /**
     * Null or empty names give false; otherwise a case-insensitive prefix match on TYPE_QUWAKEUP,
     * so "qwu1" passes.
     */
    public static boolean isQuWakeUpDevice(String modelname){
        if(TextUtils.isEmpty(modelname)){
            return false;
        }

        String mode = modelname.toUpperCase();
        if(mode.startsWith(TYPE_QUWAKEUP)){
            return true;
        }
        return  false;
    }
    /**
     * Returns the first entry containing MYQNAPCLOUD_LOWER_CASE_CONFIEM, or null for a null or
     * empty list or no match; the test is case-sensitive.
     */
    public static String getMyqnapcloudFromList(ArrayList<String> list){
        if(list == null || list.size() == 0){
            return null;
        }
        for(String domain : list){
            if(domain.contains(MYQNAPCLOUD_LOWER_CASE_CONFIEM)){
                return domain;
            }
        }
        return  null;
    }



    public static boolean canAppendMyqnapcloud(String mHost){
        if(mHost == null || mHost.isEmpty()){
            return  false;
        }
        int index = mHost.indexOf(".");
        int index1 =  mHost.indexOf(":");  // CAN NOT HAVE ‘：’ -> ipv6

        if(index == -1 && index1 == -1){
            return  true;
        }else{
            return  false;
        }
    }

    /**
     * Any colon counts; the address is not parsed, so "host:8080" also gives true.
     */
    public static boolean isIPV6(String ip){
        if(ip == null || ip.isEmpty()){
            return  false;
        }
        return ip.indexOf(":") > -1;
    }

    // Append [] if ip is ipv6
    public static String appendIPV6(String ip){
        if(ip == null || ip.isEmpty()){
            return  "";
        }
        if(!isIPV6(ip)){
            return ip;
        }
        if(!ip.startsWith("[")){
            ip = "[" + ip;
        }
        if(!ip.endsWith("]")){
            ip = ip +"]" ;
        }
        return  ip;
    }

    /**
     * Returns "" for a null server or empty host. Example: host "mynas" gets MYQNAPCLOUD_FULL_PATH
     * appended, "fe80::1" becomes "[fe80::1]", and a dotted name or IPv4 address is returned
     * unchanged.
     */
    public static String getFullHostName(QCL_Server server){
        String combineHost = "";
        if(server == null || server.getHost().isEmpty() ){
            return combineHost;
        }
        combineHost = server.getHost();
        if(combineHost.isEmpty()){
            return combineHost;
        }
        // TAS device used as TV remote: keep the host as it is
        if(QCL_BoxServerUtil.isTASDevice() && server.isTVRemoteByAuto()){
            return combineHost;
        }

        if(QCL_QNAPCommonResource.canAppendMyqnapcloud(combineHost)){ // device name -> append myqnapcloud domain
            combineHost = server.getHost() + MYQNAPCLOUD_FULL_PATH;
        }else if(QCL_QNAPCommonResource.isIPV6(combineHost)){ // ipv6
            combineHost = QCL_QNAPCommonResource.appendIPV6(server.getHost());
        }
        return combineHost;
    }

    /**
     * Returns "" for a null server or when both host and getMycloudnas are empty. Prefers the full
     * host name when it contains MYQNAPCLOUD_LOWER_CASE in any case, then getMycloudnas under the
     * same test, otherwise "".
     */
    public static String getVlinkHostName(QCL_Server server){

        String combinedVlinkHost = "";
        if(server == null){
            return combinedVlinkHost;
        }
        if(server.getHost().isEmpty() && server.getMycloudnas().isEmpty()){
            return combinedVlinkHost;
        }

       String vlinkHost = getFullHostName(server);
       if(vlinkHost != null && !vlinkHost.isEmpty() && QCL_QNAPCommonResource.checkHasQNAPcloudName(vlinkHost)){
                combinedVlinkHost = vlinkHost;
        } else if(server.getMycloudnas() != null && !server.getMycloudnas().isEmpty() &&
                server.getMycloudnas().toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE)){
                combinedVlinkHost = server.getMycloudnas();
         }
        return combinedVlinkHost;
    }

    /**
     * Chooses the host the same way as getVlinkHostName, then removes the full cloud suffix.
     */
    public static String getVlinkHostNameWithoutMyQnapCloud(QCL_Server server){
        String combinedVlinkHost = "";
        if(server == null){
            return combinedVlinkHost;
        }
        if(server.getHost().isEmpty() && server.getMycloudnas().isEmpty()){
            return combinedVlinkHost;
        }
        String vlinkHost = getFullHostName(server);
        if(vlinkHost != null && !vlinkHost.isEmpty() && vlinkHost.toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE)){
            combinedVlinkHost = vlinkHost;
        } else if(server.getMycloudnas() != null && !server.getMycloudnas().isEmpty() &&
                server.getMycloudnas().toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE)){
            combinedVlinkHost = server.getMycloudnas();

        }

        // Cuts from the last occurrence of the suffix, so "mynas" plus MYQNAPCLOUD_FULL_PATH
        // becomes "mynas" again.
        if(combinedVlinkHost.toLowerCase().contains(MYQNAPCLOUD_FULL_PATH)){
            combinedVlinkHost = combinedVlinkHost.substring(0,combinedVlinkHost.toLowerCase().lastIndexOf(MYQNAPCLOUD_FULL_PATH));
        }
        return combinedVlinkHost;
    }

    // The host has no "." is an device name
    public static boolean checkHostIsDeviceName(QCL_Server server){
        // Only a missing dot is tested, so an IPv6 literal such as "fe80::1" also counts as a
        // device name, unlike in canAppendMyqnapcloud.
        if(server == null || server.getHost().isEmpty()){
            return  false;
        }
        String host = server.getHost();
        if(host.isEmpty()){
            return  false;
        }
        if(host.indexOf(".") == -1){
            return true;
        }
        return  false;

    }
    public static boolean checkIsDDNS(String inputString){
        /**
         * 符合以下判斷條件則為DDNS。
         1. 不是myQNAPcloud
         2. 不能以“.”字頭
         3. 不能以“.”尾部
         4. 須含有“.”及字母
         */
        if(inputString == null || inputString.isEmpty()){
            return  false;
        }
        if(checkIsMyQNAPcloud(inputString)){
            return false;
        }
        if(inputString.charAt(0) == '.' || inputString.charAt(inputString.length()-1) == '.'){
            return false;
        }
        // a host without "." is only a device name -> not pass
        if(inputString.indexOf(".") == -1){
            return false;
        }

        // A single ASCII letter anywhere is enough to pass.
        for(int i = 0; i < inputString.length(); i++){
            if(inputString.charAt(i) >= 'A' && inputString.charAt(i) <= 'Z'|| inputString.charAt(i) >= 'a' && inputString.charAt(i) <= 'z' ){
                return  true;
            }
        }
        return false;
    }


    public static boolean checkIsLanExternalIP(String inputString){
        /**
         * 符合以下判斷條件則為IP。
         1. “.”的數量為3
         2. 不能以“ ”字頭
         3. 不能以“ ”尾部
         4. 不能有字母 (避開DDNS)
         */
        if(inputString == null || inputString.isEmpty()){
            return  false;
        }


        int count = countOccurrences(inputString, "."); // 計算 "." 的數量
        if(count != 3){
            return false;
        }

        if(inputString.charAt(0) == ' ' || inputString.charAt(inputString.length()-1) == ' '){
            return false;
        }

        for(int i = 0; i < inputString.length(); i++){
            if((inputString.charAt(i) < '0' || inputString.charAt(i) > '9') && inputString.charAt(i) != '.'){
                return false;
            }
        }

        return  true;
    }

    // 正確LAN IP
    public static boolean checkIsLanIP(String inputString){
        /**
         * LAN IP
         * - 10.x.x.x
         * - 172.16.x.x ~ 172.31.x.x
         * - 192.168.x.x
         */
        boolean isValid = checkIsLanExternalIP(inputString);
        if(!isValid){
            return false;
        }


        String split[] = inputString.split("\\.");
        int ip_length = 4;
        int first = 0;
        int second = 0;
        if(split.length == ip_length){
            for (int i = 0; i < ip_length; i++) {
                String ipPart = split[i];
                int num = 0;
                // An empty part is read as 0.
                if(ipPart != null && !ipPart.isEmpty()){
                    try {
                        num = Integer.parseInt(ipPart);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                if(num < 0 && num > 255){
                    return  false;
                }
                if(i == 0){
                    first = num;
                }else  if(i == 1){
                    second = num;
                }
                if( ( first == 10 )  || ( first == 172 && second >= 16 && second <= 31 ) || ( first == 192 && second == 168 ) ){
                    return  true;
                }
            }

        }
        return  false;
    }

    public static int countOccurrences(String str, String findStr) {
        int lastIndex = 0;
        int count = 0;
        while ((lastIndex = str.indexOf(findStr, lastIndex)) != -1) {
            count++;
            // "." 可能出現多次
            lastIndex += findStr.length();
        }
        return count;
    }


    /**
     * Matches the full suffix with its leading dot, while checkHasQNAPcloudName matches the bare
     * name anywhere; both ignore case.
     */
    public static boolean checkIsMyQNAPcloud(String host){
        if(host == null || host.isEmpty()){
            return  false;
        }

        return host.toLowerCase().contains(MYQNAPCLOUD_FULL_PATH);
    }
    public static boolean checkHasQNAPcloudName(String host){
        if(host == null || host.isEmpty()){
            return  false;
        }

        return host.toLowerCase().contains(MYQNAPCLOUD_LOWER_CASE);
    }


    /**
     * Null on either side gives false, both empty gives true and one empty gives false; otherwise
     * the strings are compared ignoring case.
     */
    public static boolean checkIPTheSame(String text1, String text2) {
        // 避免空指標
        if (text1 == null || text2 == null) {
            return false;
        }
        // 避免空文字
        if (text1.isEmpty() && text2.isEmpty()) {
            return true;
        }
        // 比較字串是否相等，忽略大小寫
        return !text1.isEmpty() && !text2.isEmpty() && text1.toLowerCase().equals(text2.toLowerCase());
    }



    /**
     * Unlike checkIPTheSame, an empty value on either side counts as a match, so a missing address
     * is not reported as a difference.
     */
    public static boolean checkTwoAddressIsTheSame(String text1, String text2) {
        // 避免空指標
        if (text1 == null || text2 == null) {
            return false;
        }
        // 避免空文字
        if (text1.isEmpty() || text2.isEmpty()) {
            return true;
        }
        // 比較字串是否相等，忽略大小寫
        return text1.toLowerCase().equals(text2.toLowerCase());
    }

    // Returns an error message when the myQNAPcloud or DDNS address doesn't match the NAS, otherwise empty
    public static String checkIsSameNAS(Context mContext, QCL_Server mServer, String []myqnapcloudInfo){
        if(mServer == null){
            return "";
        }
        // myqnapcloudInfo needs at least three entries: index 1 is compared with the cloud host
        // and index 2 with getDDNS. loginError starts as the cloud label and is cleared when the
        // firmware check fails, when index 1 is null, when index 1 is empty and the server has no
        // same-NAS confirmation, or when the stored address matches.
        String errorMsg =  "";
        String loginError = "myQNAPcloud";
        if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", mServer.getFWversion())) {
            if(myqnapcloudInfo[1] != null && (mServer.isSameNasConfirmSuccess() || !myqnapcloudInfo[1].isEmpty())){
                if(mServer.getMycloudnas().isEmpty()){
                    String combinedVlinkHost = getFullHostName(mServer);
                    // With no stored getMycloudnas value, a host outside MYQNAPCLOUD_FULL_PATH is
                    // not compared, so only cloud hosts can raise this error.
                    if(!checkIsMyQNAPcloud(combinedVlinkHost)  || checkIPTheSame(combinedVlinkHost, myqnapcloudInfo[1])){
                        loginError = "";
                    }
                }else{
                    if(checkIPTheSame(mServer.getMycloudnas(), myqnapcloudInfo[1])){
                        loginError = "";
                    }
                }
            }else{
                loginError = "";
            }
        }else{
            loginError = "";
            // fw <4.0.0
        }

        // Servers flagged isUnknownDomainIP skip the DDNS test; a mismatch appends "DDNS", after a
        // newline when the cloud label is present, and both labels go into the login_wrong_nas
        // string.
        if(!mServer.isUnknownDomainIP() && myqnapcloudInfo[2] != null && !checkTwoAddressIsTheSame(mServer.getDDNS(), myqnapcloudInfo[2])){
            if(!loginError.isEmpty()){
                loginError += '\n';
            }
            loginError += "DDNS";
        }

        if(!loginError.isEmpty()){
            errorMsg= mContext.getResources().getString(R.string.login_wrong_nas, loginError);
        }
        return errorMsg;
    }



    public static QCL_Server cleanSever(QCL_Server server, Context context){
        // remove stored certificate
        CertificateHelper.removeCertification(server.getUniqueID(), context);
        QCL_Server serverCopy = new QCL_Server(server);
        //clean login relateFunction
        serverCopy.setMAC0("");
        serverCopy.setCuid("");
        serverCopy.setModelName("");
        serverCopy.setFWversoin("");
        serverCopy.setInternalModelName("");
        serverCopy.setDisplayModelName("");
        serverCopy.setIsQGenie(false);
        serverCopy.setSameNasConfirmSuccess(false);
        serverCopy.cleanLoginRelatedList();
        serverCopy.setTVRemoteServer(false);

        return serverCopy;
    }

    /**
     * Any exception from building or applying HttpRequestSSLUtil is logged and swallowed, so the
     * caller goes on with the connection.
     */
    public static void setConnectionInfo(HttpsURLConnection urlConnection, final String host, boolean https, Context context){
        try {
            HttpRequestSSLUtil httpRequestSSLUtil = new HttpRequestSSLUtil(context,host,https);
            httpRequestSSLUtil.setConnectionInfo(urlConnection);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static String tutkLogPath = "";

    /**
     * The old background bitmap is recycled before the new resource is set, so the view must not
     * share that bitmap with other views.
     */
    public static void setAndRecycleBackground(View view, int resid) {
        if(view != null) {
            recycleBackground(view);
            view.setBackgroundResource(resid);
        }
    }
    /**
     * For a BitmapDrawable background, recycles its bitmap unless already recycled; any other
     * drawable type raises ClassCastException, and then only its callback is cleared.
     */
    public static void recycleBackground(View view) {
        if (view != null && view.getBackground() != null) {
            try {
                BitmapDrawable draw = (BitmapDrawable)(view.getBackground());
                Bitmap map = draw.getBitmap();
                if(map != null && !map.isRecycled()) {
                    map.recycle();
                }
            } catch(ClassCastException cce) {
                view.getBackground().setCallback(null);
            }
        }
    }
    /**
     * Accepts six hex groups split by colons or hyphens, such as "00:11:22:aa:bb:cc"; any other
     * shape throws IllegalArgumentException. Each group is narrowed to a byte, so "FF" becomes -1.
     */
    public static byte[] getMacBytes(String mac) throws IllegalArgumentException {
        byte[] bytes = new byte[6];
        String[] hex = mac.split("(\\:|\\-)");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }
        try {
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }
}
