// Stand-in for the old Facebook SDK sample's request listener base: a reply, or nothing on an error.
package com.demo.facebook;

public abstract class BaseRequestListener {
	public abstract void onComplete(String response, Object state);
}
