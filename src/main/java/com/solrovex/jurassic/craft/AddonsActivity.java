/*
 * Runs the add-on browsing screen: a pager with two pages and a tab bar that follows it, where
 * paging moves the tab highlight and tapping a tab moves the pager. It registers a listener on the
 * shared ad manager so that when an ad closes, the fragment on the visible page is told through
 * onAdFinished. It also holds helpers for a rating dialog, a network check and an error dialog.
 * The "rating" preference written by saveValues is what canRate reads back.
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

import com.solrovex.jurassic.craft.adapters.AddonPagerAdapter;
import com.solrovex.jurassic.craft.adapters.Data;
import com.solrovex.jurassic.craft.interfaces.MyAdListener;
import com.solrovex.jurassic.craft.myfragments.AddonFragment;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;

public class AddonsActivity extends AppCompatActivity implements MaterialTabListener {

    @BindView(R.id.tabHost)
    MaterialTabHost mTabHost;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    private AddonPagerAdapter pagerAdapter;
    private Toolbar myToolbar;
    private SharedPreferences mSharedPreferences;
    /**
     * Set to false once the user cancels the rating dialog. Unlike the "rating" preference, it is
     * kept only for the life of this activity instance.
     */
    private boolean canShowRdialog = true;
    /**
     * When true, cancelling the rating dialog goes on to perform the back press.
     */
    private boolean backpressed = false;
    /**
     * Built in onCreate with the loading message. It cannot be cancelled by the user, so whoever
     * shows it must dismiss it.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Read from the launching intent under the key named by R.string.current_ad, and null if that
     * extra is absent.
     */
    public Data adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addons);
        // Must follow setContentView so mTabHost and mViewPager are found. initTabs and the ad
        // listener both depend on them.
        ButterKnife.bind(AddonsActivity.this);
        setToolbarTitle("MCPE Addons");
        // The default preferences hold the "rating" flag.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AddonsActivity.this);
        mProgressDialog = new ProgressDialog(AddonsActivity.this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));

        // Runs before the listener is registered, because onAdClosed reads pagerAdapter and
        // mViewPager.
        initTabs();
        adData = getIntent().getParcelableExtra(getString(R.string.current_ad));
        // On ad close, the page that is showing gets onAdFinished. The cast requires every page
        // the adapter returns to be an AddonFragment.
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {
                int pos= mViewPager.getCurrentItem();
                Fragment fragment = pagerAdapter.getFragment(pos);
                // Skips the callback when the adapter returns no fragment for that position.
                if(fragment!=null)
                {
                    ((AddonFragment)fragment).onAdFinished();
                }
            }
        });
    }

    public void initTabs() {
        pagerAdapter = new AddonPagerAdapter(getSupportFragmentManager(), getTabs());
        mViewPager.setAdapter(pagerAdapter);
        // Swipes update the tab highlight, and onTabSelected does the reverse, so tabs and pages
        // stay in step by position.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabHost.setSelectedNavigationItem(position);
            }
        });
        // Adds one tab per adapter page, titled by the adapter, in page order so tab position i
        // maps to page i.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            mTabHost.addTab(mTabHost.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
        }
    }

    /**
     * List order sets page order: index 0 is the add-on tab and index 1 is the guide tab.
     */
    private ArrayList<String> getTabs() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.tab_addon));
        list.add(getString(R.string.tab_a_guide));
        return list;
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

    /**
     * Uses findViewById, so it must run after setContentView. The action bar's own title is
     * blanked so only the custom TextView shows text. The up arrow it enables is handled in
     * onOptionsItemSelected.
     */
    public void setToolbarTitle(String title) {
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("");
        TextView mTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers the same listener again when the user returns to this screen, so ad closes
        // after returning are routed to this activity's visible page.
        MyApp.getInstance().getManager().setAdlistener(new MyAdListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdClosed() {
                int pos= mViewPager.getCurrentItem();
                Fragment fragment = pagerAdapter.getFragment(pos);
                if(fragment!=null)
                {
                    ((AddonFragment)fragment).onAdFinished();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflated items gives an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen. overridePendingTransition must follow finish to replace
        // the default exit animation with a slide.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.move_left_in,R.anim.move_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isNetAvailable() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // With no active network, or one that is not connected, the result stays false. Otherwise
        // it is the network's availability.
        if (info != null) {
            if (info.isConnected()) {
                connected = info.isAvailable();
            }

        }
        return connected;
    }

    public boolean canRate() {
        // Defaults to true until saveValues(false) has stored false.
        return mSharedPreferences.getBoolean("rating", true);
    }

    public void saveValues(boolean value) {
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        edit.putBoolean("rating", value);
        edit.apply();
    }

    public void getRatings() {
        if (isNetAvailable()) {
            // The flag is stored before the store opens, so canRate returns false from then on.
            saveValues(false);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(i);
        } else {
            // When offline, the store is not opened and the flag is left unchanged.
            dialogMsg("Turn WiFi ON and Retry", "OK");
        }
    }

    public void dialogMsg(String msg, final String button_title) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        // The title depends on the button text. A label equal to R.string.install, ignoring case,
        // gets the MCPE error title; anything else, such as "OK", gets the generic error title.
        if (button_title.equalsIgnoreCase(getString(R.string.install))) {
            alertDialog.setTitle(getString(R.string.app_mcpe_error_title));
        } else {
            alertDialog.setTitle(getString(R.string.app_error));
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only an "OK" button, in any case, opens Wi-Fi settings. Other labels just close
                // the dialog.
                if (button_title.equalsIgnoreCase("OK")) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The dialog is built on the given context, but its buttons call this activity's methods.
     */
    public void dialogRating(Context context, String title, String desc) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rating_view);
        TextView mTitle = (TextView) dialog.findViewById(R.id.title);
        TextView mDesc = (TextView) dialog.findViewById(R.id.desc);
        // rate is bound to dialogButtonCancel and starts the rating flow, while cancel is bound to
        // dialogButtonOK and declines.
        Button rate = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button cancel = (Button) dialog.findViewById(R.id.dialogButtonOK);
        cancel.setText(getString(R.string.cancel));
        mTitle.setText(title);
        mDesc.setText(desc);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked here and again in getRatings. Either way, an offline user
                // gets the same Wi-Fi dialog after this one closes.
                if (isNetAvailable()) {
                    dialog.dismiss();
                    getRatings();
                } else {
                    dialog.dismiss();
                    dialogMsg("Turn WiFi ON and Retry", "OK");
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is cleared before the optional back press, so the state is already set
                // when onBackPressed runs.
                canShowRdialog = false;
                if (backpressed) {
                    onBackPressed();
                }
            }
        });
        dialog.show();
    }

}
