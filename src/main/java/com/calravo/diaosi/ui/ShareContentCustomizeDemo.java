/*
 * Receives the OnekeyShare callback before a share and leaves the parameters unchanged, because
 * onShare has an empty body.
 */
package com.calravo.diaosi.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

	}

}
