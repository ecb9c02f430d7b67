/*
 * Shows the home menu with four buttons. The add-on and map buttons try to show an interstitial
 * from the shared ad manager before opening their screen. The chosen button's id is kept in
 * mCurrentId, and the ad listener's onAdClosed passes it to gotoNext, so navigation waits until
 * the ad is closed. If the ad is still loading, or a load is just started, checkAdifLoading shows
 * a progress dialog for about 1.5 s and then either shows the ad or opens the screen directly. The
 * rate and more-apps buttons open store pages, or show a Wi-Fi dialog when offline.
 */
package com.solrovex.jurassic.craft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrovex.jurassic.craft.interfaces.MyAdListener;
import com.solrovex.jurassic.craft.myUtils.AdManager;

public class MainScreen extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.btn_addons)
    Button btnAddon;
    @BindView(R.id.btn_maps)
    Button btnMap;
    @BindView(R.id.btn_rate)
    Button btnRate;
    @BindView(R.id.btn_more_apps)
    Button btnMoreApps;
    private Toolbar myToolbar;
    /**
     * Holds the latest wait, so onDestroy and the timer's own callbacks can cancel it.
     */
    private CountDownTimer mCountDownTimer;
    private ProgressDialog mProgressDialog;
    /**
     * -1 means no button has been chosen. gotoNext(-1) starts no activity but still applies the
     * slide transition.
     */
    private int mCurrentId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_screen);
        ButterKnife.bind(MainScreen.this);
        setToolbarTitle(getString(R.string.app_name));
        // Hidden buttons are still bound and still get click listeners.
        if (!getResources().getBoolean(R.bool.has_maps))
            btnMap.setVisibility(View.GONE);
        if (!getResources().getBoolean(R.bool.has_addons))
            btnAddon.setVisibility(View.GONE);

        mProgressDialog = new ProgressDialog(MainScreen.this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));

        btnAddon.setOnClickListener(MainScreen.this);
        btnMap.setOnClickListener(MainScreen.this);
        btnRate.setOnClickListener(MainScreen.this);
        btnMoreApps.setOnClickListener(MainScreen.this);
        // Any ad close on this screen opens whichever screen was last chosen.
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {
                gotoNext(mCurrentId);
            }
        });
    }

    public void setToolbarTitle(String title) {
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("");
        TextView mTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(title);
    }

    public void getRatings() {
        if (isNetAvailable()) {
            // Unlike AddonsActivity, this stores no rating flag before opening the store.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + MainScreen.this.getPackageName()));
            startActivity(i);
        } else {
            dPopupMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // AddonsActivity registers its own listener on the same manager, so MainScreen's listener
        // is set again when the user comes back here.
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdClosed() {
                gotoNext(mCurrentId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ad wait ends with the screen; its end would open a list from a closed screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void dPopupMsg(String msg, final String button_title) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainScreen.this).create();
        alertDialog.setMessage(msg);
        // A label equal to R.string.install, ignoring case, picks the MCPE error title. An "OK"
        // label, in any case, also opens Wi-Fi settings on click.
        if (button_title.equalsIgnoreCase(getString(R.string.install))) {
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        } else {
            alertDialog.setTitle(getString(R.string.app_error));
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public boolean isNetAvailable() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                connected = info.isAvailable();
            }
        }
        return connected;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_addons:
                // The id is stored before any ad call, because onAdClosed and the timer read
                // mCurrentId later.
                mCurrentId = R.id.btn_addons;
                // If the ad is ready, it is shown and navigation waits for onAdClosed. If it is
                // loading, the screen waits. In the NOTHING state, a load is started and then the
                // screen waits. Any other ad state opens the screen at once.
                if (MyApp.getInstance().getManager().isAdLoaded()) {
                    MyApp.getInstance().getManager().showInterstitial();
                } else if (MyApp.getInstance().getManager().isAdLoading()) {
                    checkAdifLoading();
                } else if (MyApp.getInstance().getManager().myAdStatus == AdManager
                        .AdState.NOTHING) {
                    MyApp.getInstance().getManager().loadInterStitial();
                    checkAdifLoading();
                } else {
                    gotoNext(mCurrentId);
                }
                break;
            case R.id.btn_maps:
                mCurrentId = R.id.btn_maps;
                if (MyApp.getInstance().getManager().isAdLoaded()) {
                    MyApp.getInstance().getManager().showInterstitial();
                } else if (MyApp.getInstance().getManager().isAdLoading()) {
                    checkAdifLoading();
                } else if (MyApp.getInstance().getManager().myAdStatus == AdManager
                        .AdState.NOTHING) {
                    MyApp.getInstance().getManager().loadInterStitial();
                    checkAdifLoading();
                } else {
                    gotoNext(mCurrentId);
                }
                break;
            case R.id.btn_more_apps:
                getMoreApps();
                break;
            case R.id.btn_rate:
                getRatings();
                break;
        }
    }

    private void gotoNext(int id) {
        // Only the add-on and map ids start an activity.
        if (id == R.id.btn_addons) {
            Intent i = new Intent(MainScreen.this, AddonsActivity.class);
            // Hands on the splash screen's promo entry (R.string.current_ad), shown at index 2 of the list.
            i.putExtras(getIntent());
            startActivity(i);
        } else if (id == R.id.btn_maps) {
            Intent i = new Intent(MainScreen.this, MapsActivity.class);
            // Copies every extra from the intent that started MainScreen.
            i.putExtras(getIntent());
            startActivity(i);
        }
        overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    // Waits briefly for the interstitial; shows it if it loads, otherwise moves on.
    public void checkAdifLoading() {
        // Shows the dialog only if it is not already up, so repeated clicks do not stack it.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // The wait lasts 1510 ms in total, with onTick checking at 1100 ms intervals and onFinish
        // making the last check.
        mCountDownTimer = new CountDownTimer(1510, 1100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the ad is ready early, the timer is cancelled so onFinish does not also call
                // gotoNext.
                if (MyApp.getInstance().getManager().isAdLoaded()) {
                    mCountDownTimer.cancel();
                    MyApp.getInstance().getManager().showInterstitial();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed whether or not the ad arrived.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (MyApp.getInstance().getManager().isAdLoaded()) {
                    mCountDownTimer.cancel();
                    MyApp.getInstance().getManager().showInterstitial();
                } else {
                    // If no ad is ready after about 1.5 s, the chosen screen opens without one.
                    gotoNext(mCurrentId);
                }
            }
        }.start();
    }

    public void getMoreApps() {
        if (isNetAvailable()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens a store search for the publisher's listing rather than a single app.
            i.setData(Uri.parse("market://search?q=pub:Example%20Publisher"));
            startActivity(i);
        } else {
            dPopupMsg("Turn WiFi ON and Retry", "OK");
        }
    }
}
