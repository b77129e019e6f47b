/*
 * Declares one query, isLoaded, whose meaning each implementer defines.
 */
package com.ss.ttffmpeg;

public interface IFFmpegLoader {
    boolean isLoaded();
}
