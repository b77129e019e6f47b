/*
 * Holds the vip/center reply; goods is null when absent, and each VipGoods keeps its price as
 * text.
 */
package com.mitabex.basic.model

/**
 * 会员中心（vip/center）：会员状态与可购买的商品
 */
class VipCenterConfig {
    val is_vip: Int = 0

    val goods: List<VipGoods>? = null

    class VipGoods {
        val goods_id: String = ""

        val title: String = ""

        /**
         * 价格（元）
         */
        val price: String = ""
    }
}
