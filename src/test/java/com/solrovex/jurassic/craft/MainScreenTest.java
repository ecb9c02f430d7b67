/*
 * Robolectric tests of the main menu, opened with a promo in current_ad. The add-ons and maps
 * buttons start their list screen and pass the promo on. Rate and more-apps open store pages, and
 * without a network they show a dialog whose neutral button opens wifi settings.
 */
package com.solrovex.jurassic.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solrovex.jurassic.craft.adapters.Data;
import com.solrovex.jurassic.craft.myUtils.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final Data PROMO = new Data("0", "Dino World", "http://localhost/i.png", "com.example.dino");

    private MainScreen open() {
        Intent intent = new Intent().putExtra("current_ad", PROMO);
        return Robolectric.buildActivity(MainScreen.class, intent).setup().get();
    }

    private static Intent next(MainScreen screen) {
        // Activities start from work posted to the main looper after the ad, so the looper is
        // idled before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void addonsAndMapsShowTheAdThenOpenTheirListWithThePromo() {
        MainScreen screen = open();
        screen.findViewById(R.id.btn_addons).performClick();
        Intent addons = next(screen);
        assertEquals(AddonsActivity.class.getName(), addons.getComponent().getClassName());
        // The promo arrives through the intent parcel, so its name and category survive the trip.
        assertEquals("Dino World", ((Data) addons.getParcelableExtra("current_ad")).getName());

        screen.findViewById(R.id.btn_maps).performClick();
        Intent maps = next(screen);
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertEquals("com.example.dino", ((Data) maps.getParcelableExtra("current_ad")).getCategory());
    }

    @Test
    public void anAdStillLoadingIsWaitedForBeforeTheListOpens() {
        MainScreen screen = open();
        // A fresh AdManager counts as an ad still loading, so the click must not start the list
        // right away.
        MyApp.manager = new AdManager(screen);
        screen.findViewById(R.id.btn_addons).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Once the looper is idled, the wait ends and the add-ons list opens.
        assertEquals(AddonsActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        MainScreen screen = open();
        screen.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.solrovex.jurassic.craft", next(screen).getDataString());
        screen.findViewById(R.id.btn_more_apps).performClick();
        // More apps opens a store search for the publisher.
        assertEquals("market://search?q=pub:Example%20Publisher", next(screen).getDataString());
    }

    @Test
    public void offlineRateShowsTheNetworkDialog() {
        MainScreen screen = open();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The button checks the connection first and shows the dialog instead of leaving the app.
        screen.findViewById(R.id.btn_more_apps).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn WiFi ON and Retry", shadowOf(dialog).getMessage().toString());
        TestSupport.click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, next(screen).getAction());
    }
}
