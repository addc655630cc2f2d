package com.amazonaws.services.chime.client.util

import android.content.Context
import com.scottyab.rootbeer.RootBeer

/** Root detection over RootBeer, with the device it was made for. */
class RootChecker(
    private val rootBeer: RootBeer,
    private val manufacturer: String,
    private val model: String,
    private val osRelease: String,
    private val context: Context
)
