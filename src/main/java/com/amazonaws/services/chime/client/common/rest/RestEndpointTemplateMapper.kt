package com.amazonaws.services.chime.client.common.rest

import kotlin.reflect.KClass
import kotlin.reflect.full.functions
import okhttp3.HttpUrl
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Maps retrofit rest endpoints to their templated values
 * @constructor
 *
 * @param retrofitEndpoints: List of all Retrofit endpoints to parse for interface mapping
 */
class RestEndpointTemplateMapper(private val retrofitEndpoints: List<KClass<*>>) {

    /**
     * Built once on first use by reflecting over every endpoint class. Later conversions reuse the
     * same list.
     */
    val templates: List<RegexToTemplate> by lazy {
        generateTemplates()
    }

    private companion object {
        /**
         * Matches one path value made of letters, digits and hyphens. A value containing dots or
         * underscores matches no template.
         */
        private const val PATH_VALUE_REGEX = "[a-zA-Z0-9-]+"
        /**
         * Non-greedy, so each placeholder is replaced separately. Example:
         * "/meetings/{id}/attendees/{aid}" becomes
         * "/meetings/[a-zA-Z0-9-]+/attendees/[a-zA-Z0-9-]+".
         */
        private val RETROFIT_PATH_REGEX = "\\{(.*?)\\}".toRegex()

        private fun createRegexToPathTemplate(path: String): Regex =
            RETROFIT_PATH_REGEX.replace(path, PATH_VALUE_REGEX).toRegex()
    }

    /**
     * Mapping between a retrofit REST api endpoint, represented as a regex, to its template
     */
    data class RegexToTemplate(val regex: Regex, val template: String)

    /**
     * Converts the {@link HttpUrl} to a templated string, otherwise the url as a string
     *
     * @param url templatable url
     * @return a mapped template value for the {@link HttpUrl} if it exists, otherwise {@link HttpUrl} as a string.
     */
    fun convertToTemplate(url: HttpUrl) = try {
        var urlPath = "/" + url.pathSegments.joinToString("/")
        val baseScheme = url.scheme
        val baseHost = url.host
        /**
         * The first matching template in generated order wins.
         */
        val template = templates.firstOrNull { it.regex.matches(urlPath) }?.template
        if (template != null) {
            urlPath = template
        }
        "$baseScheme://${baseHost}$urlPath"
    } catch (ex: Exception) {
        // Any failure, including one while building templates, falls back to the full URL.
        url.toString()
    }

    /**
     * Generates a list of value pairs mapping Retrofit REST Api urls to templates
     */
    private fun generateTemplates(): List<RegexToTemplate> =
        retrofitEndpoints.map { mapEndpointsForClass(it) }
            .flatten()
            // Since there is duplication in the retrofit endpoint mappings, filter these duplications many to 1 to create a distinct list
            .distinctBy { it.regex.pattern }

    /**
     * Parses the kClass for retrofit URL endpoints and maps to their templates.
     */
    private fun mapEndpointsForClass(kClass: KClass<*>): List<RegexToTemplate> = kClass.functions.map { func ->
        func.annotations.mapNotNull {
            val url = getURLFromAnnotation(it)
            url?.let { RegexToTemplate(createRegexToPathTemplate(it), url) }
        }
    }.flatten()

    /**
     * Parses the annotation for a retrofit endpoint URL
     */
    private fun getURLFromAnnotation(annotation: Annotation): String? {
        val urlString = when (annotation) {
            is GET -> annotation.value
            is POST -> annotation.value
            is PUT -> annotation.value
            is PATCH -> annotation.value
            is DELETE -> annotation.value
            else -> null
        }
        // An empty annotation value yields no template.
        if (urlString.isNullOrEmpty()) {
            return null
        } else if (!urlString.startsWith('/') && !urlString.startsWith("http")) {
            return "/${urlString}" // Relative paths get a leading slash
        } else {
            return urlString
        }
    }
}
