/*
 * Hosts a two-page swipe screen whose pager and tab strip follow each other, and passes ad-closed
 * events from the app-wide ad manager to whichever page fragment is showing. onCreate has to run
 * in a fixed order: window flags, then layout, then view binding, then toolbar, then tabs, because
 * each step uses views the step before it created. The rating helpers share one preference flag:
 * getRatings clears "rating" before opening the store listing, and canRate reads it back. Messages
 * about a missing connection go through dialogMsg, whose "OK" button opens Wi-Fi settings.
 */
package com.solrovex.jurassic.craft;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrovex.jurassic.craft.adapters.Data;
import com.solrovex.jurassic.craft.adapters.MapPagerAdapter;
import com.solrovex.jurassic.craft.interfaces.MyAdListener;
import com.solrovex.jurassic.craft.myfragments.MapFragment;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;

public class MapsActivity extends AppCompatActivity implements MaterialTabListener {
    @BindView(R.id.tabHost) MaterialTabHost mTabHost;
    @BindView(R.id.pager) ViewPager mViewPager;
    private MapPagerAdapter pagerAdapter;
    public Data adData;
    public ProgressDialog mProgressDialog;
    private SharedPreferences mSharedPreferences;
    /**
     * canShowRdialog is cleared when the rating dialog's closing button is pressed; backpressed
     * decides whether that button also carries on with back navigation.
     */
    private boolean canShowRdialog = true, backpressed = false;
    private Toolbar myToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addons);
        ButterKnife.bind(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Built once but not shown here. With setCancelable(false), neither back nor an outside
        // tap dismisses it once shown, so code has to dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));
        setToolbarTitle("MCPE Maps");

        initTabs();

        // Reads a parcelable Data stored under the current_ad key; it stays null when the starting
        // intent carries no such extra.
        adData = getIntent().getParcelableExtra(getString(R.string.current_ad));

        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdClosed() {
                // Looks up the fragment for the page visible when the ad closes and tells it the
                // ad is done. A null means the adapter holds no fragment for that position, and
                // any non-null one must be a MapFragment, because the cast expects that.
                int currentTab = mViewPager.getCurrentItem();
                Fragment mCurrentFragment = pagerAdapter.getFragment(currentTab);
                if(mCurrentFragment!=null){
                    ((MapFragment) mCurrentFragment).onAdFinished();
                }
            }
        });
    }

    public void  initTabs(){
        // Tab titles come from getTabs, which returns two entries: the map tab, then the guide
        // tab.
        pagerAdapter = new MapPagerAdapter(getSupportFragmentManager(), getTabs());

        mViewPager.setAdapter(pagerAdapter);
        // Keeps the two widgets in step both ways: a swipe selects the matching tab here, and
        // onTabSelected moves the pager when a tab is tapped.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabHost.setSelectedNavigationItem(position);
            }
        });

        // Adds one tab per adapter page with this activity as listener, so tab i matches page i.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            mTabHost.addTab(mTabHost.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    private ArrayList<String> getTabs(){
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.tab_map));
        tabs.add(getString(R.string.tab_m_guide));
        return tabs;
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }


    public boolean isNetAvailable() {
        // getActiveNetworkInfo gives null when there is no active network, and the null check
        // turns that into false instead of an exception.
        NetworkInfo info = ((ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }

    public void getRatings(){
        if(isNetAvailable()) {
            // Clears the stored "rating" flag before leaving for the store, so canRate returns
            // false from then on even if the user never rates. When offline, nothing is saved.
            saveValues(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme opens this app's store listing, found by its package name.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        }else{
            // The "OK" label matters, because dialogMsg treats it as the cue to open Wi-Fi
            // settings.
            dialogMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    public void dialogRating(Context context, String title, String desc) {
        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.rating_view);

        TextView _title = (TextView) dialog.findViewById(R.id.title);
        TextView _desc = (TextView) dialog.findViewById(R.id.desc);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setText(getString(R.string.cancel));
        _title.setText(title);

        _desc.setText(desc);
        // the "cancel" view opens the store rating, the "OK" view (labelled cancel) just closes the dialog
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the dialog closes before the Wi-Fi message appears, so the two are
                // not stacked. When online, getRatings checks the network again itself.
                if(isNetAvailable()){
                    dialog.dismiss();
                    getRatings();
                }else {
                    dialog.dismiss();
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }
            }
        });
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing without rating blocks the flag; if backpressed is set, the pending back
                // navigation continues through onBackPressed.
                canShowRdialog = false;
                if(backpressed){
                    onBackPressed();
                }
            }
        });

        dialog.show();
    }

    public void dialogMsg(String msg, final String button_title) {

        final  AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        // A button labelled like R.string.install (case ignored) gets the MCPE error title; every
        // other label, "OK" included, gets the generic error title.
        if(button_title.equalsIgnoreCase(getString(R.string.install))){
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        }else{
            alertDialog.setTitle(getString(R.string.app_error));
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button_title , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only an "OK" label, in any case, sends the user to Wi-Fi settings; other labels
                // just close the dialog.
                if(button_title.equalsIgnoreCase("OK")){
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the onCreate registration each time the activity comes back from being stopped,
        // so the app-wide manager is given this screen's listener again.
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdClosed() {
                int currentTab = mViewPager.getCurrentItem();
                Fragment mCurrentFragment = pagerAdapter.getFragment(currentTab);
                if(mCurrentFragment!=null){
                    ((MapFragment) mCurrentFragment).onAdFinished();
                }
            }
        });
    }

    public boolean canRate(){
        // Defaults to true when "rating" has never been written, so a fresh install counts as able
        // to rate.
        return mSharedPreferences.getBoolean("rating", true);
    }

    public void saveValues(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("rating", value);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a canRate call right after already sees the new value.
        editor.apply();
    }

    public void setToolbarTitle(String mTitle){
        // Needs the layout already set, since it looks up my_toolbar in the content view.
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // Blanks the built-in title so that only the custom toolbar_title view shows text.
        getSupportActionBar().setTitle("");
        TextView mToolbarTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(mTitle);
        // Shows the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The transition is overridden right after finish so the slide animation applies
                // to this closing. The case has no break, but it is the last case, and every item
                // still goes on to the superclass call.
                this.finish();
                this.overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow and the
        // custom title.
        return true;
    }
}
