package com.torbebex.basic.plugin

/**
 * The entry object a collect plugin hands to the host once loaded.
 */
interface ICollectBridge
