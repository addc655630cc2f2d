/*
 * Spinner adapter that holds DialIn entries and shows each entry's description as its row text,
 * both in the closed spinner and in the dropdown.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.data.DialIn

/**
 * Display the description text for the dial-in numbers
 */
class DialInSpinnerArrayAdapter(private var dialIns: List<DialIn>,
                                context: Context,
                                resource: Int = R.layout.country_spinner_dropdown
) :
    ArrayAdapter<DialIn>(context, resource, dialIns) {

    override fun getCount(): Int {
        return dialIns.size
    }

    /**
     * Returns the whole DialIn, so a selection gives callers the entry itself, not only its
     * description.
     */
    override fun getItem(position: Int): DialIn {
        return dialIns[position]
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // Both views go through the superclass dropdown method, so they share one layout; the
        // description replaces the default toString text.
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.text = dialIns[position].description
        return view
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.text = dialIns[position].description
        return view
    }
}
