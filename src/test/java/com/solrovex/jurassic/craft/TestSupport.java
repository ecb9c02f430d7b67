package com.solrovex.jurassic.craft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: waiting on the main looper, a fake ad server, the pack server, the game. */
final class TestSupport {
    static final String GAME = "com.mojang.minecraftpe";
    private static HttpServer packServer;

    private TestSupport() {
    }

    /** Runs the main looper, where background replies are delivered, until the condition holds. */
    static void idleUntil(BooleanSupplier done) {
        // Wall-clock deadline of 20 s. The condition is tested before any idling, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets background threads post their replies; idling alone would spin on
                // an empty looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a button of a dialog; its click arrives through the main looper. */
    static void click(android.app.Dialog dialog, int which) {
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        // Idling here runs the click's posted work before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives MyApp a request queue whose network answers the given URLs and fails all others. */
    static void fakeNetwork(final Map<String, String> bodies) throws Exception {
        // NoCache sends every request to this network. The lookup is by the exact URL string,
        // query included.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            String body = bodies.get(request.getUrl());
            // An unlisted URL behaves like being offline.
            if (body == null) throw new NoConnectionError(new UnknownHostException(request.getUrl()));
            // Volley gives this constructor status 200 and no headers.
            return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8));
        });
        queue.start();
        // The private field is reached by name, so renaming it in MyApp makes this throw
        // NoSuchFieldException. MyApp must already exist.
        Field field = MyApp.class.getDeclaredField("mVolleyRQ");
        field.setAccessible(true);
        field.set(MyApp.getInstance(), queue);
    }

    /** Serves stubs/packs on localhost:8000, where the entries point, unless a server is there. */
    static synchronized void startPackServer() throws IOException {
        // At most one server per JVM; synchronized so concurrent callers cannot both bind.
        if (packServer != null) return;
        try {
            // Any other program on port 8000 also raises BindException. packServer then stays
            // null, so a later call tries again.
            packServer = serve(Paths.get("stubs/packs"), 8000);
        } catch (BindException alreadyServed) {
            // a pack server (python3 -m http.server, see README) already answers there
        }
    }

    /** A static file server for root on localhost (port 0: any free one); other paths get 404. */
    static HttpServer serve(Path folder, int port) throws IOException {
        final Path root = folder.toAbsolutePath();
        // Bound to loopback only. A backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Dropping the leading slash keeps the path relative to root. After normalize, a path
            // such as "/../x" lands outside root and gets a 404.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            // Every reply, 404 included, is labelled as a zip.
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // A length of -1 sends no body, so writing the empty array afterwards adds nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** A screen's list once its asset load has finished, laid out so that its rows exist. */
    static RecyclerView list(Activity screen, int id) {
        final RecyclerView[] rv = new RecyclerView[1];
        // The one-slot array lets the lambda keep the view it found. Waiting goes on until the
        // adapter is set, not just until the view exists.
        idleUntil(() -> (rv[0] = (RecyclerView) screen.findViewById(id)) != null && rv[0].getAdapter() != null);
        layout(rv[0]);
        return rv[0];
    }

    static void layout(View view) {
        // A fixed 480 x 4000 px box binds every row that fits. A row below 4000 px has no holder,
        // and row() then throws NullPointerException.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and gives the screen that the tap (through the ad stand-in) starts. */
    static Intent tap(Activity screen, RecyclerView rv, int position) {
        row(rv, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Registers the game as an installed package with a launcher activity. */
    static void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        // The APK path is only recorded; nothing reads it.
        info.applicationInfo.sourceDir = "/data/app/" + GAME + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(GAME, GAME + ".MainActivity");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what makes getLaunchIntentForPackage(GAME) return an intent.
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
