/*
 * Extracts the recognised text from one speech-dictation result JSON, keeping only the first
 * candidate for each word slot.
 */
package org.galdarix.housekeeper.com.voice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 讯飞听写结果解析
 */
public class JsonParser {

    /**
     * The words of one dictation result: {"ws":[{"cw":[{"w":"..."}]}, ...]} gives each ws entry's
     * first candidate word, joined.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // A slot with no candidates is skipped instead of failing the whole result.
                if (items != null && !items.isEmpty()) {
                    JSONObject obj = items.getJSONObject(0);
                    ret.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
