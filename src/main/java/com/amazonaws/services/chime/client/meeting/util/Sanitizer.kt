/*
 * Redacts string values inside nested maps and lists according to their keys, and holds a Moshi
 * instance for JSON handling. sanitizeMap and sanitizeList call each other for nested containers
 * and send every string they reach to sanitizeEntry. sanitizeEntry masks a value fully when its
 * lowercased key is in PII_KEYS, CONTENT_KEYS or a caller-supplied set, and masks it partly when
 * the key is in TOKEN_KEYS. getSanitizeKeys builds such a caller set from fields marked with
 * Sensitive. The key sets and moshi are built once, in the object's init block.
 */
package com.amazonaws.services.chime.client.meeting.util

import com.amazonaws.services.chime.client.common.moshi.NullToEmptyStringFactory
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponseAdapter
import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import java.util.Locale

object Sanitizer {

    /**
     * Keys are matched whole, dots and hyphens included; no prefix or partial matching takes
     * place.
     */
    private const val PUSH_PAYLOAD_ALERT = "com.urbanairship.push.alert"
    private const val PUSH_APID = "com.urbanairship.push.apid"
    private const val CHIME_AUTH_TOKEN_HEADER = "x-chime-auth-token"

    private const val EMAIL = "email"
    private const val DISPLAY_NAME_JSON_NAME = "display_name"
    private const val FULL_NAME_JSON_NAME = "full_name"
    private const val FILE_NAME = "filename"
    private const val DISPLAY_NAME_NAME = "displayname"
    private const val MEETING_INVITEE_PHONE_NUMBER = "phonenumber"
    private const val NAME = "name"
    private const val SCREEN_SHARED_BY = "screensharedby"
    private const val VANITY_NAME = "vanityname"
    private const val MEETING_DISPLAY_ID = "displayid"
    private const val CHATROOM_TITLE = "title"
    private const val COMMENTS = "comments"
    private const val CONTENT = "content"
    private const val QUERY = "query"
    private const val QUERY_SHORT = "q"
    private const val CONTENT_BODY = "body"
    private const val DESCRIPTION = "description"
    private const val ANDROID_DEVICE_TOKEN = "device_token"
    private const val UA_CHANNEL_TOKEN = "uachanneltoken"
    private const val DEVICE_TOKEN = "devicetoken"
    private const val SESSION_TOKEN = "sessiontoken"
    private const val TOKEN = "token"
    private const val AWS_ACCOUNT_ID_JSON_NAME = "aws_account_id"
    private const val PROVISIONED_PHONE_NUMBER_JSON_NAME = "provisioned_phone_number"
    private const val PERSONAL_PHONE_NUMBER_JSON_NAME = "personal_phone_number"
    private const val VANITY_URL_JSON_NAME = "vanity_url"
    private const val VANTIY_DISPLAY_URL_JSON_NAME = "display_vanity_url"
    private const val MEETING_BRIDGE_URL = "bridgeurl"
    private const val MEETING_DISPLAY_BRIDGE_URL = "displaybridgeurl"
    private const val MEETING_JOIN_URL_JSON_NAME = "meeting_join_url"
    private const val MEETING_ID_FOR_DISPLAY_JSON_NAME = "meeting_id_for_display"
    private const val MEETING_SUMMARY = "meetingsummary"
    private const val PASSCODE = "passcode"
    private const val PROFILE_PHOTO_URL = "photo"
    private const val PROFILE_OFFICE_LOCATION = "officelocation"
    private const val PROFILE_TIMEZONE = "timezone"
    private const val PROFILE_JOB_TITLE = "jobtitle"
    /**
     * Partial token masking keeps characters [0, 4) and the last 5, so "abcdefghij" becomes
     * "abcd***fghij".
     */
    private const val SHOWING_INDEX_AT_FRONT = 4
    private const val SHOWING_INDEX_AT_END = 5
    private const val START_INDEX = 0

    /**
     * This is a var because init builds it twice: the websocket adapter needs a Moshi before the
     * final instance can include that adapter.
     */
    var moshi: Moshi

    /**
     * Entries must be lowercase because sanitizeEntry lowercases keys before lookup. device_token
     * is in both PII_KEYS and TOKEN_KEYS, and the PII check runs first, so its values are always
     * fully masked.
     */
    val PII_KEYS: HashSet<String>
    val CONTENT_KEYS: HashSet<String>
    val TOKEN_KEYS: HashSet<String>

    init {
        // addLast puts the reflective Kotlin factory behind the other adapters, so they take
        // precedence for the types they handle.
        moshi = Moshi.Builder()
            .add(NullToEmptyStringFactory())
            .add(
                Date::class.java,
                Rfc3339DateJsonAdapter()
            )
            .addLast(KotlinJsonAdapterFactory()) //Has it to handle Moshi reflection
            .build()

        PII_KEYS = hashSetOf(DISPLAY_NAME_JSON_NAME,
            DISPLAY_NAME_NAME,
            EMAIL,
            FILE_NAME,
            FULL_NAME_JSON_NAME,
            AWS_ACCOUNT_ID_JSON_NAME,
            PERSONAL_PHONE_NUMBER_JSON_NAME,
            PROVISIONED_PHONE_NUMBER_JSON_NAME,
            MEETING_BRIDGE_URL,
            MEETING_DISPLAY_BRIDGE_URL,
            MEETING_DISPLAY_ID,
            MEETING_ID_FOR_DISPLAY_JSON_NAME,
            MEETING_JOIN_URL_JSON_NAME,
            MEETING_INVITEE_PHONE_NUMBER,
            NAME,
            SCREEN_SHARED_BY,
            VANTIY_DISPLAY_URL_JSON_NAME,
            VANITY_NAME,
            VANITY_URL_JSON_NAME,
            ANDROID_DEVICE_TOKEN,
            PROFILE_PHOTO_URL,
            PROFILE_OFFICE_LOCATION,
            PROFILE_TIMEZONE,
            PROFILE_JOB_TITLE)

        CONTENT_KEYS = hashSetOf(
            CHATROOM_TITLE,
            COMMENTS,
            CONTENT,
            CONTENT_BODY,
            DESCRIPTION,
            PASSCODE,
            PUSH_PAYLOAD_ALERT,
            QUERY_SHORT,
            QUERY,
            MEETING_SUMMARY)

        TOKEN_KEYS = hashSetOf(
            ANDROID_DEVICE_TOKEN,
            PUSH_APID,
            DEVICE_TOKEN,
            SESSION_TOKEN,
            TOKEN,
            UA_CHANNEL_TOKEN,
            CHIME_AUTH_TOKEN_HEADER)


        // The adapter receives the first instance, which does not contain the adapter itself.
        val wsAdapter = WebsocketResponseAdapter(moshi)
        moshi = moshi.newBuilder().add(wsAdapter).build()
    }

    /**
     * Returns an immutable copy, or null for a null map. Only entries with null or String keys are
     * revisited. Values that are not maps, strings or lists, such as numbers, are kept as they
     * are. Example: {"email":"a@b","n":{"token":"abcdefghij"}} becomes
     * {"email":"*****","n":{"token":"abcd***fghij"}}.
     */
    fun sanitizeMap(map: Map<Any?, Any?>?, sanitizeKeySet: Set<String> = emptySet()): Map<Any?, Any?>? {
        return map?.toMutableMap()?.apply {
            map.entries
                .filter { (it.key == null || it.key is String)  }
                .forEach {
                    // A null value enters this branch, and the recursive call returns null for it,
                    // so null values stay null instead of becoming "<null>".
                    if (it.value == null || it.value is Map<*, *>) {
                        this.put(
                            it.key,
                            sanitizeMap(it.value as Map<Any?, Any?>?, sanitizeKeySet)
                        )
                    } else if (it.value == null || it.value is String) {
                        this.put(it.key, sanitizeEntry(it.key as String?, it.value as String?, sanitizeKeySet))
                    } else if (it.value == null || it.value is List<*>) {
                        this.put(it.key, sanitizeList(
                            it.key as String?,
                            it.value as List<Any?>?,
                            sanitizeKeySet
                        ))
                    }
                }
        }?.toMap()
    }

    /**
     * key is the enclosing map entry's key and applies to every string element, so each element of
     * a list under "email" is masked. Maps inside the list are judged by their own keys. Null
     * elements stay null through the first branch.
     */
    fun sanitizeList(key: String? = null, list: List<Any?>?, sanitizeKeySet: Set<String> = emptySet()): List<Any?>? {
        return list?.toMutableList()?.apply {
            for (i in 0 until list.size) {
                if (list[i] == null || list[i] is List<*>) {
                    this.set(i, sanitizeList(key, list[i] as List<Any?>?, sanitizeKeySet))
                } else if (list[i] == null || list[i] is Map<*, *>) {
                    this.set(
                        i,
                        sanitizeMap(list[i] as Map<Any?, Any?>?, sanitizeKeySet)
                    )
                } else if (list[i] == null || list[i] is String) {
                    this.set(i, sanitizeEntry(key, list[i] as String?, sanitizeKeySet))
                }
            }
        }?.toList()
    }

    /**
     * Checks run in a fixed order. Null and empty values are replaced regardless of key. Full
     * masking comes next, and partial token masking comes last. A null key matches no set, so its
     * value is returned unchanged.
     */
    fun sanitizeEntry(key: String?, rawValue: String?, sanitizeKeySet: Set<String> = emptySet()): String? {
        return if (rawValue == null) "<null>"
        else if (rawValue == "") "<Empty>"
        else if (PII_KEYS.contains(key?.toLowerCase(Locale.getDefault())) ||
            CONTENT_KEYS.contains(key?.toLowerCase(Locale.getDefault())) ||
            sanitizeKeySet.contains(key?.toLowerCase(Locale.getDefault())))
            "*****"
        else if (TOKEN_KEYS.contains(key?.toLowerCase(Locale.getDefault())))
            // A token shorter than five characters makes a substring call throw, so such a value
            // falls back to full masking.
            try {
                String.format(
                    Locale.getDefault(),
                    "%s***%s",
                    rawValue.substring(START_INDEX, SHOWING_INDEX_AT_FRONT),
                    rawValue.substring(rawValue.length - SHOWING_INDEX_AT_END)
                )
            } catch (ex: Exception) {
                "*****"
            }

        else
            rawValue
    }

    /**
     * Collects the lowercased names of fields annotated with [Sensitive],
     * descending into fields that hold [ChimeData].
     */
    @Throws(IllegalAccessException::class)
    fun getSanitizeKeys(item: Any?): HashSet<String> {
        val keys = mutableSetOf<String>()
        if (item == null) return keys.toHashSet()

        // declaredFields includes only fields declared by the item's own class, not inherited
        // ones.
        val fields = item.javaClass.declaredFields

        for (field in fields) {
            // This lets private fields be read; field.get can still throw IllegalAccessException,
            // which the method declares.
            field.isAccessible = true
            val data = field.get(item)
            // A Sensitive field is recorded by name and is not descended into even if it holds
            // ChimeData. Its name is lowercased to match sanitizeEntry's lookup.
            if (field.isAnnotationPresent(Sensitive::class.java)) {
                keys.add(field.name.toLowerCase(Locale.getDefault()))
            } else if (data is ChimeData) {
                keys.addAll(getSanitizeKeys(data))
            }
        }
        return keys.toHashSet()
    }
}
