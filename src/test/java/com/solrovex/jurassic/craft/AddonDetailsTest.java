/*
 * Robolectric tests of the add-on details screen, reached the way a user reaches it: a list screen
 * is built, a row is tapped, and the resulting intent launches AddonDetailsActivity. A local pack
 * server is started once for the class. Before each test MyApp.value is reset, the storage
 * permission is granted and the game package is installed, so a test that needs another state
 * changes it itself. Installs finish in background work, so tests idle until the launch dialog or
 * the expected files appear, then check the files under external storage and the intents the
 * screen started.
 */
package com.solrovex.jurassic.craft;

import static com.solrovex.jurassic.craft.TestSupport.GAME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrovex.jurassic.craft.adapters.AddonModel;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The details screen, opened by a tap on a list entry, installing from the pack server. */
@RunWith(RobolectricTestRunner.class)
public class AddonDetailsTest {
    /**
     * The one permission the screen asks for, compared as an array with what it actually
     * requested.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @BeforeClass
    public static void packServer() throws IOException {
        TestSupport.startPackServer();
    }

    @Before
    public void setUp() {
        // MyApp.value is static, so it is reset to keep an earlier test's value from changing how
        // the list taps behave.
        MyApp.value = 0;
        root = Environment.getExternalStorageDirectory();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The game package must be present or Install shows the missing-game dialog;
        // withoutTheGameInstallOpensItsStorePage removes it again.
        TestSupport.installGame();
    }

    /** What a tap on the list's entry hands to the details screen. */
    private static Intent entry(Class<? extends Activity> list, int listId, int position) {
        // The list screen is fully set up so its RecyclerView has rows to tap; tap returns the
        // intent that the screen started.
        Activity screen = Robolectric.buildActivity(list).setup().get();
        return TestSupport.tap(screen, TestSupport.list(screen, listId), position);
    }

    private static AddonDetailsActivity details(Intent entry) {
        return Robolectric.buildActivity(AddonDetailsActivity.class, entry).setup().get();
    }

    private static Dialog launchDialog() {
        // Only a showing dialog that contains do_title counts, so the pack chooser, alert dialogs
        // and a dismissed launch dialog all give null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.do_title) != null ? dialog : null;
    }

    /** Presses Install; the ad stand-in shows and closes first. */
    private static void pressInstall(AddonDetailsActivity screen) {
        screen.findViewById(R.id.btn_install).performClick();
        // Idling the main looper runs the posted work, so the install has begun by the time this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEntrysDescriptionPageAndName() {
        AddonDetailsActivity screen = details(entry(AddonsActivity.class, R.id.rv_addon, 0));
        WebView page = (WebView) screen.findViewById(R.id.webView);
        // The description is an asset HTML page loaded into the WebView; the toolbar title is the
        // entry's name.
        assertEquals("file:///android_asset/myAssets/raptor.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("Raptor Rideables", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void installingAMapUnpacksTheWorldAndPlayStartsTheGame() {
        AddonDetailsActivity screen = details(entry(MapsActivity.class, R.id.rv_map, 0));
        pressInstall(screen);
        // Polls because the download and unpack finish in background work.
        TestSupport.idleUntil(() -> launchDialog() != null);

        assertTrue(new File(root, "games/com.mojang/minecraftWorlds/island_world/levelname.txt").isFile());
        Dialog launch = launchDialog();
        // For a map, the launch dialog text is d_myapps_message formatted with an empty argument.
        assertEquals(screen.getString(R.string.d_myapps_message, ""), text(launch, R.id.do_desc));
        launch.findViewById(R.id.do_btn_positive).performClick();
        assertFalse(launch.isShowing());
        assertEquals(GAME, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installingAnAddonUnpacksBothPacksAndLaterClosesTheLaunchDialog() {
        AddonDetailsActivity screen = details(entry(AddonsActivity.class, R.id.rv_addon, 0));
        pressInstall(screen);
        // Both conditions are awaited, so the test does not rely on the dialog appearing only
        // after both packs are written.
        TestSupport.idleUntil(() -> launchDialog() != null
                && new File(root, "games/com.mojang/behavior_packs/raptor_bp/manifest.json").isFile());

        assertTrue(new File(root, "games/com.mojang/resource_packs/raptor_rp/manifest.json").isFile());
        Dialog launch = launchDialog();
        assertEquals(screen.getString(R.string.d_myapps2_message), text(launch, R.id.do_desc));
        // Install is enabled again once the install has finished.
        assertTrue(screen.findViewById(R.id.btn_install).isEnabled());
        // The negative button closes the dialog without starting the game.
        launch.findViewById(R.id.do_btn_negatvie).performClick();
        assertFalse(launch.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anAddonWithTwoResourcePacksInstallsTheOneChosen() {
        // Entry 1 is an add-on with two resource packs, so Install first opens a chooser dialog
        // instead of downloading at once.
        AddonDetailsActivity screen = details(entry(AddonsActivity.class, R.id.rv_addon, 1));
        pressInstall(screen);
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView packs = (RecyclerView) chooser.findViewById(R.id.dialoglist);
        // The dialog's list is laid out by hand so that its rows exist.
        TestSupport.layout(packs);
        assertEquals(2, packs.getAdapter().getItemCount());
        View neon = TestSupport.row(packs, 1);
        assertEquals("Neon textures", ((TextView) neon.findViewById(R.id.name)).getText().toString());
        // The second row's card takes its background from that pack's colour, checked here as an
        // opaque ARGB int.
        assertEquals(0xFF00897B, ((CardView) neon).getCardBackgroundColor().getDefaultColor());

        neon.performClick();
        TestSupport.idleUntil(() -> launchDialog() != null
                && new File(root, "games/com.mojang/behavior_packs/trex_bp/manifest.json").isFile());
        assertTrue(new File(root, "games/com.mojang/resource_packs/trex_rp_neon/manifest.json").isFile());
        // Only the chosen pack's folder is written; the other pack's folder must not exist.
        assertFalse(new File(root, "games/com.mojang/resource_packs/trex_rp_classic").exists());
        assertEquals("Tame a T-Rex with the bone from the creative inventory.", text(launchDialog(), R.id.do_desc_other));
    }

    @Test
    public void withoutTheGameInstallOpensItsStorePage() {
        // Without the game package, Install shows the missing-game dialog instead of downloading.
        shadowOf(app.getPackageManager()).removePackage(GAME);
        AddonDetailsActivity screen = details(entry(MapsActivity.class, R.id.rv_map, 0));
        pressInstall(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.app_mcpe_error_title), shadowOf(dialog).getTitle().toString());
        TestSupport.click(dialog, AlertDialog.BUTTON_NEUTRAL);
        // The neutral button opens the game's store page through a market URI.
        assertEquals("market://details?id=com.mojang.minecraftpe&hl=en", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineInstallShowsTheNetworkDialogWhoseOkOpensWifiSettings() {
        AddonDetailsActivity screen = details(entry(MapsActivity.class, R.id.rv_map, 0));
        // A null active network is what the screen reads as offline; it is set after setup, so
        // only the Install press is affected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pressInstall(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.app_network_error_msg), shadowOf(dialog).getMessage().toString());
        TestSupport.click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailedDownloadReportsAndUnpacksNothing() {
        Intent entry = entry(MapsActivity.class, R.id.rv_map, 0);
        // The map's first resource URL is pointed at a file the pack server does not have, then
        // put back into the extra, so the download fails.
        AddonModel map = entry.getParcelableExtra("model_key");
        map.getmUrlResources().set(0, "http://localhost:8000/missing.zip");
        AddonDetailsActivity screen = details(entry.putExtra("model_key", map));
        pressInstall(screen);
        // The failure is reported by a toast, and the test waits for its text.
        TestSupport.idleUntil(() -> "Error. Retry!".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(screen.findViewById(R.id.btn_install).isEnabled());
        assertNull(launchDialog());
        // Nothing is unpacked; not even the worlds folder is created.
        assertFalse(new File(root, "games/com.mojang/minecraftWorlds").exists());
    }

    @Test
    public void theStoragePermissionIsAskedForAndItsAnswerDecidesTheInstall() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddonDetailsActivity screen = details(entry(MapsActivity.class, R.id.rv_map, 0));
        // Kept so identity can be compared later: a new request object shows that the screen asked
        // again.
        Object asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        // 112 is the request code handed to the screen's callback. A denial leaves Install
        // enabled, and pressing it asks for the permission again.
        screen.onRequestPermissionsResult(112, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        pressInstall(screen);
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.findViewById(R.id.btn_install).isEnabled());

        // Once the permission is granted, the same press goes on to download and unpack the map.
        screen.onRequestPermissionsResult(112, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        pressInstall(screen);
        TestSupport.idleUntil(() -> launchDialog() != null);
        assertTrue(new File(root, "games/com.mojang/minecraftWorlds/island_world").isDirectory());
    }
}
