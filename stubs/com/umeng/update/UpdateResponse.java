// Stand-in for the Umeng update SDK's answer: the version a newer build would carry.
package com.umeng.update;

public class UpdateResponse {

	public String version;
}
