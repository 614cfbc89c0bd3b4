package lordeno.request.headers

/**
 * Extra HTTP headers sent with the auth token request.
 */
data class OptionalHeaders(val headers: Map<String, String> = emptyMap())
