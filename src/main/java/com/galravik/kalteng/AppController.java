package com.galravik.kalteng;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galravik.kalteng.model.NewsItem;

import java.util.ArrayList;

/**
 * The application: one Volley request queue for the whole app, screen tracking to the log, and
 * the news list that the last loaded list screen handed on.
 */
public class AppController extends Application {
    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ArrayList<NewsItem> newsList;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void trackScreenView(String screenName) {
        Log.i("AppController", "Screen: " + screenName);
    }

    public void setnewsList(ArrayList<NewsItem> newsList) {
        this.newsList = newsList;
    }
}
