package com.obsalio.mobile;

import java.util.Date;

/**
 * A rich push (its HTML) or a URL push (its address and the script injected into the page).
 */
public class RichPushNotification extends NotificationData {

	private Date expirationDate;
	private String content;
	private String injectScript;

	void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	void setContent(String content) {
		this.content = content;
	}

	void setInjectScript(String injectScript) {
		this.injectScript = injectScript;
	}
}
