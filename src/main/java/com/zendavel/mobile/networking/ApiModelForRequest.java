/*
 * Builds AbstractApiModel request descriptions for the contact server's REST API and for calls
 * made directly against the NAS. Each description holds a URL, headers, an optional body, query
 * parameters and a numeric method type. Most builders follow one pattern: read the bearer token
 * stored under "token" in AppPreferences, append an endpoint constant from AbstractApiModel to
 * getServerBaseUrl(), set JSON headers plus "Authorization: bearer <token>", and attach a body
 * serialized with Gson or org.json. The class keeps no per-request state, so callers fetch the
 * shared instance from getInstance() and call one builder per request. Sending the request is left
 * to the caller. List and search builders take their sort field from getSortByParam(), which
 * depends on the current language.
 */
package com.zendavel.mobile.networking;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.zendavel.mobile.models.ContactBatchDeleteRequest;
import com.zendavel.mobile.models.ContactBatchFavouriteRequest;
import com.zendavel.mobile.models.ContactBatchGroupUpdateRequest;
import com.zendavel.mobile.models.ContactBatchPrivateRequest;
import com.zendavel.mobile.models.ContactBatchUpdateRequest;
import com.zendavel.mobile.models.ContactGroupUpdateRequest;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.ContactPhonesUpdateRequest;
import com.zendavel.mobile.models.ContactsCommonGroupRequest;
import com.zendavel.mobile.models.DeleteAttachmentsRequest;
import com.zendavel.mobile.models.ExportContactRequest;
import com.zendavel.mobile.models.GoogleContactImportRequest;
import com.zendavel.mobile.models.GoogleContactUpdateRequest;
import com.zendavel.mobile.models.GroupAddRequest;
import com.zendavel.mobile.models.GroupUpdateRequest;
import com.zendavel.mobile.models.HSPResetReq;
import com.zendavel.mobile.models.HSPSetReq;
import com.zendavel.mobile.models.LoginModel;
import com.zendavel.mobile.models.LoginReqModel;
import com.zendavel.mobile.models.ManageAccount;
import com.zendavel.mobile.models.MergeRestoreRequest;
import com.zendavel.mobile.models.SaveCSVContactsRequest;
import com.zendavel.mobile.models.UpdateNotificationRequest;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.utils.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless factory. Every builder creates a new AbstractApiModel and returns it, so two built
 * requests never share headers, params or body.
 */
public class ApiModelForRequest {

    /**
     * Header name under which every authenticated builder sends the session token, as
     * AUTHORIZATION_VALUE followed by the token.
     */
    public static final String AUTHORIZATION = "Authorization";

    public static final String SOCKET_AUTHORIZATION = "token";

    /**
     * The trailing space matters because builders concatenate the token directly onto this prefix:
     * token "abc" becomes the header value "bearer abc". The same prefix also goes in front of the
     * second, high-security token.
     */
    public static final String AUTHORIZATION_VALUE = "bearer ";

    public static final String VERSION_STRING = "qcontactz-version";

    private static final String JSON_CONTENT_TYPE = "application/json";

    /**
     * Header name for the second token that private-contact and search requests carry. Its value
     * uses the same "bearer " prefix as the main Authorization header.
     */
    private static final String HIGH_SECURITY = "Highsecurity";

    private final static String TAG = "ApiModelForRequest";

    /**
     * Despite its name, this holds the form-urlencoded media type. The login builder, the
     * parameter-based contact list builder and the NAS-side builders send it as Content-Type.
     */
    private static final String XML_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Accept value for the NAS-side builders, whose endpoints are addressed by a caller-supplied
     * URL.
     */
    private final static String HTTP_XML_ACCEPT_TYPE = "application/xml";
    private final static String HTTP_JSON_ACCEPT_TYPE = "application/json";

    /**
     * Sort-field values returned by getSortByParam(). They fill the first placeholder of the list
     * and search URL templates.
     */
    private final static String FNAME = "fname";
    private final static String LNAME = "lname";

    /**
     * Protected rather than private, so subclasses can be created. Other code obtains the shared
     * object through getInstance().
     */
    protected ApiModelForRequest() {
    }

    /**
     * Lazily created shared instance. Because the class holds no per-request fields, one object
     * serves every caller.
     */
    private static ApiModelForRequest instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * There is no synchronization around the null check.
     */
    public static ApiModelForRequest getInstance() {
        if (instance == null) {
            instance = new ApiModelForRequest();
        }
        return instance;
    }

    public AbstractApiModel getLoginApiCallModel(Activity activity, String http_protocol_type) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        LoginModel model = new LoginModel();
        model.setUuid(telephonyManager.getDeviceId());
        String jsonBody = (new Gson()).toJson(model);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = String.format(Locale.ENGLISH, "%s://%s:%s/mcsapi/api/v1", http_protocol_type,
                CommonResource.getSessionInfo().getServerHost(), CommonResource.getSessionInfo().getPortInt()) + abstractApiModel.LOG_IN_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_JSON_ACCEPT_TYPE);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Convenience overload for browsing by page, privacy flag, favourite flag and group. It passes
     * null for keyword, sort and order, so the full builder substitutes its defaults: an empty
     * keyword, "asc" and "first_name".
     */
    public AbstractApiModel getContactListApiCallModel(int currentPage, boolean isPrivateList, boolean favorite, String groupId) {
        return getContactListApiCallModel(currentPage, isPrivateList, favorite, null, groupId, null, null);
    }

    /**
     * Private-list shortcut. It produces is_locked=1 and is_favourite=0 with no keyword, group or
     * sort override.
     */
    public AbstractApiModel getPrivateContactListApiCallModel(int currentPage) {
        return getContactListApiCallModel(currentPage, true, false, null, null, null, null);
    }

    /**
     * Favourites shortcut. It produces is_locked=0 and is_favourite=1 with every other filter left
     * at its default.
     */
    public AbstractApiModel getFavContactListApiCallModel(int currentPage) {
        return getContactListApiCallModel(currentPage, false, true, null, null, null, null);
    }

    /**
     * Fetches one page of the full contact list, restricted to a group. The
     * ALL_CONTACT_LIST_REQUEST_URL template is filled with the sort field, then the limit, then
     * the page. The group filter is appended afterwards as a plain query parameter.
     */
    public AbstractApiModel getContactListByGroupIdApiCallModel(Context context, int PageNo, int pageLimit, String groupId) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.ALL_CONTACT_LIST_REQUEST_URL, getSortByParam(), pageLimit, PageNo);
        // groupId is concatenated without URL encoding. A null groupId appends the text "null",
        // because Java string concatenation renders null that way.
        requestUrl = requestUrl + "&group_id=" + groupId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Full form of the parameter-based list request. Filters are sent as query parameters through
     * setParam, not placed in the path. Each boolean becomes "1" or "0", and each empty or null
     * string falls back to a default. For example, pageNo 2, isPrivateList true, favorite false,
     * keyword null, sort null and orderBy "last_name" give is_locked=1, is_favourite=0,
     * keyword="", group_id="", sort=asc, order_by=last_name. This builder sets no Authorization
     * header.
     */
    public AbstractApiModel getContactListApiCallModel(int pageNo, boolean isPrivateList, boolean favorite, String keyword, String groupId, String sort, String orderBy) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = "%s://%s:%s/mcsapi/api/v1";
        // Only pageNo is formatted into CONTACT_LIST_REQUEST_URL here. Every other filter travels
        // as a parameter below.
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.CONTACT_LIST_REQUEST_URL, pageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_JSON_ACCEPT_TYPE);
        abstractApiModel.setParam("is_locked", isPrivateList ? "1" : "0");
        abstractApiModel.setParam("is_favourite", favorite ? "1" : "0");
        // TextUtils.isEmpty treats both null and "" as empty, so either input sends an empty
        // keyword parameter rather than omitting it.
        abstractApiModel.setParam("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        abstractApiModel.setParam("group_id", TextUtils.isEmpty(groupId) ? "" : groupId);
        // Sort and order default to ascending by "first_name". Unlike the path-based builders,
        // this one does not consult getSortByParam().
        abstractApiModel.setParam("sort", TextUtils.isEmpty(sort) ? "asc" : sort);
        abstractApiModel.setParam("order_by", TextUtils.isEmpty(orderBy) ? "first_name" : orderBy);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Path-based list request. CONTACT_LIST_REQUEST_URL is given four arguments: the sort field,
     * limit, page, and the privacy flag as the text "true" or "false". Only Content-Type and
     * Authorization are set; no Accept header is added.
     */
    public AbstractApiModel getContactList(Context context, int PageNo, int pageLimit, boolean isPrivate) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        // isPrivate + "" converts the boolean to "true" or "false" so it can fill a string
        // placeholder.
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.CONTACT_LIST_REQUEST_URL, getSortByParam(), pageLimit, PageNo, isPrivate + "");
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * One page of every contact, sorted by getSortByParam(). The template arguments are sort
     * field, limit and page, in that order. For example, English locale, limit 50 and page 1 fill
     * the template with "fname", 50 and 1.
     */
    public AbstractApiModel getAllContactList(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.ALL_CONTACT_LIST_REQUEST_URL, getSortByParam(), pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Private contacts need both tokens: the session token under Authorization and the
     * high-security token under HIGH_SECURITY. Both carry the "bearer " prefix. The high-security
     * header is added unconditionally, so a null token yields the value "bearer null".
     */
    public AbstractApiModel getPrivateContactList(Context context, int PageNo, int pageLimit, String highSecurityToken) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.PRIVATE_CONTACT_LIST_REQUEST_URL, getSortByParam(), pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.putHeader(HIGH_SECURITY, AUTHORIZATION_VALUE + highSecurityToken);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Requests the high-security token, the one later passed as highSecurityToken to the private
     * and search builders. The session token authorizes the call, and the password travels in a
     * JSON body.
     */
    public AbstractApiModel getSecondaryToken(Context context, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null password sends "{}". If
            // put throws, the exception is only printed and the request is still built with
            // whatever the object holds.
            jsonObject.put("high_security_password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GET_SECONDARY_TOKEN_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonObject.toString());
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Keyword search addressed by path. urlKeyword is formatted into CONTACT_LIST_SEARCH_URL as
     * given, so the caller must already have encoded it. No Authorization header is added, and the
     * headers match the parameter-based list builder.
     */
    public AbstractApiModel searchContactListApiCallModel(Activity activity, String urlKeyword) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.CONTACT_LIST_SEARCH_URL, urlKeyword);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_JSON_ACCEPT_TYPE);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Paged group list. Note the argument order for GROUP_LIST_PAGED_REQUEST_URL: limit first,
     * then page. Swapping them would request the wrong page size.
     */
    public AbstractApiModel getGroupListApiCallModel(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.GROUP_LIST_PAGED_REQUEST_URL, pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Unpaged group list. It reads the same GROUP_LIST_REQUEST_URL path that the delete, update
     * and add group builders extend or post to.
     */
    public AbstractApiModel getGroupListApiCallModel(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GROUP_LIST_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Fetches one contact, using method type 0 on the UPDATE_CONTACT + id path. The same path
     * appears with method type 2 in the update builders and 3 in getDeleteContactApiCallModel, so
     * the method type alone decides what the server does.
     */
    public AbstractApiModel getContactModel(Context context, String contactId) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Deletes a group by sending method type 3 to GROUP_LIST_REQUEST_URL + "/" + groupID. The same
     * path with method type 2 and a body renames the group.
     */
    public AbstractApiModel getGroupDeleteApiCallModel(Context context, String groupID) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GROUP_LIST_REQUEST_URL + "/" + groupID;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(3);
        return abstractApiModel;
    }

    /**
     * Renames a group. The body is a Gson-serialized GroupUpdateRequest carrying only the name,
     * sent with method type 2 to the group's own path.
     */
    public AbstractApiModel getGroupUpdateApiCallModel(Context context, String groupID, String groupName) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        GroupUpdateRequest groupUpdateRequest = new GroupUpdateRequest();
        groupUpdateRequest.setName(groupName);
        String jsonBody = (new Gson()).toJson(groupUpdateRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GROUP_LIST_REQUEST_URL + "/" + groupID;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Creates a group. It posts a GroupAddRequest with the name to the collection path, without an
     * id, using method type 1.
     */
    public AbstractApiModel getAddGroupApiCallModel(Context context, String groupName) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        GroupAddRequest groupAddRequest = new GroupAddRequest();
        groupAddRequest.setName(groupName);
        String jsonBody = (new Gson()).toJson(groupAddRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GROUP_LIST_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Overload with a search string. Note the reordering: this signature takes groupId before
     * searchStr, while the full builder takes keyword before groupId. The arguments are swapped
     * accordingly when forwarding.
     */
    public AbstractApiModel getContactListApiCallModel(int currentPage, boolean isPrivateList, boolean favorite, String groupId, String searchStr) {
        return getContactListApiCallModel(currentPage, isPrivateList, favorite, searchStr, groupId, null, null);
    }

    /**
     * NAS-side volume query. The caller supplies the complete URL. The only parameter is the
     * session id from CommonResource, and XML is requested back. No bearer token is involved.
     */
    public AbstractApiModel getNASVolumeCheckApiCallModel(String url) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        abstractApiModel.setRequestUrl(url);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_XML_ACCEPT_TYPE);
        abstractApiModel.setMethodType(0);
        abstractApiModel.setParam("sid", CommonResource.getSessionInfo().getSid());
        return abstractApiModel;
    }

    /**
     * NAS-side package check, authenticated only by the session sid. The action and subfunc
     * parameters are fixed literals.
     */
    public AbstractApiModel getQPKGInstallCheckApiCallModel(String url) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        abstractApiModel.setRequestUrl(url);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_XML_ACCEPT_TYPE);
        abstractApiModel.setMethodType(0);
        abstractApiModel.setParam("action", "reload");
        abstractApiModel.setParam("subfunc", "qpkg");
        abstractApiModel.setParam("sid", CommonResource.getSessionInfo().getSid());
        return abstractApiModel;
    }

    /**
     * NAS-side package install request. The caller chooses the target volume through volumeId.
     * Every other parameter is a fixed literal sent alongside the session sid.
     */
    public AbstractApiModel getQPKGInstallApiCallModel(String url, String volumeId) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        abstractApiModel.setRequestUrl(url);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_XML_ACCEPT_TYPE);
        abstractApiModel.setMethodType(0);
        abstractApiModel.setParam("apply", "8");
        abstractApiModel.setParam("subfunc", "qpkg");
        abstractApiModel.setParam("sid", CommonResource.getSessionInfo().getSid());
        abstractApiModel.setParam("qname", "qcontactz");
        abstractApiModel.setParam("isZip", "1");
        abstractApiModel.setParam("vol_id", volumeId);
        return abstractApiModel;
    }

    /**
     * NAS-side install status poll. It repeats the package subfunc with a status flag and the
     * session sid. Callers would typically issue it after getQPKGInstallApiCallModel.
     */
    public AbstractApiModel getInstallStatusApiCallModel(String url) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        abstractApiModel.setRequestUrl(url);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_XML_ACCEPT_TYPE);
        abstractApiModel.setMethodType(0);
        abstractApiModel.setParam("apply", "1");
        abstractApiModel.setParam("subfunc", "qpkg");
        abstractApiModel.setParam("sid", CommonResource.getSessionInfo().getSid());
        abstractApiModel.setParam("getstatus", "1");
        return abstractApiModel;
    }

    /**
     * NAS-side request that sends the fixed package name with its own apply value and the session
     * sid.
     */
    public AbstractApiModel getEnableStationApiCallModel(String url) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        abstractApiModel.setRequestUrl(url);
        abstractApiModel.putHeader("Content-Type", XML_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", HTTP_XML_ACCEPT_TYPE);
        abstractApiModel.setMethodType(0);
        abstractApiModel.setParam("apply", "3");
        abstractApiModel.setParam("subfunc", "qpkg");
        abstractApiModel.setParam("sid", CommonResource.getSessionInfo().getSid());
        abstractApiModel.setParam("qname", "qcontactz");
        return abstractApiModel;
    }

    /**
     * NAS file-station style folder creation. It sends JSON content headers but carries its data
     * as query parameters: a fixed func, the session sid, the new folder name and the parent path.
     */
    public AbstractApiModel getCreateAppFolderApiCallModel(String url, String folderName, String path) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        abstractApiModel.setRequestUrl(url);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.setMethodType(0);
        abstractApiModel.setParam("func", "createdir");
        abstractApiModel.setParam("sid", CommonResource.getSessionInfo().getSid());
        abstractApiModel.setParam("dest_folder", folderName);
        abstractApiModel.setParam("dest_path", path);
        return abstractApiModel;
    }

    /**
     * Logs in to the contact server with an existing NAS session. The body is a LoginReqModel
     * holding that sid and appName as the username. No Authorization header is sent, since the
     * body carries the credential.
     */
    public AbstractApiModel getMyContactServerLoginApiCallModel(String appName, String sid) {
        LoginReqModel model = new LoginReqModel();
        model.setSid(sid);
        model.setUsername(appName);
        String jsonBody = (new Gson()).toJson(model);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.MYCONTACT_LOGIN_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Forwards a Google Sign-In server auth code to the contact server. isGoogleSync chooses the
     * endpoint: true posts to SYNC_REQUEST_URL, false to SYNC_CSV_REQUEST_URL. The body is always
     * {"auth_key": code}.
     */
    public AbstractApiModel getOAuthApiCallModel(GoogleSignInAccount account, Context context, boolean isGoogleSync) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        JSONObject jsonObject = new JSONObject();
        try {
            // GoogleSignInAccount.getServerAuthCode() returns null when no server code was
            // requested at sign-in. In that case put drops the key and the body is "{}". A null
            // account throws a NullPointerException here.
            jsonObject.put("auth_key", account.getServerAuthCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + (isGoogleSync ? abstractApiModel.SYNC_REQUEST_URL : abstractApiModel.SYNC_CSV_REQUEST_URL);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonObject.toString());
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Deletes a single contact with method type 3 on UPDATE_CONTACT + contactId. The bulk
     * equivalent is getBatchDeleteContactApiCallModel.
     */
    public AbstractApiModel getDeleteContactApiCallModel(Context context, String contactId) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(3);
        return abstractApiModel;
    }

    /**
     * Toggles one contact's favourite flag through a partial update. The body holds is_favorite as
     * a JSON boolean plus the _id, and it is sent with method type 2 to that contact's path. For
     * example, id "c1" with true gives {"is_favorite":true,"_id":"c1"}, with key order not
     * guaranteed.
     */
    public AbstractApiModel getChangeFavouriteContactStatusApiCallModel(Context context, String contactId, boolean isFavorite) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_favorite", isFavorite);
            jsonObject.put("_id", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonObject.toString());
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Partial update of the same shape as the favourite toggle, but it writes is_locked. That flag
     * is what the list builders filter on when isPrivateList is set.
     */
    public AbstractApiModel getChangePrivateContactStatusApiCallModel(Context context, String contactId, boolean isLocked) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_locked", isLocked);
            jsonObject.put("_id", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonObject.toString());
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Lists the groups one contact belongs to, by appending "/groups" to that contact's path.
     */
    public AbstractApiModel getGroupListByContactApiCallModel(Context context, String contactId) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId + "/groups";
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Replaces a contact's group membership. The caller-built ContactGroupUpdateRequest is
     * serialized as is and sent with method type 2, so its contents decide which fields change.
     */
    public AbstractApiModel getContactGroupUpdateApiCallModel(Context context, String contactId, ContactGroupUpdateRequest contactGroupUpdateRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactGroupUpdateRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Fetches the question list used when setting the high-security password. It is a plain
     * authorized call with no parameters.
     */
    public AbstractApiModel getQuestionListApiModel(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.HSP_QUESTIONS_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Sets the high-security password. HSPSetReq is serialized with Gson and posted with method
     * type 1.
     */
    public AbstractApiModel getHSPSetListApiModel(Context context, HSPSetReq hspSetReq) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(hspSetReq);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.HSP_SET_PASSWORD_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Queries whether a high-security question has been set. Callers can decide between the set
     * and reset flows from the answer.
     */
    public AbstractApiModel getCheckHSPSetOrNotApiModel(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GET_HSP_QUESTION_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Resets the high-security password using the fields of HSPResetReq. It has the same shape as
     * the set request but targets a different endpoint constant.
     */
    public AbstractApiModel getHSPResetListApiModel(Context context, HSPResetReq hspResetReq) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(hspResetReq);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.HSP_RESET_PASSWORD_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Overload taking a ContactBatchDeleteRequest, which posts to BATCH_CONTACT_UPDATE_URL. The
     * overload at 643, with the same name but a ContactBatchUpdateRequest, posts to
     * BATCH_CONTACT_DELETE_URL instead. The compile-time type of the argument therefore decides
     * which endpoint is hit.
     */
    public AbstractApiModel getBatchDeleteContactApiCallModel(Context context, ContactBatchDeleteRequest contactBatchDeleteRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactBatchDeleteRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.BATCH_CONTACT_UPDATE_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Bulk favourite change. It shares BATCH_CONTACT_UPDATE_URL with the other batch builders, so
     * the server tells the operations apart by the serialized request body alone.
     */
    public AbstractApiModel getBatchFavouriteContactApiCallModel(Context context, ContactBatchFavouriteRequest contactBatchFavouriteRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactBatchFavouriteRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.BATCH_CONTACT_UPDATE_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Bulk group assignment. It uses the same batch endpoint and method type, distinguished only
     * by the body of ContactBatchGroupUpdateRequest.
     */
    public AbstractApiModel getBatchContactGroupUpdateApiCallModel(Context context, ContactBatchGroupUpdateRequest contactBatchGroupUpdateRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactBatchGroupUpdateRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.BATCH_CONTACT_UPDATE_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Updates only a contact's phone numbers through a partial update with method type 2 on that
     * contact's path.
     */
    public AbstractApiModel getContactPhonesUpdateApiCallModel(Context context, String contactId, ContactPhonesUpdateRequest contactPhonesUpdateRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactPhonesUpdateRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.UPDATE_CONTACT + contactId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Paged trash listing. The template arguments are sort field, limit and page, the same order
     * as the all-contacts list.
     */
    public AbstractApiModel getTrashContactList(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.TRASH_CONTACT_LIST_REQUEST_URL, getSortByParam(), pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Posts a ContactBatchUpdateRequest to BATCH_CONTACT_DELETE_URL. See the note on the overload
     * at 566 about how the argument type selects the endpoint.
     */
    public AbstractApiModel getBatchDeleteContactApiCallModel(Context context, ContactBatchUpdateRequest contactBatchUpdateRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactBatchUpdateRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.BATCH_CONTACT_DELETE_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Builds either a create or an update of a full contact from the same Gson body. Both URLs are
     * computed up front and isContactUpdate picks one: false sends method type 1 to ADD_CONTACT,
     * true sends method type 2 to UPDATE_CONTACT + id. contact.getId() is read even when creating,
     * so contact must not be null in either case.
     */
    public AbstractApiModel getContactApiCallModel(Context context, ContactModel contact, boolean isContactUpdate) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contact);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.ADD_CONTACT;
        String updateUrl = abstractApiModel.getServerBaseUrl();
        // A contact without an id renders as "null" in this path. Only the update branch uses it.
        updateUrl += abstractApiModel.UPDATE_CONTACT + contact.getId();
        abstractApiModel.setRequestUrl(isContactUpdate ? updateUrl : requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        if (isContactUpdate)
            abstractApiModel.setMethodType(2);
        else abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Update built from a raw JSONObject instead of a model. The id is read from its "_id" field,
     * and getString throws JSONException when that field is missing, which propagates to the
     * caller. The whole object, including _id, is sent as the body with method type 2.
     */
    public AbstractApiModel getContactUpdateModel(Context context, JSONObject contact) throws JSONException {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String updateUrl = abstractApiModel.getServerBaseUrl();
        updateUrl += abstractApiModel.UPDATE_CONTACT + contact.getString("_id");
        abstractApiModel.setRequestUrl(updateUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(contact.toString());
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Paged search with optional field filters and optional high-security access. The keyword is
     * URL-encoded, so "a b" becomes "a+b". It fills the fourth placeholder after sort, limit and
     * page. queryParams is then appended verbatim and must already be encoded and start with "&";
     * a null value appends "null". A non-empty filters adds "&search_in_fields=" followed by
     * filters.
     */
    public AbstractApiModel getSearchContactList(Context context, int PageNo, int pageLimit, String keyword, String queryParams, String highSecurityToken, String filters) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String searchKeyword = keyword;
        try {
            // URLEncoder.encode throws a NullPointerException for a null keyword, so callers must
            // pass at least "". The UnsupportedEncodingException branch only logs and keeps the
            // raw keyword.
            searchKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlFilters = "";
        if (!TextUtils.isEmpty(filters)) {
            urlFilters = "&search_in_fields=" + filters;
        }
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += String.format(Locale.ENGLISH, abstractApiModel.SEARCH_CONTACT_LIST_REQUEST_URL,
                getSortByParam(), pageLimit, PageNo, searchKeyword) + queryParams + urlFilters;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);

        // The high-security header is added only when a token is present. Ordinary searches
        // therefore omit it, while private searches include it.
        if (!TextUtils.isEmpty(highSecurityToken))
            abstractApiModel.putHeader(HIGH_SECURITY, AUTHORIZATION_VALUE + highSecurityToken);

        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Search variant for the private or favourite scopes. Unlike getSearchContactList, its
     * template has no sort placeholder: the arguments are limit, page and encoded keyword. The
     * field filter parameter is named search_fields, not search_in_fields, so the two builders are
     * not interchangeable.
     */
    public AbstractApiModel getPrivateFavSearchContactList(Context context, int PageNo, int pageLimit, String keyword, String queryParams, String highSecurityToken, String fields) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String searchKeyword = keyword;
        try {
            searchKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlFilters = "";
        if (!TextUtils.isEmpty(fields)) {
            urlFilters = "&search_fields=" + fields;
        }
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += String.format(Locale.ENGLISH, abstractApiModel.SEARCH_PRIVATE_FAV_CONTACT_LIST_REQUEST_URL, pageLimit, PageNo, searchKeyword) + queryParams + urlFilters;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        if (!TextUtils.isEmpty(highSecurityToken))
            abstractApiModel.putHeader(HIGH_SECURITY, AUTHORIZATION_VALUE + highSecurityToken);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Export request whose JSON body the caller has already prepared. Compare
     * getExportContactApiCallModel, which serializes an ExportContactRequest to the same endpoint
     * and also sends an Accept header.
     */
    public AbstractApiModel getExportContactsApiCallModel(Context context, String jsonString) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.EXPORT_CSV_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonString);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Paged duplicate detection. Page and limit are sent as int query parameters through setParam
     * instead of being formatted into the path.
     */
    public AbstractApiModel getDuplicateContactList(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.DUPLICATE_CONTACTS_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.setParam("page", PageNo);
        abstractApiModel.setParam("limit", pageLimit);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Merge history for one merged contact. The id is appended directly to
     * MERGE_INNER_HISTORY_REQUEST_URL, and paging goes in query parameters.
     */
    public AbstractApiModel getInnerMergeHistorytList(Context context, String id, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.MERGE_INNER_HISTORY_REQUEST_URL + id;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.setParam("page", PageNo);
        abstractApiModel.setParam("limit", pageLimit);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Posts a caller-built JSON body to fetch the contacts inside one duplicate set.
     */
    public AbstractApiModel getDuplicateContactInnerList(Context context, String jsonString) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.DUPLICATE_INNER_CONTACTS_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonString);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Submits a merge. The caller supplies the JSON describing which contacts to merge, and it is
     * posted unchanged.
     */
    public AbstractApiModel getMergeContactsApiModel(Context context, String jsonString) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.MERGE_CONTACTS_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonString);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Paged list of past merges. The page and limit parameters have the same shape as the
     * duplicate list builder.
     */
    public AbstractApiModel getMergeHistoryContactList(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.MERGE_HISTORY_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.setParam("page", PageNo);
        abstractApiModel.setParam("limit", pageLimit);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Bulk privacy change. It goes to the shared batch update endpoint, like the delete, favourite
     * and group batch builders, and differs only by its body.
     */
    public AbstractApiModel getBatchPrivateContactApiCallModel(Context context, ContactBatchPrivateRequest contactBatchPrivateRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(contactBatchPrivateRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.BATCH_CONTACT_UPDATE_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Takes an Activity where the other builders take a Context. Since Activity is a Context, the
     * token lookup works the same way. The DeleteAttachmentsRequest is posted as Gson JSON.
     */
    public AbstractApiModel getDeleteAttachmentsApiCallModel(Activity activity, DeleteAttachmentsRequest deleteAttachmentsRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(activity);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(deleteAttachmentsRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.DELETE_ATTACHMENTS;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Undoes a merge by posting a MergeRestoreRequest to RESTORE_MERGE_HISTORY_REQUEST_URL.
     */
    public AbstractApiModel getMergeRestoreApiCallModel(Context context, MergeRestoreRequest mergeRestoreRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(mergeRestoreRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.RESTORE_MERGE_HISTORY_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Paged notifications. The NOTIFICATIONS_LIST_REQUEST_URL arguments are limit first, then
     * page.
     */
    public AbstractApiModel getNotificationsApiModel(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.NOTIFICATIONS_LIST_REQUEST_URL, pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Posts an UpdateNotificationRequest to clear notifications. The parameter name suggests
     * clearing all, but the serialized request decides the scope.
     */
    public AbstractApiModel getClearAllNotificationsApiModel(Context context, UpdateNotificationRequest clearAllNotificationRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String jsonBody = (new Gson()).toJson(clearAllNotificationRequest);
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.CLEAR_NOTIFICATIONS_LIST_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Uploads the device phonebook as a caller-prepared JSON string, posted unchanged with method
     * type 1.
     */
    public AbstractApiModel getPhonebookUploadApiModel(Context context, String jsonString) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.PHONEBOOK_UPLOAD_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonString);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Paged import history. The arguments are limit then page, as in the notification builder.
     */
    public AbstractApiModel getImportHistoryApiModel(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.IMPORT_HISTORY_LIST_REQUEST_URL, pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Paged list of frequently used contacts, filled with limit then page.
     */
    public AbstractApiModel getMostFrequentlyUsedContactList(Context context, int PageNo, int pageLimit) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.MFU_CONTACT_LIST_REQUEST_URL, pageLimit, PageNo);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Records one use of a contact. Its count feeds the frequently-used list. The body is
     * assembled by string concatenation, so contactId "c1" yields { "ids": ["c1"]}. The id is
     * inserted without JSON escaping and must not contain quotes or backslashes.
     */
    public AbstractApiModel getAddUsageApiModel(String contactId, Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.ADD_USAGE_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData("{ \"ids\": [\"" + contactId + "\"]}");
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Typed export request. ExportContactRequest is serialized with Gson and posted to the same
     * EXPORT_CSV_REQUEST_URL as getExportContactsApiCallModel.
     */
    public AbstractApiModel getExportContactApiCallModel(Context context, ExportContactRequest exportContactRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String jsonBody = (new Gson()).toJson(exportContactRequest);
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.EXPORT_CSV_REQUEST_URL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Fetches the CSV template with a plain authorized call that carries no parameters.
     */
    public AbstractApiModel getCSVTemplateApiModel(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.CSV_TEMPLATE;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Links an uploaded CSV transaction to a column mapper. The body is {"transaction_id": ...,
     * "mapper_id": ...}. A null value drops its key, because JSONObject.put removes the mapping
     * for null.
     */
    public AbstractApiModel getCSVMapperApiModel(Context context, String transactionId, String mapperId) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transaction_id", transactionId);
            jsonObject.put("mapper_id", mapperId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.MAPPER_API;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonString);
        abstractApiModel.setMethodType(1);

        return abstractApiModel;
    }

    /**
     * Reads the detected CSV header for an upload. csvNode is appended to CSV_HEADER as a path
     * suffix, not encoded.
     */
    public AbstractApiModel getCSVHeaderApiModel(Context context, String csvNode) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.CSV_HEADER + csvNode;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * csvNode fills the placeholder in the CSV_TMP template through String.format rather than
     * being appended. That template controls where the value lands.
     */
    public AbstractApiModel getCSVTMPApiModel(Context context, String csvNode) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.CSV_TMP, csvNode);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Asks for the last sync time of this device. The device id comes from AppPreferences under
     * "device_id". When that id was never stored, the empty default leaves the path ending at
     * GET_LAST_SYNC_TIME.
     */
    public AbstractApiModel getLastSyncApiModel(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        String deviceId = appPreferences.getString("device_id", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GET_LAST_SYNC_TIME + deviceId;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Saves mapped CSV contacts. csvNode is formatted into SAVE_CSV_CONTACTS, and requestModel is
     * posted as the body unchanged.
     */
    public AbstractApiModel saveCSVContactsApiModel(Context context, String requestModel, String csvNode) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + String.format(Locale.ENGLISH, abstractApiModel.SAVE_CSV_CONTACTS, csvNode);
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(requestModel);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Typed overload. It serializes SaveCSVContactsRequest with Gson and delegates to the string
     * overload, which reads the token and builds the returned request itself.
     */
    public AbstractApiModel saveCSVContactsApiModel(Context context, SaveCSVContactsRequest saveCSVContactsRequest, String csvNode) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String jsonBody = (new Gson()).toJson(saveCSVContactsRequest);
        return saveCSVContactsApiModel(context, jsonBody, csvNode);
    }

    /**
     * Lists the Google accounts registered for sync with a plain authorized call.
     */
    public AbstractApiModel getSyncAccountsApiModel(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GET_GOOGLE_SYNC_ACCOUNTS;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Removes a sync account. The ManageAccount is posted as Gson JSON to
     * DELETE_GOOGLE_SYNC_ACCOUNTS using method type 1, not the method type 3 the other delete
     * builders use.
     */
    public AbstractApiModel deleteManageAccounts(Context context, ManageAccount manageAccount) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String jsonBody = (new Gson()).toJson(manageAccount);
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.DELETE_GOOGLE_SYNC_ACCOUNTS;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Starts a contact import from a linked Google account by posting GoogleContactImportRequest.
     */
    public AbstractApiModel doGoogleContactImport(Context context, GoogleContactImportRequest googleContactImportRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String jsonBody = (new Gson()).toJson(googleContactImportRequest);
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GOOGLE_ACCOUNT_CONTACT_IMPORT;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Changes settings of a linked Google account. It sends method type 2, matching the other
     * partial updates, with GoogleContactUpdateRequest as the body.
     */
    public AbstractApiModel updateGoogleAccount(Context context, GoogleContactUpdateRequest googleContactUpdateRequest) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String jsonBody = (new Gson()).toJson(googleContactUpdateRequest);
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.MODIFIY_GOOGLE_ACCOUNT;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(2);
        return abstractApiModel;
    }

    /**
     * Fetches NAS details from the contact server with an authorized call and JSON headers.
     */
    public AbstractApiModel nasDetail(Context context) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl += abstractApiModel.NASDETAIL;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setMethodType(0);
        return abstractApiModel;
    }

    /**
     * Asks which groups the selected contacts share. The request is posted as JSON to GROUP_STATUS
     * even though it only reads data.
     */
    public AbstractApiModel fetchSelectedContactGroups(Context context, ContactsCommonGroupRequest request) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        String token = appPreferences.getString("token", "");
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String jsonBody = (new Gson()).toJson(request);
        String requestUrl = abstractApiModel.getServerBaseUrl();
        requestUrl = requestUrl + abstractApiModel.GROUP_STATUS;
        abstractApiModel.setRequestUrl(requestUrl);
        abstractApiModel.putHeader("Content-Type", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader("Accept", JSON_CONTENT_TYPE);
        abstractApiModel.putHeader(AUTHORIZATION, AUTHORIZATION_VALUE + token);
        abstractApiModel.setPostData(jsonBody);
        abstractApiModel.setMethodType(1);
        return abstractApiModel;
    }

    /**
     * Chooses the server sort field. It returns "lname" when CommonUtils reports a Chinese
     * language, and "fname" otherwise. The list, trash and main search builders use it to fill the
     * first placeholder of their URL templates, so the language setting changes the order of every
     * page they request.
     */
    public String getSortByParam() {
        if (CommonUtils.isChineseLanguage()) {
            return LNAME;
        }
        return FNAME;
    }
}
