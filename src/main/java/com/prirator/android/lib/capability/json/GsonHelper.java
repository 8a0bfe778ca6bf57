/*
 * Converts between JSON text, objects and lists using fastjson's JSONObject. Single-object
 * conversion swallows errors and returns null, while list conversion lets parse errors reach the
 * caller.
 */
package com.prirator.android.lib.capability.json;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Json 与 对象、集合之间互转处理器
 * 
 */
public class GsonHelper {

    private static String TAG = GsonHelper.class.getName();
    private static L l = new L(TAG);

    /**
     * 将json转换为指定对象
     * 
     * @param jsonStr
     *            json字符串
     * @param clazz
     *            指定对象
     * @return
     */
    public static <T> T toType(String jsonStr, Class<T> clazz) {

        try {

            // Null, empty or whitespace-only input skips parsing and falls through to return null.
            if (jsonStr != null && !"".equals(jsonStr.trim())) {
                return JSONObject.parseObject(jsonStr,clazz);
            }

        } catch (Exception e) {
        	
        	l.e("exception:" + e.getMessage());
        	try {
        		// Second attempt wraps the input as the value of a list key, so a bare array such
        		// as [1,2] becomes {list:[1,2]} and can be read into a class holding a list field.
        		String json = "{list:" + jsonStr + "}";
        		return  JSONObject.parseObject(json,clazz);
			} catch (Exception e2) {
				l.e("exception:" + e2.getMessage());
			}
        }
        return null;

    }

    public static <T> T toType(Object obj, Class<T> clazz){

        // Round-trips through JSON to copy matching properties into clazz; any failure yields null
        // from the string overload.
        String json = toJson(obj);
        return toType(json, clazz);
    }

     /**
     * 将json转化为 指定的list
     * 
     * @param jsonStr
     *            json字符串
     * @param clazz
     *            指定对象，泛型
     * @return
     */
    public static <T> List<T> toArray(String jsonStr, Class<T> clazz) {
        if (!GeneralUtils.isNullOrEmpty(jsonStr)) {
            return JSONObject.parseArray(jsonStr,clazz); //如果解析失败,则抛出去,让调用者处理
        }
        return new ArrayList<T>();
    }

    /**
     * 将对象转换为json
     * 
     * @param t
     *            任意对象
     * @return
     */
    public static <T> String toJson(T t) {

    	
    	return JSONObject.toJSONString(t);
    }

}
