package com.torbebex.basic.bean.response.actual

/**
 * A row of the category screen; itemType 1001 is a section tag, 1002 a section header and 1003 a
 * category.
 */
class CategoryItem(val itemType: Int) {
    var categoryTitle: String = ""
    var categoryChannel: String = ""
    var categoryCollect: CategoryCollect? = null
    var categoryType: Int = 0
    var categoryList: List<String>? = null
}
