/*
 * Fetches a QQ user's basic profile from the QQ Graph API on a background thread and posts the
 * nickname, avatar URL, gender and openid to a Handler. doInBackground returns the raw response
 * body, or an empty string on any failure, and onPostExecute parses it on the main thread. In
 * every failure case (a non-200 status, an I/O error, a nonzero ret or a body that is not JSON)
 * the handler receives no message at all.
 */
package com.calravo.diaosi.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ATGetUserFromQQ extends AsyncTask<Void, Void, String> {
	private String openid;
	private String token;
	private String appid;
	private Handler handler;
	private Context context;

	public ATGetUserFromQQ(Context _context, Handler _handler, String mAccessToken, String mOpenId, String mAppId) {
		token = mAccessToken;
		openid = mOpenId;
		appid = mAppId;
		this.context = _context;
		this.handler = _handler;
	}

	@Override
	protected String doInBackground(Void... params) {

		// The token, app id and openid are joined into the query as given; format=json asks for
		// the JSON body that onPostExecute parses.
		String url = "https://graph.qq.com/user/get_simple_userinfo?access_token=" + token + "&oauth_consumer_key="
				+ appid + "&openid=" + openid + "&format=json";

		// Stays empty unless the status is exactly 200, so a failed request or an I/O error
		// reaches onPostExecute as "".
		String strResult = "";
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each run builds a new client, so its connection manager is shut down in finally
			// whether the request succeeds or fails.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	@Override
	protected void onPostExecute(String json) {

		final String nick, figureur, gender;
		// A null or empty result skips all parsing, so the handler gets nothing after a network
		// failure.
		if (null != json && !"".equals(json)) {
			try {
				JSONObject sonObj = new JSONObject(json);
				System.out.println("result:" + json);
				// A nonzero ret is the service's error answer, which carries no profile.
				if (sonObj.optInt("ret") != 0) {
					return;
				}
				// optString returns an empty string for a missing key, so absent fields become ""
				// instead of throwing.
				nick = sonObj.optString("nickname");
				figureur = sonObj.optString("figureurl_qq_2");
				gender = sonObj.optString("gender");
				HashMap<String, String> list_item = new HashMap<String, String>();
				list_item.put("nick", nick);
				list_item.put("figureur", figureur);
				list_item.put("gender", gender);
				list_item.put("openid", openid);
				Log.i("openid", openid);
				// The handler receives what = Constant.UPDATA_QQ_INFO and the four-entry map as
				// obj, which it must cast back to HashMap<String, String>.
				Message msg = Message.obtain();
				msg.what = Constant.UPDATA_QQ_INFO;
				msg.obj = list_item;
				handler.sendMessage(msg);

			} catch (JSONException e) {
				// A body that is not valid JSON is logged and dropped, again without a message.
				e.printStackTrace();
			}
		}
	}
}
