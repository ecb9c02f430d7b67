/*
 * Downloads a zip archive and unpacks it while a dialog with a percentage bar shows progress.
 * downloadMap starts a GET with a timeout. In the handler, onStart builds and shows the dialog and
 * finds the bar, and onProgress fills the bar during the download. onSuccess then hands the bytes
 * to unpackZip on a worker thread, which restarts the bar for unpacking. The Context must be an
 * Activity, because progress and results are posted through runOnUiThread. _location, file_type
 * and mShownPercent live on the instance and hold whatever the last download set.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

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

public class DownloadMap {
    String cachePath;
    String _location;
    File mFile;
    /**
     * Patterns for the loopj binary handler; a response of any other content type goes to
     * onFailure.
     */
    String[] allowedContentTypes;
    Context mContext;
    /**
     * Last percentage posted to the bar. -1 is never a real percentage, so the first showProgress
     * call always posts.
     */
    private int mShownPercent = -1;
    /**
     * Set by downloadMap and reported by unpackZip on success. It is held on the instance rather
     * than in the handler, so a later call replaces it.
     */
    int file_type;

    public DownloadMap(Context mContext) {
        this.mContext = mContext;
        allowedContentTypes = new String[]{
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
    }

    /**
     * progress must be non-null, since it is used here before the handler's onStart runs. The
     * method returns at once; the dialog and the listener report everything after that.
     */
    public void downloadMap(String url, Dialog progress, final LoadingListener listener, String cachePath, int file_type) {
        progress.setCancelable(false);
        this.file_type = file_type;
        AsyncHttpClient client = new AsyncHttpClient();
        // In milliseconds, so the request gives up after 15 seconds.
        client.setTimeout(15000);
        client.get(url, new httpMapHandler(allowedContentTypes, cachePath, listener, progress));

    }

    /**
     * Always unpacks into the device's Minecraft worlds folder given by the caller. The bar
     * restarts at 0 and now tracks unpacking instead of downloading. Runs off the main thread; the
     * bar, the dialog and the listener are reached on the main thread.
     */
    private boolean unpackZip(byte[] bytes, String destinationPath, String cachePath, final LoadingListener listener, final NumberProgressBar bnp, final Dialog progress) {

        _location = destinationPath;
        // Resets the bar so it now measures unpacking rather than downloading.
        showProgress(bnp, 0);

        try {
            ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(bytes));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read = 0;
                // The compressed size of the whole archive, used as the denominator for every
                // entry.
                long length = bytes.length;

                int cur_long = 0;
                double progressd = 0;
                // Checked before the directory branch, so an entry resolving outside the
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
                            fout.write(baos.toByteArray());
                            baos.reset();

                            // The sum resets per entry and is compared with the compressed
                            // archive length, so the value is only an estimate.
                            cur_long += read;
                            // For a 200,000-byte archive, 50,000 bytes read from one entry give
                            // 25. An entry that inflates past the archive size gives more than
                            // 100.
                            progressd = ((double) cur_long / length) * 100;
                            showProgress(bnp, (int) progressd);

                        }
                    } finally {
                        fout.close();
                    }
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the hide when the Activity is finishing or the dialog is no longer
                    // showing, then reports the file_type stored by downloadMap.
                    if (!((Activity) mContext).isFinishing() && progress.isShowing())
                        progress.hide();
                    listener.loadingFinished(file_type);
                }
            });
            // onSuccess ignores the boolean; the runnable above is what reports the result.
            return true;

        } catch (IOException e) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) mContext).isFinishing() && progress.isShowing())
                        progress.hide();

                    listener.onFailure();
                }
            });


            e.printStackTrace();
            return false;
        } catch (Throwable throwable) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
            // Unlike the IOException path, this path does not hide the dialog and prints no stack
            // trace; only the listener is told.
            return false;
        }
    }

    /**
     * Posts the percentage to the bar on the main thread; a value equal to the last one posted is
     * skipped, since reads come in 1 KB chunks and most leave the percentage unchanged.
     */
    private void showProgress(final NumberProgressBar bnp, final int percent) {
        // mShownPercent is read and written only on the unpacking thread; the UI thread gets the
        // value through the captured percent.
        if (percent == mShownPercent)
            return;
        mShownPercent = percent;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bnp.setProgress(percent);
            }
        });
    }

    /**
     * Creates a directory entry's folder and any missing parents.
     */
    private void _dirChecker(String dir) {
        File f = new File(_location + dir);
        if (!f.isDirectory())
            f.mkdirs();
    }

    /**
     * Throws for an entry whose canonical path leaves _location. With "/sdcard/w/", the name
     * "../x" resolves to "/sdcard/x" and aborts the unpack. The added separator keeps "/sdcard/wX"
     * from passing as inside "/sdcard/w".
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
     * Reads the whole file in 4 KB chunks; any error is printed and gives null instead of an
     * exception.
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
     * Holds the dialog and, once onStart has run, its bar. onProgress and onSuccess use bnp, so
     * they rely on the loopj handler calling onStart before the response arrives.
     */
    class httpMapHandler extends BinaryHttpResponseHandler {

        final String _cachePath;
        private String destinationPath;
        final LoadingListener listener;
        Dialog progress;
        private LinearLayout nativeAdContainer, fbNativeAdView;
        private NumberProgressBar bnp;

        httpMapHandler(String[] allowedContentTypes, String cachePath, LoadingListener listener, Dialog progress) {
            super(allowedContentTypes);

            this._cachePath = cachePath;
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] binaryData) {
            // cachePath is passed through but never deleted in this path. Unpacking runs on its
            // own thread, so the screen stays responsive.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The destination ends in a separator, as _entryFile and _dirChecker need,
                    // because entry names are appended to it directly.
                    unpackZip(binaryData, Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/minecraftWorlds/", _cachePath, listener, bnp, progress);
                }
            }).start();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request closes the dialog and never starts unpacking; the listener is told
            // right after.
            progress.cancel();
            listener.onFailure();
            Log.e("onfailure", error.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Download fraction as a whole percentage: 3,000,000 of 4,000,000 bytes gives 75.
            double f = (double) bytesWritten / totalSize;
            bnp.setProgress((int) (f * 100));
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_addon_download, null);


            // Builds a dialog only when the caller passed none; either way it gets the layout,
            // size and bar set below.
            if (progress == null)
                progress = new Dialog(mContext, R.style.my_alert_dialog_style);

            progress.setContentView(dialogView);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progress.getWindow().getAttributes());
            // The width is 90% of the screen width and the height is 15% of the screen height. On a
            // 1080x1920 screen that gives a 972x288 dialog.
            double widthPx = mContext.getResources().getDisplayMetrics().widthPixels;
            double heightPx = mContext.getResources().getDisplayMetrics().heightPixels;
            layoutParams.width = (int) (widthPx * 0.9);
            layoutParams.height = (int) (heightPx * 0.15);

            progress.getWindow().setAttributes(layoutParams);

            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            // bnp is kept here and later handed to unpackZip; the bar starts at 0 of 100 for the
            // download phase.
            bnp = (NumberProgressBar) dialogView.findViewById(R.id.number_progress_bar);
            bnp.setProgress(0);
            bnp.setMax(100);

            progress.show();
            super.onStart();
        }

        @Override
        public void onFinish() {
            // Runs after onSuccess or onFailure. onSuccess only starts the unpacking thread, so
            // this can run while unpacking goes on. Errors from hide or cancel are printed and
            // ignored.
            super.onFinish();

            try {
                if (progress != null) {
                    progress.hide();
                    progress.cancel();
                }

            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }


}
