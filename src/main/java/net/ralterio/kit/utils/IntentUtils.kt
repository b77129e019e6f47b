/*
 * Starts activities from a calling Activity, optionally passing one extra, a Serializable or a
 * bundle of three strings. When isLefted is true the caller finishes right after startActivity.
 * The first three methods then override the transition with the platform slide-in-left and
 * slide-out-right animations, while startActivityWithSerializable and startActivityWithBookInfo
 * keep the default transition, and startActivityWithBookInfo never finishes the caller.
 */
package net.ralterio.kit.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

object IntentUtils {
    fun startActivity(activity: Activity, clazz: Class<*>, isLefted: Boolean) {
        val intent = Intent(activity, clazz)
        activity.startActivity(intent)
        if (isLefted)
            activity.finish()
        // Runs after startActivity and any finish, which is when the platform applies a pending
        // transition override.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun startActivityWithExtra(activity: Activity, clazz: Class<*>, key: String, value: String, isLefted: Boolean) {
        val intent = Intent(activity, clazz)
        intent.putExtra(key, value)
        activity.startActivity(intent)
        if (isLefted)
            activity.finish()
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun startActivityWithBooleanExtra(activity: Activity, clazz: Class<*>, key: String, data: Boolean, isLefted: Boolean) {
        val intent = Intent(activity, clazz)
        intent.putExtra(key, data)
        activity.startActivity(intent)
        if (isLefted)
            activity.finish()
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    fun startActivityWithSerializable(activity: Activity, clazz: Class<*>, key: String, obj: Any, isLefted: Boolean) {
        val intent = Intent(activity, clazz)
        val bundle = Bundle()
        // obj must implement Serializable; anything else makes this cast throw ClassCastException
        // before any activity starts.
        bundle.putSerializable(key, obj as Serializable)
        intent.putExtras(bundle)
        activity.startActivity(intent)
        if (isLefted)
            activity.finish()
    }

    fun startActivityWithBookInfo(activity: Activity,
                                  clazz: Class<*>,
                                  author: String,
                                  book_id: String,
                                  book_source_id: String) {
        val intent = Intent()
        intent.setClass(activity, clazz)
        val bundle = Bundle()
        bundle.putString("author", author)
        bundle.putString("book_id", book_id)
        bundle.putString("book_source_id", book_source_id)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }
}
