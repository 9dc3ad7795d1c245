/*
 * Keeps a single static RequestQueue; init must run first, because getRequestQueue returns null
 * until it does.
 */
package com.zennomex.fishnchipsrestaurant.app;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley request queue, on HttpURLConnection.
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        // Responses are cached on disk in a "volley" folder under the app cache directory, and
        // each call builds and starts a new queue.
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
