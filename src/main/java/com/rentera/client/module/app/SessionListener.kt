/*
 * Declares a single callback for being told that a session has been destroyed.
 */
package com.rentera.client.module.app

interface SessionListener {
    fun onSessionDestroyed()
}
