package com.brarivo.francechargeall.common;

public class Constants {
    /**
     * Where the main screen was started from; "push" opens it on the news list.
     */
    public static String ACTIVITY_FROM = "";
}
