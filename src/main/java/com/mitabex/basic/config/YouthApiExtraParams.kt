/*
 * Device and channel values, empty by default; subclasses override them to supply real ones.
 */
package com.mitabex.basic.config

open class YouthApiExtraParams {
    open val model = ""
    open val brand = ""
    open val imei = ""
    open val androidId = ""
    open val osVersion = ""
    open val oaid = ""
    open val mac = ""
    open val channel = ""
}
