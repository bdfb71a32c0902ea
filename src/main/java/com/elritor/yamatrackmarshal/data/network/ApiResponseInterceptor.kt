/*
 * Checks connectivity before each call and turns API error bodies into exceptions. intercept
 * throws NoConnectionException when offline. Otherwise it proceeds, reads a copy of the body as
 * UTF-8 JSON and hands the root object to parseErrorModel. A non-null model is then thrown inside
 * ApiErrorException. Both exceptions extend IOException, the type OkHttp lets interceptors throw.
 */
package com.elritor.yamatrackmarshal.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.elritor.yamatrackmarshal.data.network.model.error.ErrorModel

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class ApiResponseInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // This is checked before chain.proceed, so no request is sent while offline.
        if (!isNetworkAvailable(context))
            throw NoConnectionException()

        val request = chain.request()
        val response = chain.proceed(request)

        response.body()?.let {
            var errorModel: ErrorModel? = null
            try {
                val source = it.source()
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer()
                var charset: Charset = Charset.forName("UTF-8")

                // Read from a copy so the response body stays readable downstream.
                val responseBody = buffer.clone().readString(charset)
                // A body that is empty or not a JSON object throws here; the catch below only logs
                // it, and the response is returned unchanged.
                val rootObject = JSONObject(responseBody)

                errorModel = parseErrorModel(rootObject)
            } catch (ex: Exception) {
                Log.e("TAG", "Error: ${ex.message}")
            }

            // This is thrown after the try block, so the catch above cannot swallow
            // ApiErrorException.
            errorModel?.let {
                throw ApiErrorException(it)
            }
        }

        return response
    }

    /**
     * Returns null when the status is 1. If reading a field throws JSONException, it returns a fixed model
     * with status 1001 instead.
     */
    private fun parseErrorModel(rootObj: JSONObject): ErrorModel? {

        // Status and ErrorMessage are both required, so a JSON object missing either one ends in
        // the 1001 model below, which intercept throws as an error.
        val errorModel = ErrorModel()

        try {

            val status = rootObj.getInt("Status")
            val errorMessage = rootObj.getString("ErrorMessage")

            errorModel.status = status
            errorModel.errorMessage = errorMessage

            if (rootObj.has("ErrorDetails")) {

                // ErrorDetails may be an array or an object; the array form is tried first, and at
                // most one of the two fields is set. violationDetailsList is read only inside this
                // check, in the same order.
                if (rootObj.optJSONArray("ErrorDetails") != null) {
                    errorModel.errorDetailsArray = rootObj.optJSONArray("ErrorDetails")
                } else if (rootObj.optJSONObject("ErrorDetails") != null) {
                    errorModel.errorDetailsobject = rootObj.optJSONObject("ErrorDetails")
                }

                if (rootObj.optJSONArray("violationDetailsList") != null) {
                    errorModel.violationDetailsArray = rootObj.optJSONArray("violationDetailsList")
                } else if (rootObj.optJSONObject("violationDetailsList") != null) {
                    errorModel.violationDetailsObject = rootObj.optJSONObject("violationDetailsList")
                }
            }

            val errorDetails = errorModel.errorDetailsobject
            if (errorDetails != null) {
                if (errorDetails.has("propertyName")) {
                    errorModel.propertyName = errorDetails.getString("propertyName")
                }
            }

            // For example, Status 501 with ErrorMessage "Not Found" and ErrorDetails
            // {"propertyName":"username"} gives FORGOT_PASS_ERROR.
            if (status == 216) {
                errorModel.errorType = ErrorModel.ErrorType.INVALID_USERNAME_OR_PASS
            }

            if (status == 214) {
                errorModel.errorType = ErrorModel.ErrorType.SIGNATURE_EXPIRED
            }

            if (status == 501 && errorModel.propertyName == "username" && errorMessage == "Not Found") {
                errorModel.errorType = ErrorModel.ErrorType.FORGOT_PASS_ERROR
            }

        } catch (e1: JSONException) {
            return ErrorModel(1001, "internal system error")
        }

        // A status of 1 is not an error.
        if (errorModel.status == 1)
            return null

        return errorModel
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    class ApiErrorException(val errorModel: ErrorModel) : IOException()
    class NoConnectionException : IOException()

}
