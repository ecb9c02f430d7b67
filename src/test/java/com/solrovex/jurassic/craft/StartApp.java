/*
 * Starts the app as a user would and prints where it lands. The launch intent comes from the
 * package manager, so the first screen is whichever activity the manifest marks as launcher. The
 * test waits on the main looper until that splash calls finish(). It then builds the activity the
 * splash asked for and prints its toolbar title, its visible buttons and MyApp.value.
 */
package com.solrovex.jurassic.craft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here (see README): the manifest's launcher with MyApp
 * as the application, then prints the screen the splash moves on to and what it shows. Not part
 * of the test suite; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Needs the launch intent to name a component; a manifest with no launcher activity would
        // fail here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application: " + splash.getApplication().getClass().getSimpleName());
        System.out.println("Launched: " + launcher.getSimpleName());
        // The splash moves on only after work delivered through the main looper, so the test idles
        // it until finish(); TestSupport gives up with an AssertionError after 20 seconds.
        TestSupport.idleUntil(() -> splash.isFinishing());

        // Robolectric only records the started Intent and does not run that screen, so it is built
        // by hand below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Reached: " + screen.getSimpleName());
        // Assumes the reached screen's layout has a TextView with id toolbar_title.
        System.out.println("Title: " + ((TextView) shown.findViewById(R.id.toolbar_title)).getText());
        // Starting at the decor view covers the whole window, toolbar included.
        print(shown.getWindow().getDecorView());
        System.out.println("Switch value: " + MyApp.value);
    }

    private static void print(View view) {
        // isShown() is false if this view or any ancestor is not visible, so hidden buttons are
        // left out.
        if (view instanceof Button && view.isShown()) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            // Depth first, in child order, so buttons print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
