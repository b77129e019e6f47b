package com.torbebex.basic

/**
 * Process-wide state shared between the modules; nothing here is persisted.
 */
object BasicVariable {

    /**
     * PRO 模式：不显示任何任务小窗、提现入口
     */
    var isProMode = false

    var isDebugEnabled = false

    /**
     * 书架是否需要展示删除手势引导
     */
    var isDeleteMode = false

    /**
     * Reader events such as "reader_position_changed", with their arguments.
     */
    var eventCallback: ((String, HashMap<String, Any>?) -> Unit)? = null

    var animationMode = true

    var brightness = 0

    var currentFontSize = 0
}
