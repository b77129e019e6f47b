/*
 * Shows CategoryFragment inside the category_container of activity_category.
 */
package com.torbebex.reader.module.category

import android.os.Bundle
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R
import com.torbebex.reader.module.home.child.category.CategoryFragment

/**
 * 分类页：承载 CategoryFragment
 */
class CategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.category_container, CategoryFragment.newInstance())
                .commit()
        }
    }
}
