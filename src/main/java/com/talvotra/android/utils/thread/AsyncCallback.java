package com.talvotra.android.utils.thread;

/**
 * Outcome hooks; callbackParam travels alongside either the result or the exception.
 */
public interface AsyncCallback {

    /**
     * Callback success 对应onSuccess
     * 
     * @param result
     * @param callbackParam
     */
    void success(Object result, Object callbackParam);

    /**
     * error 对应 onError
     * 
     * @param e
     * @param callbackParam
     */
    void error(Exception e, Object callbackParam);
}
