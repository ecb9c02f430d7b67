/*
 * Robolectric tests of the add-on and map list screens. Each list mixes the screen's entries with
 * a promo passed in the current_ad extra. A tap opens AddonDetailsActivity with the entry as
 * model_key, or, on the promo row, the store page of the promo's package. Other tests cover lists
 * loaded in the background across a rotation, the rating dialog shown when MyApp.value is 1, tab
 * and pager sync, and the guide cards. MyApp.value is static and reset before each test.
 */
package com.solrovex.jurassic.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrovex.jurassic.craft.TestSupport.list;
import static com.solrovex.jurassic.craft.TestSupport.row;
import static com.solrovex.jurassic.craft.TestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovex.jurassic.craft.adapters.AddonModel;
import com.solrovex.jurassic.craft.adapters.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The add-on and map screens: their lists, tabs, guides and the rating gate. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private static final Data PROMO = new Data("0", "Dino World", "http://localhost/i.png", "com.example.dino");

    @Before
    public void setUp() {
        MyApp.value = 0;
    }

    private static <T extends Activity> T open(Class<T> screen, Data promo) {
        Intent intent = new Intent();
        // Without the extra the list has one row fewer: three entries instead of four.
        if (promo != null) intent.putExtra("current_ad", promo);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.txt_title)).getText().toString();
    }

    private void listShowsItsEntriesAndOpensThem(Class<? extends Activity> screenClass, int listId, String first, String third) {
        Activity screen = open(screenClass, PROMO);
        RecyclerView rv = list(screen, listId);
        // Four rows: three entries with the promo at index 2, so the third entry moves to index 3.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(first, title(rv, 0));
        assertEquals("Dino World", title(rv, 2));
        assertEquals(third, title(rv, 3));

        Intent details = tap(screen, rv, 0);
        assertEquals(AddonDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first, ((AddonModel) details.getParcelableExtra("model_key")).getmAddonName());

        // A tap on the promo row opens the store page for the promo's category.
        assertEquals("market://details?id=com.example.dino", tap(screen, rv, 2).getDataString());
    }

    @Test
    public void addonListShowsAddonsWithThePromoAndOpensThem() {
        listShowsItsEntriesAndOpensThem(AddonsActivity.class, R.id.rv_addon, "Raptor Rideables", "Dino Eggs");
    }

    @Test
    public void mapListShowsMapsWithThePromoAndOpensThem() {
        listShowsItsEntriesAndOpensThem(MapsActivity.class, R.id.rv_map, "Jurassic Island", "Fossil Canyon");
    }

    /** A screen is rotated and a second one opened while their lists still load in the background. */
    private static void listsStillLoadingFillTheirOwnScreens(Class<? extends Activity> screenClass, int listId) {
        // Background loads are queued on a paused executor, so they finish only at runAll, after
        // the rotation and the second screen exist.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<? extends Activity> rotated = Robolectric.buildActivity(screenClass, new Intent()).setup();
        Activity second = open(screenClass, null);
        // recreate replaces the activity while its load is still queued; the check below reads
        // rotated.get(), which is the new instance.
        rotated.recreate();
        loads.runAll();
        // Each screen must get its own three entries; a load delivered only to the old activity or
        // to the other screen would fail here.
        assertEquals(3, list(rotated.get(), listId).getAdapter().getItemCount());
        assertEquals(3, list(second, listId).getAdapter().getItemCount());
    }

    @Test
    public void listsStillLoadingSurviveARotationAndASecondScreen() {
        listsStillLoadingFillTheirOwnScreens(AddonsActivity.class, R.id.rv_addon);
        listsStillLoadingFillTheirOwnScreens(MapsActivity.class, R.id.rv_map);
    }

    /** With MyApp.value 1, no promo and not yet rated, index 2 asks for a rating first. */
    private static Dialog ratingGate(Activity screen, int listId) {
        RecyclerView rv = list(screen, listId);
        // The tap starts nothing while the gate is up, and on both screens the dialog's title
        // reads Install Map?.
        assertNull(tap(screen, rv, 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Install Map?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    @Test
    public void addonRatingDialogRateOpensTheStoreAndRemembersIt() {
        MyApp.value = 1;
        AddonsActivity screen = open(AddonsActivity.class, null);
        Dialog dialog = ratingGate(screen, R.id.rv_addon);
        // dialogButtonCancel acts as the rate button here: it closes the dialog, opens this app's
        // store page and makes canRate false.
        dialog.findViewById(R.id.dialogButtonCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.solrovex.jurassic.craft", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.canRate());
    }

    @Test
    public void mapRatingDialogCancelOnlyClosesIt() {
        MyApp.value = 1;
        MapsActivity screen = open(MapsActivity.class, null);
        Dialog dialog = ratingGate(screen, R.id.rv_map);
        // dialogButtonOK only closes the dialog, and canRate stays true.
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.canRate());
    }

    /** A tab tap moves the pager; a swipe of the pager selects its tab. */
    private static void tabsAndPagerStayInStep(ViewGroup tabs, ViewPager pager) {
        // Child 1 of the tab host is the second tab.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Selection follows the pager, so tab 0 is selected and tab 1 is not.
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void tabTapMovesThePagerSwipeSelectsTheTabAndUpCloses() {
        AddonsActivity addons = open(AddonsActivity.class, null);
        MapsActivity maps = open(MapsActivity.class, null);
        tabsAndPagerStayInStep(addons.mTabHost, addons.mViewPager);
        tabsAndPagerStayInStep(maps.mTabHost, maps.mViewPager);
        // The home item is the toolbar's up arrow; handling it finishes the screen.
        addons.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        maps.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(addons.isFinishing() && maps.isFinishing());
    }

    @Test
    public void guidesShowTheirCards() {
        RecyclerView addonGuide = list(open(AddonsActivity.class, null), R.id.rv_guide);
        // The add-on guide has three cards; the first card's picture loads asynchronously, hence
        // the wait.
        assertEquals(3, addonGuide.getAdapter().getItemCount());
        final android.widget.ImageView picture = (android.widget.ImageView) row(addonGuide, 0).findViewById(R.id.img_desc);
        TestSupport.idleUntil(() -> picture.getDrawable() != null);
        RecyclerView mapGuide = list(open(MapsActivity.class, null), R.id.rv_guide);
        assertEquals(1, mapGuide.getAdapter().getItemCount());
        TextView text = (TextView) row(mapGuide, 0).findViewById(R.id.tv_guide_name);
        assertTrue(text.getText().toString().startsWith("1. Pick a map"));

        // A landscape qualifier makes the next screen lay out its guide vertically.
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView landscapeGuide = list(open(MapsActivity.class, null), R.id.rv_guide);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) landscapeGuide.getLayoutManager()).getOrientation());
    }
}
