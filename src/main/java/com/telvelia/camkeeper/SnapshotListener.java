package com.telvelia.camkeeper;

/**
 * Result of a snapshot of the stream: saved, no frame to save, or the save failed. The context is
 * the object the stream was started for.
 */
public interface SnapshotListener {
    void onSnapshotSaved(Object context);
    void onSnapshotUnavailable(Object context);
    void onSnapshotSaveFailed(Object context);
}
