package com.mitabex.basic.model

class RankChannelItem {

    companion object {
        /**
         * No channels until the server sends them.
         */
        fun defaultConfig() = arrayListOf<RankChannelItem>()
    }
}
