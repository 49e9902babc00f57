// Stand-in for HMS (Huawei Mobile Services): the bytes of a saved game archive.
package com.huawei.hms.jos.games.archive;

public class ArchiveDetails {
    byte[] bytes;

    private ArchiveDetails() {
    }

    public void set(byte[] bytes) {
        this.bytes = bytes;
    }

    public static class Builder {
        public ArchiveDetails build() {
            return new ArchiveDetails();
        }
    }
}
