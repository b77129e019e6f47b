/*
 * An empty class, the data type of device/collect and device/tf_did responses.
 */
package com.mitabex.basic.model

class TFDeviceInt
