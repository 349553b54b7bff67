package com.samsung.ativhelp.youtube;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {

    /**
     *  Sign up for a developer key at https://console.developers.google.com/
     *  and paste it below.
     */
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
