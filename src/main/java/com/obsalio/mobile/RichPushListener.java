package com.obsalio.mobile;

/**
 * Listener a caller may hand to PushManager.showPushWebViewWithCallback; it is kept with the
 * load (RichPushLoadCallback) and the SDK calls nothing on it.
 */
public interface RichPushListener {
}
