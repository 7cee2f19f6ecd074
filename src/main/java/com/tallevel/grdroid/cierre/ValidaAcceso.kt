/*
 * Holds the parsed fields of an access-check response, mostly as raw strings with a few numeric
 * fields, and derives numeric codes and readable text from them. ValidaAccesoContentHandler fills
 * the string fields and userType from XML elements. statusApp, statusDescription, userTypeEnum and
 * userTypeDescription are recomputed on every read, so they always reflect the current field
 * values. getEmptyCredentials builds a default object, and clear blanks the identifying fields.
 */
package com.tallevel.grdroid.cierre

import com.tallevel.grdroid.utilerias.Utilities

class ValidaAcceso {
    var isTrial: Boolean = false
    /**
     * Numeric user code; the defined values are 0, 1 and 3, with no 2, so a 2 gives userTypeEnum
     * Anonymous and userTypeDescription "desconocido".
     */
    var userType: Int = 0

    val userTypeEnum: UserType
        get() = UserType.fromInt(userType)
    var timestamp: Long = 0
    /**
     * Numeric status code kept as text; statusDescription converts it with Utilities.coarseInt
     * before matching it against the STATUS_ constants from 0 up.
     */
    var status: String? = null
    var tokenApp: String? = null
    var urlEstatus: String? = null
    var userName: String? = null
    var diasPorNavegarTrial: String? = null
    /**
     * Text form of one of the STATUS_APP_ codes, 0, 1 or 2; it is read through statusApp.
     */
    var appEstatus: String? = null
    var noSubscriptor: String? = null
    var nombreSuscriptor: String? = null
    var valorEncriptado: String? = null
    var alertaTrial: String? = null
    var ticket: String? = null
    var usuarioInfostats: String? = null
    var perfilSuscriptor: String? = null
    var fechaRegistro: String? = null
    var idUniversal: String? = null

    /**
     * Passes STATUS_APP_CLOSED as the second argument to coarseInt, the same code that
     * getEmptyCredentials stores, so an empty object reports 2 here.
     */
    val statusApp: Int get() = Utilities.coarseInt(appEstatus, STATUS_APP_CLOSED)

    /**
     * Writes every stored field, then the derived userTypeEnum and statusApp, one name=value per
     * line; trimIndent removes the shared leading indentation, and the two description properties
     * are not included.
     */
    override fun toString(): String = """
        isTrial=$isTrial
        userType=$userType
        userTypeEnum=$userTypeEnum
        timestamp=$timestamp
        status=$status
        tokenApp=$tokenApp
        urlEstatus=$urlEstatus
        userName=$userName
        diasPorNavegarTrial=$diasPorNavegarTrial
        appEstatus=$appEstatus
        noSubscriptor=$noSubscriptor
        nombreSuscriptor=$nombreSuscriptor
        valorEncriptado=$valorEncriptado
        alertaTrial=$alertaTrial
        ticket=$ticket
        usuarioInfostats=$usuarioInfostats
        perfilSuscriptor=$perfilSuscriptor
        fechaRegistro=$fechaRegistro
        idUniversal=$idUniversal
        statusApp=$statusApp
    """.trimIndent()

    // Same as toString, but without userName and nombreSuscriptor
    fun toStringPrivacyAware(): String = """
        isTrial=$isTrial
        userType=$userType
        userTypeEnum=$userTypeEnum
        timestamp=$timestamp
        status=$status
        tokenApp=$tokenApp
        urlEstatus=$urlEstatus
        diasPorNavegarTrial=$diasPorNavegarTrial
        appEstatus=$appEstatus
        noSubscriptor=$noSubscriptor
        valorEncriptado=$valorEncriptado
        alertaTrial=$alertaTrial
        ticket=$ticket
        usuarioInfostats=$usuarioInfostats
        perfilSuscriptor=$perfilSuscriptor
        fechaRegistro=$fechaRegistro
        idUniversal=$idUniversal
        statusApp=$statusApp
    """.trimIndent()

    /**
     * Sets these five fields to the empty string, not null. status, appEstatus, userType and the
     * other fields keep their values, so statusApp and statusDescription are unchanged afterwards.
     */
    fun clear() {
        tokenApp = EMPTY
        noSubscriptor = EMPTY
        nombreSuscriptor = EMPTY
        ticket = EMPTY
        userName = EMPTY
    }

    val userTypeDescription: String get() = when (userType) {
        USERTYPE_ANONYMUS -> "anonimo"
        USERTYPE_SUBSCRIBER -> "suscriptor"
        USERTYPE_REGISTERED -> "registrado"
        else -> "desconocido"
    }

    /**
     * The second argument 0 is the value of STATUS_ERR_USR_PSW_INVALID. Codes without a branch,
     * for example 4, 20–24 or 32–34, give "Unknown status"; messages from 26 on are in Spanish.
     */
    val statusDescription: String get() = when (Utilities.coarseInt(status, 0)) {
        STATUS_ERR_USR_PSW_INVALID -> "[Error] Invalid user/password"
        STATUS_LOGIN_SUCCESS -> "[Ok] Login success"
        STATUS_ERR_MAX_DEVICES -> "[Error] Max devices reached"
        STATUS_ERR_TRIAL_EXPIRED -> "[Error] Trial expired"
        STATUS_ERR_TRIAL_UNAUTHORIZED -> "[Error] Trial unauthorized"
        STATUS_ERR_SUB_SUSPENDED -> "[Error] Subscription suspended"
        STATUS_LOGOUT_SUCCESS -> "[Info] Logout success"
        STATUS_LOGOUT_ERROR -> "[Info] Logout error"
        STATUS_ERR_FRIENDLY_NAME_REQ -> "[Error] Friendly name required"
        STATUS_ERR_INVALID_SESSION -> "[Error] Invalid session"
        STATUS_ERR_INVALID_USR_PSW_RETRY -> "[Error] Invalid user/password retry"
        STATUS_ERR_MAX_TRIAL -> "[Error] Max trial"
        STATUS_ERR_MAX_TRIAL_2 -> "[Error] Max trial 2"
        STATUS_FB_LINKING_ERROR -> "[Facebook] Linking error"
        STATUS_FB_REGISTRATION_ERROR -> "[Facebook] Registration error"
        STATUS_FB_PERMISSION_ERROR -> "[Facebook] Permission error"
        STATUS_FB_LINKING_SUCCESS -> "[Facebook] Linking success"
        STATUS_FB_USR_ALREADY_LINKED -> "[Facebook] User already linked"
        STATUS_FB_SLOT_UNAVAILABLE -> "[Facebook] Slot unavailable"
        STATUS_ERR_INVALID_DATA -> "[Error] Invalid data"
        STATUS_ERR_GOOGLE_ASOCIATED_WITH -> "[Error] Tu cuenta de Google está asociada a una compra activa."
        STATUS_ERR_CANT_CREATE_ACCOUNT -> "[Error] No es posible crear tu cuenta en este momento, favor de intentar más tarde."
        STATUS_ERR_ACCOUNT_NOT_CONFIRMED -> "[Error] Tu cuenta no ha sido confirmada, confirma la información enviada a tu correo."
        STATUS_ERR_INVALID_EMAIL -> "[Error] Formato de correo electrónico inválido."
        STATUS_ERR_INVALID_CHARACTERS -> "[Error] Caracteres inválidos en la cuenta de usuario."
        STATUS_ERR_INVALID_CHARACTERS_PWD -> "[Error] Caracteres inválidos en la contraseña."
        STATUS_LINK_ACCOUNT -> "[Message] Liga tu cuenta!."
        STATUS_ERR_DELETING_REGISTRY -> "[Warning] No se pudo eliminar tu registro de usuario, favor de intentar más tarde.."
        else -> "Unknown status"
    }

    companion object {
        /**
         * Codes for appEstatus, read through statusApp; they share numbers with the login codes
         * below but apply to a different field.
         */
        const val STATUS_APP_OPEN = 0
        const val STATUS_APP_PRE_CLOSE = 1
        const val STATUS_APP_CLOSED = 2

        /**
         * Codes for status; the numbering has gaps at 4, 20–24 and 32–34, which statusDescription
         * reports as unknown.
         */
        const val STATUS_ERR_USR_PSW_INVALID = 0
        const val STATUS_LOGIN_SUCCESS = 1
        const val STATUS_ERR_MAX_DEVICES = 2
        const val STATUS_ERR_TRIAL_EXPIRED = 3
        const val STATUS_ERR_TRIAL_UNAUTHORIZED = 5
        const val STATUS_ERR_SUB_SUSPENDED = 6
        const val STATUS_LOGOUT_SUCCESS = 7
        const val STATUS_LOGOUT_ERROR = 8
        const val STATUS_ERR_FRIENDLY_NAME_REQ = 9
        const val STATUS_ERR_INVALID_SESSION = 10
        const val STATUS_ERR_INVALID_USR_PSW_RETRY = 11
        const val STATUS_ERR_MAX_TRIAL = 12
        const val STATUS_ERR_MAX_TRIAL_2 = 13
        const val STATUS_FB_LINKING_ERROR = 14
        const val STATUS_FB_REGISTRATION_ERROR = 15
        const val STATUS_FB_PERMISSION_ERROR = 16
        const val STATUS_FB_LINKING_SUCCESS = 17
        const val STATUS_FB_USR_ALREADY_LINKED = 18
        const val STATUS_FB_SLOT_UNAVAILABLE = 19
        const val STATUS_ERR_INVALID_DATA = 25
        const val STATUS_ERR_GOOGLE_ASOCIATED_WITH = 26
        const val STATUS_ERR_CANT_CREATE_ACCOUNT = 27
        const val STATUS_ERR_ACCOUNT_NOT_CONFIRMED = 28
        const val STATUS_ERR_INVALID_EMAIL = 29
        const val STATUS_ERR_INVALID_CHARACTERS = 30
        const val STATUS_ERR_INVALID_CHARACTERS_PWD = 31
        const val STATUS_LINK_ACCOUNT = 35
        const val STATUS_ERR_DELETING_REGISTRY = 36

        /**
         * Codes for userType; the value 2 is not defined.
         */
        const val USERTYPE_ANONYMUS = 0
        const val USERTYPE_SUBSCRIBER = 1
        const val USERTYPE_REGISTERED = 3

        /**
         * Used only by clear, so cleared fields read as "" rather than null.
         */
        private const val EMPTY = ""

        /**
         * Example: the result has appEstatus "2", so statusApp is 2, and status "0", so
         * statusDescription is "[Error] Invalid user/password"; userType stays 0, which gives
         * Anonymous.
         */
        fun getEmptyCredentials(): ValidaAcceso = ValidaAcceso().apply {
            appEstatus = STATUS_APP_CLOSED.toString()
            status = STATUS_ERR_USR_PSW_INVALID.toString()
        }
    }

    /**
     * The declaration order does not follow the numeric codes, since Subscriber is 1 and
     * Registered is 3, so ordinal is not the code; convert with fromInt.
     */
    enum class UserType {
        Anonymous,
        Registered,
        Subscriber;
        companion object {
            fun fromInt(value: Int) = when(value) {
                ValidaAcceso.USERTYPE_ANONYMUS -> Anonymous
                ValidaAcceso.USERTYPE_SUBSCRIBER -> Subscriber
                ValidaAcceso.USERTYPE_REGISTERED -> Registered
                else -> {
                    Anonymous
                }
            }
        }
    }
}
