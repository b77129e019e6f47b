package cn.almenex.vortex.basic.config2;

import android.app.Application;

import com.media.vortex.basic.IPlatform;
import com.media.vortex.basic.bean.MediaPositionConfig;
import com.media.vortex.basic.bridge.callback.IVortexEventCallback;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the registered platforms (key is the platform tag, e.g. "GM") and the settings the app
 * hands to the SDK. All fields are static and start empty.
 */
public final class PlatformRegistry {

    /**
     * 应用实例，由 MediaVortex.insertApplication 设置
     */
    @Nullable
    public static volatile Application application;

    /**
     * 已注册的广告平台
     */
    @NotNull
    public static final ConcurrentHashMap<String, IPlatform> platforms = new ConcurrentHashMap<>();

    /**
     * 广告位配置，Key 为广告位ID
     */
    @NotNull
    public static final ConcurrentHashMap<String, MediaPositionConfig> positions = new ConcurrentHashMap<>();

    /**
     * 用户ID
     */
    @Nullable
    public static volatile String userId;

    /**
     * 服务器时间与本地时间的差值（秒）
     */
    public static volatile long serverTimeOffset;

    /**
     * 请求透传数据开关，为空时不透传
     */
    @Nullable
    public static volatile String requestExtraData;

    /**
     * 代码位请求间隔（秒）
     */
    public static volatile int requestInterval;

    /**
     * 奖励延时发放（秒）
     */
    public static volatile int rewardDelay;

    /**
     * 激励视频边下边播：为 1 时广告加载成功即可展示，否则等视频缓存完成
     */
    public static volatile int rewardVideoWatchWhileDownload;

    /**
     * 视频广告使用 TextureView 渲染，否则使用 SurfaceView
     */
    public static volatile boolean useTextureView;

    /**
     * 应用接收SDK事件的回调
     */
    @Nullable
    public static volatile IVortexEventCallback eventCallback;

    private PlatformRegistry() {
    }
}
