/*
 * Receives the caller's file type code when a download and unpack finishes, or a failure.
 */
package com.solrovex.jurassic.craft.interfaces;

public interface LoadingListener {
    public void loadingFinished(int fileType);
    public void onFailure();
}
