package cn.m4399.recharge.provider;

/**
 * A pay request's callback that only needs the requested data, or to know that there is none.
 */
public abstract class ProviderListener<T> implements PayInfoProvider.PayCallback<T> {
    public abstract void onSucceed(T result);

    public abstract void onError();

    @Override
    public void onResult(boolean ret, int errorCode, String message, T obj) {
        // errorCode and message are dropped; only ret decides which method runs.
        if (ret) {
            onSucceed(obj);
        } else {
            onError();
        }
    }
}
