/*
 * Permission name strings under the app package for push message processing and push provider
 * access.
 */
package com.drateno.ctr22.HUAWEI;

public final class Manifest {
    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.drateno.ctr22.HUAWEI.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.drateno.ctr22.HUAWEI.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.drateno.ctr22.HUAWEI.permission.PUSH_WRITE_PROVIDER";
    }
}
