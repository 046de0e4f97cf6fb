/*
 * Joins the first candidate word of each segment in a dictation JSON result, e.g.
 * {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} -> "你好".
 */
package com.dalbenia.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 听写结果解析: joins the words of one dictation result ({"ws":[{"cw":[{"w":...}]}]}).
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            // Any parse error or missing key stops the loop, and the words gathered so far are
            // returned. Input that is bad from the start gives an empty string.
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
