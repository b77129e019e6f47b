/*
 * Names the five reasons a lost bid can carry.
 */
package com.media.vortex.basic.bean.bidding

/**
 * 竞价失败原因
 */
enum class BiddingFailedReason {
    LowPrice, FloorPrice, NoCompetition, RequestError, NoPrice
}
