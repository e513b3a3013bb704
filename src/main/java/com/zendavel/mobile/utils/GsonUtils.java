/*
 * Converts objects to JSON strings and back with a new Gson instance on each call, printing the
 * stack trace and returning null whenever an exception is thrown.
 */
package com.zendavel.mobile.utils;

import com.google.gson.Gson;

public class GsonUtils {


    public static String convertObjectToString(Object obj){
        String jsonString;
        try{
            Gson gson = new Gson();
            jsonString = gson.toJson(obj);
        }catch (Exception e){
            jsonString=null;
            e.printStackTrace();
        }

        return jsonString;
    }

    public static Object convertStringToObject(String jsonString,Class classType){

        Object obj;
        try{
            Gson gson=new Gson();
            // Callers must cast the result to classType; a null or empty jsonString also yields
            // null.
            obj=gson.fromJson(jsonString,classType);

        } catch (Exception e){
            obj=null;
            e.printStackTrace();
        }


        return obj;
    }
}
