/*
 * Shows a menu sheet backed by a fixed pool of fifteen option views. `getNextOption` hands these
 * out in order through a cursor. `createGroup` moves that cursor to the start of a five-slot block
 * and reveals a divider before every block after the first. `showInfoScreen` swaps the option list
 * for an info panel with a slide transition, and the panel's back button swaps it back. `clear`
 * resets the labels, listeners, dividers and cursors, so one instance can be filled again.
 */
package com.amazonaws.services.chime.client.meeting.bottomsheet

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.amazon.chime.databinding.BottomSheetMenuBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * BottomSheetMenu - A BottomSheetDialog subclass for displaying a menu with title, optional message,
 * and up to 15 selectable options
 *
 * @param context - the context to use
 * @param title - the title text displayed at the top of the dialog
 * @param message - the optional message text displayed below the title
 * @param isCancelable - whether the dialog can be dismissed by tapping outside or pressing back button
 */
class BottomSheetMenu(
    context: Context,
    title: String = "",
    message: String = "",
    isCancelable: Boolean = true
) : BottomSheetDialog(context) {

    private val binding: BottomSheetMenuBinding = BottomSheetMenuBinding.inflate(layoutInflater)
    /**
     * List position is the slot index: slots 0–4, 5–9 and 10–14 form the three groups that
     * `createGroup` addresses.
     */
    private val options: List<TextView> = listOf(
        binding.option1,
        binding.option2,
        binding.option3,
        binding.option4,
        binding.option5,
        binding.option6,
        binding.option7,
        binding.option8,
        binding.option9,
        binding.option10,
        binding.option11,
        binding.option12,
        binding.option13,
        binding.option14,
        binding.option15
    )
    /**
     * One divider per group boundary: the first one is shown when the second group starts, and the
     * second one when the third group starts.
     */
    private val dividerList: List<View> = listOf(
        binding.groupDivider2,
        binding.groupDivider3
    )
    /**
     * Index of the next unused slot in `options`, from 0 to 15; at 15 the pool is exhausted.
     */
    private var nextOptionIndex = 0
    private var groupDividerIndex = 0
    /**
     * Counts the `createGroup` calls since construction or the last `clear`.
     */
    private var groupIndex = 0

    // Constructor accepting string resources
    constructor(
        context: Context,
        @StringRes titleStringId: Int?,
        @StringRes messageStringId: Int?,
        isCancelable: Boolean = true
    ) : this(
        context,
        titleStringId?.let { context.resources.getString(it) } ?: "",
        messageStringId?.let { context.resources.getString(it) } ?: "",
        isCancelable
    )

    init {
        setTitle(title)
        setMessage(message)
        setContentView(binding.root)
        setCancelable(isCancelable)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setMessage(message: String) {
        binding.message.text = message
    }

    fun createGroup() {
        // Example: the first call leaves the dividers hidden and sets the cursor to 0. The second
        // call shows `groupDivider2` and sets the cursor to 5, and the third shows `groupDivider3`
        // with the cursor at 10. A fourth call sets the cursor to 15, so later adds return null.
        // Slots a group leaves unused are skipped, not filled.
        if (groupIndex != 0) {
            getNextDivider()?.visibility = View.VISIBLE
        }
        nextOptionIndex = groupIndex * MAX_OPTIONS_PER_GROUP
        groupIndex++
    }

    fun addOption(
        @StringRes optionStringId: Int,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ): TextView? {
        val optionText = context.resources.getString(optionStringId)
        return addOption(optionText, dismissOnClick, clickListener)
    }

    fun addOption(
        optionText: String,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ): TextView? {
        // When the pool is exhausted this is null, nothing is shown, and the caller receives null.
        val option = getNextOption()
        option?.apply {
            text = optionText
            // The callback runs before `dismiss`; the info screen's action button below does these
            // in the reverse order.
            setOnClickListener {
                clickListener?.invoke(it)
                if (dismissOnClick) dismiss()
            }
        }
        return option
    }

    fun addOptionWithImage(
        @StringRes optionStringId: Int,
        @DrawableRes startImageResId: Int? = null,
        @DrawableRes endImageResId: Int? = null,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ): TextView? {
        val optionText = context.resources.getString(optionStringId)
        return addOptionWithImage(optionText, startImageResId, endImageResId, dismissOnClick, clickListener)
    }

    fun addOptionWithImage(
        optionText: String,
        @DrawableRes startImageResId: Int? = null,
        @DrawableRes endImageResId: Int? = null,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ): TextView? {
        val option = getNextOption()
        option?.apply {
            text = optionText
            // A null id becomes 0, which draws nothing on that edge, and the top and bottom
            // drawables are always cleared.
            setCompoundDrawablesRelativeWithIntrinsicBounds(startImageResId ?: 0, 0, endImageResId ?: 0, 0)
            setOnClickListener {
                clickListener?.invoke(it)
                if (dismissOnClick) dismiss()
            }
        }
        return option
    }

    fun showInfoScreen(
        @StringRes infoTitle: Int,
        @StringRes infoDescription: Int,
        @StringRes actionBtnText: Int,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ) {
        val title = context.resources.getString(infoTitle)
        val description = context.resources.getString(infoDescription)
        val actionButtonText = context.resources.getString(actionBtnText)
        showInfoScreen(title, description, actionButtonText, dismissOnClick, clickListener)
    }

    fun showInfoScreen(
        infoTitle: String,
        infoDescription: String,
        actionBtnText: String,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ) {
        binding.infoWithButton.apply {
            this.infoTitle.text = infoTitle
            description.text = infoDescription
            actionBtn.text = actionBtnText
        }
        binding.optionContainer.visibility = View.GONE
        // The transition is begun before the panel becomes visible, so its appearance slides in
        // from the end edge; the back handler mirrors this from the start edge.
        TransitionManager.beginDelayedTransition(binding.menuLayout, Slide(Gravity.END))
        binding.infoWithButton.root.visibility = View.VISIBLE
        // Each call replaces both panel listeners, so only the latest callback and
        // `dismissOnClick` apply.
        binding.infoWithButton.backButton.setOnClickListener {
            binding.infoWithButton.root.visibility = View.GONE
            TransitionManager.beginDelayedTransition(binding.menuLayout, Slide(Gravity.START))
            binding.optionContainer.visibility = View.VISIBLE
        }
        binding.infoWithButton.actionBtn.setOnClickListener {
            if (dismissOnClick) dismiss()
            clickListener?.invoke(it)
        }
    }

    /**
     * Disables every option, so none can be picked again while a chosen action runs.
     */
    fun disableOptions() = options.forEach { it.isEnabled = false }

    /**
     * Shows an indeterminate progress bar below the options.
     */
    fun showProgressIndicator() {
        // Every call appends another `ProgressBar` to `menuLayout`, and `clear` does not remove
        // any of them.
        binding.menuLayout.addView(ProgressBar(context).apply { isIndeterminate = true })
    }

    /**
     * Enabled state set by `disableOptions` and the info panel's visibility are left as they are;
     * only the labels, drawables, listeners, dividers and cursors are reset.
     */
    fun clear() {
        binding.title.text = ""
        binding.message.text = ""
        options.forEach {
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            it.text = ""
            it.setOnClickListener(null)
        }
        dividerList.forEach {
            it.visibility = View.GONE
        }
        nextOptionIndex = 0
        groupDividerIndex = 0
        groupIndex = 0
    }

    private fun getNextOption(): TextView? {
        return if (nextOptionIndex < options.size) {
            // The post-increment returns the current slot and then moves the cursor, so each slot
            // is handed out at most once until `clear`.
            options[nextOptionIndex++]
        } else {
            null
        }
    }

    private fun getNextDivider(): View? {
        return if (groupDividerIndex < dividerList.size) {
            dividerList[groupDividerIndex++]
        } else {
            null
        }
    }

    companion object {
        /**
         * Five slots per group across fifteen options gives three groups, which matches the two
         * dividers.
         */
        private const val MAX_OPTIONS_PER_GROUP = 5
    }
}
