/*
 * Sends impression and click hits to a caller-supplied URL in a fire-and-forget coroutine on
 * Dispatchers.IO, choosing POST or GET from a method string. Both methods share the same dispatch
 * logic, and failures are only logged.
 */
package com.tallevel.grdroid.infostats

import android.content.ContentValues
import android.util.Log

import com.tallevel.grdroid.net.SimpleRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.RequestBody

class InfoStatsPersonalize {

    fun sendHitImpresion(method: String, url: String, requestBody: RequestBody? = null){
        Log.i(TAG,"[PersonalizeApi] sendHitImpresion() method:$method|Url:$url|requestBody:$requestBody")
        CoroutineScope(Dispatchers.IO).launch {
            // Matching is case-insensitive ("POST", "Post" and "post" all take the POST branch);
            // any other method sends nothing.
            when(method.lowercase()) {
                "post" -> try {
                    // A POST with a null body throws at `!!`, which the catch below logs.
                    SimpleRequest.post(url, requestBody!!)
                }catch(e: Exception) {
                    Log.e(TAG,"[PersonalizeApi] sendHitImpresion() Error, url: $url|${e.message}")
                }
                "get" -> try {
                    val header = ContentValues()
                    // Only GET hits get the no-cache header; POST sends no extra headers.
                    header.put("Cache-Control", "no-cache")
                    SimpleRequest.get(url,header)
                } catch (e: Exception) {
                    Log.e(TAG,"[PersonalizeApi] sendHitImpresion() Error, url: $url|$e.message")
                }
            }
        }
    }

    fun sendClickHit(method: String, url: String, requestBody: RequestBody? = null){
        Log.i(TAG,"[PersonalizeApi] sendClickHit() method:$method|Url:$url|requestBody:$requestBody")
        CoroutineScope(Dispatchers.IO).launch {
            // Same dispatch as `sendHitImpresion`, differing only in the log labels.
            when(method.lowercase()) {
                "post" -> try {
                    SimpleRequest.post(url, requestBody!!)
                }catch(e: Exception) {
                    Log.e(TAG,"[PersonalizeApi] sendClickHit() Error, url: $url|$e.message")
                }
                "get" -> try {
                    val header = ContentValues()
                    header.put("Cache-Control", "no-cache")
                    SimpleRequest.get(url, header)
                } catch (e: Exception) {
                    Log.e(TAG,"[PersonalizeApi] sendClickHit() Error, url:$url|$e.message")
                }
            }
        }
    }

    companion object {
        const val TAG = "InfoStatsPersonalize"
    }

}
