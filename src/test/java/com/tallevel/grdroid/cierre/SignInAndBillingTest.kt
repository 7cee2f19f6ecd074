/*
 * Runs the real Play Billing and Facebook sign-in clients inside Robolectric, where no store
 * service or account can be reached, and checks that each reports the empty outcome. A Firebase
 * app is set up once per process, and a bare activity then hosts both clients. The billing test
 * drains the main looper so the connection attempt settles. The sign-in test cancels the login
 * screen it launched and checks that no token or profile id is left.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tallevel.grdroid.playbilling.PlayBillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Billing and sign-in: the real Play Billing and Facebook login clients, with no store or account here, answer unpaid and not signed in. */
@RunWith(RobolectricTestRunner::class)
class SignInAndBillingTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val ctx = RuntimeEnvironment.getApplication()
        // Firebase keeps its default app for the whole process, and initializing it a second time
        // throws, so each test reuses the app once it exists.
        if (FirebaseApp.getApps(ctx).isEmpty()) {
            FirebaseApp.initializeApp(ctx, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test(timeout = 60000)
    fun billingAnswersUnpaid() {
        val billing = PlayBillingService(activity, "http://127.0.0.1/registro", "1", "1.0.0", "1", "GRID-1", activity.packageName)
        // Runs the work the billing client posted to the main thread, so its connection attempt
        // has finished before its state is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(billing.isConnected())
        assertTrue(billing.getPlayBillingPurchases().isEmpty())
    }

    @Test(timeout = 60000)
    fun facebookSignInAnswersNotSignedIn() {
        // Starts the Facebook SDK's init provider so the SDK is set up before sign-in is called.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)

        FBHelper.signIn(activity)

        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", login.intent.component!!.className)
        // Hands the cancel back with the request code the login screen was started with, as the
        // activity result path would.
        FBHelper.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null)
        assertNull(AccessToken.getCurrentAccessToken())
        assertNull(Cierre.getIdProfile())
    }
}
