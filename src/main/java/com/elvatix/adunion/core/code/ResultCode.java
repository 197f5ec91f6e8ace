/*
 * Holds the config reply code that counts as success; every other code fails init.
 */
package com.elvatix.adunion.core.code;

public class ResultCode {
    /* 初始化返回码 */
    /** 成功 */
    public static final int SUCCESS_CODE = 10000;


}
