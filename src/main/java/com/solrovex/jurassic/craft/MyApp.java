/*
 * Application object that keeps a static reference to itself, the app-wide AdManager and a lazily
 * built Volley request queue, along with the value flag that SplashScreen fills from its switch
 * config. A getInstance call made before onCreate returns null.
 */
package com.solrovex.jurassic.craft;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solrovex.jurassic.craft.myUtils.AdManager;

public class MyApp extends MultiDexApplication {
    private RequestQueue mVolleyRQ;
    private static MyApp instance;
    public static final String TAG = "MyApp";
    public static AdManager manager;
    public static final String AD_URL = "https://ads.example/Ads/AdReviewSwitch.json";
    public static int value = 0;
    private Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes outside the main dex file
        // can load.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this;
        manager = new AdManager(this);
    }

    public AdManager getManager(){
        // Rebuilt from the stored context if the static field has been cleared; otherwise the one
        // built in onCreate is returned.
        if(manager == null){
            manager = new AdManager(mContext);
        }

        return manager;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (mVolleyRQ == null) {
            mVolleyRQ = Volley.newRequestQueue(getApplicationContext());
        }
        return mVolleyRQ;
    }

    public <T> void addToRequestQueue(@NonNull Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so these requests share the tag used by the
        // overload without one.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(@NonNull Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no request was ever queued. cancelAll matches tags by equality, so
        // "MyApp" does not reach requests tagged "SplashScreen".
        if (mVolleyRQ != null) {
            mVolleyRQ.cancelAll(tag);
        }
    }
}
