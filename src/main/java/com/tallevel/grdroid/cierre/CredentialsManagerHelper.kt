/*
 * Gets a Google ID token credential through the Credential Manager, then asks the Play Services
 * authorization client for an email-scope access token, and packs both into a Parcelable user
 * record. getLastSignedIn and signIn follow the same order: build a request with a fresh nonce,
 * call getCredential, parse the GoogleIdTokenCredential, call authorize, then read the subject
 * claim from the ID token payload. getLastSignedIn accepts only already authorized accounts and
 * turns every failure into null. signIn shows the sign-in flow, lets exceptions propagate, and
 * hands its result to CierreApp and GlobalStateManager. signOut clears the Credential Manager
 * state.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.tallevel.grdroid.GlobalStateManager
import java.util.UUID
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object CredentialsManagerHelper {

    const val TAG = "CredentialsManagerHelper"
    private const val WEB_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"

    /**
     * Holds identity fields from the ID token credential plus the access token. profileId and
     * email are non-null, and each falls back to an empty string when a parcel holds null for it.
     */
    data class GoogleUserData(
        val profileId: String,
        val email: String,
        val displayName: String?,
        val firstName: String?,
        val lastName: String?,
        val pictureUrl: Uri?,
        val accessToken: String?,
        val rawIdToken: String?
    ) : Parcelable {
        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing one order
         * without the other would shift every later field into the wrong property.
         */
        constructor(parcel: Parcel) : this(
            profileId = parcel.readString() ?: "",
            email = parcel.readString() ?: "",
            displayName = parcel.readString(),
            firstName = parcel.readString(),
            lastName = parcel.readString(),
            pictureUrl = parcel.readParcelable(Uri::class.java.classLoader),
            accessToken = parcel.readString(),
            rawIdToken = parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(profileId)
            parcel.writeString(email)
            parcel.writeString(displayName)
            parcel.writeString(firstName)
            parcel.writeString(lastName)
            // writeParcelable records a null Uri as null, and readParcelable in the constructor
            // gives it back as null.
            parcel.writeParcelable(pictureUrl, flags)
            parcel.writeString(accessToken)
            parcel.writeString(rawIdToken)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so the Android framework finds it as the static CREATOR field it needs to
         * rebuild instances from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<GoogleUserData> {
            override fun createFromParcel(parcel: Parcel): GoogleUserData {
                return GoogleUserData(parcel)
            }

            override fun newArray(size: Int): Array<GoogleUserData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns the sub claim of the ID token. It returns an empty string if the token has fewer
     * than two segments, the segment is not valid base64url, the JSON cannot be parsed, or there
     * is no sub claim, because every such exception is caught and only logged.
     */
    private fun extractProfileId(idToken: String): String {
        var profileId = ""
        try {
            // The JWT payload is the second dot-separated, base64url-encoded segment
            val payload = idToken.split(".")[1]
            // Uses NO_PADDING because JWT segments drop trailing '=' characters. For a token
            // "h.p.s", only "p" is decoded.
            val unsafeStringFromBase64 = Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING)
            val claims = JSONObject(unsafeStringFromBase64.toString(charset("UTF-8")))
            profileId = claims.getString("sub")

            Log.d(TAG,"extractProfileId() returns profileId:$profileId")
        } catch (e: Exception) {
            Log.e(TAG,"extractProfileId() ${e.message}")
        }

        return profileId
    }

    /**
     * A random UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes the 32-character string
     * 123e4567e89b12d3a456426614174000.
     */
    private fun generateNonce(): String {
        val uuid = UUID.randomUUID().toString()
        return uuid.replace("-", "")
    }

    /**
     * Attempts to retrieve the last signed in user's Google account credential
     * without showing the account picker.
     *
     * @param activity The activity context used to initialize CredentialManager.
     * @return [GoogleUserData] if there is an authorized credential available, null otherwise.
     */
    suspend fun getLastSignedIn(activity: Activity): GoogleUserData? {
        return try {
            val credentialManager = CredentialManager.create(activity)
            val nonce = generateNonce()

            // Only previously authorized accounts, selected automatically without a picker
            val getGoogleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(true)
                .setServerClientId(WEB_CLIENT_ID)
                .setAutoSelectEnabled(true)
                .setNonce(nonce)
                .build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(getGoogleIdOption)
                .build()

            // Try to get the last signed-in credential silently
            val result = credentialManager.getCredential(activity, request)

            // Extract Google ID profile data
            val credential = GoogleIdTokenCredential.createFrom(result.credential.data)

            // Runs only after a credential has been returned. If authorization fails, its
            // exception is caught below, and the whole call yields null even though a credential
            // was found.
            val authResult = authorize(activity)
            val accessToken = authResult.accessToken

            GoogleUserData(
                profileId = extractProfileId(credential.idToken),
                email = credential.id,
                displayName = credential.displayName,
                firstName = credential.givenName,
                lastName = credential.familyName,
                pictureUrl = credential.profilePictureUri,
                accessToken = accessToken,
                rawIdToken = credential.idToken
            )
        } catch (e: NoCredentialException) {
            // No signed-in user was found
            Log.e(TAG,"getLastSignedIn() NoCredentialException: ${e.message}")
            // Listed before the general catch so this case gets its own log message. Both branches
            // return null.
            null
        } catch (e: Exception) {
            Log.e(TAG,"getLastSignedIn() Exception: ${e.message}")
            null
        }
    }

    /**
     * Initiates the Credential Manager Sign In with Google flow and saves the resulting user data.
     */
    @Throws(GetCredentialException::class)
    suspend fun signIn(activity: Activity, isRegistration: Boolean): GoogleUserData {
        val credentialManager = CredentialManager.create(activity)
        val nonce = generateNonce()

        val signInWithGoogleOption = GetSignInWithGoogleOption.Builder(WEB_CLIENT_ID)
            .setNonce(nonce)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(signInWithGoogleOption)
            .build()

        // Throws a GetCredentialException, declared through @Throws for Java callers, when the
        // user cancels or no credential is available. Nothing is saved in that case.
        val result = credentialManager.getCredential(activity, request)

        // Extract Google ID profile data
        val credential = GoogleIdTokenCredential.createFrom(result.credential.data)

        // An authorization failure also propagates to the caller, so a user record is built only
        // when both the credential and the authorization steps succeed.
        val authResult = authorize(activity)
        val accessToken = authResult.accessToken

        val user = GoogleUserData(
            profileId = extractProfileId(credential.idToken),
            email = credential.id,
            displayName = credential.displayName,
            firstName = credential.givenName,
            lastName = credential.familyName,
            pictureUrl = credential.profilePictureUri,
            accessToken = accessToken,
            rawIdToken = credential.idToken
        )
        // Passes 1 when isRegistration is true and 0 otherwise.
        CierreApp.saveUserDataSwG(activity, user, if (isRegistration) 1 else 0)
        // Sets the shared omitOnResume flag to true after a successful sign-in.
        GlobalStateManager.omitOnResume.set(true)
        return user
    }

    suspend fun signOut(activity: Activity) {
        val credentialManager = CredentialManager.create(activity)
        // Clears only the Credential Manager state. The user data handed to CierreApp during
        // signIn is not touched here.
        credentialManager.clearCredentialState(ClearCredentialStateRequest())
    }

    /**
     * Requests authorization for the email scope to get an OAuth access token.
     * Wraps the asynchronous Play Services Task into a Kotlin coroutine.
     *
     * @param activity The current activity used to get the authorization client.
     * @return An [AuthorizationResult] which contains the access token.
     */
    private suspend fun authorize(
        activity: Activity
    ): AuthorizationResult {

        // Suspends until one of the two Task listeners fires. A Task completes with either success
        // or failure, so the continuation is resumed exactly once, either with the result or by
        // throwing the failure into the caller.
        return suspendCoroutine { continuation ->

            val authorizationRequest = AuthorizationRequest.builder()
                .setRequestedScopes(listOf(Scope("email")))
                .build()

            val authorizationClient = Identity.getAuthorizationClient(activity)

            authorizationClient.authorize(authorizationRequest)
                .addOnSuccessListener { authorizationResult ->
                    continuation.resume(authorizationResult)
                }
                .addOnFailureListener { exception ->
                    continuation.resumeWithException(exception)
                }
        }

    }
}
