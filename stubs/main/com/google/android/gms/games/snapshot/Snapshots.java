// Stand-in for Play Games' saved games (not served here): an in-memory store of each player's
// snapshots by name, written by commitAndClose.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    /** Committed snapshots, by player and name. */
    public static final Map<String, Snapshot> STORE = new HashMap<>();

    private final Map<Snapshot, String> opened = new HashMap<>();

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        if (!client.isConnected())
            return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
        String key = client.getPlayer() + "/" + name;
        Snapshot saved = STORE.get(key);
        if (saved == null && !createIfMissing)
            return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
        Snapshot snapshot = saved == null ? new Snapshot(0, new byte[0])
                : new Snapshot(saved.getMetadata().getLastModifiedTimestamp(), saved.getSnapshotContents().readFully());
        opened.put(snapshot, key);
        return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, snapshot));
    }

    /**
     * This returns nothing, where the real call returns a PendingResult of CommitSnapshotResult.
     */
    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        String key = opened.remove(snapshot);
        if (key != null && client.isConnected())
            STORE.put(key, new Snapshot(System.currentTimeMillis(), snapshot.getSnapshotContents().readFully()));
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        opened.remove(snapshot);
    }

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        String key = opened.get(snapshot);
        commitAndClose(client, snapshot, null);
        // The conflictId goes unread: the given snapshot is committed as the winner and its name
        // is opened again, where the real call uses the id to find the conflict.
        return open(client, key.substring(key.indexOf('/') + 1), true);
    }

    public static class OpenSnapshotResult implements Result {
        private final Status status;
        private final Snapshot snapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        /** The store keeps one copy of each snapshot, so no conflict arises. */
        public Snapshot getConflictingSnapshot() {
            return null;
        }

        public String getConflictId() {
            return null;
        }
    }
}
