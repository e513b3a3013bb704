/*
 * Lets the user pick one of several CSV import templates and confirm the column mapping before
 * contacts are imported. onCreate reads a JSON map of template name to CSVData from the intent,
 * fills the spinner from its keys, and shows the first template's mapper in the RecyclerView. Each
 * spinner selection swaps in a new list adapter and delimiter for that key. startImport sends the
 * adapter's current mapper, the group name and the delimiter to the server under the transaction
 * id, and closes the screen with RESULT_OK once a response arrives.
 */
package com.zendavel.mobile.mycontacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendavel.mobile.adapters.CSVMappingFieldsListAdapter;
import com.zendavel.mobile.models.CSVData;
import com.zendavel.mobile.models.SaveCSVContactsRequest;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CSVMappingActivity extends AbstractActionBarActivity {

    private RecyclerView csvMappingRecyclerView;

    /**
     * Template name to template data; LinkedHashMap keeps the JSON key order, so spinner positions
     * and keySet indexes line up.
     */
    private LinkedHashMap<String, CSVData> csvMap = new LinkedHashMap<>();
    private Spinner mCVSTypeSpinner;
    /**
     * Key under which the payload carries the placeholder template; the user sees a localized
     * string in its place instead of this literal.
     */
    private static final String CHOOSE_MAPPING = "Choose Mapping";

    private CSVMappingFieldsListAdapter csvMappingFieldsListAdapter;
    private String groupName, transactionId;

    /**
     * Delimiter of the currently selected template; startImport sends it only when it is
     * non-empty.
     */
    private String mDelimeter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csv_mapping);
        setDisplayHomeAsUpEnabled(true);
        initUI();
        setToolbarTitle(getString(R.string.str_import_file_mapping));
        Gson gson = new Gson();



        // Deserialising with a TypeToken keeps the generic key and value types, so the values come
        // back as CSVData objects rather than plain maps.
        String jsonString = getIntent().getStringExtra("data");
        Type type = new TypeToken<LinkedHashMap<String, CSVData>>() {
        }.getType();

        csvMap = gson.fromJson(jsonString, type);
        setupSpinner();
        groupName = getIntent().getStringExtra("group_name");
        transactionId = getIntent().getStringExtra("transactionId");
        displayCSVMappingList();
    }

    @Override
    public void initUI() {
        super.initUI();
        mCVSTypeSpinner = (Spinner) findViewById(R.id.spinner_cvs_type);
    }

    private void setupSpinner() {
        List<String> itemList = new LinkedList<>();

        // Labels are added in key order, so position n in the spinner is the n-th key; for keys A,
        // "Choose Mapping", B the items are A, the localized placeholder, B.
        for (String key : csvMap.keySet()) {
            if (key.equals(CHOOSE_MAPPING)) {
                itemList.add(getString(R.string.choose_mapping));
            } else {
                itemList.add(key);
            }
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCVSTypeSpinner.setAdapter(adapter);
        mCVSTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the position back to a key through the same keySet order, so the
                // placeholder row still resolves to its original key.
                changeCVSTemplate(new ArrayList<>(csvMap.keySet()).get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void changeCVSTemplate(String key) {
        // A fresh adapter is built for each template, so edits made under one template are dropped
        // when another is selected.
        csvMappingFieldsListAdapter = new CSVMappingFieldsListAdapter(csvMap.get(key).getCSVMapper(), this);

        csvMappingRecyclerView.setAdapter(csvMappingFieldsListAdapter);

        mDelimeter = csvMap.get(key).getDelimiter();

    }

    private void displayCSVMappingList() {
        csvMappingRecyclerView = findViewById(R.id.csv_mapping_fields);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        csvMappingRecyclerView.setLayoutManager(linearLayoutManager);
        // Shows the first template straight away; an empty map would make get(0) throw.
        changeCVSTemplate(new ArrayList<>(csvMap.keySet()).get(0));

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_start:
                startImport();
                break;
        }
    }

    private void startImport() {
        // The mapping as edited in the current adapter is what gets uploaded, not the template as
        // it arrived.
        Map<String, String> csvMapper = csvMappingFieldsListAdapter.getMapper();

        SaveCSVContactsRequest saveCSVContactsRequest = new SaveCSVContactsRequest();
        saveCSVContactsRequest.setMapper(csvMapper);
        saveCSVContactsRequest.setGroup_name(groupName);
        saveCSVContactsRequest.setIs_direct_import(true);
        if (!TextUtils.isEmpty(mDelimeter)) {
            saveCSVContactsRequest.setDelimiter(mDelimeter);
        }

        AbstractApiModel saveCSVContactsApiModel = ApiModelForRequest.getInstance().saveCSVContactsApiModel(this, saveCSVContactsRequest, transactionId);

        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(this);

        apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel response) {

                // Only a non-null response closes the screen with RESULT_OK; a null one leaves the
                // user on this screen.
                if (response != null) {
                    Toast.makeText(CSVMappingActivity.this, R.string.str_csv_contacts_import_successfully, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onApiCancelled() {

            }
        });
        apiCallAsyncTask.setApiModel(saveCSVContactsApiModel);
        // The progress dialog cannot be dismissed, so the user waits for the upload to finish.
        apiCallAsyncTask.setProgressBarCancellable(false);
        apiCallAsyncTask.setProgressBarMessage(getString(R.string.str_importing_contacts_from_csv));
        apiCallAsyncTask.execute();
    }
}
