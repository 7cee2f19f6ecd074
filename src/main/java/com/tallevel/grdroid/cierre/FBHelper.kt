/*
 * Runs Facebook login for three flows (sign in, register and linking a Facebook account to an
 * existing subscriber) and sign-out, then stores the returned profile. Each static entry point
 * builds a fresh FBHelper, whose init registers a login callback on a new CallbackManager kept in
 * the companion object. The host activity must forward its results through onActivityResult, which
 * reaches that manager. On success a Graph "me" request fetches the profile, and RC_ACTION routes
 * it by reqCode: it always stores the profile, then saves user data and, when linking, runs the
 * server calls on a background coroutine.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Xml
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.net.XmlDownloader
import com.tallevel.grdroid.objects.AsociaRedSocial
import com.tallevel.grdroid.objects.UserDataFacebook
import com.tallevel.grdroid.parsers.AsociaRedSocialContentHandler
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The Activity is held only through wrActivity, so the helper and its login callback do not keep a
 * finished activity alive.
 */
class FBHelper(activity: Activity) {
    private lateinit var manager: LoginManager
    /**
     * Read permissions requested by every logIn call made here; email only arrives in the Graph
     * response if the user grants it.
     */
    private val PERMISOS = listOf("public_profile", "email")
    private lateinit var wrActivity: WeakReference<Activity>
    /**
     * Chooses the branch in RC_ACTION. It stays 0 unless a companion entry point sets it, and 0
     * matches no branch, so only the profile is stored.
     */
    private var reqCode: Int = 0
    /**
     * Set only by asociaFB, and sent as the fpUsuarioSlot query parameter when linking the
     * account.
     */
    var fpUsuarioslot: String? = null

    init {
        wrActivity = WeakReference(activity)

        // This overwrites the companion's shared manager on every construction. onActivityResult
        // therefore reaches only the callback registered by the most recently created helper.
        callbackManager = CallbackManager.Factory.create()
        manager = LoginManager.getInstance()
        // Uses the installed Facebook app when it is available, and falls back to the web dialog
        // when it is not.
        manager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
        manager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.i(TAG, "registerCallback() onSuccess()")
                if (loginResult.accessToken != null) {
                    // Despite its name, this holds the user id, not the token; the token string
                    // itself is never logged.
                    val accessToken = loginResult.accessToken!!.userId
                    Log.d(TAG, "manager.registerCallback onSuccess() getUserId: $accessToken")
                    Log.d(TAG, "manager.registerCallback onSuccess() getApplicationId: ${loginResult.accessToken!!.applicationId}")
                    Log.d(TAG, "manager.registerCallback onSuccess() getToken: ***")

                    // The lambda runs when the Graph call completes, after onSuccess has returned,
                    // so reqCode and wrActivity are read at that later time.
                    val request = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject: JSONObject?, response: GraphResponse? ->
                        var userDataFacebook: UserDataFacebook? = null
                        // Each missing field becomes an empty string, not null, so later code can
                        // test lengths without null checks.
                        if (jsonObject != null) {
                            userDataFacebook = UserDataFacebook()
                            try {

                                userDataFacebook.profileID =
                                    if (jsonObject.has("id")) jsonObject.getString("id") else EMPTY
                                userDataFacebook.name = if (jsonObject.has("name")) jsonObject.getString("name") else EMPTY
                                userDataFacebook.firstName =
                                    if (jsonObject.has("first_name")) jsonObject.getString("first_name") else EMPTY
                                userDataFacebook.lastName =
                                    if (jsonObject.has("last_name")) jsonObject.getString("last_name") else EMPTY
                                userDataFacebook.email =
                                    if (jsonObject.has("email")) jsonObject.getString("email") else EMPTY
                                userDataFacebook.tokenForBusiness =
                                    if (jsonObject.has("token_for_business")) jsonObject.getString("token_for_business") else EMPTY
                                userDataFacebook.profilePicture =
                                    if (userDataFacebook.profileID!!.length != 0) "https://graph.facebook.com/" + userDataFacebook.profileID + "/picture?width=50&height=50" else EMPTY
                                userDataFacebook.expirationDate = loginResult.accessToken!!.dataAccessExpirationTime
                            } catch (e: JSONException) {
                                Log.e(TAG, "GraphRequest onCompleted() ${e.message}")
                            }
                        }
                        // Unless the response reports an error, this runs even when the Graph
                        // response has no JSON, passing null. It
                        // also runs after a JSONException, passing a partly filled object. Either
                        // way the stored profile fields are overwritten with whatever is present,
                        // or with empty strings.
                        if (response?.error != null) {
                            Log.e(TAG, "GraphRequest onCompleted() ${response.error?.errorMessage}")
                        } else {
                            // Nothing happens if the activity has already been garbage-collected.
                            wrActivity.get()?.let { RC_ACTION(reqCode, userDataFacebook, it) }
                        }
                    }
                    val parameters = Bundle()
                    // Names the fields the Graph API returns; any field left out here would fall
                    // back to EMPTY above.
                    parameters.putString("fields", "id,name,first_name,last_name,email,token_for_business")
                    request.parameters = parameters
                    request.executeAsync()
                }
            }

            override fun onError(exception: FacebookException) {
                // Clearing the SDK's current token after a failure or cancel means no earlier
                // session stays cached as the active one.
                AccessToken.setCurrentAccessToken(null)
                Log.e(TAG, "manager.registerCallback onError()! ${exception.message}")
            }

            override fun onCancel() {
                AccessToken.setCurrentAccessToken(null)
                Log.e(TAG, "manager.registerCallback onCancel()! ")
            }
        })
    }

    /**
     * The profile is stored first for every request code. Each branch then saves the user data;
     * only the registration branch passes 1 to saveUserDataFB, and the others pass 0. Only the
     * linking branch goes on to call the server.
     */
    private fun RC_ACTION(requestCode: Int, userDataFacebook: UserDataFacebook?, asociaActivity: Activity) {
        updateFBSignInAccount(userDataFacebook)
        when (requestCode) {
            RC_SIGN_IN -> {
                Log.i(TAG, "onActivityResult() SignIn Facebook.")
                val context = wrActivity.get()
                CierreApp.saveUserDataFB(context, userDataFacebook, 0)
            }
            RC_REGISTER_USER -> {
                Log.i(TAG, "onActivityResult() Registra usuario Facebook.")
                CierreApp.saveUserDataFB(wrActivity.get(), userDataFacebook, 1)
            }
            RC_ASOCIA_FB -> {
                Log.i(TAG, "onActivityResult() Asocia usuario a Facebook.")
                CierreApp.saveUserDataFB(wrActivity.get(), userDataFacebook, 0)
                // An empty tokenForBusiness is still sent to the server when the Graph profile was
                // null.
                val tokenForBusiness = userDataFacebook?.tokenForBusiness ?: EMPTY
                asociaUsuarioFB(tokenForBusiness, asociaActivity)
            }
        }
    }

    /**
     * Runs entirely on an IO coroutine with blocking network calls, and takes the application
     * context so the work does not depend on the activity's lifetime. It returns before any result
     * arrives; only the failure path touches the UI.
     */
    private fun asociaUsuarioFB(tokenForBusiness: String, asociaActivity: Activity) {
        val applicationContext = asociaActivity.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            // When no app token is stored yet, existeSubscripcion runs first, before any of the
            // requests below.
            if (Utilities.isNullorEmpty(Cierre.getTokenApp())) {
                CierreApp.existeSubscripcion(applicationContext)
            }
            // The Uri.Builder is used only to form an encoded form body. With slot abc and token
            // xyz the query is fpUsuarioSlot=abc&tokenForBusiness=xyz&forzarLigar=1.
            val uri = Uri.Builder()
            uri.appendQueryParameter("fpUsuarioSlot", fpUsuarioslot)
            uri.appendQueryParameter("tokenForBusiness", tokenForBusiness)
            uri.appendQueryParameter("forzarLigar", "1")

            val queryGetAsociarUsuario = uri.build().encodedQuery
            val downloader = XmlDownloader()
            downloader.body(queryGetAsociarUsuario)
            val parserGetAsociaUsuario = downloader.parser(AsociaRedSocialContentHandler())

            val hashMap = parserGetAsociaUsuario.sync(Cierre.getUrlAsociaFBSlotPrincipal())
            // The cast yields null when the parser produced no "FB" entry, and in that case the
            // let block is skipped and nothing further happens.
            val asociaRedSocial = hashMap["FB"] as AsociaRedSocial?
            asociaRedSocial?.let {
                // A status of "1" means the link was accepted by this flow's logic. The stored
                // session is then ended and access is validated again, so the credentials reflect
                // the linked account.
                if (it.idEstatus == "1") {
                    val validaAcceso = ValidaAcceso()
                    // Account and password are sent empty; the session to end is identified by the
                    // app token, the two device ids and the stored GRID.
                    val params = Net.buildContentValues(
                        "cuenta", EMPTY,
                        "password", EMPTY,
                        "TokenAPP", Cierre.getTokenApp(),
                        "IdDispositivo", InfoGR.createDeviceID(applicationContext),
                        "IdDispositivo2", InfoGR.createDeviceID2(applicationContext),
                        "grid", GRID.getStoredGRID(applicationContext)
                    )

                    Log.i(
                        TAG, "/----------------Parametros-QuitarSesionGrid----------------/\n" +
                                "cuenta: $EMPTY\n" +
                                "password: $EMPTY\n" +
                                "TokenAPP: ***\n" +
                                "IdDispositivo: ${InfoGR.createDeviceID(applicationContext)}\n" +
                                "IdDispositivo2: ${InfoGR.createDeviceID2(applicationContext)}\n" +
                                "grid: ${GRID.getStoredGRID(applicationContext)}"
                    )

                    // A blocking call that fills validaAcceso through the content handler; its
                    // fields are only read for the log below.
                    Net.downloadSyncXML(
                        Cierre.getUrlQuitarSesion(),
                        Xml.Encoding.UTF_8,
                        ValidaAccesoContentHandler(validaAcceso),
                        params,
                        CierreApp.getUserAgent(applicationContext)
                    )

                    Log.i(
                        TAG, """
                        
                        /* ------------------- quitarSesionGrid ------------------- */
                        estatus: ${validaAcceso.status} - ${validaAcceso.statusDescription}
                        tokenApp: ***
                        urlEstatus: ${validaAcceso.urlEstatus}
                        userName: ${validaAcceso.userName}
                        diasPorNavegarTrial: ${validaAcceso.diasPorNavegarTrial}
                        appEstatus: ${validaAcceso.appEstatus}
                        noSuscriptor: ${validaAcceso.noSubscriptor}
                        nombreSuscriptor: ${validaAcceso.nombreSuscriptor}
                        valorEncriptado: ${validaAcceso.valorEncriptado}
                        alertaTrial: ${validaAcceso.alertaTrial}
                        usuarioInfostats: ${validaAcceso.usuarioInfostats}
                        estatusCX: ${validaAcceso.userType} - ${validaAcceso.userTypeDescription}
                        /* ------------------- quitarSesionGrid ------------------- */
                        """.trimIndent()
                    )
                    // Deleted before getValidaAccessoParams runs, so the re-validation parameters
                    // are built after the old token is gone.
                    Cierre.deleteTokenApp(applicationContext)

                    val parametersValidaAcceso = CierreApp.getValidaAccessoParams(applicationContext)
                    val validaResp = ValidaAcceso()
                    // A blocking call that fills validaResp, whose token and credentials are
                    // applied below.
                    Net.downloadSyncXML(
                        Cierre.getUrlWSAcceso(),
                        Xml.Encoding.UTF_8,
                        ValidaAccesoContentHandler(validaResp),
                        parametersValidaAcceso,
                        CierreApp.getUserAgent(applicationContext)
                    )
                    // The new token is stored before updateCredentials runs, and the final
                    // deleteTokenApp call removes it again afterwards.
                    Cierre.setTokenApp(validaResp.tokenApp)
                    Log.i(
                        TAG, " /----------------ParametroFs-ValidaAccesoInAppAndroidCX---------------/\n" +
                                "ContentValues: $parametersValidaAcceso"
                    )
                    Log.i(TAG, "Cierre.getUrlWSAcceso: ${Cierre.getUrlWSAcceso()}")
                    Log.i(
                        TAG, """
                        
                        /* ------------------- ValidaAccesoInAppAndroidCX ------------------- */
                        estatus: ${validaResp.status} - ${validaResp.statusDescription}
                        tokenApp: ***
                        urlEstatus: ${validaResp.urlEstatus}
                        userName: ${validaResp.userName}
                        diasPorNavegarTrial: ${validaResp.diasPorNavegarTrial}
                        appEstatus: ${validaResp.appEstatus}
                        noSuscriptor: ${validaResp.noSubscriptor}
                        nombreSuscriptor: ${validaResp.nombreSuscriptor}
                        valorEncriptado: ${validaResp.valorEncriptado}
                        alertaTrial: ${validaResp.alertaTrial}
                        usuarioInfostats: ${validaResp.usuarioInfostats}
                        estatusCX: ${validaResp.userType} - ${validaResp.userTypeDescription}
                        /* ------------------- ValidaAccesoInAppAndroidCX ------------------- */
                        """.trimIndent()
                    )
                    CierreApp.updateCredentials(applicationContext, validaResp)
                    Cierre.deleteTokenApp(applicationContext)
                } else {
                    // The dialog needs an activity, so it is shown on the main thread using the
                    // activity passed in, not the application context.
                    CoroutineScope(Dispatchers.Main).launch {
                        Cierre2.showUnassociatedSocial(asociaActivity, it)
                    }
                }
            }
        }
    }

    /**
     * Writes the same three values both to Cierre and to GRPreferences, so the preferences and the
     * in-memory copy match. The profile id stored is tokenForBusiness, not the Facebook id. A null
     * argument resets every value to an empty string and the photo Uri to null. The activity must
     * still be reachable, because each !! throws otherwise.
     */
    private fun updateFBSignInAccount(userDataFacebook: UserDataFacebook?) {
        Log.i(TAG, "updateFBSignInAccount() userDataFacebook: $userDataFacebook")
        Cierre.setIdProfile(userDataFacebook?.tokenForBusiness ?: EMPTY)
        GRPreferences.setProfileData(wrActivity.get()!!, "idProfile", userDataFacebook?.tokenForBusiness ?: EMPTY)
        Log.i(TAG, "updateFBSignInAccount() Cierre.getIdProfile(): ${Cierre.getIdProfile()}")
        Cierre.setNameProfile(userDataFacebook?.name ?: EMPTY)
        GRPreferences.setProfileData(wrActivity.get()!!, "nameProfile", userDataFacebook?.name ?: EMPTY)
        Cierre.setEmailProfile(userDataFacebook?.email ?: EMPTY)
        GRPreferences.setProfileData(wrActivity.get()!!, "emailProfile", userDataFacebook?.email ?: EMPTY)
        Cierre.setUrlPhotoProfile(userDataFacebook?.let { Uri.parse(it.profilePicture) })
    }

    companion object {
        private const val TAG = "FBHelper"
        private const val EMPTY = ""
        /**
         * These are internal selectors copied into reqCode, not codes passed to Facebook.
         * Facebook's own request code reaches the callback manager through onActivityResult.
         */
        private const val RC_SIGN_IN = 4092
        private const val RC_REGISTER_USER = 4093
        private const val RC_ASOCIA_FB = 4094
        /**
         * Shared by every instance and replaced each time an FBHelper is created; it stays null
         * until the first one exists.
         */
        private var callbackManager: CallbackManager? = null
        /**
         * Register User [registerUser][FBHelper.registerUser]
         */
        @JvmStatic
        fun registerUser(activity: Activity) {
            val helper = FBHelper(activity)
            // reqCode must be set before logIn, because the Graph callback reads it when the login
            // completes.
            helper.reqCode = RC_REGISTER_USER
            helper.wrActivity.get()?.let {
                // This CierreActivity flag is set before the Facebook login screen opens, so it is
                // already in place when the login screen returns.
                CierreActivity.omitirValidacionCierreEnOnResume = true
                helper.manager.logIn(it, helper.PERMISOS)
            }
        }


        /**
         * Sign In User[signIn][FBHelper.signIn]
         */
        @JvmStatic
        fun signIn(activity: Activity) {
            val helper = FBHelper(activity)
            helper.reqCode = RC_SIGN_IN
            helper.wrActivity.get()?.let {
                CierreActivity.omitirValidacionCierreEnOnResume = true
                helper.manager.logIn(it, helper.PERMISOS)
            }
        }

        /**
         * Asociar cuenta Facebook [asociarFB][FBHelper.asociaFB]
         */
        @JvmStatic
        fun asociaFB(activity: Activity, fpUsuarioslot: String?) {
            val helper = FBHelper(activity)
            // Both fields are set before logIn so the asynchronous callback can reach them.
            helper.fpUsuarioslot = fpUsuarioslot
            helper.reqCode = RC_ASOCIA_FB
            helper.wrActivity.get()?.let {
                CierreActivity.omitirValidacionCierreEnOnResume = true
                helper.manager.logIn(it, helper.PERMISOS)
            }
        }

        /***
         * Sign Out User [signOutUser][FBHelper.signOut]
         */
        @JvmStatic
        fun signOut(activity: Activity) {
            // The helper's constructor replaces the shared callback manager even though no login
            // follows.
            val helper = FBHelper(activity)
            helper.manager.logOut()
            // This must run before wrActivity is cleared, because updateFBSignInAccount reads the
            // activity through it.
            helper.updateFBSignInAccount(null)
            helper.wrActivity.clear()
        }

        /***
         * Obtiene el resultado [onActivityResult][FBHelper.onActivityResult]
         */
        @Suppress("unused")
        @JvmStatic
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Does nothing until some FBHelper has been created. Otherwise every result is
            // forwarded, and the callback manager is left to accept or ignore the request code.
            if (callbackManager != null) {
                Log.i(TAG, "onActivityResult() requestCode: $requestCode resultCode: $resultCode")
                callbackManager!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
