package com.telvenor.listeners;

public interface WSCallerVersionListener {
    /**
     * Receives whether the store lists a newer version than the installed one; false when the
     * store version could not be read.
     */
    public void onGetResponse(boolean isUpdateAvailable);
}
