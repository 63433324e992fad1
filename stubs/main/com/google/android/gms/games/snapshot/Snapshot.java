// Stand-in for Play Games' Snapshot (not served here): a saved game opened for reading or writing.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final Metadata metadata;
    private final Contents contents;

    public Snapshot(long lastModified, byte[] data) {
        metadata = new Metadata(lastModified);
        contents = new Contents(data);
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Contents getSnapshotContents() {
        return contents;
    }

    public static class Metadata {
        private final long lastModified;

        Metadata(long lastModified) {
            this.lastModified = lastModified;
        }

        public long getLastModifiedTimestamp() {
            return lastModified;
        }
    }

    public static class Contents {
        private byte[] data;

        Contents(byte[] data) {
            this.data = data;
        }

        /**
         * This never fails, while the real readFully can throw IOException.
         */
        public byte[] readFully() {
            return data.clone();
        }

        public boolean writeBytes(byte[] content) {
            data = content.clone();
            return true;
        }
    }
}
