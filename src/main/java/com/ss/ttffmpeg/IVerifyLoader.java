/*
 * Declares one query, isVerified, whose meaning each implementer defines.
 */
package com.ss.ttffmpeg;

public interface IVerifyLoader {
    boolean isVerified();
}
