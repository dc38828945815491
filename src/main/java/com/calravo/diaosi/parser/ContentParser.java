/*
 * Turns a response into a list of Content items: once the inherited status check passes, the
 * "data" field is bound as an array with fastjson and each item gets a day value from its date. A
 * failed status or an empty array both give null.
 */
package com.calravo.diaosi.parser;

import com.alibaba.fastjson.JSON;
import com.calravo.diaosi.util.LogUtil;
import com.calravo.diaosi.util.PreferencesUtil;
import com.calravo.diaosi.vo.Content;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 *
 */
public class ContentParser extends BaseParser<List<Content>> {

    private static final String TAG = "ContentParser";

    @Override
    public List<Content> parserJson(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        List<Content> contents = null;
        LogUtil.i("json", response);
        if (checkResponse(response)) {
            // get data json
            String data = json.getString("data");
            // parser
            contents = JSON.parseArray(data, Content.class);
            LogUtil.i(TAG, "" + contents.size());
            for (Content content : contents) {
                // getDate is in seconds and is scaled to milliseconds, so 1 becomes 1000L; the
                // long literal keeps the product out of int overflow.
                int date = PreferencesUtil.getDate(content.getDate() * 1000L);
                content.setDay(date);
            }

            if (contents.size() == 0) {
                return null;
            }
        }
        return contents;
    }

}
