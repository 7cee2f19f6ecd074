/*
 * Turns an OkHttp callback into a Boolean result for a suspended coroutine. A network failure or
 * an unsuccessful status resumes it with false. A successful response resumes it with true only
 * when its Accesolan header equals "true", ignoring case.
 */
package com.tallevel.noticiasplay.utilities

import com.tallevel.grdroid.log.Log

import java.io.IOException

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class LanAccessCallback(
    private val tag: String,
    private val continuation: Continuation<Boolean>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.e(tag, "hasLanAccess()  => onFailure() Exception:" + e.message)
        continuation.resume(false)
    }

    override fun onResponse(call: Call, response: Response) {
        // Only the headers are used, so the body is closed at once.
        response.close()
        if (response.isSuccessful) {
            val accesoLan: String? = response.headers["Accesolan"]
            Log.d(tag, "hasLanAccess()  => onResponse() Header Accesolan: $accesoLan")
            continuation.resume(accesoLan != null && accesoLan.equals("true", ignoreCase = true))
        } else
            continuation.resume(false)
    }
}
