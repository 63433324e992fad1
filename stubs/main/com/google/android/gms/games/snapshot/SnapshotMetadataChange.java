// Stand-in for Play Games' SnapshotMetadataChange (not served here): the stand-in keeps no
// description, so a change carries nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static class Builder {
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
