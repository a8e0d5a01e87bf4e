/*
 * Holds two shared string key constants and nothing else.
 */
package com.cyteto.stappsdk.utils;

/**
 * 更多应用的常量
 */
public class MoreAppConstants {

    public static final String KEY_DATA_AD_ID = "stapp_id";

    public static final String KEY_DATA_GA_GOOGLEPLAY_PARAMS = "ga_googleplay_params";
}
