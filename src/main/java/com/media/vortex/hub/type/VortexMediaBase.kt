/*
 * Holds the callback slots and the state shared by the media wrappers. Each insert method stores
 * one lambda in its public field and replaces any earlier one, and passing null clears it.
 * Subclasses such as the interstitial wrapper invoke these fields when their underlying instance
 * reports a result or an event. They read the field at that moment, so a listener swapped after
 * loading still receives later events.
 */
package com.media.vortex.hub.type

import androidx.annotation.Keep

import java.util.UUID

open class VortexMediaBase {

    /**
     * 实例唯一标识，创建时随机生成的UUID
     */
    @get:Keep
    val hubId: String = UUID.randomUUID().toString()

    /**
     * Receives the numeric code and message of a failed request. The interstitial wrapper also
     * uses it for its own checks, with codes 10001 to 10003, before any request is made.
     */
    var requestFailedListener: ((code: Int, message: String) -> Unit)? = null

    var requestSuccessListener: (() -> Unit)? = null

    var mediaShowListener: (() -> Unit)? = null

    var mediaClickListener: (() -> Unit)? = null

    /**
     * Set to true by the interstitial wrapper when a click is reported. Nothing in this class
     * resets it.
     */
    var clickedStatus = false

    var mediaCloseListener: (() -> Unit)? = null

    var mediaStatusListener: ((params: HashMap<String, Any>) -> Unit)? = null

    /**
     * The params argument may be null, and subclasses pass that null on unchanged.
     */
    var mediaEventListener: ((name: String, params: HashMap<String, Any>?) -> Unit)? = null

    /**
     * 广告视图请求失败监听
     * @param requestFailedListener 回调
     */
    @Keep
    fun insertRequestFailedListener(requestFailedListener: ((code: Int, message: String) -> Unit)?) {
        this.requestFailedListener = requestFailedListener
    }

    /**
     * 广告视图请求成功监听
     * @param requestSuccessListener 回调
     */
    @Keep
    fun insertRequestSuccessListener(requestSuccessListener: (() -> Unit)?) {
        this.requestSuccessListener = requestSuccessListener
    }

    /**
     * 广告媒体点击监听，用来监测是否完成点击行为
     * @param mediaClickListener 回调
     */
    @Keep
    fun insertMediaClickListener(mediaClickListener: (() -> Unit)?) {
        this.mediaClickListener = mediaClickListener
    }

    /**
     * 广告媒体展示监听，用来监测是否完成展示行为
     * @param mediaShowListener 回调
     */
    @Keep
    fun insertMediaShowListener(mediaShowListener: (() -> Unit)?) {
        this.mediaShowListener = mediaShowListener
    }

    /**
     * 广告媒体关闭监听，用来监测是否完成关闭行为
     * @param mediaCloseListener 回调
     */
    @Keep
    fun insertMediaCloseListener(mediaCloseListener: (() -> Unit)?) {
        this.mediaCloseListener = mediaCloseListener
    }

    /**
     * 广告媒体状态监听，用来监测广告关键数据变化
     * @param mediaStatusListener 回调
     */
    @Keep
    fun insertMediaStatusListener(mediaStatusListener: ((params: HashMap<String, Any>) -> Unit)?) {
        this.mediaStatusListener = mediaStatusListener
    }

    /**
     * 广告媒体事件监听，用来监测广告主动触发的行为
     * @param mediaEventListener 回调
     */
    @Keep
    fun insertMediaEventListener(mediaEventListener: ((name: String, params: HashMap<String, Any>?) -> Unit)?) {
        this.mediaEventListener = mediaEventListener
    }

}
