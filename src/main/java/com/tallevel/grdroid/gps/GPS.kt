package com.tallevel.grdroid.gps

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

import androidx.core.app.ActivityCompat

import com.tallevel.grdroid.log.Log

import java.util.Timer
import java.util.TimerTask

/**
 * GPS helper class.
 * Supports getting last known location and requesting updates from either
 * GPS or Network providers.
 * Also provides EncriptALfaNum and DecriptALfaNum to obfuscate alphanumeric strings.
 */
object GPS {
    private const val TAG = "GPS"
    private var pGps = false
    private var pNetwork = false
    private var provider: String? = null
    private var locManager: LocationManager? = null

    /**
     * Checks which location providers are currently enabled on the device.
     */
    @SuppressLint("MissingPermission")
    @Suppress("deprecation")
    private fun updateAvailability() {
        try {
            // provider ends up holding an enabled provider, or null when none is enabled.
            // GPS wins when both are enabled.
            provider = null
            pNetwork = locManager != null && locManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (pNetwork) provider = LocationManager.NETWORK_PROVIDER
        } catch (ex: Exception) {
            Log.w(TAG, "Ex getting provider status 1 " + ex.message)
        }

        try {
            pGps = locManager != null && locManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (pGps) provider = LocationManager.GPS_PROVIDER
        } catch (ex: Exception) {
            Log.w(TAG, "Ex getting provider status 2 " + ex.message)
        }
    }

    /**
     * Returns the last known location from the current provider (GPS or Network).
     * Returns null if the provider is not available or if a location permission is not granted.
     *
     * @param ctx Application context.
     * @return The last known [Location], or null.
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation(ctx: Context?): Location? {
        if (ctx == null) {
            return null
        }

        if (locManager == null) {
            locManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        }

        updateAvailability()

        // Both fine and coarse permission are required, not either one.
        if (provider == null || (ActivityCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
            || (ActivityCompat.checkSelfPermission(
                ctx,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            return null
        }

        // May still be null when the provider has no cached fix.
        return if (locManager != null) locManager!!.getLastKnownLocation(provider!!) else null
    }

    /**
     * Requests location updates from GPS and/or Network providers.
     *
     * @param ctx Application context.
     * @param gpsObserver LocationListener to receive position callbacks.
     * @param timeout Timeout in milliseconds after which location updates stop automatically.
     * @return True if at least one provider was available and successfully registered.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(ctx: Context?, gpsObserver: LocationListener?, timeout: Long): Boolean {
        var retval = false

        if (ctx != null && gpsObserver != null) {
            if (locManager == null) {
                locManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            }

            updateAvailability()

            if (pGps
                && (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            ) {
                if (locManager != null) {
                    // Zero time and distance mean every fix is delivered. Callbacks run on the
                    // main looper.
                    locManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        0f,
                        gpsObserver,
                        Looper.getMainLooper()
                    )
                }
                retval = true
            }

            if (pNetwork) {
                try {
                    if ((ActivityCompat.checkSelfPermission(
                            ctx,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(
                            ctx,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED)
                    ) {
                        if (locManager != null) {
                            locManager!!.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0,
                                0f,
                                gpsObserver,
                                Looper.getMainLooper()
                            )
                        }
                        retval = true
                    }
                } catch (npe: NullPointerException) {
                    // ignore
                }
            }
        }

        // A timer is scheduled even when nothing was registered; GetLocationTask skips null
        // arguments. Each call starts a new Timer thread, cancelled once the task has run. A
        // negative timeout makes schedule throw.
        val timer = Timer()
        val task = GetLocationTask(ctx, gpsObserver)
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    task.run()
                } finally {
                    timer.cancel()
                }
            }
        }, timeout)

        return retval
    }

    /**
     * Removes a previously registered location listener.
     *
     * @param context Application context.
     * @param gpsObserver The LocationListener to remove.
     */
    @SuppressLint("MissingPermission")
    fun removeListener(context: Context?, gpsObserver: LocationListener?) {
        if (locManager != null && gpsObserver != null) {
            // A null context throws here whenever locManager and gpsObserver are both set.
            if ((ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)
            ) {
                if (locManager != null) {
                    locManager!!.removeUpdates(gpsObserver)
                }
            }
        }
    }

    /**
     * Encodes an alphanumeric string.
     * This is a simple obfuscation method.
     *
     * @param strPrm Input string.
     * @return Obfuscated string.
     */
    fun EncriptALfaNum(strPrm: String): String {
        val ch = strPrm.toCharArray()
        var intDato: Int
        var iBlock: Int
        var iNum: Int

        for (i in ch.indices) {
            intDato = ch[i].code

            // Only codes in these four ranges are changed; all others are copied unchanged. Every
            // character still advances the position i.
            if ((intDato >= 45 && intDato < 47) || (intDato >= 48 && intDato < 58) || (intDato >= 65 && intDato < 91) || (intDato >= 97 && intDato < 123)) {
                // These three steps collapse the ranges into one run from 45 to 108, 64 values in
                // all, so the shift can wrap modulo 64. The checks must run from high to low.
                if (intDato >= 97) {
                    intDato -= 6
                    intDato = intDato.toChar().code
                }
                if (intDato >= 65) {
                    intDato -= 7
                    intDato = intDato.toChar().code
                }
                if (intDato >= 48) {
                    --intDato
                    intDato = intDato.toChar().code
                }

                // The offset depends only on the position and is always between 0 and 50. Position
                // 0 gives 31 and position 1 gives 44.
                iBlock = i * 13 + 31
                iNum = 45

                var num = iBlock % 51 + intDato - iNum
                // iNum + 19 is 64, the size of the collapsed run. Worked example: collapsed 45 at
                // position 0 gives (31 + 0) % 64 + 45 = 76.
                num %= iNum + 19

                intDato = (num + iNum).toChar().code

                // This reverses the collapse, also from high to low. 76 becomes 83 and then 84, so
                // code 45 at position 0 encodes to code 84.
                if (intDato >= 83) {
                    intDato += 6
                    intDato = intDato.toChar().code
                }
                if (intDato >= 57) {
                    intDato += 7
                    intDato = intDato.toChar().code
                }
                if (intDato >= 47) {
                    ++intDato
                    intDato = intDato.toChar().code
                }

                ch[i] = intDato.toChar()
            }
        }

        return String(ch)
    }

    /**
     * Decodes a string previously encoded by [EncriptALfaNum].
     *
     * @param strPrm Encoded input string.
     * @return Original decoded string.
     */
    fun DecriptALfaNum(strPrm: String): String {
        val ch = strPrm.toCharArray()
        var iDato: Int
        var iBlock: Int
        var iNum: Int
        var num: Int

        for (pos in ch.indices) {
            iDato = ch[pos].code

            // Encoded output always falls in these ranges, so every encoded character is decoded.
            if ((iDato >= 45 && iDato < 47) || (iDato >= 48 && iDato < 58) || (iDato >= 65 && iDato < 91) || (iDato >= 97 && iDato < 123)) {
                if (iDato >= 97) {
                    iDato -= 6
                    iDato = iDato.toChar().code
                }
                if (iDato >= 65) {
                    iDato -= 7
                    iDato = iDato.toChar().code
                }
                if (iDato >= 48) {
                    --iDato
                    iDato = iDato.toChar().code
                }

                // This must match the offset formula in EncriptALfaNum exactly, or decoding shifts
                // by the wrong amount.
                iBlock = pos * 13 + 31
                iNum = 45

                // Adding 19 keeps the dividend non-negative. The input is at least 45 and the
                // offset at most 50, so the smallest value is 14 and Kotlin's % never sees a
                // negative number.
                num = (iDato + 19 - iBlock % 51) % (iNum + 19) + iNum
                iDato = num.toChar().code

                if (iDato >= 83) {
                    iDato += 6
                    iDato = iDato.toChar().code
                }
                if (iDato >= 57) {
                    iDato += 7
                    iDato = iDato.toChar().code
                }
                if (iDato >= 47) {
                    ++iDato
                    iDato = iDato.toChar().code
                }

                ch[pos] = iDato.toChar()
            }
        }

        return String(ch)
    }
}
