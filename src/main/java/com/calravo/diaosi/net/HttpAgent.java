/*
 * Makes blocking HTTP requests with HttpURLConnection. GET and POST answers come back as a
 * two-element array: the status code as text and the body re-serialized from a JSONObject. All
 * three request methods share the connection field and are synchronized, so one instance runs one
 * request at a time. paramHttp fills the field with timeouts chosen by requestOrder. The GET and
 * POST paths disconnect and clear the field in finally.
 */
package com.calravo.diaosi.net;

import android.content.Context;

import com.calravo.diaosi.util.FileUtil;
import com.calravo.diaosi.util.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAgent {

	private static final String TAG = "HttpAgent";

	public static final int FIRST_TIMEOUT = 10;
	public static final int SECOND_TIMEOUT = 3;

	private Context context;
	private HttpURLConnection connection;

	public HttpAgent(Context context) {
		this.context = context;
	}

	public synchronized String[] requestByPost(String url, String paramerValue,
			int requestOrder) {
		// This lowers the priority of the calling thread, and it stays lowered after return;
		// callers run these requests on worker threads.
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try {
			connection = paramHttp(url, "POST", requestOrder);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// This static setting applies to every HttpURLConnection the process creates
			// afterwards, not only this one.
			HttpURLConnection.setFollowRedirects(true);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			OutputStream os = connection.getOutputStream();
			DataOutputStream out = new DataOutputStream(os);
			
			// The body is one form field named data holding the URL-encoded parameter, e.g. "a b"
			// becomes "data=a+b".
			String content = "data=" + URLEncoder.encode(paramerValue, "utf-8");
			out.writeBytes(content);
			out.flush();
			out.close();
			os.close();
			
			int httpCode = connection.getResponseCode(); // 一定要获取http状态，否则可能取不到数据
			
			// For statuses of 400 and above, getInputStream throws IOException, so those answers
			// end as null rather than as a status pair.
			InputStream in = connection.getInputStream();
			
			String jsonStr = new String(FileUtil.load(in),
					"UTF-8");
			LogUtil.i(TAG, "httpCode" + httpCode + "--test" + jsonStr);
			// The body must be a JSON object. An empty body gives null, and any other text throws
			// JSONException, which also ends in null. Reparsing means the returned text is the
			// object's compact toString form.
			if("".equals(jsonStr)) {
				return null;
			} else {
				JSONObject json = new JSONObject(jsonStr);
				return new String[] { httpCode + "", json.toString() };
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			shutdownHttpConnection();
		}
		return null;
	}
	
	public synchronized String[] requestByGet(String url, int requestOrder) {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try {
			connection = paramHttp(url, "GET", requestOrder);
			connection.connect();
			int httpCode = connection.getResponseCode(); // 一定要获取http状态，否则可能取不到数据
			InputStream in = connection.getInputStream();
			String jsonStr = new String(FileUtil.load(in), "UTF-8");
			LogUtil.i(TAG, "httpCode" + httpCode + "--test" + jsonStr);
			if("".equals(jsonStr)) {
				return null;
			} else {
				JSONObject json = new JSONObject(jsonStr);
				return new String[] { httpCode + "", json.toString() };
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			shutdownHttpConnection();
		}
		return null;
	}
	
	/**
	 * 获取二进制数据
	 * 
	 * @param url
	 * @param requestOrder
	 * @return
	 */
	public synchronized byte[] getByteData(String url, int requestOrder) {
		// Returns the raw body bytes with no status or JSON check, or null on a URL or I/O
		// failure.
		byte[] imgByte = null;
		try {
			connection = paramHttp(url, "GET", requestOrder);
			connection.connect();
			InputStream in = connection.getInputStream();
			
			imgByte = FileUtil.load(in);
		} catch (MalformedURLException e) {		
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgByte;
	}

	private HttpURLConnection paramHttp(String url, String method,
			int requestOrder) throws MalformedURLException, IOException {
		URL uri = new URL(url);
		connection = (HttpURLConnection) uri.openConnection();
		connection.setDoInput(true);
		// The timeout constants are in seconds, so order 0 gives 10000 ms and order 1 gives 3000
		// ms. Any other order keeps the defaults.
		if (requestOrder == 0) {
			connection.setConnectTimeout(FIRST_TIMEOUT * 1000);
			connection.setReadTimeout(FIRST_TIMEOUT * 1000);
		} else if (requestOrder == 1) {
			connection.setConnectTimeout(SECOND_TIMEOUT * 1000);
			connection.setReadTimeout(SECOND_TIMEOUT * 1000);
		}
		connection.setRequestMethod(method);
		return connection;
	}

	public void shutdownHttpConnection() {
		// Clearing the field makes a repeated call do nothing.
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

}
