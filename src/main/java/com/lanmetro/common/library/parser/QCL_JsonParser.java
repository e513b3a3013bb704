package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the top-level members of a JSON object reply. Text that is not a JSON object reads as an
 * empty object.
 */
public class QCL_JsonParser {

    private JSONObject jsonObject;

    public QCL_JsonParser(String json) {
        try {
            // Malformed text or a top-level array throws JSONException. Falling back to an empty
            // object makes every getter return its default instead of failing.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            DebugLog.log(e);
            jsonObject = new JSONObject();
        }
    }

    /**
     * The member as text (numbers and nested objects in their JSON form), or "" when it is absent.
     */
    public String getTagValue(String tag) {
        return jsonObject.optString(tag, "");
    }

    /**
     * The member as an array, or null when it is absent or not an array.
     */
    public JSONArray getJsonArray(String tag) {
        // Callers must check for null before iterating.
        return jsonObject.optJSONArray(tag);
    }
}
