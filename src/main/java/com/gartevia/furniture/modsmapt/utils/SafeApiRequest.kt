package com.gartevia.furniture.modsmapt.utils

import java.io.IOException
import retrofit2.Response

abstract class SafeApiRequest {
    /**
     * The body of a successful response; any other response ends in an ApiException.
     */
    suspend fun <T : Any> apiRequest(call: suspend () -> Response<T>): T {
        val response = call()
        if (response.isSuccessful) {
            // A successful response must carry a body; a missing one throws NullPointerException,
            // not ApiException.
            return response.body()!!
        }
        // The message is the status code, a space, then the error body, as in "503 down".
        throw ApiException("${response.code()} ${response.errorBody()?.string()}")
    }
}

/**
 * It extends IOException, so a catch of IOException also catches it.
 */
class ApiException(message: String) : IOException(message)
