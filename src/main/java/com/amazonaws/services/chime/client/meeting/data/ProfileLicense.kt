/*
 * Resolves license name strings to enum constants, with INVALID covering unknown input.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class ProfileLicense(val licenseName: String) {
    BASIC("Basic"),
    PRO_TRIAL("ProTrial"),
    PRO("Pro"),
    PLUS("Plus"),
    INVALID("");

    companion object {
        /**
         * The lookup is by licenseName, so "ProTrial" gives PRO_TRIAL, while "PRO_TRIAL", null or
         * an empty string gives INVALID.
         */
        fun forName(name: String?): ProfileLicense =
            name.let { mapping[name] ?: INVALID }

        private val mapping = values().associateBy { it.licenseName }
    }
}
