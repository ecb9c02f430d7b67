/*
 * Robolectric tests of the splash screen, which fetches the ad list and a per-app switch value
 * over a faked network and then hands over to the main menu. The server map holds the response
 * body for each URL, and a URL left out acts as a failed request. Before each test MyApp.value
 * goes back to 0, so a value from an earlier test cannot hide a missing update.
 */
package com.solrovex.jurassic.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.solrovex.jurassic.craft.adapters.Data;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<String, String> server = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        MyApp.value = 0;
        TestSupport.fakeNetwork(server);
    }

    private Intent launch() {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash finishes itself once it has started the next screen, so that is what the test
        // waits for.
        TestSupport.idleUntil(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchCountsItAndHandsTheMatchingPromoEntryToTheMainMenu() {
        // The stored counter 1 selects the entry whose id is 1, and afterwards the splash stores
        // 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("current_ad", 1).commit();
        server.put(MyApp.AD_URL, "[{\"id\":\"0\",\"name\":\"Old\",\"icon\":\"i\",\"category\":\"a.b\"},"
                + "{\"id\":\"1\",\"name\":\"Dino World\",\"icon\":\"http://localhost/i.png\",\"category\":\"com.example.dino\"}]");
        // The config lists values by package id; only this app's entry, value 1, is taken.
        server.put(app.getString(R.string.switch_config), "[{\"id\":\"other.app\",\"value\":5},"
                + "{\"id\":\"" + app.getPackageName() + "\",\"value\":1}]");

        Intent next = launch();
        // MyApp.value may be set after the splash has finished, so it is awaited separately.
        TestSupport.idleUntil(() -> MyApp.value == 1);

        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        Data promo = next.getParcelableExtra(app.getString(R.string.current_ad));
        assertEquals("Dino World", promo.getName());
        assertEquals("com.example.dino", promo.getCategory());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("current_ad", 0));
    }

    @Test
    public void failedAdListStillOpensTheMainMenuWithoutPromo() {
        Intent next = launch();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertNull(next.getParcelableExtra(app.getString(R.string.current_ad)));
        // With no config response, MyApp.value stays 0.
        assertEquals(0, MyApp.value);
    }

    @Test
    public void offlineShowsTheWifiDialogAndStays() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Turn on wifi or mobile data!", shadowOf(dialog).getMessage().toString());
        TestSupport.click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Offline, the splash stays open behind the dialog instead of moving on.
        assertFalse(splash.isFinishing());
    }
}
