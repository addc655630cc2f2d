/*
 * Spinner adapter whose items are region codes but whose rows show the country name for each code
 * in the default locale.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.amazon.chime.R

import java.util.Locale

/**
 * Display country names for the call-me region codes
 */
class CallMeSpinnerArrayAdapter(private var callMeRegions: List<String>,
                            context: Context,
                            resource: Int = R.layout.country_spinner_dropdown
) :
    ArrayAdapter<String>(context, resource, callMeRegions) {

    override fun getCount(): Int {
        return callMeRegions.size
    }

    override fun getItem(position: Int): String {
        return callMeRegions[position]
    }

    /**
     * The closed spinner view is built by the superclass dropdown method, so it uses the same
     * layout and text as the open list.
     */
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        // An empty language plus the code gives a country-only locale, so a code like "US" shows
        // as "United States" when the default locale is English.
        view.text = Locale("", callMeRegions[position]).displayCountry
        return view
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.text = Locale("", callMeRegions[position]).displayCountry
        return view
    }
}
