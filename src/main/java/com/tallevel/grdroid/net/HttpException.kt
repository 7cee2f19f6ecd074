/*
 * An exception carrying the URL, HTTP method, status and optional body of a failed request; its
 * message is rebuilt from these each time it is read, with the body appended only when present.
 */
package com.tallevel.grdroid.net

class HttpException(
    private val url: String,
    private val method: String,
    val status: Int,
    private val body: String? = null
) : Exception() {
        
    override val message: String
            get() {
                val message = StringBuilder()
                message.append("Se detectó un error $status en $method a $url.")
                body?.let {
                    message.append("Con body: \n")
                    message.append(it)
                }
                return message.toString()
            }

}
