/*
 * One method mapping a raw result to a parsed object; HttpRequests sets it per request as
 * HttpTask.parser.
 */
package com.altavel.adsdk.http;

public interface ResultParser {
	
	Object parse(Object result);

}
