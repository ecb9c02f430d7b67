/*
 * Checks the rules that the three unpackers share by serving a real zip from a local HttpServer
 * and letting each unpacker download it. Each unpacker reports through its own LoadingListener,
 * and the test reads the result from those counts and the files on disk. Other tests call the
 * resource unpacker's read on an empty file and the static deleteTarget of two of the classes
 * directly.
 */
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
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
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
    /**
     * Each test gets a fresh root, which is deleted afterwards, so "served" and "out" can be
     * created once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Counts the reports of one download. */
    static class Outcome implements LoadingListener {
        /**
         * One download should raise exactly one report, either finished or failed.
         */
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

    /**
     * Serves a zip of the given entries and has each unpacker fetch it: the behavior and resource
     * packs into out/b/ and out/r/, the map into the worlds folder. Gives the three reports.
     */
    private Outcome[] fetchWithEach(File out, String... entries) throws Exception {
        // newFolder rejects an existing name, so this helper can run only once per test.
        File served = tmp.newFolder("served");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "pack.zip")))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Each entry's content is its own name. A name such as "../x" is stored as given.
                zip.write(entry.getBytes("UTF-8"));
            }
        }
        // Port 0 takes any free port; getAddress() gives the one actually bound.
        HttpServer server = TestSupport.serve(served.toPath(), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";
        String cache = tmp.getRoot() + "/cache.zip";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Outcome[] outcomes = {new Outcome(), new Outcome(), new Outcome()};
        try {
            new DownloadBehaviorPacks().downloadAddon(url, outcomes[0], cache, out + "/b/", 1);
            new DownloadResourcePacks().downloadAddon(activity, url, new Dialog(activity), outcomes[1], cache, out + "/r/", 1);
            new DownloadMap(activity).downloadMap(url, new Dialog(activity), outcomes[2], cache, 0);
            // Ends on three reports in total, not on one per unpacker; the callers' asserts check
            // each outcome.
            TestSupport.idleUntil(() -> {
                int reports = 0;
                for (Outcome outcome : outcomes) reports += outcome.finished + outcome.failed;
                return reports == 3;
            });
        } finally {
            // In finally, so that a timeout does not leave the server bound.
            server.stop(0);
        }
        return outcomes;
    }

    @Test
    public void anEntryPointingOutsideTheDestinationIsRefusedByEachUnpacker() throws Exception {
        File out = tmp.newFolder("out");
        File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
        // mkdirs and mkdir return false for an existing folder, so all three must be new.
        assertTrue(worlds.mkdirs() && new File(out, "b").mkdir() && new File(out, "r").mkdir());
        // "inside.txt" comes first, so a valid entry is unpacked before the bad one is met.
        for (Outcome outcome : fetchWithEach(out, "inside.txt", "../x")) {
            assertEquals(1, outcome.failed);
        }
        // Refusing a later entry does not undo entries already written.
        assertTrue(new File(out, "b/inside.txt").isFile() && new File(out, "r/inside.txt").isFile());
        assertTrue(new File(worlds, "inside.txt").isFile());
        // out/b/../x and out/r/../x both resolve to out/x.
        assertFalse(new File(out, "x").exists());
        assertFalse(new File(worlds.getParentFile(), "x").exists());
    }

    @Test
    public void eachUnpackerMakesTheFoldersOfItsFilesAndReportsTheEnd() throws Exception {
        File out = tmp.newFolder("out");
        // The zip holds no directory entries, so each unpacker must create pack/ and
        // pack/textures/ itself.
        for (Outcome outcome : fetchWithEach(out, "pack/textures/a.txt", "pack/b.txt")) {
            assertEquals(1, outcome.finished);
        }
        File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
        for (File dest : new File[] {new File(out, "b"), new File(out, "r"), worlds}) {
            assertTrue(new File(dest, "pack/textures/a.txt").isFile() && new File(dest, "pack/b.txt").isFile());
        }
    }

    @Test
    public void readingAnEmptyFileEnds() throws Exception {
        final File empty = tmp.newFile("empty");
        // Runs on a daemon thread, so that a read that never ends fails the 10-second get and does
        // not keep the JVM alive.
        FutureTask<byte[]> read = new FutureTask<>(() -> new DownloadResourcePacks().read(empty));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        assertEquals(0, read.get(10, TimeUnit.SECONDS).length);
    }

    @Test
    public void deleteTargetRemovesAFolderTree() throws Exception {
        // i = 0 tests DownloadBehaviorPacks and i = 1 tests DownloadResourcePacks on the same
        // tree, a nested folder with files at two depths.
        for (int i = 0; i < 2; i++) {
            File top = tmp.newFolder("tree" + i);
            assertTrue(new File(top, "a/b").mkdirs());
            assertTrue(new File(top, "a/b/c.txt").createNewFile());
            assertTrue(new File(top, "d.txt").createNewFile());
            if (i == 0) DownloadBehaviorPacks.deleteTarget(top.getPath());
            else DownloadResourcePacks.deleteTarget(top.getPath());
            // The top folder itself must be gone, not only its contents.
            assertFalse(top.exists());
        }
    }
}
