package tw.net.pelrilor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
