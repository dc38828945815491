package com.calravo.diaosi.parser;

import com.calravo.diaosi.util.LogUtil;

import org.json.JSONException;

public class StatusParser extends BaseParser<Boolean> {
    @Override
    public Boolean parserJson(String paramString) throws JSONException {
        boolean bool = true;
        // This only wraps checkResponse: the result is true for status "0" and false for null
        // input, and a missing status key throws.
        if (checkResponse(paramString)) {
            LogUtil.i("TONGJI", "parserJson  true");
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }
}
