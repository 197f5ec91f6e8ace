/*
 * Holds an error code and message, and formats them as "errorCode : X || errorMsg : Y" for
 * logging.
 */
package com.altavel.adsdk.http;

public class ErrorInfo {
	public int errorCode;
	public String errorMsg;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("errorCode : ").append(errorCode);
		builder.append(" || ").append("errorMsg : ").append(errorMsg);
		return builder.toString();
	}
}
