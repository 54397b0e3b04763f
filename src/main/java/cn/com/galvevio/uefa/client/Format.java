/*
 * Declares three constants, json, jsonp and xml, with ordinals 0 to 2.
 */
package cn.com.galvevio.uefa.client;

public enum Format {
	json, jsonp, xml
}
