package com.solrovex.jurassic.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.solrovex.jurassic.craft.interfaces.LoadingListener;
import com.solrovex.jurassic.craft.myUtils.DownloadBehaviorPacks;
import com.solrovex.jurassic.craft.myUtils.DownloadMap;
import com.solrovex.jurassic.craft.myUtils.DownloadResourcePacks;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that the three unpackers rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnpackRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Counts the reports of one download. */
    static class Outcome implements LoadingListener {
        int finished;
        int failed;

        @Override
        public void loadingFinished(int fileType) {
            finished++;
        }

        @Override
        public void onFailure() {
            failed++;
        }
    }

    @Test
    public void anEntryPointingOutsideTheDestinationIsRefusedByEachUnpacker() throws Exception {
        File served = tmp.newFolder("served");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "evil.zip")))) {
            zip.putNextEntry(new ZipEntry("inside.txt"));
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write("escaped".getBytes("UTF-8"));
        }
        HttpServer server = TestSupport.serve(served.toPath(), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/evil.zip";
        String dest = tmp.newFolder("out", "dest").getPath() + "/";
        String cache = tmp.getRoot() + "/cache.zip";
        File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
        assertTrue(worlds.mkdirs());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Outcome behavior = new Outcome();
        final Outcome resource = new Outcome();
        final Outcome map = new Outcome();
        try {
            new DownloadBehaviorPacks().downloadAddon(url, behavior, cache, dest, 1);
            new DownloadResourcePacks().downloadAddon(activity, url, new Dialog(activity), resource, cache, dest, 1);
            new DownloadMap(activity).downloadMap(url, new Dialog(activity), map, cache, 0);
            TestSupport.idleUntil(() -> behavior.failed + resource.failed + map.failed == 3);
        } finally {
            server.stop(0);
        }

        assertEquals(0, behavior.finished + resource.finished + map.finished);
        assertTrue(new File(dest, "inside.txt").isFile() && new File(worlds, "inside.txt").isFile());
        assertFalse(new File(tmp.getRoot(), "out/x").exists());
        assertFalse(new File(worlds.getParentFile(), "x").exists());
    }

    @Test
    public void deleteTargetRemovesAFolderTree() throws Exception {
        for (int i = 0; i < 2; i++) {
            File top = tmp.newFolder("tree" + i);
            assertTrue(new File(top, "a/b").mkdirs());
            assertTrue(new File(top, "a/b/c.txt").createNewFile());
            assertTrue(new File(top, "d.txt").createNewFile());
            if (i == 0) DownloadBehaviorPacks.deleteTarget(top.getPath());
            else DownloadResourcePacks.deleteTarget(top.getPath());
            assertFalse(top.exists());
        }
    }
}
