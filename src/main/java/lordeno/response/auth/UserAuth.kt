package lordeno.response.auth

/**
 * Credentials the media's auth token is asked for with.
 */
data class UserAuth(val login: String, val password: String)
