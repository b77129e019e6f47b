/*
 * Event carrying one Boolean value that reports a mode change.
 */
package com.renrezo.base.event

data class EventModeChange(val value: Boolean)
