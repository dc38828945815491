/*
 * post_run sends a POST on a new thread and reports through Messages to the given Handler, with
 * arg1 always carrying lay_time. A missing answer gives what=-1 with a fixed text. An answer gives
 * what=first_call with the status/body array. When first_call is 2 and the body's "msg" is "ok", a
 * further what=3 message carries pos and temp_obj, which the caller sets through the setters.
 * post_run itself returns null at once.
 */
package com.calravo.diaosi.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calravo.diaosi.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class PostHandler {

	private Context context;
	private Message temp_msg;
	private int first_call;
	private String url;
	private String param;
	private Object temp_obj;
	private int pos;
	
	public PostHandler(Context context, int first_call) {
		this.context = context;
		this.first_call = first_call;
	}

	public String[] post_run(final String url, final String param,final int lay_time,final Handler post_handler) {
		this.url = url;
		this.param = param;
		final HttpAgent net_connect = new HttpAgent(context);
		Runnable downloadRun = new Runnable() {
			@Override
			public void run() {
				// Each run keeps its own answer and flag, so calls on one instance don't mix them.
				String[] temp_str;
				String ok_flag = null;
				// When CURRENT_NETWORK_STATES is 1 no request is made, and the failure message is
				// sent directly.
				if(Constant.CURRENT_NETWORK_STATES == 1){
					temp_str = null;
				}else{
					// Order 1 uses HttpAgent's short 3-second timeouts and gets no retry.
					temp_str = net_connect.requestByPost(url, param, 1);
				}
				if(temp_str == null){
					Message msg = new Message();
					msg.what = -1;
					msg.arg1 = lay_time;
					msg.obj = "服务器数据异常";
					post_handler.sendMessage(msg);
				}else{				
					Log.i("temp_str", temp_str[0] + "@@@@@" + temp_str[1]);
					Message msg = new Message();
					msg.what = first_call;
					msg.arg1 = lay_time;
					msg.obj = temp_str;
					
					
					try {
						JSONObject json = new JSONObject(temp_str[1]);
						// A body without "msg" leaves ok_flag null.
						ok_flag = json.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					temp_msg = msg;
					post_handler.sendMessage(msg);
				}
				// pos and temp_obj are read only when the request finishes, so values set after
				// post_run but before the answer arrives are the ones sent.
				if (temp_str != null && first_call == 2 && "ok".equals(ok_flag)) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = pos;
					msg.obj = temp_obj;
					post_handler.sendMessage(msg);
				}
			}
		};
		new Thread(downloadRun).start();
		return null;
	}

	public Object getTemp_obj() {
		return temp_obj;
	}
	
	public void setTemp_obj(Object temp_obj) {
		this.temp_obj = temp_obj;
	}
	
	public int getPos() {
		return pos;
	}
	
	public void setPos(int pos) {
		this.pos = pos;
	}

}
