/*
 * Wraps an AppNexus native response as a NativeAd, keeping the response with its title and image
 * URL.
 */
package com.tallevel.grdroid.ads

import com.appnexus.opensdk.NativeAdResponse

fun NativeAdResponse.toNativeAd(): NativeAd {
    return NativeAd(title, imageUrl, this)
}
