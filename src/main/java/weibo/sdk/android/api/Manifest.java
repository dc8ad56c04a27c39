/*
 * Holds two Android permission name strings as constants, read as static fields of
 * Manifest.permission.
 */
package weibo.sdk.android.api;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    }
}
