/*
 * Reads the "source" and "target" strings into a two-element array in that order, with no status
 * check; optString gives a default instead of throwing when a key is missing.
 */
package com.calravo.diaosi.parser;

import com.calravo.diaosi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HostParser extends BaseParser<String[]> {

    @Override
    public String[] parserJson(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        LogUtil.i("jsonStr", response);
        String source = json.optString("source");
        String target = json.optString("target");
        String[] data = {
                source, target
        };
        return data;
    }

}
