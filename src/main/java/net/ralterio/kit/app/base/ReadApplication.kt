package net.ralterio.kit.app.base

import com.torbebex.basic.BasicApplication

/**
 * 阅读应用的基类，应用的 Application 继承它。
 */
open class ReadApplication : BasicApplication()
