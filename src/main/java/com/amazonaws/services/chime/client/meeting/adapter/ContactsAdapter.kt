/*
 * RecyclerView adapter that lists contacts and marks those found in a separate selected list; a
 * row click is passed back to the listener, and callers push new lists through the update methods,
 * which redraw every row.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amazon.chime.R
import com.amazon.chime.databinding.ContactItemBinding
import com.amazonaws.services.chime.client.contacts.data.Contact

class ContactsAdapter(
    private var contacts: List<Contact>,
    private var selectedContacts: List<Contact>,
    private val clickListener: OnContactClickListener
) : RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {

    /**
     * Overwritten by each onCreateViewHolder; binding always goes through the holder's own
     * binding, not this field.
     */
    private lateinit var binding: ContactItemBinding

    fun update(contacts: List<Contact>, selectedContacts: List<Contact>) {
        this.contacts = contacts
        this.selectedContacts = selectedContacts
        notifyDataSetChanged()
    }

    fun updateSelectedContacts(selectedContacts: List<Contact>) {
        this.selectedContacts = selectedContacts
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        binding = ContactItemBinding.inflate(layoutInflater, viewGroup, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val contact = contacts[position]
        viewHolder.binding.apply {
            val background: Int
            // Membership uses the Contact equality check; a selected row swaps the initials for a
            // check icon and takes the primary tint.
            if (selectedContacts.contains(contact)) {
                root.setBackgroundResource(R.color.selected_item_background)
                initials.text = ""
                initials.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_check_icon, 0, 0, 0)
                background = R.color.color_primary
            } else {
                // Resource 0 clears the highlight; each branch sets background, text, icon and
                // tint, so a recycled row keeps none of the prior contact's look.
                root.setBackgroundResource(0)
                initials.text = contact.initials
                initials.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                background = R.color.contact_initials_background
            }
            initials.background.setTint(ContextCompat.getColor(root.context, background))

            // Falls back to the phone number, then to empty text, so a contact with only a phone
            // number shows it on both lines.
            displayName.text = contact.informalDisplayName ?: contact.phoneNumber ?: ""
            email.text = contact.email ?: contact.phoneNumber ?: ""

            // The listener is set on every bind so a recycled row reports the contact it now
            // shows.
            root.setOnClickListener { clickListener.onContactClicked(contact) }
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    class ViewHolder(val binding: ContactItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnContactClickListener {
        fun onContactClicked(contact: Contact)
    }
}
