// Stand-in for HMS (Huawei Mobile Services): a kept saved game archive's id, file name and description.
package com.huawei.hms.jos.games.archive;

public class ArchiveSummary {
    private final String id;
    private final String fileName;
    private final String descInfo;

    ArchiveSummary(String id, String fileName, String descInfo) {
        this.id = id;
        this.fileName = fileName;
        this.descInfo = descInfo;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescInfo() {
        return descInfo;
    }
}
