// Stand-in for HMS (Huawei Mobile Services): keeps saved game archives and gives the archive page.
package com.huawei.hms.jos.games.archive;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.standin.HmsStandIn;
import com.huawei.hms.support.api.client.Status;

public class ArchivesClient {
    private static final int LIMIT = 3 * 1024 * 1024;

    public Task<Integer> getLimitDetailsSize() {
        return Task.success(LIMIT);
    }

    /**
     * isSupportCache is ignored and the archive is kept only in HmsStandIn's memory, while HMS
     * keeps archives in the player's cloud storage.
     */
    public Task<ArchiveSummary> addArchive(ArchiveDetails details, ArchiveSummaryUpdate update,
            boolean isSupportCache) {
        byte[] bytes = details == null || details.bytes == null ? new byte[0] : details.bytes;
        if (bytes.length > LIMIT) {
            return Task.failure(new ApiException(new Status(7219,
                    "archive of " + bytes.length + " bytes exceeds " + LIMIT)));
        }
        String id = "archive-" + (HmsStandIn.archives.size() + 1);
        ArchiveSummary summary = new ArchiveSummary(id, id + ".bin", update == null ? null : update.descInfo);
        HmsStandIn.archives.add(summary);
        HmsStandIn.archiveBytes.put(id, bytes.clone());
        return Task.success(summary);
    }

    public Task<Intent> getShowArchiveListIntent(String title, boolean allowAddBtn, boolean allowDeleteBtn,
            int maxArchive) {
        if (HmsStandIn.account == null) {
            return Task.failure(new ApiException(new Status(2002, "no account signed in")));
        }
        Intent intent = new Intent("com.huawei.hms.games.SHOW_ARCHIVES");
        intent.putExtra("title", title);
        intent.putExtra("allowAddBtn", allowAddBtn);
        intent.putExtra("allowDeleteBtn", allowDeleteBtn);
        intent.putExtra("maxArchive", maxArchive);
        return Task.success(intent);
    }

    public Task<ArchiveSummary> parseSummary(Bundle bundle) {
        String id = bundle == null ? null : bundle.getString("archiveId");
        for (ArchiveSummary summary : HmsStandIn.archives) {
            if (summary.getId().equals(id)) {
                return Task.success(summary);
            }
        }
        return Task.failure(new ApiException(new Status(7220, "no archive " + id)));
    }
}
