/*
 * Declares a class with no members, so instances carry no data.
 */
package com.mitabex.basic.bean

class SearchAutoCompleteBeanYouHua
