/*
 * Holds a single Volley RequestQueue created on the first getInstance call, and requests added
 * from anywhere go into that queue.
 */
package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, made on the application context.
 */
public class NetworkVolleyManager {
    private static NetworkVolleyManager _instance;
    private final RequestQueue _requestQueue;

    private NetworkVolleyManager(Context context) {
        _requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized NetworkVolleyManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new NetworkVolleyManager(context);
        }
        return _instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        _requestQueue.add(request);
    }
}
