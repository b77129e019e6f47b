/*
 * Declares one callback through which a caller passes an integer code, usually one of the shared
 * constants 1 to 5, plus an optional Bundle.
 */
package com.mitabex.basic.util

import android.os.Bundle

interface OperateListener {

    companion object {
        val CODE_1 = 1
        val CODE_2 = 2
        val CODE_3 = 3
        val CODE_4 = 4
        val CODE_5 = 5
    }


    /**
     * 通用回调
     *
     * @param code      不同的code来做不同的操作
     * @param extra 额外带的bundle数据
     */
    fun onOperate(code: Int, extra: Bundle? = null)

}
