/*
 * Downloads a zip archive over HTTP and unpacks it into a destination folder. downloadAddon starts
 * an asynchronous GET, and its httpMapHandler receives the whole body as one byte array. On
 * success the handler starts a worker thread that runs unpackZip, which writes the entries, clears
 * the cache path and reports back. A failed request goes straight to the listener's onFailure. The
 * destination is kept in the instance field _location while unpacking, and _entryFile and
 * _dirChecker read it only after unpackZip sets it.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.solrovex.jurassic.craft.interfaces.LoadingListener;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadBehaviorPacks {
    private static String TAG = "DownloadResourcePacks";
    String cachePath;
    String _location;
    File mFile;

    /**
     * The loopj binary handler matches each entry as a pattern against the response's
     * Content-Type; a response whose type matches none is reported through onFailure instead of
     * onSuccess.
     */
    String[] allowedContentTypes = new String[]{
            "application/octet-stream",
            "application/zip",
            "text/html; charset=ISO-8859-1",
            "image/png",
            "image/jpeg",
            "image/bmp",
            "application/pdf",
            "text/html; charset=UTF-8",
            "image/png;charset=UTF-8"
    };

    /**
     * destinationPath must end with a file separator, because entry names are appended to it
     * directly. cachePath is what deleteTarget removes once unpacking succeeds. The method returns
     * at once, and results arrive only through the listener.
     */
    public void downloadAddon(String url, LoadingListener listener, String cachePath, String destinationPath, int fileType) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url,

                new httpMapHandler(allowedContentTypes, destinationPath, cachePath, listener, fileType));

    }

    /**
     * Writes each entry under destinationPath, then deletes cachePath and calls
     * loadingFinished(fileType); on any error it calls onFailure. Runs off the main thread; the
     * listener is called on the main thread.
     */
    private boolean unpackZip(byte[] bytes, String destinationPath, String cachePath, final LoadingListener listener, final int fileType) {
        // _entryFile and _dirChecker read this field, so it has to be set before the loop.
        _location = destinationPath;

        try {
            ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(bytes));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read = 0;

                // Checked before the directory branch, so an entry that resolves outside the
                // destination aborts the unpack even when it is a directory.
                File entryFile = _entryFile(zipEntry.getName());

                if (zipEntry.isDirectory()) {
                    _dirChecker(zipEntry.getName());
                } else {
                    // An archive need not list the folders of its files as entries of their own.
                    entryFile.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(entryFile);
                    try {
                        while ((read = zipInputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, read);
                            // Each chunk is copied through baos and written whole, then baos is
                            // cleared, so it never holds more than one 1024-byte chunk.
                            fout.write(baos.toByteArray());
                            baos.reset();

                        }
                    } finally {
                        fout.close();
                    }
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            // Reached only after every entry is written; an exception earlier skips it, so the
            // cache stays in place on failure.
            deleteTarget(cachePath);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.loadingFinished(fileType);
                }
            });
            // The boolean mirrors the listener callback; the caller in onSuccess ignores it.
            return true;

        } catch (IOException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
            e.printStackTrace();
            return false;
        } catch (Throwable throwable) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
            // Unlike the IOException path, this path prints no stack trace; it still tells the
            // listener.
            return false;
        }
    }

    /**
     * Creates the folder for a directory entry, including any missing parents; a folder that
     * already exists is left alone.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
        if (!f.isDirectory())
            f.mkdirs();
    }

    /**
     * Resolves the entry against _location and throws if its canonical path leaves that folder.
     * With _location "/sdcard/packs/", the name "a/b.json" passes, while "../x" resolves to
     * "/sdcard/x" and throws. Appending the separator before startsWith keeps a sibling such as
     * "/sdcard/packsX/y" from matching the base "/sdcard/packs".
     */
    private File _entryFile(String name) throws IOException {
        File target = new File(_location + name);
        String basePath = new File(_location).getAbsoluteFile().getCanonicalPath();
        String targetPath = target.getAbsoluteFile().getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside destination: " + name);
        }
        return target;
    }

    /**
     * Deletes a file, or a folder with everything under it, depth first. A file needs write
     * permission and a folder needs read and write permission, otherwise nothing is removed. A
     * path that does not exist is ignored, and failed deletes are not reported.
     */
    public static void deleteTarget(String path) {
        File target = new File(path);
        if (target.isFile() && target.canWrite()) {
            target.delete();
            return;
        } else if (target.isDirectory() && target.canRead() && target.canWrite()) {
            String[] fileNames = target.list();
            if (fileNames != null && fileNames.length == 0) {
                target.delete();
                return;
            } else if (fileNames != null && fileNames.length > 0) {
                for (String child : fileNames) {
                    File curFile = new File(target.getAbsolutePath() + "/" + child);
                    if (curFile.isDirectory())
                        deleteTarget(curFile.getAbsolutePath());
                    else if (curFile.isFile())
                        curFile.delete();
                }
            }
            // Removed last, after its children, because File.delete only removes a folder once it
            // is empty.
            if (target.exists()) target.delete();
        }
    }

    /**
     * Reads the whole file into memory in 4 KB chunks. Any error while opening or reading is
     * printed and turned into a null result, so callers must handle null as well as the declared
     * IOException.
     */
    public byte[] read(File file) throws IOException {
        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            byte[] buffer = new byte[4096];
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (ous != null)
                    ous.close();
            } catch (IOException e) {
                // swallow, since not that important
            }
            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
                // swallow, since not that important
            }
        }
        return ous.toByteArray();
    }

    /**
     * Carries one download's destination, cache path, listener and file type from downloadAddon to
     * unpackZip.
     */
    class httpMapHandler extends BinaryHttpResponseHandler {

        final String _cachePath;
        final LoadingListener listener;

        private String destinationPath;
        int fileType;

        httpMapHandler(String[] allowedContentTypes, String destinationPath, String cachePath, LoadingListener listener, int fileType) {
            super(allowedContentTypes);
            this.fileType = fileType;
            this._cachePath = cachePath;
            this.destinationPath = destinationPath;
            this.listener = listener;

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] binaryData) {
            // Unpacking runs on its own thread, so the screen stays responsive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    unpackZip(binaryData, destinationPath, _cachePath, listener, fileType);
                }
            }).start();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listener.onFailure();
            Log.e("onfailure", error.toString());
        }

        /**
         * onProgress, onStart and onFinish only defer to the base class.
         */
        @Override
        public void onProgress(long bytesWritten, long totalSize) {


            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

}
