package com.calravo.diaosi.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	public abstract T parserJson(String paramString) throws JSONException;

	/**
	 * 
	 * @param paramString
	 * @return one false, reprsent the data is wrong
	 * @throws JSONException
	 */
	public boolean checkResponse(String paramString) throws JSONException {
		// Only a status of exactly "0" counts as success; null input gives false, and a missing
		// status key throws JSONException.
		boolean bool = false;

		if (paramString != null) {
			String status = new JSONObject(paramString).getString("status");
			if (status != null) {
				bool = status.equals("0");
			}
		}

		return bool;
	}
}
