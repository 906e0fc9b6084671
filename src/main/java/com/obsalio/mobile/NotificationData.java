/*
 * Holds the fields of one push notification, filled through setters; only sendDate and createDate
 * have getters here. Some setters return this for chaining while others return void. The protected
 * setters are reachable only from the package or from subclasses.
 */
package com.obsalio.mobile;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationData {
  private String notificationId;
  private String title;
  private String message;
  private NotificationStatus status;
  /**
   * params and extras start as empty maps, but setParams and setExtras replace the reference
   * outright, so passing null leaves the field null.
   */
  private Map params= new HashMap();
  private Date sendDate;
  private String richPushHtml;
  private String eventType;
  private Date expireDate;
  private PushType type;
  private Map extras = new HashMap();
  private Date createDate;
  private String category;
  private String logoUrl;


  protected NotificationData setType(PushType pushType) {
    this.type = pushType;
    return this;
  }

  public NotificationData setNotificationId(String notificationId) {
    this.notificationId = notificationId;
    return this;
  }

  public NotificationData setParams(Map params) {
    this.params = params;
    return this;
  }

  public Date getSendDate() {
    return sendDate;
  }

  /**
   * setStatus, setExpireDate, setExtras, setTitle and setMessage return void, so they cannot be
   * part of a setter chain.
   */
  public void setStatus(NotificationStatus status) {
    this.status = status;
  }

  protected void setSendDate(Date sendDate) {
    this.sendDate = sendDate;
  }

  protected NotificationData setEventType(String eventType) {
    this.eventType = eventType;
    return this;
  }

  public void setExpireDate(Date expireDate) {
    this.expireDate = expireDate;
  }

  public void setExtras(Map extras) {
    this.extras = extras;
  }

  public NotificationData setRichPushHtml(String richPushHtml) {
    this.richPushHtml = richPushHtml;
    return this;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMessage(String message) {
    this.message = message;
  }


  public Date getCreateDate() {
    return createDate;
  }

  protected void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  protected void setCategory(String category) {
    this.category = category;
  }

  protected void setLogoUrl(String logoUrl) {
    this.logoUrl = logoUrl;
  }
}
