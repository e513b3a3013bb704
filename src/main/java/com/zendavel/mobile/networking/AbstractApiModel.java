/*
 * Describes one request to the contacts service: the URL, method code, JSON body, extra headers
 * and form parameters that APICall.callApi reads. It also carries the endpoint path templates and
 * builds the service base URL from the current session's scheme, host and port. Callers set a URL,
 * optionally extend it with setParam query pairs, and then hand the model to callApi. callApi
 * empties the header map as it sends the headers.
 */
package com.zendavel.mobile.networking;

import com.zendavel.mobile.mycontacts.CommonResource;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AbstractApiModel
{

    /**
     * Three %s slots, for scheme, host and port, all filled by getServerBaseUrl.
     */
    public static final String SERVER_BASE_API_URL = "%s://%s:%s/mcsapi/api/v1";
    public static final String SERVER_IMAGE_BASE_API_URL = "%s://%s:%s/mcsapi";
    /**
     * The port slot is %d and needs an integer, unlike the base URL template, whose port slot is
     * %s; the last %s takes a session id.
     */
    public static String USER_PROFILE_URL = "%s://%s:%d/cgi-bin/userConfig.cgi?func=outputBgImgTh&imgbgName=portrait.jpg&sid=%s";
    public static final String FILE_UPLOAD = "/file/upload.json";

    /**
     * Endpoint path templates, each starting with "/" so it can follow the base from
     * getServerBaseUrl. The %s and %d slots are filled with String.format, and they are not
     * URL-encoded here.
     */
    public String LOG_IN_REQUEST_URL = "/users/login/guest.json";
    /**
     * Takes a sort field (%s), limit (%d), page (%d) and favourite flag (%s). The trailing "s="
     * leaves the search term empty.
     */
    public String CONTACT_LIST_REQUEST_URL = "/contacts?sortby=%s&sortorder=1&sord=asc&limit=%d&page=%d&is_favorite=%s&s=";
    public String ALL_CONTACT_LIST_REQUEST_URL = "/contacts?sortby=%s&sord=asc&limit=%d&page=%d&s=";
    public String SEARCH_PRIVATE_FAV_CONTACT_LIST_REQUEST_URL = "/contacts?limit=%d&page=%d&s=%s";
    public String SEARCH_CONTACT_LIST_REQUEST_URL = "/contacts/search?sortby=%s&sord=asc&sortorder=1&limit=%d&page=%d&s=%s";
    public String CONTACT_LIST_WITH_LIMIT_REQUEST_URL = "/contacts?sortby=%s&sord=asc&sortorder=1&limit=%d&page=%d&s=";
    public String PRIVATE_CONTACT_LIST_REQUEST_URL = "/contacts?sortby=%s&sord=asc&sortorder=1&limit=%d&page=%d&is_locked=true&s=";
    public String TRASH_CONTACT_LIST_REQUEST_URL = "/contacts?sortby=%s&sortorder=1&sord=asc&limit=%d&page=%d&is_active=false&s=";
    public String SYNC_REQUEST_URL = "/imports/google/contacts";
    public String SYNC_CSV_REQUEST_URL = "/imports/csv/contacts";
    public String EXPORT_CSV_REQUEST_URL = "/exports";
    public String DUPLICATE_CONTACTS_REQUEST_URL = "/contacts/duplicate-new";
    public String DUPLICATE_INNER_CONTACTS_REQUEST_URL = "/contacts/duplicateContacts";
    public String MERGE_CONTACTS_REQUEST_URL = "/contacts/merge-new";
    public String MERGE_INNER_HISTORY_REQUEST_URL = "/contacts/mergedContacts/";
    public String MERGE_HISTORY_REQUEST_URL = "/contacts/merge-history-new?";
    public String RESTORE_MERGE_HISTORY_REQUEST_URL = "/contacts/restore-new";
    public String CONTACT_LIST_SEARCH_URL = "/contact/?keyword=%s&partial=true";
    public String GROUP_LIST_REQUEST_URL = "/groups";
    public String GROUP_LIST_PAGED_REQUEST_URL = "/groups?limit=%d&page=%d";
    public String MYCONTACT_LOGIN_REQUEST_URL = "/authenticate";
    public String UPDATE_CONTACT = "/contacts/";
    public String ADD_CONTACT = "/contacts";
    public String IMPORT_CSV_CONTACTS = "/imports";
    public String IMPORT_PHONE_CONTACTS = "/imports/phone";
    public String DELETE_ATTACHMENTS = "/contacts/attachments/delete";
    public String HSP_QUESTIONS_URL = "/question_list";
    public String HSP_SET_PASSWORD_URL = "/high_security/set";
    public String HSP_RESET_PASSWORD_URL = "/high_security/reset";
    public String GET_HSP_QUESTION_URL = "/high_security/question";
    public String BATCH_CONTACT_UPDATE_URL = "/contacts/batch_update";
    public String BATCH_CONTACT_DELETE_URL = "/contacts/batch_delete";
    public String GET_SECONDARY_TOKEN_URL = "/high_security/get_token";
    public String NOTIFICATIONS_LIST_REQUEST_URL = "/notifications?read=false&limit=%d&page=%d";
    public String IMPORT_HISTORY_LIST_REQUEST_URL = "/notifications?type=import&limit=%d&page=%d";
    public String CLEAR_NOTIFICATIONS_LIST_REQUEST_URL = "/notifications";
    public String DOWNLOAD_FILE_REQUEST_URL = "/download?filename=%s&type=%s";
    public String PHONEBOOK_UPLOAD_REQUEST_URL = "/contacts/batch_insert";

    /**
     * Sorts by usage with sortorder=-1, and lists only active contacts with usage counts; only
     * limit and page are filled in.
     */
    public String MFU_CONTACT_LIST_REQUEST_URL = "/contacts?sortorder=-1&sortby=usage" +
            "&sord=asc&is_active=true&show_usage=true&limit=%d&page=%d&s=";
    public String ADD_USAGE_REQUEST_URL = "/contacts/add_usage";
    public String CSV_HEADER = "/contacts/tmp/header/";

    public String CSV_TEMPLATE = "/imports/template";
    /**
     * The %s slot is filled with a temporary import identifier; CSV_TMP also fixes the page size
     * at 25 and the page at 0.
     */
    public String SAVE_CSV_CONTACTS = "/contacts/tmp/%s/import";
    public String CSV_TMP = "/contacts/tmp/%s?limit=25&page=0";

    public String GET_LAST_SYNC_TIME = "/imports/last-sync/";
    public String GET_GOOGLE_SYNC_ACCOUNTS = "/imports/google/sync";
    public String DELETE_GOOGLE_SYNC_ACCOUNTS = "/imports/google/sync";
    public String GOOGLE_ACCOUNT_CONTACT_IMPORT = "/imports/google/syncnow";
    public String MODIFIY_GOOGLE_ACCOUNT = "/imports/google/sync";


    public String NASDETAIL="/general/nas-details";

    public String GROUP_STATUS = "/contacts/batch_group_status";
    public String MAPPER_API = "/contacts/tmp/get_mapping";

    /**
     * Holds one of the APICall method codes; the default 0 means GET.
     */
    public int methodType;

    /**
     * Sent by callApi as a form-encoded body whenever the list is non-empty, in addition to any
     * postData.
     */
    List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

    private String requestUrl = null;

    /**
     * Defaults to the empty string, so callApi writes no JSON body unless this is set.
     */
    private String postData = "";
    /**
     * The headers sent on top of the fixed Content-Type, User-Agent and Accept; an entry with the
     * same key replaces the fixed value.
     */
    private java.util.HashMap <String, String>headerMap = new HashMap<String, String>();




    public String getServerBaseUrl(){
        QCL_Session session = CommonResource.getSessionInfo();
        boolean sslEnabled = session.getSSL().equals("https://");
        return String.format(SERVER_BASE_API_URL, ( sslEnabled ? "https" : "http" ),session.getServerHost(),(sslEnabled ? ""+session.getPortInt() : ""+session.getPortInt()));
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * An existing key is overwritten, because it is a HashMap.
     */
    public void putHeader(String key, String value) {
        this.headerMap.put(key,value);
    }

    public void createJson(){

    }

    /**
     * Returns the live map, so changes made by the caller, or the removals made by callApi, affect
     * this model.
     */
    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }


    /**
     * Appends key=value to the URL, using "?" for the first pair and "&" after that, and does
     * nothing if no URL is set. For example, "/groups" followed by ("limit",10) and then
     * ("page",2) becomes "/groups?limit=10&page=2". Keys and values are not encoded.
     */
    public void setParam(String key, float value){
        if(requestUrl == null) return;
        if(!requestUrl.contains("?")){
            requestUrl = requestUrl+"?"+key+"="+value;
        }
        else{
            requestUrl = requestUrl+"&"+key+"="+value;
        }
    }

    public void setParam(String key, int value){
        if(requestUrl == null) return;
        if(!requestUrl.contains("?")){
            requestUrl = requestUrl+"?"+key+"="+value;
        }
        else{
            requestUrl = requestUrl+"&"+key+"="+value;
        }
    }
    /**
     * The value is concatenated as a string, so a null value appears as "null" in the URL.
     */
    public void setParam(String key, Object value){
        if(requestUrl == null) return;
        if(!requestUrl.contains("?")){
            requestUrl = requestUrl+"?"+key+"="+value;
        }
        else{
            requestUrl = requestUrl+"&"+key+"="+value;
        }
    }

    /**
     * Pairs are kept in insertion order and duplicate keys are kept as well; callApi joins them
     * with "&".
     */
    public void addParams(String key, String value){
        parameters.add(
                new BasicNameValuePair(key, value)
        );
    }

    public List<BasicNameValuePair> getNameValueParams(){
        return parameters;
    }
}
