// Stand-in for HMS (Huawei Mobile Services): one achievement with its kept steps.
package com.huawei.hms.jos.games.achievement;

public class Achievement {
    private final String id;
    private final int allSteps;

    public Achievement(String id, int allSteps) {
        this.id = id;
        this.allSteps = allSteps;
    }

    public String getId() {
        return id;
    }

    public int getAllSteps() {
        return allSteps;
    }

    public String getDisplayName() {
        return "Achievement " + id;
    }
}
