package cn.almenex.vortex.basic.config;

/**
 * 编译配置文件
 */
public final class BuildConfig {
    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG = false;
    /**
     * 应用程序ID
     */
    public static final String APPLICATION_ID = "com.media.vortex.basic";
    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 编译类型名称
     */
    public static final String BUILD_TYPE_NAME = "Release";
    /**
     * 版本号
     */
    public static final String VERSION_NAME = "2.2.2.5";
    /**
     * 编译时间
     */
    public static final String BUILD_TIME = "2026-11-05 11:49";
}
