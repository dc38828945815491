// Stand-in for the QQ sign-in SDK's error.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
}
