package com.telvenor.listeners;

public interface WSCallerVersionListener {
    /**
     * Receives the outcome of the call; isSuccess is false when it failed.
     */
    public void onGetResponse(boolean isSuccess);
}
