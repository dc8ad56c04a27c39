/*
 * Permission name strings exposed as constants for code that checks or requests them.
 */
package com.lorvelia.asq;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    }
}
