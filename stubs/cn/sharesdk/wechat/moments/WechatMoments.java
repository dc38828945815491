// Stand-in for ShareSDK's WeChat moments platform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Never reaches Moments, unlike ShareSDK's.
 */
public class WechatMoments extends Platform {

	public static class ShareParams extends Platform.ShareParams {
	}

	public WechatMoments(Context context) {
		super(context, "WechatMoments");
	}
}
