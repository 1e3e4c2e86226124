package com.ralreza.prototype.network;

/**
 * Answers of one request, called on the network thread.
 */
public interface NetCallback {
    void onSuccess(int code, String msg, byte[] data, String cacheKey) throws Exception;

    void onFailure(Exception e);
}
