/*
 * Keeps NativeUnifiedADData objects in a thread-safe queue per slot id for later requests.
 */
package cn.almenex.vortex.youLiangHui.cache

import com.qq.e.ads.nativ.NativeUnifiedADData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 优量汇自渲染广告多请求返回的广告缓存池，Key 为代码位ID
 */
object UnifiedAdCache {
    val pool = ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeUnifiedADData>>()
}
