/*
 * Holds two shared switches, enabled and paused, in static volatile fields, so a write on one
 * thread is seen by later reads on others. Every getter and setter touches these same statics.
 */
package cn.almenex.vortex.basic.config2;

import org.jetbrains.annotations.NotNull;

public final class GlobalFlags{
    @NotNull
    public static final GlobalFlags INSTANCE = new GlobalFlags();
    public static volatile boolean enabled;
    public static volatile boolean paused;
    public static final float THRESHOLD = 0.6F;


    public final boolean getPaused(){
        return paused;
    }
    public final double getDefaultRatio(){
        return 0.0;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
    public final boolean getEnabled() {
        return enabled;
    }
    public final void setPaused(boolean value) {
        paused = value;
    }

}
