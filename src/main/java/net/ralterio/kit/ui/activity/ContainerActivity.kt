/*
 * Hosts one fragment chosen at runtime. startFragment stores the fragment class name, its argument
 * bundle and a back-button flag in the Intent. onCreate creates the fragment by name through the
 * fragment factory and adds it to the container. The back view finishes the activity and is hidden
 * unless the flag was set.
 */
package net.ralterio.kit.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R

/**
 * 承载任意 Fragment 的页面：Fragment 类名与参数由 Intent 传入，可带一个返回栏
 */
class ContainerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        val back = findViewById<View>(R.id.container_back)
        back.visibility = if (intent.getBooleanExtra(KEY_SHOW_TOOLBAR, false)) View.VISIBLE else View.GONE
        back.setOnClickListener { finish() }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Without a class name there is nothing to show, so the activity closes at once.
            val name = intent.getStringExtra(KEY_FRAGMENT) ?: return finish()
            // The factory creates the fragment from its class name, which usually needs a public
            // no-argument constructor.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            fragment.arguments = intent.getBundleExtra(KEY_ARGUMENTS)
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
        }
    }

    companion object {
        private const val KEY_FRAGMENT = "container_fragment"
        private const val KEY_ARGUMENTS = "container_arguments"
        private const val KEY_SHOW_TOOLBAR = "container_show_toolbar"

        @JvmStatic
        @JvmOverloads
        fun startFragment(context: Context, fragment: Class<out Fragment>, arguments: Bundle? = null, showToolbar: Boolean = false) {
            val intent = Intent(context, ContainerActivity::class.java)
                .putExtra(KEY_FRAGMENT, fragment.name)
                .putExtra(KEY_ARGUMENTS, arguments)
                .putExtra(KEY_SHOW_TOOLBAR, showToolbar)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
