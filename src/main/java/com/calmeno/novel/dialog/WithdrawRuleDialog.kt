/*
 * Shows withdrawal rule text in a centered dialog whose close button dismisses it. The text is
 * always placed in the plain text view, but when h5Mode is set it is loaded as HTML into the web
 * view instead, and both the text and title views are hidden.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.mitabex.basic.ext.ifNullOrEmpty
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.DialogWithdrawRuleBinding

class WithdrawRuleDialog(context: Activity, val ruleText: String, val h5Mode:Boolean = false) : BaseDialog(context) {

    private val binding by lazy { DialogWithdrawRuleBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCenteredContent(binding.root)
        binding.close.setOnClickListener { dismiss() }
        binding.descText.text = ruleText.ifNullOrEmpty { "" }
        if (h5Mode) {
            // Rule text is HTML: render it in the web view instead of the plain text views
            binding.webView.visibility = View.VISIBLE
            binding.descText.visibility = View.GONE
            binding.titleText.visibility = View.GONE
            binding.webView.settings.javaScriptEnabled = false
            binding.webView.settings.defaultTextEncodingName = "utf-8"
            // The rule text itself is the page content, decoded as UTF-8. JavaScript was switched
            // off just above, so any script in the markup does not run.
            binding.webView.loadDataWithBaseURL(null, ruleText, "text/html", "utf-8", null)
        } else {
            binding.webView.visibility = View.GONE
            binding.descText.visibility = View.VISIBLE
        }

    }

}
