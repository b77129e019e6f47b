/*
 * Declares an empty final class that holds no state or logic.
 */
package com.ishumei.smantifraud;

public final class g98 {}
