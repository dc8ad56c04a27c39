package weibo.sdk.android.api;

/**
 * 自动生成文件。 请勿修改。
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
