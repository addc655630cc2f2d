/*
 * Shows a bottom sheet with a title, a message and up to six radio-button options that the caller
 * fills one at a time. Each add call takes the next unused button from a fixed list of six bound
 * views, in order, and returns it, or null once all six are taken. Option text, trailing icon,
 * listener and whether choosing it dismisses the sheet are set per call. clear() empties the
 * texts, listeners and checked state and rewinds the slot counter so the same dialog can be filled
 * again.
 */
package com.amazonaws.services.chime.client.meeting.bottomsheet

import android.content.Context
import android.view.View
import android.widget.RadioButton
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.amazon.chime.databinding.BottomSheetRadioGroupMenuBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet dialog class used for showing several options which can toggle across themselves.
 * Options can carry a drawable resource that is shown as a trailing icon next to the text
 */
class BottomSheetRadioGroup(
    context: Context,
    title: String = "",
    message: String = "",
    isCancelable: Boolean = true
) : BottomSheetDialog(context) {

    private val binding: BottomSheetRadioGroupMenuBinding = BottomSheetRadioGroupMenuBinding.inflate(layoutInflater)
    /**
     * Fixed pool of six radio buttons from the layout; this size caps how many options can be
     * added.
     */
    private val options = listOf(
        binding.option1,
        binding.option2,
        binding.option3,
        binding.option4,
        binding.option5,
        binding.option6
    )
    /**
     * Index of the next unused slot in options; only getNextOption advances it and only clear
     * resets it.
     */
    private var nextOptionIndex = 0

    init {
        setTitle(title)
        setMessage(message)
        setContentView(binding.root)
        setCancelable(isCancelable)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun setTitle(title: Int) {
        binding.title.text = context.resources.getString(title)
    }

    fun setMessage(message: String) {
        binding.message.text = message
    }

    fun addOptionWithDrawable(
        optionText: String,
        dismissOnClick: Boolean = true,
        drawableId: Int?,
        onCheckedChangeListener: ((View, Boolean) -> Unit)? = null

    ): RadioButton? {
        // Returns null without changes when all six slots are already used.
        val option = getNextOption() ?: return null
        option.text = optionText

        // The checked-change listener runs when the button is checked or unchecked, so with
        // dismissOnClick the sheet also closes when another radio in the group takes the check.
        option.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChangeListener?.invoke(buttonView, isChecked)
            if (dismissOnClick) {
                dismiss()
            }
        }

        // Drawable is placed in the end (right) slot; zeros leave the other three positions empty.
        if (drawableId != null) {
            option.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                drawableId,
                0
            )
        }

        return option
    }

    fun addOptionWithDrawable(
        @StringRes optionStringId: Int,
        dismissOnClick: Boolean = true,
        @DrawableRes drawableId: Int,
        clickListener: ((View) -> Unit)? = null
    ): RadioButton? {
        val option = getNextOption() ?: return null

        option.text = option.context.resources.getString(optionStringId)
        // Unlike the String overload, this one reacts to clicks rather than checked-state changes,
        // and always sets the trailing drawable.
        option.setOnClickListener {
            clickListener?.invoke(it)
            if (dismissOnClick) {
                dismiss()
            }
        }
        option.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            drawableId,
            0
        )

        return option
    }

    /**
     * Check the button on the passed in index
     */
    fun check(idx: Int) {
        // Out-of-range indexes are ignored; setting isChecked runs any checked-change listener
        // added by the String overload, which can dismiss the sheet.
        if (idx >= 0 && idx < options.size) {
            options[idx].isChecked = true
        }
    }

    private fun getNextOption(): RadioButton? {
        return if (nextOptionIndex < options.size) {
            options[nextOptionIndex++]
        } else null
    }

    /**
     * Clear title, message and all options
     */
    fun clear() {
        binding.title.text = ""
        binding.message.text = ""
        for (option in options) {
            option.text = ""
            option.setOnClickListener(null)
            option.setOnCheckedChangeListener(null)
        }
        binding.radioGroup.clearCheck()
        // Rewinding to zero lets later add calls reuse the slots from the first one.
        nextOptionIndex = 0
    }
}
