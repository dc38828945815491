/*
 * Turns a response into a Boolean that is true only when the inherited check finds its "status"
 * equal to the string "0"; a null response gives false.
 */
package com.calravo.diaosi.parser;

import com.calravo.diaosi.util.LogUtil;

import org.json.JSONException;

public class StatusParser extends BaseParser<Boolean> {
    @Override
    public Boolean parserJson(String response) throws JSONException {
        boolean success = true;
        if (checkResponse(response)) {
            LogUtil.i("TONGJI", "parserJson  true");
            success = true;
        } else {
            success = false;
        }
        return success;
    }
}
