/*
 * Stores the current flow, draw-feed and splash proxy, one each, in static nullable fields reached
 * through the singleton's getters and setters. Setting a proxy replaces the previous one, and
 * passing null clears it.
 */
package cn.almenex.vortex.basic.config2;

import com.media.vortex.basic.media.type.drawFeed.MediaDrawFeedProxy;
import com.media.vortex.basic.media.type.flow.MediaFlowProxy;
import com.media.vortex.basic.media.type.splash.MediaSplashProxy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaProxyHolder{
    @Nullable
    public static MediaFlowProxy flowProxy;
    @Nullable
    public static MediaDrawFeedProxy drawFeedProxy;
    @Nullable
    public static MediaSplashProxy splashProxy;

    @NotNull
    public static final MediaProxyHolder INSTANCE = new MediaProxyHolder();

    /**
     * Returns null until setDrawFeedProxy is given a value, as the flow and splash getters do for
     * theirs, so callers must check.
     */
    @Nullable
    public final MediaDrawFeedProxy getDrawFeedProxy(){
        return drawFeedProxy;
    }
    public final void setDrawFeedProxy(@Nullable MediaDrawFeedProxy proxy){
        drawFeedProxy = proxy;
    }
    public final void setFlowProxy(@Nullable MediaFlowProxy proxy){
        flowProxy = proxy;
    }
    public final void setSplashProxy(@Nullable MediaSplashProxy proxy){
        splashProxy = proxy;
    }
    @Nullable
    public final MediaFlowProxy getFlowProxy(){
        return flowProxy;
    }
    @Nullable
    public final MediaSplashProxy getSplashProxy(){
        return splashProxy;
    }

}
