package com.caldeza.services.domain.models

/**
 * What a server call gives a screen. status: 0 loading, 1 success (data), 2 error (message and
 * requestCode: 0 the server's message, -9 not authorised, anything else a connection problem),
 * 3 token expired (handled inside the view models), 4 loading the next page.
 */
class ApiResult<out T>(
    val status: Int,
    val data: T?,
    val message: String?,
    val requestCode: Int
) {
    companion object {
        /**
         * requestCode is 0 in every state except error, where it carries the cause.
         */
        fun <T> loading(): ApiResult<T> = ApiResult(0, null, null, 0)
        /**
         * data may be null even on success, when the body was empty.
         */
        fun <T> success(data: T?): ApiResult<T> = ApiResult(1, data, null, 0)
        fun <T> error(message: String, requestCode: Int, data: T?): ApiResult<T> =
            ApiResult(2, data, message, requestCode)
        fun <T> tokenExpired(): ApiResult<T> = ApiResult(3, null, null, 0)
        fun <T> loadingMore(): ApiResult<T> = ApiResult(4, null, null, 0)
    }
}
