package com.tallevel.noticiasplay.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.tallevel.noticiasplay.R

/**
 * Counts the characters of the comment being written and shows msgMaxChars under the field while
 * the text is longer than the fragment's limit (the field itself has no length filter).
 */
internal class ComentarioTextWatcher(
    private val view: View,
    private val fragment: DetailFragment,
    private val msgMaxChars: String
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        view.findViewById<TextView?>(R.id.tvCurrentChars)?.text = s.length.toString()
        view.findViewById<TextInputLayout?>(R.id.tilMaxChars)?.error =
            if (s.length > fragment.maxCharsComment) msgMaxChars else ""
    }

    override fun afterTextChanged(s: Editable) {}
}
