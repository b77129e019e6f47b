/*
 * develop is read once, when Config is first loaded, but baseUrl is worked out again on every
 * read, so ApiService picks up a changed debug URL on its next access.
 */
package com.mitabex.basic.net

import com.mitabex.basic.AppCons
import com.mitabex.basic.util.sp.DebugSpUtils

object Config {

    /**
     * 调试构建（-Dapp.develop=true）
     */
    val develop: Boolean = java.lang.Boolean.getBoolean("app.develop")

    /**
     * 服务地址：系统属性 app.server.url，其次调试模式下的 DebugSpUtils.debugUrl，否则 AppCons.FICTION_HOST
     */
    val baseUrl: String
        get() = System.getProperty("app.server.url")
            ?: (if (develop) DebugSpUtils.debugUrl.value.ifEmpty { null } else null)
            ?: AppCons.FICTION_HOST
}
