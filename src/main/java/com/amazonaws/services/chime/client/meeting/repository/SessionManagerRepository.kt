/*
 * Gives meeting code access to the stored sign-in session and creates a new session from an SSO
 * token. Each query method fetches SessionManager from its provider and reads the stored session
 * or profile; getLicenseType feeds isAccountDeletionSupported. createSSOSession builds a request
 * from device identifiers, relay capabilities, message headers and the PKCE verifier, then sends
 * it. On success it stores the returned session as an anonymous session and pushes the auth token
 * into the process-wide cookie store.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import com.amazonaws.services.chime.client.auth.PKCERepository
import com.amazonaws.services.chime.client.auth.data.CreateSSOSessionRequest
import com.amazonaws.services.chime.client.auth.data.SSODevice
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.auth.AuthRestService
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.meeting.data.ProfileLicense
import com.rentera.client.XLog
import com.rentera.client.models.AnonymousSession
import com.rentera.client.models.RenteraDAO
import com.rentera.client.module.app.CapabilitiesModule
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.sys.CloudPushManager
import com.rentera.idiom.XDict
import com.rentera.net.rest.XCookieStore
import com.rentera.util.AndroidDeviceUUIDFactory

import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext

import java.net.CookieHandler
import java.net.CookieManager

import javax.inject.Inject
import javax.inject.Provider

@Reusable
class SessionManagerRepository @Inject constructor(
    private val authService: AuthRestService,
    private val sessionManagerProvider: Provider<SessionManager>,
    private val deviceUUIDFactoryProvider: Provider<AndroidDeviceUUIDFactory>,
    private val pkceRepository: PKCERepository,
    @ApplicationContext private val context: Context,
) {
    /**
     * Resolved through the Provider on every call rather than held in a field.
     */
    fun getSessionManager(): SessionManager {
        return sessionManagerProvider.get()
    }

    /**
     * Returns null when there is no stored session or the session has no device.
     */
    fun getDeviceId(): String? {
        return getSessionManager().storedSession?.lwaDevice?.deviceId
    }

    fun isAnonymous(): Boolean {
        return getSessionManager().hasStoredAnonymousSession()
    }

    /**
     * A missing profile passes a null license to ProfileLicense.forName.
     */
    fun getLicenseType(): ProfileLicense {
        val profile = getSessionManager().storedSessionAsProfile
        return ProfileLicense.forName(profile?.license)
    }

    /**
     * True only for a BASIC license with a null or empty workTalkAccountId. For example, BASIC
     * with a non-empty id gives false.
     */
    fun isAccountDeletionSupported(): Boolean {
        return getLicenseType() == ProfileLicense.BASIC &&
            getSessionManager().storedSessionAsProfile?.workTalkAccountId.isNullOrEmpty()
    }

    /**
     * Runs inside baseRestApiCall and returns the raw response whether or not it succeeded. Local
     * session state changes only on success.
     */
    suspend fun createSSOSession(token: String): RestResponseWrapper<*> {
        return BaseRestApiHelper.baseRestApiCall {
            // The PKCE verifier is read when the request is built, so pkceRepository must already
            // hold it.
            val ssoSessionRequest = createSSOSessionRequest(token, pkceRepository.verifier)
            val response = authService.createSSOSession(ssoSessionRequest)
            if (response.isSuccessful) {
                // Session created, updating auth cookie
                val authCookie = response.headers()[AUTH_TOKEN_HEADER]

                // The body is parsed as JSON into an XDict and nested under a Session key so
                // RenteraDAO can map it onto AnonymousSession.
                val responseBody = response.body()
                val inputStream = responseBody?.source()?.inputStream()
                val dict = XDict.fromJson(inputStream) as XDict
                // Create an anonymous session
                val kvpResult = XDict()
                kvpResult["Session"] = dict
                val anonymousSession = RenteraDAO.initWithMap(kvpResult, AnonymousSession::class.java)
                anonymousSession.session.putSessionToken(authCookie)
                // The header token goes both onto the session and into the default cookie store.
                // This requires the default CookieHandler to be a CookieManager backed by
                // XCookieStore, or the casts throw ClassCastException.
                val cookieStore = CookieHandler.getDefault() as CookieManager
                (cookieStore.cookieStore as XCookieStore).apply {
                    updateAuthCookie(authCookie)
                }
                // The session is stored last, after the cookie store already holds the token.
                getSessionManager().setAnonymousSession(anonymousSession)
            }
            response
        }
    }

    private fun createSSOSessionRequest(token: String, verifier: String): CreateSSOSessionRequest {
        var deviceToken = CloudPushManager.getInstance(
            context,
        ).gcmRegistrationId
        val platformDeviceId = deviceUUIDFactoryProvider.get().deviceUUID.toString()
        // A null or empty push registration ID falls back to the platform device UUID, so the
        // request always carries a device token.
        if (TextUtils.isEmpty(deviceToken)) {
            XLog.e(
                TAG,
                "Device Token not yet ready. Substituting with PlatformDeviceId.",
            )
            deviceToken = platformDeviceId
        }
        val relayCapabilities = CapabilitiesModule.getSupportedRelayCapabilities()
        // Insertion order is kept. The two capability flags are always sent as the string "true".
        // ClientVersionNumber is added only when package info is found, and a null versionName is
        // sent as an empty string.
        val msgHeaders = LinkedHashMap<String, Any>()
        msgHeaders[MSGING_PAYLOAD_LOG_REDACTION_CAPABILITY] = "true"
        msgHeaders[MSGING_PAYLOAD_IS_REACT_NATIVE_CLIENT] = "true"
        try {
            // fetch the app's version name
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0,
            )
            val version: String = pInfo.versionName.orEmpty()
            msgHeaders["ClientVersionNumber"] = version
        } catch (e: PackageManager.NameNotFoundException) {
            XLog.e(
                TAG,
                "Unable to get version name as package name is not found.",
                e,
            )
        }
        val ssoDevice = SSODevice(
            platformDeviceId,
            DEVICE_PLATFORM,
            deviceToken,
            relayCapabilities,
            msgHeaders,
            verifier,
        )
        return CreateSSOSessionRequest(token, ssoDevice)
    }

    private companion object {
        const val TAG = "SessionManagerRepository"
        const val MSGING_PAYLOAD_IS_REACT_NATIVE_CLIENT = "ReactNativeClient"
        const val MSGING_PAYLOAD_LOG_REDACTION_CAPABILITY = "AndroidLogRedaction"
        const val DEVICE_PLATFORM = "android"
        const val AUTH_TOKEN_HEADER = "x-set-chime-auth-token"
    }
}
