package cn.m4399.support;

/**
 * Receives the result of an asynchronous task, such as a network request.
 */
public interface ResultCallback<T> {
    void onFinished(Result<T> result);
}
