/*
 * Sends EmailViewModel's form to a local HttpServer whose /email context records each request body
 * and answers "ok" with the code held in [status]. viewModel builds the model from a bundle that
 * holds the service URL, the share URL, the subject and the grid. Tests fill the fields through
 * onUpdateValues, and send pumps the main looper until a toast arrives. The recorded body is then
 * decoded to check each posted field.
 */
package com.tallevel.grshare.presentation

import android.os.Bundle
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The e-mail form of EmailActivity: a valid form is posted to the e-mail service with the share's
 * data; an invalid one is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner::class)
class EmailViewModelTest {

    private lateinit var server: HttpServer
    private val bodies = mutableListOf<String>()
    /**
     * Mutable, so a test can make later sends fail after earlier ones were refused locally.
     */
    private var status = 200

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/email") { ex ->
            bodies.add(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            // The length 2 matches the two bytes of "ok" written below.
            ex.sendResponseHeaders(status, 2)
            ex.responseBody.use { it.write("ok".toByteArray()) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun viewModel() = EmailViewModel(Bundle().apply {
        putString("email_service", "http://127.0.0.1:${server.address.port}/email")
        putString("email_wsurl", "http://127.0.0.1/share/correo")
        // The subject carries inline tags; the posted subjectText is expected without them, as
        // "Nota del día".
        putString("email_subject", "Nota <i>del</i> día")
        putString("email_grid", "g-1")
    })

    /** Sends and waits for the view model's answer on the main thread; returns the toasts. */
    private fun send(vm: EmailViewModel, onSuccess: () -> Unit = {}): List<String> {
        val toasts = mutableListOf<String>()
        vm.onSend(RuntimeEnvironment.getApplication(), { toasts.add(it) }, onSuccess)
        val deadline = System.currentTimeMillis() + 10_000
        // Unlike ShareTest, this loop ends quietly at the deadline, and the empty list it returns
        // then fails the caller's equality check.
        while (toasts.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return toasts
    }

    @Test
    fun aValidFormIsPostedToTheEmailService() {
        val vm = viewModel()
        vm.onUpdateValues(to = "ana@example.com", from = "Ana", comments = "<b>Hola</b>")
        var sent = false

        assertEquals(listOf("Email enviado"), send(vm) { sent = true })

        assertTrue(sent)
        // Splits the URL-encoded body into name/value pairs; decoding as UTF-8 restores the spaces
        // and the accented "í" in the subject.
        val form = bodies.single().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        assertEquals("Ana", form["userName"])
        assertEquals("ana@example.com", form["toEmail"])
        assertEquals("Nota del día", form["subjectText"])
        // The comments were typed as "<b>Hola</b>" but are posted as plain "Hola".
        assertEquals("Hola", form["messageText"])
        assertEquals("http://127.0.0.1/share/correo", form["urlData"])
        assertEquals("g-1", form["grid"])
        // A finished send leaves the loading flag cleared.
        assertEquals(false, vm.state.value.emailLoading)
    }

    @Test
    fun anInvalidFormIsNotSentAndAFailedSendCanBeRetried() {
        val vm = viewModel()
        // "ana" is refused as the 'Para' address, and the next values leave 'De' blank.
        vm.onUpdateValues(to = "ana", from = "Ana")
        assertEquals(listOf("El campo 'Para' debe contener un correo válido."), send(vm))
        vm.onUpdateValues(to = "ana@example.com", from = " ")
        assertEquals(listOf("El campo 'De' debe contener un nombre válido."), send(vm))
        // Neither refusal reached the server.
        assertTrue(bodies.isEmpty())

        status = 500
        // Only from is passed, so the valid address set before is kept; the form now passes the
        // checks, and the server's 500 yields the failure toast.
        vm.onUpdateValues(from = "Ana")
        assertEquals(listOf("No se logró enviar el email"), send(vm))
        // Sending stays enabled after a failure, so the reader can try again.
        assertEquals(true, vm.state.value.sendEnabled)
    }
}
