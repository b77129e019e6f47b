/*
 * Lets an ad carry improve settings: a config, a reward and a callback that receives a HashMap,
 * each stored through a setter that accepts null.
 */
package cn.almenex.vortex.basic.improve;

import com.media.vortex.basic.bridge.improve.VortexImproveConfig;
import com.media.vortex.basic.bridge.improve.VortexImproveParams;
import com.media.vortex.basic.bridge.improve.VortexImproveReward;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * Every getter here is nullable, so readers must handle values that were never set.
 * getImproveParams has no matching setter in this interface.
 */
public interface ImproveAdHost {

    /**
     * 设置激励配置
     */
    void setImproveConfig(@Nullable VortexImproveConfig config);

    /**
     * 设置激励奖励
     */
    void setImproveReward(@Nullable VortexImproveReward reward);

    /**
     * 设置激励回调
     */
    void setImproveCallback(@Nullable Function1<? super HashMap<String, Object>, Unit> callback);

    /**
     * 获取激励回调
     */
    @Nullable
    Function1<HashMap<String, Object>, Unit> getImproveCallback();

    /**
     * 获取激励配置
     */
    @Nullable
    VortexImproveConfig getImproveConfig();

    /**
     * 获取激励参数
     */
    @Nullable
    VortexImproveParams getImproveParams();

}
