/*
 * getData sends one GET or POST through HttpAgent with request order 0. If there is no answer, or
 * the status text differs from CODE_HTTP_SUCCEED, it repeats the same request with order 1. The
 * JSON body of a successful answer is handed to the given parser, and the parser's result is
 * returned. Otherwise it returns null.
 */
package com.calravo.diaosi.net;

import android.content.Context;
import android.os.Handler;

import com.calravo.diaosi.parser.BaseParser;
import com.calravo.diaosi.util.Constant;

import org.json.JSONException;

/**
 * 直接获取数据至对象，首次请求失败时以较短超时重试一次
 */

public class DataHandler {
	
	private HttpAgent agent;
	private Handler handler;
	
	public DataHandler(Context context, Handler handler) {
		this.agent = new HttpAgent(context);
		this.handler = handler;
	}
	
	public Object getData(String url, String pramerValues, Object obj, BaseParser parser, boolean get) {
		Object o = null;
		try {
			String[] response;
			if(get) {
				response = agent.requestByGet(url, 0);
			} else {
				response = agent.requestByPost(url, pramerValues, 0);
			}
			// response[0] is the status text and response[1] the body. For example, {"200", body}
			// is parsed, while null or any other code leads to the retry.
			if(response != null && checkNetworkStatus(response[0])) {
				String jsonStr = response[1];
				if(jsonStr != null) {
					// A JSONException from the parser here jumps straight to the catch below, so
					// the retry is skipped and null is returned.
					o = parser.parserJson(jsonStr);
				}
			} else {
				if(get) {
					response = agent.requestByGet(url, 1);
				} else {
					response = agent.requestByPost(url, pramerValues, 1);
				}
				if(response != null && checkNetworkStatus(response[0])) {
					String jsonStr = response[1];
					if(jsonStr != null) {
						o = parser.parserJson(jsonStr);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * http status 200
	 * 
	 * @param status
	 * @return
	 */
	private boolean checkNetworkStatus(String status) {
		return Constant.CODE_HTTP_SUCCEED.equals(status);
	}
	
	/**
	 * http status 404
	 * 
	 * @param status
	 * @return
	 */
	@SuppressWarnings({ "unused" })
	private boolean checkNoFound(String status) {
		return Constant.CODE_HTTP_NOT_FOUND.equals(status);
	}

}
