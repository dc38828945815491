package com.calravo.diaosi.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	public abstract T parserJson(String response) throws JSONException;

	/**
	 * 
	 * @param response
	 * @return one false, reprsent the data is wrong
	 * @throws JSONException
	 */
	public boolean checkResponse(String response) throws JSONException {
		// Only a status of exactly "0" counts as success; null input gives false, and a missing
		// status key throws JSONException.
		boolean success = false;

		if (response != null) {
			String status = new JSONObject(response).getString("status");
			if (status != null) {
				success = status.equals("0");
			}
		}

		return success;
	}
}
