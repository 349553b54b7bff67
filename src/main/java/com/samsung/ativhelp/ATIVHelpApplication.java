/*
 * Holds app-wide server settings and push-registration values in one Application object, so every
 * component reaching it through its Context shares the same values. onCreate fills the base
 * domain, the API and URI paths and the sender ID; the registered ID and tags stay null until
 * their setters run.
 */
package com.samsung.ativhelp;

import android.app.Application;

public class ATIVHelpApplication extends Application{
    
    private String serverDOMAIN;

    private String serverFOLDER;
    private String serverURL;
    private String serverURI;
    private String senderID;
    private String registeredID;
    private String tags;
    
    @Override
    public void onCreate() {
        super.onCreate();
        serverDOMAIN = "https://www.support-portal.example";
        serverFOLDER = "/api/v2.5/";
        serverURI = serverDOMAIN + "/uri/";
        // serverURL joins the domain and the API folder; setServerURL can later replace it, while
        // serverURI and serverDOMAIN keep their onCreate values.
        serverURL = serverDOMAIN + serverFOLDER;
        senderID = "YOUR_GCM_SENDER_ID";
    } 

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getServerDOMAIN() {
        return serverDOMAIN;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String str) {
        serverURL = str;
    }

    public String getServerURI() {
        return serverURI;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String id) {
        this.senderID = id;
    }

    public String getRegisteredID() {
        return registeredID;
    }

    public void setRegisteredID(String id) {
        this.registeredID = id;
    }
    public String getTags() {
        return tags;
    }

    public void setTags(String tag) {
        this.tags = tag;
    }
}
