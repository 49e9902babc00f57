// Stand-in for HMS (Huawei Mobile Services): the description given with a new saved game archive.
package com.huawei.hms.jos.games.archive;

public class ArchiveSummaryUpdate {
    final String descInfo;

    private ArchiveSummaryUpdate(String descInfo) {
        this.descInfo = descInfo;
    }

    public static class Builder {
        private String descInfo;

        public Builder setActiveTime(long activeTime) {
            return this;
        }

        public Builder setDescInfo(String descInfo) {
            this.descInfo = descInfo;
            return this;
        }

        public ArchiveSummaryUpdate build() {
            return new ArchiveSummaryUpdate(descInfo);
        }
    }
}
