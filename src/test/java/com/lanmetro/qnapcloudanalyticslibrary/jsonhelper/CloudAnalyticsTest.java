package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.controller.CloudLinkInfoManager;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.controller.VlinkController1_1;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_RecordDataMap;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.definevalue.QCA_DataDefine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudAnalyticsTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        // Set before the first send, so every request below goes to the local cloud server started
        // above.
        System.setProperty(VlinkController1_1.CLOUD_SITE_URL_PROPERTY, cloud.getUrl());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void recordIsSerialisedAndPostedAndAnExpiredTokenIsRenewed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This first send leaves the manager holding a token, which revokeTokens below makes the
        // service forget.
        assertTrue(CloudLinkInfoManager.getInstance(context).SendAnalyticData("[{\"record_type\":\"first\"}]"));
        // The posted body is the JSON array exactly as it was passed in.
        assertEquals("first", new JSONArray(cloud.takeBatch(5000)).getJSONObject(0).getString("record_type"));

        // The service forgets the token: the manager's send signs in again and is accepted.
        cloud.revokeTokens();
        QCA_CloudAnalyticsManager manager = QCA_CloudAnalyticsManager.getInstance(context);
        // A queue of one makes the single record below go out as soon as it is added.
        manager.setQueueSize(1);
        QCA_RecordDataMap record = new QCA_RecordDataMap(QCA_DataDefine.RECORDTYPE_CGIINFO, "2024-01-02 03:04:05");
        record.put(QCA_DataDefine.KEY_CGIPROVIDER, QCA_DataDefine.CGI_PROVIDER_MYQNAPCLOUD);
        record.put(QCA_DataDefine.KEY_CGITYPE, QCA_DataDefine.CGI_TYPE_CLOUD_DEVICEID);
        manager.addAnalyticsTask(record);

        // The longer wait leaves room for signing in again before the batch is posted.
        String batch = cloud.takeBatch(20000);
        assertNotNull("no batch reached the analytics service", batch);
        JSONObject sent = new JSONArray(batch).getJSONObject(0);
        // The record's constants go out as display strings, and os_name is added by the manager
        // although the record never set it.
        assertEquals("cgi_information", sent.getString("record_type"));
        assertEquals("2024-01-02 03:04:05", sent.getString("record_time"));
        assertEquals("Device Id", sent.getString("cgi_type"));
        assertEquals("Android", sent.getString("os_name"));
    }
}
