/*
 * Builds a bottom-sheet dialog with a title, a description, one text field and an action button,
 * all taken from one inflated layout binding. The constructors fill the labels once, and the
 * setters can relabel the sheet at any time after that. Callers register click and text-change
 * callbacks and read the typed value back with `getEditTextValue`. The status line and progress
 * bar start from the layout's own state, and the show/hide and set/clear pairs toggle them.
 */
package com.amazonaws.services.chime.client.meeting.bottomsheet

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import com.amazon.chime.databinding.BottomSheetInputBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetInput(
    context: Context,
    title: String = "",
    description: String = "",
    actionButtonText: String = "",
    editTextHint: String = "",
    isCancelable: Boolean = true
) : BottomSheetDialog(context) {

    /**
     * Property initializers and `init` blocks run in source order, so the binding must be declared
     * above `init`, which already uses it.
     */
    private val binding: BottomSheetInputBinding = BottomSheetInputBinding.inflate(layoutInflater)

    // Constructor accepting string resources
    constructor(
        context: Context,
        @StringRes titleStringId: Int,
        @StringRes descriptionStringId: Int,
        @StringRes actionButtonStringId: Int,
        @StringRes hintStringId: Int,
        isCancelable: Boolean = true
    ) : this(
        context,
        context.resources.getString(titleStringId),
        context.resources.getString(descriptionStringId),
        context.resources.getString(actionButtonStringId),
        context.resources.getString(hintStringId),
        isCancelable
    )

    /**
     * The labels are filled before `setContentView`; this works because the views live in the
     * binding no matter when the dialog attaches them.
     */
    init {
        setTitle(title)
        setDescription(description)
        setActionButtonText(actionButtonText)
        setEditTextHint(editTextHint)

        setContentView(binding.root)
        setCancelable(isCancelable)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setDescription(description: String) {
        binding.description.text = description
    }

    fun setActionButtonText(action: String) {
        binding.actionBtn.text = action
    }

    fun setEditTextHint(hint: String) {
        // With the constructor default "", the hint set in the layout stays in place instead of
        // being blanked.
        if (hint.isNotEmpty()) {
            binding.editText.hint = hint
        }
    }

    fun getEditTextValue(): String {
        return binding.editText.text.toString()
    }

    fun clearEditTextValue() {
        binding.editText.text.clear()
    }

    fun setInputType(inputType: Int) {
        binding.editText.inputType = inputType
    }

    fun setActionButtonClickListener(
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ) {
        // Each call replaces the button's previous listener. The callback runs first, so it can
        // still read `getEditTextValue()` before the sheet is dismissed.
        binding.actionBtn.setOnClickListener {
            clickListener?.invoke(it)
            if (dismissOnClick) dismiss()
        }
    }

    fun setOnTextChangeListener(
        onTextChanged: ((text: CharSequence, start: Int, before: Int, count: Int) -> Unit)? = null
    ) {
        // Watchers are added, not replaced, so calling this twice fires both callbacks on every
        // edit.
        binding.editText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                onTextChanged?.invoke(text, start, before, count)
            }

            override fun afterTextChanged(p0: Editable?) { }
        })
    }

    fun setActionButtonEnabled(isEnabled: Boolean) {
        binding.actionBtn.isEnabled = isEnabled
    }

    fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * `icon` is a drawable resource id placed at the start edge, and 0 shows none. `textColor` is
     * a resolved color value, not a resource id.
     */
    fun setStatus(statusMsg: String, icon: Int, textColor: Int) {
        binding.statusMsg.apply {
            visibility = View.VISIBLE
            text = statusMsg
            setTextColor(textColor)
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

    fun clearStatus() {
        binding.statusMsg.apply {
            visibility = View.GONE
            text = ""
        }
    }

    /**
     * Only the four labels are reset. Typed text, the status line and the progress bar keep their
     * state, so use `clearEditTextValue`, `clearStatus` and `hideProgressBar` for those.
     */
    fun clear() {
        binding.apply {
            title.text = ""
            description.text = ""
            actionBtn.text = ""
            editText.hint = ""
        }
    }
}
