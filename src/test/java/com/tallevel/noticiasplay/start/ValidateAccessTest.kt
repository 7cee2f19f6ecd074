package com.tallevel.noticiasplay.start

import android.content.Intent
import android.net.Uri
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.rrme_purchases.FinishedPurchaseTrampolineActivity
import com.tallevel.grdroid.rrme_purchases.RRMEPurchaseLauncher
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.ValidateAccessActivity
import com.tallevel.noticiasplay.features.AppScreens
import com.tallevel.noticiasplay.portadas.launch
import com.tallevel.testing.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/** The return from a purchase (gr://validar_acceso) checks access again; the app goes on unpaid. */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w360dp-h640dp-xhdpi")
class ValidateAccessTest {
    @get:Rule val server = StandInServer()
    @get:Rule(order = 1) val screens = AppScreens()
    private val app = RuntimeEnvironment.getApplication()

    @After fun tearDown() {
        forgetExperiences()
        // cameFromTrampoline belongs to RRMEPurchaseLauncher itself, not to an instance, so it
        // outlives the test. Resetting it keeps one test's trampoline from reaching the next.
        RRMEPurchaseLauncher.cameFromTrampoline = false
    }

    /**
     * Counts only requests whose path is exactly /acceso/valida.
     */
    private fun accessChecks() = server.requests.count { it == "/acceso/valida" }

    /** The purchase page's return link, resolved as the browser would hand it to the app. */
    private fun returnFromPurchase(query: String): ValidateAccessActivity {
        // CATEGORY_BROWSABLE makes the link resolve only to activities whose filters accept links
        // handed over by a browser.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("gr://validar_acceso$query")).addCategory(Intent.CATEGORY_BROWSABLE)
        // The !! fails the test when no filter of the manifest takes the link.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(ValidateAccessActivity::class.java.name, target.name)
        // setClassName makes the intent explicit for the launch while keeping the link's data and
        // query.
        return launch(ValidateAccessActivity::class.java, link.setClassName(app, target.name))
    }

    @Test
    fun aPurchaseReturnChecksAccessAgainAndOpensTheMainScreenUnpaid() {
        val main = startApp()
        // The paywall opens the purchase page; its "back to the app" button reaches the trampoline.
        assertTrue(RRMEPurchaseLauncher().launch(main, null))
        // The paywall's launch must start a view of the server's subscription page.
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().startsWith("${server.base}/acceso/suscribete.html"))
        // The trampoline is started as from outside the app, in a new task, and it too starts the
        // subscription page.
        launch(FinishedPurchaseTrampolineActivity::class.java,
            Intent(app, FinishedPurchaseTrampolineActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().startsWith("${server.base}/acceso/suscribete.html"))

        // Requests counted before the return, so the check below sees only the one the return
        // causes.
        val before = accessChecks()
        val validate = returnFromPurchase("?result=success")
        val next = waitFor("the main screen again") { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(validate.isFinishing)
        // The count must grow past its earlier value; takeIf turns false into null so the wait
        // continues.
        waitFor("the access check at the stand-in") { (accessChecks() > before).takeIf { it } }
        // The stand-in answers "not a subscriber": the app goes on unpaid.
        waitFor("the answer stored") { CierreApp.isLoading.value.takeIf { !it } }
        // Once isLoading is false the answer is stored, and the navigation status must not be
        // STATUS_LOGIN_SUCCESS.
        assertNotEquals(CierreApp.STATUS_LOGIN_SUCCESS, CierreApp.getStatusNav(app))
    }

    @Test
    fun aReturnWithoutSuccessOutsideTheTrampolineOnlyCloses() {
        startApp()
        val before = accessChecks()
        val validate = returnFromPurchase("?result=cancel")
        waitFor("the return closed") { validate.isFinishing.takeIf { it } }
        // The extra half second gives a late access check time to reach the server before the
        // count is compared.
        Thread.sleep(500)
        assertEquals(before, accessChecks())
        // A null nextStartedActivity means the cancelled return started no other screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
