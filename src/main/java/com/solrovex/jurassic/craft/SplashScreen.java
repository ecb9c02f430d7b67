/*
 * Launch screen that bumps a stored launch counter and then, when online, sends two requests at
 * once. One fetches a switch config that sets MyApp.value; the other fetches an ad list, from
 * which the entry matching the counter is picked. Only the ad list decides when to move on: its
 * success, a parse failure or a network failure each hide the progress bar and open MainScreen,
 * passing the picked Data if one matched. When offline, a message offers Wi-Fi settings, and
 * wifiSettingsOpend records that choice so onRestart can retry the ad list once the user returns
 * with a connection.
 */
package com.solrovex.jurassic.craft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solrovex.jurassic.craft.adapters.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    private int currentAd;
    private Toolbar toolbar;
    private ProgressBar mProgressBar;
    private static ArrayList<Data> mlist_f;
    private Data mdata;
    private SharedPreferences mSharedPreferences;
    private String jsonResponse;
    private RecyclerView rv ;
    private boolean wifiSettingsOpend = false;
    private static final String TAG = "SplashScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the counter before storing counter+1, so this launch uses the old value. For
        // example, a stored 3 gives currentAd 3, saves 4, and the ad list is searched for id "3";
        // a first launch reads the default 0. commit writes synchronously.
        currentAd = mSharedPreferences.getInt(getString(R.string.current_ad), 0);
        mSharedPreferences.edit().putInt(getString(R.string.current_ad), (currentAd + 1)).commit();
        mProgressBar = (ProgressBar) findViewById(R.id.pgbr);
        mProgressBar.setIndeterminate(false);

        // Both requests go out together and can finish in either order; navigation does not wait
        // for the switch config.
        if (isNetAvailable()) {
            showprogressdialog();
            checkSwitchStatus();
            getAdsData();
        }else{
            dialogMsg( "Turn on wifi or mobile data!","OK");
        }
    }

    public void showprogressdialog(){
        // isShown is false when the bar or any of its ancestors is hidden, so the guard acts only
        // on a hidden bar and repeated calls do nothing.
        if(!mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.bringToFront();
            mProgressBar.setEnabled(true);
        }
    }

    public void hideProgressdialog(){
        if(mProgressBar.isShown()) {
            mProgressBar.setEnabled(false);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void dialogMsg(String msg, final String button_title) {

        final  AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        if(button_title.equalsIgnoreCase(getString(R.string.install))){
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        }else{
            alertDialog.setTitle(getString(R.string.app_error));
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button_title , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(button_title.equalsIgnoreCase("OK")){
                    // Set before leaving for Wi-Fi settings so that onRestart knows the user took
                    // this route.
                    wifiSettingsOpend = true;
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public boolean isNetAvailable() {
        android.net.NetworkInfo info = ((ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries only the ad list, and only when the user came back from Wi-Fi settings with a
        // working connection; the switch config is not requested again. Any other restart shows
        // the connection message again.
        if (isNetAvailable() && wifiSettingsOpend) {
            wifiSettingsOpend = false;
            showprogressdialog();
            getAdsData();
        }else{
            dialogMsg( "Your internet connection is not working. Turn on wifi or mobile data!", "OK");
        }
    }


    /**
     * Method to make json array request where response starts with [
     */

    private void getAdsData() {
        JsonArrayRequest req = new JsonArrayRequest(MyApp.AD_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Parsing json array response
                            // loop through each json object
                            mlist_f = new ArrayList<>();
                            jsonResponse = "";
                            // Ids are compared as strings with case ignored, and the break makes
                            // the first match win. With no match, mdata stays null and MainScreen
                            // gets no extra.
                            for (int i = 0; i < response.length(); i++) {
                                // Each entry scanned must be an object with an id string, and the
                                // matching one also needs name, icon and category strings;
                                // otherwise a JSONException ends the loop.
                                JSONObject entry = (JSONObject) response.get(i);
                                if (entry.getString("id").equalsIgnoreCase(String
                                        .valueOf(currentAd))){
                                    mdata = new Data(entry.getString("id"), entry.getString("name"), entry
                                            .getString("icon"), entry.getString("category"));
                                    break;
                                }

                            }
                            hideProgressdialog();
                            gotoNextActivity();
                        } catch (JSONException e) {
                            // A malformed response still moves on after a toast, so the splash
                            // does not stay on a bad payload.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            hideProgressdialog();
                            gotoNextActivity();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley", "Error: " + error.getMessage());
                hideProgressdialog();
                // Network and timeout errors also lead straight to MainScreen, with whatever mdata
                // holds.
                gotoNextActivity();
            }
        });
        // A 20000 ms timeout with 0 retries means one attempt, after which the error listener
        // fires.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy .DEFAULT_BACKOFF_MULT));
        // Adding request to request queue; its own tag lets onDestroy cancel it alone
        MyApp.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * A splash left before the ad list arrives does not open the main menu afterwards. The switch
     * request is left to finish, since it sets MyApp.value for the screens after this one.
     */
    @Override
    protected void onDestroy() {
        MyApp.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    public void gotoNextActivity(){
        Intent mIntent = new Intent(SplashScreen.this, MainScreen.class);
        if(mdata!=null) {
            // Passed under the same current_ad key that MapsActivity reads as a parcelable extra.
            mIntent.putExtra(getString(R.string.current_ad), mdata);
        }
        startActivity(mIntent);
        // finish takes the splash off the back stack, so pressing back from MainScreen does not
        // return here.
        finish();
    }


    private void checkSwitchStatus() {
        JsonArrayRequest req = new JsonArrayRequest(getString(R.string.switch_config),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Parsing json array response
                            // loop through each json object
                            mlist_f = new ArrayList<>();
                            jsonResponse = "";
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject entry = (JSONObject) response.get(i);
                                // There is no break, so when several entries carry this app's
                                // package name, the last one's value stays. Without a match,
                                // MyApp.value keeps its previous value, 0 at start.
                                if (entry.getString("id").equalsIgnoreCase(getPackageName())){
                                    MyApp.value = entry.getInt("value");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley", "Error: " + error.getMessage());
                // A failure here only shows a toast; navigation does not depend on this request.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy .DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(req);
    }



    /**
     * Turns a Configuration orientation code into the matching LinearLayoutManager orientation
     * constant.
     */
    private int getLayoutManagerOrientation (int orientation) {
        // Only portrait maps to vertical; landscape and undefined give horizontal.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return LinearLayoutManager.VERTICAL;
        } else {
            return LinearLayoutManager.HORIZONTAL;
        }
    }
}
