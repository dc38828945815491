/*
 * Holds the server addresses the app builds its requests from; URL_TONGJI_TOPURCHASE joins
 * REALM_NAME with a path when the class loads.
 */
package com.calravo.diaosi.net;

/**
 * 接口URI
 *
 */
public class UriHelper {

	public static final String HOST = "http://mapp.shop.example/cfgdomain/99baoyou.html";
	public static final String REALM_NAME = "http://appserver.example/";
	
	public static final String URL_MAIN = "/mapp/tmpitemlist99.php";

	public static final String URL_TONGJI_TOPURCHASE = REALM_NAME + "mapp/tongjiclick1.php";
	
}
