/*
 * Exception type used to report rejected urls to Crashlytics.
 */
package com.tallevel.grdroid.net

class SimpleRequestException(message: String): Exception(message)
