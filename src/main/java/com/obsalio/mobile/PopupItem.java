package com.obsalio.mobile;

import java.util.Date;

/**
 * A popup push message; popups are grouped by their event type.
 */
public class PopupItem {
	/**
	 * Fields are filled from server JSON by PopupService. Of them, only eventType can be read back
	 * through this class.
	 */
	private String notificationId;
    private String richPushHtml;
    private boolean read;
    private String eventType;
    private String title;
    private Date sendDate;
    private Date createDate;
    private String autoTriggerOption;

    public PopupItem() {
    }

    public String getEventType() {
        return eventType;
    }

    public void setNotificationId(String s) {
        this.notificationId = s;
    }

    public void setSendDate(Date date) {
        this.sendDate = date;
    }

    public void setRead(boolean b) {
        this.read = b;
    }

    public void setEventType(String s) {
        this.eventType = s;
    }

    public void setCreateDate(Date date) {
        this.createDate = date;
    }

    public void setRichPushHtml(String s) {
        this.richPushHtml = s;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    /**
     * Protected, unlike the other setters, so only this package or subclasses can set it.
     */
    protected void setAutoTriggerOption(String value) {
        this.autoTriggerOption = value;
    }
}
