/*
 * Declares a class with no members, so instances carry no data.
 */
package com.mitabex.basic.model

class AliPayPlaceOrder
