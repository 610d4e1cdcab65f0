package es.lorvetro.pueblos.paraisos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "es.lorvetro.pueblos.sanjosedelvalle";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sanjosedelvalle";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "2.1.5";
}
