/*
 * Stops one operation; NetModel.request returns one per request.
 */
package com.ralreza.prototype.network;

public interface Cancelable {
    void cancel();
}
