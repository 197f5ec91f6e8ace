/*
 * Lists why an ad request is refused or fails. Each reason carries a four-digit string code, 1001
 * to 1009 in declaration order, and a short message.
 */
package com.altavel.adsdk.api;

/**
 * Why an ad request was refused or failed: the code reported to the listeners, and its message.
 */
public enum ErrorCode {
    PARAMETER_ERR_LIMIT("1001", "Bad request parameters"),
    NOT_SEND_REQUEST_ONEHOUS_LIMIT("1002", "Too many recent requests without an ad"),
    FOUND_AD_ERR("1003", "No ad found"),
    PKG_RULE_LIMIT("1004", "Refused by the ad's package rules"),
    TRY_EXCEPTION("1005", "Request failed"),
    APP_FREQUENCY_LIMIT("1006", "Requests too frequent"),
    AD_NOT_FOUND("1007", "No ad"),
    REQUEST_STATE_LIMIT("1008", "A request is already running"),
    APPID_ERRO("1009", "Bad app id");

    /**
     * Kept as a string, so listeners compare it as text, not as a number.
     */
    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
