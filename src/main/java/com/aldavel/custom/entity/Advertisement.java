package com.aldavel.custom.entity;

import java.util.Date;

/**
 * A pre-roll video ad of the older detail screen (GetAdv): its content, click target, skip time
 * and the session that LogAdv reports on, with the state it reached (status).
 */
public class Advertisement {
	private int contentId;
	private String contentUrl;
	private String clickUrl;
	private int skipTime;
	private int platformId;
	private Date createDate;
	private int sessionId;
	private int status;

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public void setSkipTime(int skipTime) {
		this.skipTime = skipTime;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
