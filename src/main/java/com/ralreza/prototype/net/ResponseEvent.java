package com.ralreza.prototype.net;

/**
 * An API response on the event bus.
 */
public class ResponseEvent {
}
