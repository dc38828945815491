// Stand-in for ShareSDK's onekeyshare helper (a share service that cannot be had here). It
// gathers the share data, lets the customize callback change each platform's parameters, shares
// through the platform and shows the outcome as a toast.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare implements PlatformActionListener {

	private final HashMap<String, Object> data = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private Context context;

	/**
	 * The real onekeyshare shows the icon on its notification; this stub drops the icon and keeps
	 * only the title.
	 */
	public void setNotification(int icon, String title) {
		data.put("notification", title);
	}

	public void setTitle(String title) {
		data.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		data.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		data.put("text", text);
	}

	public void setImagePath(String imagePath) {
		data.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		data.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		data.put("url", url);
	}

	public void setComment(String comment) {
		data.put("comment", comment);
	}

	public void setSite(String site) {
		data.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		data.put("siteUrl", siteUrl);
	}

	public void setAppName(String appName) {
		data.put("appName", appName);
	}

	/**
	 * In the real onekeyshare, silent shares without showing the edit page. This stub only stores
	 * the flag and never shows a page.
	 */
	public void setSilent(boolean silent) {
		data.put("silent", silent);
	}

	public void setPlatform(String platform) {
		data.put("platform", platform);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public HashMap<String, Object> getData() {
		return data;
	}

	public void setActivity(Activity activity) {
		context = activity;
	}

	/** Without a picker to show, shares to the platform set by setPlatform. */
	public void show(Context context) {
		this.context = context;
		HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
		shareData.put(ShareSDK.getPlatform(context, (String) data.get("platform")), data);
		share(shareData);
	}

	public void share(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			HashMap<String, Object> values = entry.getValue();
			Platform.ShareParams params = new Platform.ShareParams();
			params.title = (String) values.get("title");
			params.text = (String) values.get("text");
			params.url = (String) values.get("url");
			params.imagePath = (String) values.get("imagePath");
			params.imageUrl = (String) values.get("imageUrl");
			if (customizeCallback != null) {
				customizeCallback.onShare(entry.getKey(), params);
			}
			entry.getKey().setPlatformActionListener(this);
			entry.getKey().share(params);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
	}
}
