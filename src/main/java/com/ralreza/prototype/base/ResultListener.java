package com.ralreza.prototype.base;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Hands results of one screen to the subscribers of another over the event bus.
 */
public class ResultListener {

    @Inject
    public ResultListener() {
    }

    public void register(Object subscriber) {
        // EventBus throws on a second register of the same subscriber, so a repeat here does
        // nothing.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void onResult(Object value) {
        // Delivered to every registered subscriber that has a method for this event's type.
        EventBus.getDefault().post(value);
    }
}
