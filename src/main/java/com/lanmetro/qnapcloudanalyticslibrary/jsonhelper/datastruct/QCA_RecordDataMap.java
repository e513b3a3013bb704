/*
 * Wraps a string-keyed map for one record: the constructor seeds the KEY_RECORDTYPE and
 * KEY_RECORDTIME entries, put adds or overwrites entries, and get reads them back. Because
 * objectMap is public and can be set to null from outside, put recreates the map and get returns
 * an empty string instead of failing.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.definevalue.QCA_DataDefine;

import java.util.HashMap;
import java.util.Map;

public class QCA_RecordDataMap {

    public Map<String, Object> objectMap = new HashMap<>();

    public QCA_RecordDataMap(String type, String time){
        if(objectMap==null){
            objectMap = new HashMap<>();
        }

        objectMap.put(QCA_DataDefine.KEY_RECORDTYPE, type);
        objectMap.put(QCA_DataDefine.KEY_RECORDTIME, time);
    }

    public void put(String key, Object value){
        if(objectMap==null){
            objectMap = new HashMap<>();
        }

        objectMap.put(key, value);
    }

    public Object get(String key){
        if(objectMap==null) {
            return "";
        }

        // A key that was never put yields null here, unlike the empty string returned when the
        // whole map is null.
        return objectMap.get(key);
    }
}
