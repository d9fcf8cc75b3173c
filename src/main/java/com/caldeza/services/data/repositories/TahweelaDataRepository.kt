package com.caldeza.services.data.repositories

import com.caldeza.services.data.network.TahweelaApiService
import com.caldeza.services.domain.models.ApiResult
import com.google.gson.JsonParser
import retrofit2.Response
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs the server calls and turns their answers into ApiResults: the body on success, status 3
 * when the token has expired (401), the server's message (request code 0) for another refusal, and
 * request code -1 when the server could not be reached.
 */
@Singleton
class TahweelaDataRepository @Inject constructor(private val api: TahweelaApiService) {

    /**
     * Only IOException is caught; any other exception reaches the caller.
     */
    suspend fun <T> call(request: suspend TahweelaApiService.() -> Response<T>): ApiResult<T> = try {
        val response = api.request()
        when {
            // A successful status with an empty body still counts as success, with null data.
            response.isSuccessful -> ApiResult.success(response.body())
            response.code() == 401 -> ApiResult.tokenExpired()
            else -> ApiResult.error(serverMessage(response), 0, null)
        }
    } catch (e: IOException) {
        // If e.message is null, toString() gives the text "null".
        ApiResult.error(e.message.toString(), -1, null)
    }

    private fun serverMessage(response: Response<*>): String = try {
        // The error body must be a JSON object with a "Message" string. A missing body or any
        // other shape throws, and the HTTP reason phrase is used instead.
        JsonParser.parseString(response.errorBody()?.string()).asJsonObject.get("Message").asString
    } catch (e: RuntimeException) {
        response.message()
    }
}
