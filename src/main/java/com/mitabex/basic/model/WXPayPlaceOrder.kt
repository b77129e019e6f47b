/*
 * An empty class, the order type of rechargeWXPay responses.
 */
package com.mitabex.basic.model

class WXPayPlaceOrder
