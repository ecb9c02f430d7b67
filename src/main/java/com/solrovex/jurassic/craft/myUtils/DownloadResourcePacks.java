/*
 * Downloads an archive over HTTP, shows progress in a dialog, and unpacks it into a folder.
 * downloadAddon starts the request with httpMapHandler. That handler builds the dialog and its bar
 * in onStart, and it hands the downloaded bytes to unpackZip on a new thread. The instance keeps
 * mContext, _location and mShownPercent, and its methods share them. mContext must be an Activity,
 * because every update to the screen is posted through it. unpackZip reports the result through
 * LoadingListener and then deletes the cache path.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.solrovex.jurassic.craft.R;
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

public class DownloadResourcePacks {

    /**
     * Passed to BinaryHttpResponseHandler, which sends a response whose Content-Type is not in
     * this list to onFailure instead of onSuccess.
     */
    String[] allowedContentTypes = new String[]{"application/octet-stream","application/zip", "text/html; charset=ISO-8859-1","image/png", "image/jpeg", "image/bmp","application/pdf","text/html; charset=UTF-8","image/png;charset=UTF-8"};
    String _location;
    String cachePath;
    File mFile;
    private static String TAG = "DownloadResourcePacks";
    Context mContext;
    /**
     * Starts at -1 so that the first post of 0 is not skipped.
     */
    private int mShownPercent = -1;

    /**
     * saveTo is where the archive is extracted, and cachePath is deleted after a successful
     * unpack; context is stored for the handler and the unpacker, which cast it to Activity.
     */
    public void downloadAddon(Context context, String url, Dialog loadingProgress, LoadingListener listener, String cachePath, String saveTo, int fileType) {
        loadingProgress.setCancelable(false);
        mContext = context;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new httpMapHandler(allowedContentTypes, saveTo, cachePath, listener, loadingProgress, fileType));
    }

    /**
     * Extracts every entry of the in-memory zip under path. On success it deletes cachePath, hides
     * the dialog and calls loadingFinished(fileType); on any error it calls onFailure. Runs off
     * the main thread; the bar, the dialog and the listener are reached on the main thread.
     */
    private boolean unpackZip(byte[] data,String path, String cachePath, final LoadingListener listener, final NumberProgressBar bar, final Dialog loadingProgress, final int fileType) {
        InputStream is;
        ZipInputStream zis;
        String filename;
        // resolveEntry and _dirChecker read this, so it must be set before the first entry is
        // processed.
        _location = path;
        showProgress(bar, 0);
        try {
            is = new ByteArrayInputStream(data);
            zis = new ZipInputStream(is);
            ZipEntry ze;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            long total = data.length;
            int current_bite = 0;
            while ((ze = zis.getNextEntry()) != null) {
                // A fresh buffer for each entry; inside the read loop it is reset after each
                // chunk, so each write holds only the bytes just read.
                baos = new ByteArrayOutputStream();
                total = data.length;
                filename = ze.getName();
                // Need to create directories if not exists, or
                // it will generate an Exception...

                File target = resolveEntry(filename);
                if (ze.isDirectory()) {
                    _dirChecker(filename);
                } else {
                    // An archive need not list the folders of its files as entries of their own.
                    target.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(target);
                    try {
                        while ((count = zis.read(buffer)) != -1) {
                            baos.write(buffer, 0, count);
                            byte[] bytes = baos.toByteArray();
                            fout.write(bytes);
                            baos.reset();
                            // total is the compressed length, so the percentage can pass 100;
                            // the bar ignores values past its maximum.
                            current_bite += count;
                            // For example, 512 bytes unpacked from a 2048-byte download gives
                            // (int)(100.0 * 0.25) = 25.
                            int percentage = (int)(100.0 * (((double)current_bite)/total));
                            showProgress(bar, percentage);
                        }
                    } finally {
                        fout.close();
                    }
                }
                zis.closeEntry();
            }
            zis.close();
            // Runs only after every entry has been written; a failed unpack leaves the cache in
            // place.
            deleteTarget(cachePath);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hiding is skipped while the activity is finishing, but the listener is still
                    // called.
                    if(!((Activity)mContext).isFinishing())
                    if(loadingProgress.isShowing())
                        loadingProgress.hide();
                    listener.loadingFinished(fileType);
                }
            });
            return  true;
        } catch (IOException e) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!((Activity)mContext).isFinishing())
                    if(loadingProgress.isShowing())
                        loadingProgress.hide();
                    listener.onFailure();
                }
            });
            e.printStackTrace();
            return false;
        }
        catch (Throwable t)
        {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
            return false;
        }
    }

    /**
     * Posts the percentage to the bar on the main thread; a value equal to the last one posted is
     * skipped, since reads come in 1 KB chunks and most leave the percentage unchanged.
     */
    private void showProgress(final NumberProgressBar bar, final int percent) {
        if (percent == mShownPercent)
            return;
        mShownPercent = percent;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar.setProgress(percent);
            }
        });
    }

    /**
     * Maps an entry name to a canonical file and throws IOException if that file lies outside the
     * base folder. When _location ends with a separator, the base is _location itself. Otherwise
     * the base is its parent folder, and names are appended directly: "/data/pack" plus "a.png"
     * gives "/data/packa.png" under "/data". The name "../x" under "/sdcard/packs/" resolves to
     * "/sdcard/x", which lacks the prefix "/sdcard/packs/", so the entry is rejected and unpackZip
     * reports failure.
     */
    private File resolveEntry(String name) throws IOException {
        boolean isDir = _location.isEmpty() || _location.endsWith("/") || _location.endsWith(File.separator);
        File base = isDir ? new File(_location.isEmpty() ? "." : _location)
                : new File(_location).getAbsoluteFile().getParentFile();
        String basePath = base.getCanonicalPath();
        File target = new File(_location + name).getCanonicalFile();
        String targetPath = target.getPath();
        // A separator is added so that a sibling such as "/data/packs2" does not match the base
        // "/data/packs".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * Called for directory entries only after resolveEntry has accepted the same name.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it, depth first. A file is removed only if it
     * is writable, and a folder only if it is readable and writable. A path that does not exist is
     * left alone.
     */
    public static void deleteTarget(String pathName) {
        File file = new File(pathName);

        if (file.isFile() && file.canWrite())
            file.delete();
        else if (file.isDirectory() && file.canRead() && file.canWrite()) {
            String[] fileNames = file.list();
            // list() returns null on an I/O error; that case skips the children and still tries to
            // delete the folder below.
            if (fileNames != null && fileNames.length == 0) {
                file.delete();
                return;
            } else if (fileNames != null && fileNames.length > 0) {
                for (String child : fileNames) {
                    String childPath = file.getAbsolutePath() + "/"
                            + child;
                    File childFile = new File(childPath);
                    // Subfolders recurse, so their contents are removed before the folder itself.
                    if (childFile.isDirectory())
                        deleteTarget(childFile.getAbsolutePath());
                    else if (childFile.isFile())
                        childFile.delete();
                }
            }
            if (file.exists())
            file.delete();
        }
    }

    /**
     * Reads an entire file into memory. It returns null on any error instead of throwing.
     */
    public byte[] read(File aFile) throws IOException {
        ByteArrayOutputStream output = null;
        InputStream input = null;
        try {
            output = new ByteArrayOutputStream();
            input = new FileInputStream(aFile);
            byte[] data = new byte[4096];
            int bytesRead = 0;
            while ((bytesRead = input.read(data)) != -1) {
                output.write(data , 0 , bytesRead);
            }
            return output.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignore) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Carries the request's settings to the callbacks, and it creates progressBar in onStart,
     * which onProgress and unpackZip then use.
     */
    class httpMapHandler extends BinaryHttpResponseHandler{

        private NumberProgressBar progressBar;
        final LoadingListener listener;
        private String destinationPath;
        final String _cachePath;
        Dialog progress;
        int fileType;


        httpMapHandler(String[] allowedContentTypes, String destinationPath, String cachePath, LoadingListener listener, Dialog progress, int fileType) {
            super(allowedContentTypes);
            this.fileType = fileType;
            this._cachePath = cachePath;
            this.destinationPath=destinationPath;
            this.listener=listener;
            this.progress=progress;
        }

        /**
         * The bytes already hold the whole response in memory.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] binaryData) {
            // Unpacking runs on its own thread, so the screen stays responsive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    unpackZip(binaryData, destinationPath,_cachePath, listener,progressBar, progress, fileType);
                }
            }).start();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            listener.onFailure();
            Log.e("onfailure", error.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // For example, 500000 of 1000000 bytes gives 50.
            int percent = (int) (100.0*((double)bytesWritten/totalSize));
            progressBar.setProgress(percent);
            Log.e("progress = ", bytesWritten + " / " + totalSize + " , " + percent + " %");
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            // Inflates the dialog layout, creates a dialog if none was given, and sizes its window
            // to 90% of screen width and 15% of height, so a screen 1080 pixels wide gets a dialog
            // 972 pixels wide.
            View loadingView = LayoutInflater.from(mContext).inflate(R.layout.dialog_addon_download, null);
            if (progress == null) {
                progress = new Dialog(mContext, R.style.my_alert_dialog_style);
            }
            progress.setContentView(loadingView);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(progress.getWindow().getAttributes());
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.15);
            progress.getWindow().setAttributes(params);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            // The bar must exist here, before any progress or success callback uses it.
            progressBar = (NumberProgressBar) loadingView.findViewById(R.id.number_progress_bar);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progress.show();
            super.onStart();
        }

        @Override
        public void onFinish() {
            progress.hide();
            super.onFinish();
        }
    }
}
