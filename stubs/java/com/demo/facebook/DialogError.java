// Stand-in for the old Facebook SDK's dialog error.
package com.demo.facebook;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
