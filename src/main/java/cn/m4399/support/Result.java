package cn.m4399.support;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Use as the result of single task, or multiple tasks, including: initiate request, parse response
 * and show result. And you can use {@link #getData()} to transport generic data which linked with
 * this result.
 * <p>
 * If both the {@link #getData()} and {@link #getMessage()} is null, you may use {@link #OK} as the
 * instead. If you do not care about the errors and the data, all you need to care is whether it
 * is success, use {@link #isSuccess()}. If a result is not ok, the data should be null.
 * <p>
 * See {@link Result#getMessage()}.
 *
 * @param <Data> Should be serializable or transient
 */
public class Result<Data> implements Serializable {

    /**
     * Fixed at zero, so any change to the non-transient fields breaks reading results serialized
     * before the change.
     */
    public static final long serialVersionUID = 0L;

    /**
     * The task ran successes.
     */
    public static final int SUCCESS = 0;
    /**
     * The task cancelled.
     */
    public static final int CANCELLED = 1;
    /**
     * The task is processing.
     */
    public static final int PROCESSING = 2;
    /**
     * The task failed.
     */
    public static final int FAILED = 3;
    /**
     * The task aborted.
     */
    public static final int ABORTED = 4;
    /**
     * Error happened when run this task, arguments are invalid.
     */
    public static final int ERROR_ARGS = 15;

    /**
     * Network codes sit apart from the task codes 0 to 4 and 15, so both sets can share one code
     * field without clashing.
     */
    public static final int NETWORK_SUCCESS = 0x64; //100
    public static final int RESPONSE_PARSE_ERROR = 0x65; //101
    public static final int NETWORK_ERROR = 0xc7; // 199

    /**
     * Success actually if you don't care the end message and data.
     */
    @SuppressWarnings("unused")
    public static final transient Result<Void> OK = new Result<>(
            SUCCESS, true, "success");

    /**
     * Code, success flag and message are final and fixed at construction; only the data may be
     * absent or dropped.
     */
    private final int mCode;
    private final boolean mSuccess;
    private final String mMessage;
    /**
     * Transient, so the data never survives serialization and is null in a deserialized result
     * even when it was set.
     */
    private transient Data data; // Generic parameters and data

    /**
     * New a result of the given code and success. And message will be created from the given string
     * resource id.
     *
     * @param code      The result code, should be 0~4, or other extension
     * @param isSuccess Whether success the operation.
     * @param strId     The result message string resource id.
     */
    public Result(int code, boolean isSuccess, int strId) {
        mCode = code;
        mSuccess = isSuccess;
        // The message is resolved once, here, so the locale in force at construction is the one
        // kept; before Sdk.init the context is null and the fixed text is used instead.
        Context sdkContext = Sdk.getContext();
        mMessage = sdkContext != null ? sdkContext.getString(strId) : "Unknown error";
    }

    /**
     * Similar to {@link Result#Result(int, boolean, int)}, but also carry a typed data.
     *
     * @param code      The result code, should be 0~4, or other extension
     * @param isSuccess Whether success the operation.
     * @param strId     The result message string resource id.
     * @param data      The data linked with the result.
     */
    public Result(int code, boolean isSuccess, int strId, Data data) {
        // Same message resolution as the constructor without data, so both fall back to "Unknown
        // error" when the SDK is not yet set up.
        mCode = code;
        mSuccess = isSuccess;
        Context sdkContext = Sdk.getContext();
        mMessage = sdkContext != null ? sdkContext.getString(strId) : "Unknown error";
        this.data = data;
    }

    /**
     * New a result of the given code and success. And the message should the given string.
     *
     * @param code       The result code, should be 0~4, or other extension
     * @param isSuccess  Whether success the operation.
     * @param subMessage The result message.
     */
    public Result(int code, boolean isSuccess, String subMessage) {
        // The message is stored as given, null included, and no context is needed, so these
        // constructors work before Sdk.init.
        mCode = code;
        mMessage = subMessage;
        mSuccess = isSuccess;
    }

    /**
     * Similar to {@link Result#Result(int, boolean, String)}, but also carry a typed data.
     *
     * @param code       The result code, should be 0~4, or other extension
     * @param isSuccess  Whether success the operation.
     * @param subMessage The result message.
     * @param data       The data linked with the result.
     */
    public Result(int code, boolean isSuccess, String subMessage, Data data) {
        mCode = code;
        mMessage = subMessage;
        mSuccess = isSuccess;
        this.data = data;
    }

    /**
     * Clone from the given result, the data is not copied.
     *
     * @param result The result to clone.
     */
    public Result(Result result) {
        // Only code, message and success flag are taken; data stays null, so a copy of a result
        // that carried data has none.
        mCode = result.mCode;
        mMessage = result.mMessage;
        mSuccess = result.mSuccess;
    }

    /**
     * @return The result code of this operation.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Get the data linked with this result.
     *
     * @return The generic data.
     */
    final
    public Data getData() {
        return data;
    }

    /**
     * @return The message of this result.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Whether the operation is success, one and only one parameter that you should care.
     *
     * @return The success flag given when this result was created.
     */
    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * Prints data through its own toString, so whatever the data holds ends up in the text.
     */
    @NonNull
    @Override
    public String toString() {
        return "Result{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mSuccess=" + mSuccess +
                ", mData=" + data +
                '}';
    }
}
