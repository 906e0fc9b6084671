/*
 * Data holder for one popup, filled field by field by PopupService.parsePopups. Only eventType can
 * be read back here, and storePopups uses it to keep the popups of one event type.
 */
package com.obsalio.mobile;

import java.util.Date;

/**
 * A popup push message; popups are grouped by their event type.
 */
public class PopupItem {
	private String notificationId;
    private String richPushHtml;
    /**
     * True only when the server's readStatus is exactly READ; NEW or any other text gives false.
     */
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

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setRichPushHtml(String richPushHtml) {
        this.richPushHtml = richPushHtml;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Protected, unlike the other setters, so only package code or subclasses can set it.
     */
    protected void setAutoTriggerOption(String value) {
        this.autoTriggerOption = value;
    }
}
