package com.obsalio.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constructor sets only some fields; the package one sets name, and the public one sets
 * action and activityClass. Fields the chosen constructor leaves out stay null.
 */
public class ActivityConfig {
    String name;
    String action;
    Class activityClass;
    GeoPoint handler;
    Context context;
    List tags = new ArrayList();
    boolean ready = false;
    Map extras = new HashMap();

    ActivityConfig(Context context, String anActivityName){
        this.name = anActivityName;
        this.context = context;
    }

    public ActivityConfig(Context context, String action, Class activityClass) {
        this.action = action;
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

    public String getAction() {
        return action;
    }

    public Class getActivityClass() {
        return activityClass;
    }
}
