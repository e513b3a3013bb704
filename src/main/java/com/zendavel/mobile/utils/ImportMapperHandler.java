/*
 * Uploads a contact file picked by the user, then runs a chain of network callbacks that either
 * imports a VCF directly or prepares a CSV column mapping for review. The upload runs on
 * UploadFileAsyncTask. Its result fills csvUploadResponse, and the isCSVUploaded flag chooses the
 * branch. For a CSV, the parsed header rows are fetched, then the templates, and each header label
 * is matched against the template mappers. The resulting map is handed to CSVMappingActivity. The
 * fields are shared by every step and are set by execute, which must run first.
 */
package com.zendavel.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.models.CSVData;
import com.zendavel.mobile.models.CSVMapper;
import com.zendavel.mobile.models.CSVModel;
import com.zendavel.mobile.models.CSVTmpInnerData;
import com.zendavel.mobile.models.CSVTmpModel;
import com.zendavel.mobile.models.CSVTmpValues;
import com.zendavel.mobile.models.CSVUploadResponse;
import com.zendavel.mobile.models.SaveCSVContactsRequest;
import com.zendavel.mobile.mycontacts.CSVMappingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.networking.MultipartUtility;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ImportMapperHandler {
    private static final String TAG = "ImportMapperHandler";
    /**
     * Request code passed to startActivityForResult, so the activity receives the mapping screen's
     * result under 100.
     */
    private static final int IMPORT_CSV_MAPPING_ACTIVITY = 100;

    private Activity mActivity;
    private CSVUploadResponse csvUploadResponse;
    /**
     * Set by uploadFile from the file name or content type before onPostExecute reads it; if
     * neither identifies the file, it keeps its prior value (initially true, the CSV path).
     */
    private boolean isCSVUploaded = true;
    /**
     * Only notified after a successful direct import; the CSV path ends by starting
     * CSVMappingActivity instead.
     */
    private ImportMapperListener mImportMapperListener;

    /**
     * A null activity ends the call with no feedback and no listener call. The MIME type is
     * computed on the calling thread, and url becomes the only argument of doInBackground.
     */
    public void execute(Activity mActivity,Uri uri,String url,ImportMapperListener mImportMapperListener){
        if(mActivity == null){
            return;
        }
        this.mImportMapperListener = mImportMapperListener;
        this.mActivity = mActivity;
        new UploadFileAsyncTask(uri, CommonUtils.getMimeType(null,this.mActivity, uri)).execute(url);
    }
    /**
     * Fetches the server's parsed rows for this upload's transaction; only a non-null response
     * that parses to a non-null model continues to the template download, otherwise the flow stops
     * silently.
     */
    private void downloadCSVHeader(String transactionId) {
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getCSVTMPApiModel(mActivity, transactionId);
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mActivity);
        apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void onApiCancelled() {
            }

            @Override
            public void apiCallResult(ApiResponseModel response) {
                if (response != null) {
                    String responseData = response.getResponseData();
                    CSVTmpModel csvTmpModel = new Gson().fromJson(responseData, CSVTmpModel.class);
                    if (csvTmpModel != null) {
                        downloadCSVTemplate(csvTmpModel);
                    }
                }
            }
        });
        apiCallAsyncTask.setApiModel(abstractApiModel);
        apiCallAsyncTask.setProgressBarCancellable(false);
        apiCallAsyncTask.setProgressBarMessage(this.mActivity.getString(R.string.str_reading_file));
        apiCallAsyncTask.execute();
    }
    /**
     * Direct-import branch, taken for VCF uploads; group name and transaction id come from the
     * upload response, and a non-null response shows a toast and calls the listener, which must
     * therefore be non-null.
     */
    private void startImport(String groupName,String transactionId) {
        SaveCSVContactsRequest request = new SaveCSVContactsRequest();
        request.setGroup_name(groupName);
        request.setIs_direct_import(true);
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().saveCSVContactsApiModel(mActivity, request,transactionId);
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mActivity);
        apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void onApiCancelled() {
            }

            @Override
            public void apiCallResult(ApiResponseModel response) {
                if (response != null) {
                    Toast.makeText(mActivity, R.string.str_vcf_contacts_import_successfully, Toast.LENGTH_LONG).show();
                    mImportMapperListener.showImportSuccessDialog();
                }
            }
        });
        apiCallAsyncTask.setApiModel(abstractApiModel);
        apiCallAsyncTask.setProgressBarCancellable(false);
        apiCallAsyncTask.setProgressBarMessage(this.mActivity.getString(R.string.str_importing_contacts_from_csv));
        apiCallAsyncTask.execute();
    }
    /**
     * csvTmpModel is captured so the callback can pair the row data with the template list it
     * receives.
     */
    private void downloadCSVTemplate(final CSVTmpModel csvTmpModel) {
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getCSVTemplateApiModel(mActivity);
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mActivity);
        apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void onApiCancelled() {
            }
            @Override
            public void apiCallResult(ApiResponseModel response) {
                if (response != null) {
                    String responseData = response.getResponseData();
                    CSVModel csvModel = new Gson().fromJson(responseData, CSVModel.class);
                    if (csvModel != null) {
                        generateMapper(csvTmpModel,csvModel);
                    }
                }
            }
        });
        apiCallAsyncTask.setApiModel(abstractApiModel);
        apiCallAsyncTask.setProgressBarCancellable(false);
        apiCallAsyncTask.setProgressBarMessage(this.mActivity.getString(R.string.str_reading_file));
        apiCallAsyncTask.execute();
    }
    /**
     * Matching is done locally; no further request is made before the mapping screen opens.
     */
    private void generateMapper(CSVTmpModel csvTmpModel, CSVModel csvModel) {
        generateMapperWithOutAPI(csvTmpModel,csvModel);
    }
    /**
     * Sends one mapper request per template and collects the replies in csvMap under each template
     * name, copying delimiter and template fields from the local template. Each reply, and each
     * cancel, checks whether the map holds as many keys as there are templates; for 3 templates,
     * only the third arrival opens the screen. Templates sharing a name overwrite one key, so the
     * count is never reached.
     */
    private void generateMapperWithAPI(final CSVTmpModel csvTmpModel, final CSVModel csvModel) {
        final LinkedHashMap<String, CSVData> csvMap = new LinkedHashMap<>();
        for (final CSVData csvData : csvModel.getData()) {
            String transactionId = csvTmpModel.getData().getData().get(0).getTransactionId();

            AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getCSVMapperApiModel(mActivity, transactionId, csvData.getId());
            ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mActivity);
            apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
                @Override
                public void onApiCancelled() {
                    if (csvMap.keySet().size() == csvModel.getData().size()) {
                        displayCSVHeader(csvMap);
                    }
                }

                @Override
                public void apiCallResult(ApiResponseModel response) {
                    String responseData = response.getResponseData();
                    CSVData csvdata = (CSVData) GsonUtils.convertStringToObject(responseData,CSVData.class);
                    csvdata.setDelimiter(csvData.getDelimiter());
                    csvdata.setTemplateName(csvData.getTemplateName());
                    csvdata.setTemplateKey(csvData.getTemplateKey());
                    csvMap.put(csvData.getTemplateName(),csvdata);
                    if (csvMap.keySet().size() == csvModel.getData().size()) {
                        displayCSVHeader(csvMap);
                    }
                }
            });
            apiCallAsyncTask.setApiModel(abstractApiModel);
            apiCallAsyncTask.setProgressBarCancellable(false);
            apiCallAsyncTask.setProgressBarMessage(this.mActivity.getString(R.string.str_reading_file));
            apiCallAsyncTask.execute();
        }
    }
    /**
     * Rebuilds each template's mapper list so that it has exactly one entry per header label of
     * the first row. A label gets the first template mapper that matches it, or a default mapper
     * when none does. Type 1 needs an exact match, type 2 a case-sensitive regex find, and type 3
     * a case-insensitive one; other types never match. For example, labels "First Name" and
     * "Notes" with one type-3 mapper "first" give a copy of that mapper renamed "First Name", plus
     * a default for "Notes".
     */
    private void generateMapperWithOutAPI(CSVTmpModel csvTmpModel, CSVModel csvModel) {
        LinkedHashMap<String,CSVData> csvMap = new LinkedHashMap<>();
        for (CSVData csvData :csvModel.getData()){
            List<CSVMapper> csvMapperList = new ArrayList<>();
            // The template is put in the map before its list is rebuilt; the map holds the same
            // object, so the in-place update below shows through.
            csvMap.put(csvData.getTemplateName(),csvData);
            // Only the first data entry's labels are used: size is 1 when rows exist and 0
            // otherwise, in which case every template ends with an empty list.
            int size = csvTmpModel.getData().getData().size() > 0 ? 1 : 0;
            for (int i = 0; i < size; i++) {
                for (CSVTmpValues csvTmpValues : csvTmpModel.getData().getData().get(i).getTmpData()) {
                    csvMapperList.add(createDefaultMapper(csvTmpValues));
                    for (CSVMapper csvMapper : csvData.getCSVMapper()){
                        if(csvMapper.getComparisonType() == 1){
                            if(csvTmpValues.getLabel().equals(csvMapper.getMapName())){
                                // Removes the default mapper added for this same label just above.
                                csvMapperList.remove(csvMapperList.size() - 1);
                                csvMapperList.add(csvMapper);
                                break;
                            }
                        }
                        else if(csvMapper.getComparisonType() == 2){
                            if (Pattern.compile(csvMapper.getMapName()).matcher(csvTmpValues.getLabel()).find()) {
                                csvMapperList.remove(csvMapperList.size() - 1);
                                try {
                                    // The regex types copy the mapper and set its map name to the
                                    // actual label, leaving the template's pattern unchanged; if
                                    // cloning fails, the default is already removed and the scan
                                    // goes on, so the label keeps an entry only if a later mapper
                                    // matches.
                                    CSVMapper csvMapper2 = (CSVMapper) csvMapper.clone();
                                    csvMapper2.setMapName(csvTmpValues.getLabel());
                                    csvMapperList.add(csvMapper2);
                                    break;
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else if(csvMapper.getComparisonType() == 3){
                            if (Pattern.compile(csvMapper.getMapName(), Pattern.CASE_INSENSITIVE).matcher(csvTmpValues.getLabel()).find()) {
                                csvMapperList.remove(csvMapperList.size() - 1);
                                try {
                                    CSVMapper csvMapper2 = (CSVMapper) csvMapper.clone();
                                    csvMapper2.setMapName(csvTmpValues.getLabel());
                                    csvMapperList.add(csvMapper2);
                                    break;
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // Template mappers that matched no label are dropped here, and so are the uncloned
            // originals.
            csvData.getCSVMapper().clear();
            csvData.getCSVMapper().addAll(csvMapperList);
        }
        displayCSVHeader(csvMap);
    }

    /**
     * The map is sent as JSON under "data"; csvUploadResponse must already be set, which
     * onPostExecute does before any branch starts.
     */
    private void displayCSVHeader(LinkedHashMap<String, CSVData> csvMap) {
        Intent intent = new Intent(mActivity, CSVMappingActivity.class);
        intent.putExtra("data", new com.google.gson.Gson().toJson(csvMap));
        intent.putExtra("group_name",csvUploadResponse.getData().getGroup_name());
        intent.putExtra("transactionId",csvUploadResponse.getData().getTransaction_id());
        mActivity.startActivityForResult(intent, IMPORT_CSV_MAPPING_ACTIVITY);
    }
    /**
     * The fallback keeps the column's own label as the map name, with an empty field value.
     */
    private CSVMapper createDefaultMapper(CSVTmpValues csvTmpValues) {
        CSVMapper csvMapper = new CSVMapper();
        csvMapper.setDisplayName("Save In comment");
        csvMapper.setMapName(csvTmpValues.getLabel());
        csvMapper.setFieldValue("");
        return csvMapper;
    }
    private class UploadFileAsyncTask extends AsyncTask<String, String, String> {
        Uri uri;
        String contentType;
        public UploadFileAsyncTask(Uri uri, String contentType){
            this.uri = uri;
            this.contentType = contentType;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(mActivity, R.string.str_upload_in_progress,Toast.LENGTH_LONG).show();
        }
        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the url given to execute.
            String response = uploadFile(strings[0]);
            return response;
        }

        @Override
        protected void onPostExecute(final String string) {
            super.onPostExecute(string);
            // Empty or null text, including the null returned when uploadFile catches an
            // exception, shows a server error.
            if(TextUtils.isEmpty(string)){
                Toast.makeText(mActivity, R.string.str_server_error,Toast.LENGTH_LONG).show();
            }else {
                try {
                    // Malformed JSON shows the error and stops; a null result below shows nothing
                    // at all.
                    csvUploadResponse = new Gson().fromJson(string,CSVUploadResponse.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(mActivity, R.string.str_server_error,Toast.LENGTH_LONG).show();
                    return;
                }
                if (csvUploadResponse != null) {
                    if (csvUploadResponse.isStatus()) {
                        // isCSVUploaded was written by uploadFile in doInBackground, which
                        // finishes before this callback runs.
                        if(isCSVUploaded){
                            downloadCSVHeader(csvUploadResponse.getData().getTransaction_id());
                        }else {
                            startImport(csvUploadResponse.getData().getGroup_name(),csvUploadResponse.getData().getTransaction_id());
                        }
                    } else {
                        Toast.makeText(mActivity, R.string.str_server_error,Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        /**
         * Returns the first line of the multipart response, or null if any step throws, including
         * an empty response list at get(0).
         */
        private String uploadFile(String url) {
            String response = null;
            try {
                String token = AppPreferences.getAppPreferences(mActivity).getString("token","");
                // The File is used only to take a name from the URI path; the content itself is
                // read through the content resolver below.
                final File file = new File(uri.getPath());
                String extension = CommonUtils.getExtension(mActivity,uri);
                String fileName = file.getName();
                // A name ending in ".vcf" selects the direct import and one ending in ".csv" the
                // mapping flow, e.g. "contacts.vcf" gives false.
                if(!TextUtils.isEmpty(fileName) && (fileName.endsWith(".csv")||fileName.endsWith(".vcf"))){
                    if(!TextUtils.isEmpty(fileName) && fileName.endsWith(".vcf")){
                        isCSVUploaded = false;
                    }else if(!TextUtils.isEmpty(fileName) && fileName.endsWith(".csv")){
                        isCSVUploaded = true;
                    }
                }
                else if(!TextUtils.isEmpty(fileName)) {
                    // No known suffix: derive it from the content type
                    if(!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("csv") || extension.equalsIgnoreCase("comma-separated-values"))) {
                        // e.g. a name "export" whose extension reports "comma-separated-values" is
                        // uploaded as "export.csv" with the CSV flow.
                        fileName=fileName+".csv";
                        isCSVUploaded = true;
                    }
                    else if(!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("vcf")||extension.equalsIgnoreCase("x-vcard"))){
                        fileName=fileName+".vcf";
                        isCSVUploaded = false;
                    }
                }
                InputStream fileInputStream = mActivity.getContentResolver().openInputStream(uri);
                MultipartUtility multipart = new MultipartUtility(url, token);
                // The server receives the stream under the part name "import" with the possibly
                // extended file name.
                multipart.addFilePart("import", fileInputStream, fileName);
                List<String> finish = multipart.finish();
                response = finish.get(0);
                com.zendavel.mobile.utils.Logger.debug(TAG+" Upload response : ",response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }
    public interface ImportMapperListener {
        public void showImportSuccessDialog();
    }
}
