/*
 * Callbacks telling a listener which item position was inserted, removed or changed.
 */
package com.amazonaws.services.chime.client.meeting.listener

interface PageUpdateListener {
    fun onItemInserted(position: Int)
    fun onItemRemoved(position: Int)
    fun onItemChanged(position: Int)
}
