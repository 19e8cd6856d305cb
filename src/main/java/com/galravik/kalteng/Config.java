package com.galravik.kalteng;

/**
 * Shared constants. API_ADDRESS already holds a query string, so callers append parameters with
 * "&".
 */
public class Config {
    // Api Address; the system property kalteng.api points it elsewhere, e.g. at a local stand-in
    public static final String API_ADDRESS = System.getProperty("kalteng.api", "https://regional.news-agency.example/api/api.php?key=YOUR_API_KEY");
    public static final String ANTARA_DOMAIN = "www.news-agency.example";
    public static final String BIRO_DOMAIN = "news-bureau.example";
    //set to false for production
    public static final boolean SHOW_LOGS = false;
    public static final Float SPLASH_TITLE_SIZE = 24f;
}
