package weibo.sdk.android.sdk;

/**
 * 自动生成文件。 请勿修改。
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
