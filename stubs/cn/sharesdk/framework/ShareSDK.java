// Stand-in for the ShareSDK entry point: hands out the platform of the given name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		if ("WechatMoments".equals(name)) {
			return new WechatMoments(context);
		} else if ("Wechat".equals(name)) {
			return new Wechat(context);
		}
		return new Platform(context, name);
	}
}
