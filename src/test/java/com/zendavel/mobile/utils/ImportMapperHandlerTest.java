/*
 * Drives ImportMapperHandler through three calls answered by a loopback server: the file upload, a
 * fetch of the uploaded file's header labels, and a fetch of the import templates. It then reads
 * the intent the handler starts for the mapping screen. The expected table shows which template
 * field each CSV header gets under the template's comparison rules.
 */
package com.zendavel.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.sun.net.httpserver.HttpServer;
import com.zendavel.mobile.models.CSVData;
import com.zendavel.mobile.models.CSVMapper;
import com.zendavel.mobile.mycontacts.CommonResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportMapperHandlerTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        CommonResource.setSessionInfo(null);
    }

    private void reply(String path, String body) {
        server.createContext(path, exchange -> {
            // The request body is drained before replying, whatever it holds.
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void uploadedCsvHeadersAreMappedByEqualPatternAndCaseFreePatternRules() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The upload reply names transaction t1, which appears both in the next context's path and
        // in the final intent.
        reply("/upload", "{\"status\":true,\"data\":{\"group_name\":\"contacts.csv\",\"transaction_id\":\"t1\"}}");
        // Labels come in the CSV's header order; the last one matches no rule.
        reply("/mcsapi/api/v1/contacts/tmp/t1", "{\"status\":true,\"data\":{\"data\":[{\"transaction_id\":\"t1\",\"tmp_data\":["
                + "{\"label\":\"First Name\"},{\"label\":\"E-mail 1\"},{\"label\":\"Home MAIL\"},{\"label\":\"Mobile PHONE\"},{\"label\":\"Shoe size\"}]}]}}");
        // One template with three rules: comparison_type 1 on an exact name, 2 on "mail" and 3 on
        // "phone".
        reply("/mcsapi/api/v1/imports/template", "{\"status\":true,\"data\":[{\"_id\":\"g\",\"template_name\":\"Google\",\"delimiter\":\",\",\"mapper\":["
                + "{\"map_name\":\"First Name\",\"field_value\":\"fname\",\"comparison_type\":1},"
                + "{\"map_name\":\"mail\",\"field_value\":\"emails:HOME\",\"comparison_type\":2},"
                + "{\"map_name\":\"phone\",\"field_value\":\"phones:MOBILE\",\"comparison_type\":3}]}]}");
        server.start();
        QCL_Session session = new QCL_Session();
        session.setSSL("http://");
        session.setServerHost("127.0.0.1");
        session.setPortInt(server.getAddress().getPort());
        CommonResource.setSessionInfo(session);
        File csv = new File(Files.createTempDirectory("import").toFile(), "contacts.csv");
        Files.write(csv.toPath(), "First Name,E-mail 1,Home MAIL,Mobile PHONE,Shoe size\nAnn,a@example.com,,123,7\n".getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new ImportMapperHandler().execute(activity, Uri.fromFile(csv), "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", null);
        Intent mapping = null;
        // Polls the activity's queue of started intents every 10 ms for about 10 seconds, idling
        // the looper so the handler's callbacks run.
        for (int i = 0; i < 1000 && mapping == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            mapping = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals("t1", mapping.getStringExtra("transactionId"));
        // The data extra is JSON mapping template name to CSVData, read back into an ordered map.
        LinkedHashMap<String, CSVData> templates = new Gson().fromJson(mapping.getStringExtra("data"), new TypeToken<LinkedHashMap<String, CSVData>>() {
        }.getType());
        List<CSVMapper> mappers = templates.get("Google").getCSVMapper();
        // Rows keep header order. First Name matches exactly, E-mail 1 takes the mail rule and
        // Mobile PHONE takes the phone rule despite its case. Home MAIL and Shoe size get an empty
        // field value.
        String[][] expected = {{"First Name", "fname"}, {"E-mail 1", "emails:HOME"}, {"Home MAIL", ""}, {"Mobile PHONE", "phones:MOBILE"}, {"Shoe size", ""}};
        assertEquals(expected.length, mappers.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], mappers.get(i).getMapName());
            assertEquals(expected[i][1], mappers.get(i).getFieldValue());
        }
    }
}
