package com.ralreza.library.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-looper handler that hands each message to its one callback, so results sent from any
 * thread reach the callback on the main thread.
 */
public class YHandler extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private Callback callback;

    /**
     * Bound to the main looper, so handleMessage and the callback run on the main thread whichever
     * thread sends.
     */
    public YHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Replaces any earlier callback, because only one is held at a time.
     */
    public void register(Callback callback) {
        this.callback = callback;
    }

    public void unregister() {
        callback = null;
    }

    public void setCallback(Callback callback) {
        register(callback);
    }

    public void removeCallback() {
        unregister();
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    public void send(int what, Object obj) {
        sendMessage(what, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once into a local so an unregister between the check and the call cannot turn it
        // null.
        Callback c = callback;
        if (c != null) {
            c.handleMessage(msg);
        }
    }
}
