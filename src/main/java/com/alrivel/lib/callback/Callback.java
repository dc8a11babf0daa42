/*
 * Receives a request's cached text, fresh response text or error message.
 */
package com.alrivel.lib.callback;

public abstract class Callback {
	public abstract void onCached(String content);
    public abstract void onSuccess(String content);
    public abstract void onError(String error);
}
