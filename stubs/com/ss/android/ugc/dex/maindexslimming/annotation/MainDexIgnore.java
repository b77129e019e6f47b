// Stand-in for the build tool's marker that keeps a member out of the main dex; it has no effect at run time.
package com.ss.android.ugc.dex.maindexslimming.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MainDexIgnore {
}
