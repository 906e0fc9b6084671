package com.obsalio.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constructor sets only some fields; the package one sets registrationId, and the public one
 * sets senderId and activityClass. Fields the chosen constructor leaves out stay null.
 */
public class ActivityConfig {
    String registrationId;
    String senderId;
    Class activityClass;
    GeoPoint location;
    Context context;
    List tags = new ArrayList();
    boolean overrideTags = false;
    Map customFields = new HashMap();

    ActivityConfig(Context context, String registrationId){
        this.registrationId = registrationId;
        this.context = context;
    }

    public ActivityConfig(Context context, String senderId, Class activityClass) {
        this.senderId = senderId;
        this.activityClass = activityClass;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addTag(String aTag){
        tags.add(aTag);
    }

    /**
     * Stores the caller's list by reference, so later addTag calls modify it. Passing null makes
     * addTag throw NullPointerException.
     */
    public void setTags(List aTagList){
        tags = aTagList;
    }

    public List getTags() {
        return tags;
    }

    public String getSenderId() {
        return senderId;
    }

    public Class getActivityClass() {
        return activityClass;
    }
}
