// Stand-in for the old Facebook SDK's background runner: runs a Graph request on a thread.
package com.demo.facebook;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final BaseRequestListener listener) {
		new Thread() {
			public void run() {
				listener.onComplete(facebook.request(graphPath), null);
			}
		}.start();
	}
}
