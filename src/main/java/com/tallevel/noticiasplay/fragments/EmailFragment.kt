/*
 * Shows an email subject and extra text, then on a button press opens the user's email app with a
 * message built from this screen's data. newInstance puts every value into the argument bundle and
 * also writes it into the companion fields. onCreate and onCreateView read the values back from
 * the bundle. onCreateView inflates the layout and fills both labels, then waits WAIT_DEFAULT ms
 * on the main dispatcher before loadUI wires the send button. sendEmailInvitanos then builds a
 * mailto ACTION_SENDTO intent and shows a chooser.
 */
package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.comentarios.Comentario
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmailFragment : Fragment() {
    companion object {
        const val TAG = "DetailFragment"

        const val NOMBRE_DESTINO = "nombre_destino"
        const val EMAIL_DESTINO = "email_destino"
        const val EMAIL_ASUNTO = "email_asunto"
        const val TEXTO_EXTRA = "texto_extra"
        const val COMENTARIO = "comentario"
        const val EMAIL_BODY = "body"
        /**
         * Delay in milliseconds between building the view and attaching the send button's click
         * listener.
         */
        const val WAIT_DEFAULT = 500
        /**
         * These fields belong to the companion object, so every instance of the fragment shares
         * one copy, and whichever of newInstance, onCreate or onCreateView ran last decides what
         * is shown and sent.
         */
        var emailNombre: String = ""
        var emailDestino: String = ""
        var emailAsunto: String = ""
        var textoExtra: String = ""
        var comentario: Comentario? = null
        var emailBody: String = ""

        /**
         * textExtra must be non-null despite its nullable type, since the !! below throws
         * otherwise. Subject and body are read back from the arguments in onCreate.
         */
        fun newInstance(nombre: String, email: String, asunto: String, textExtra: String?, objComentario: Comentario?, emailBody: String): EmailFragment {
            Log.i("EmailFragment", "newInstance()...comentario " + objComentario?.comentario + "newInstance()...nombre: " +
                    nombre + " email: " + email + " txtExtra: " + textExtra)
            val fragment = EmailFragment()
            val args = Bundle()
            args.putString(NOMBRE_DESTINO, nombre)
            args.putString(EMAIL_DESTINO, email)
            args.putString(EMAIL_ASUNTO, asunto)
            args.putString(TEXTO_EXTRA, textExtra)
            args.putString(EMAIL_BODY, emailBody)
            args.putSerializable(COMENTARIO, objComentario)
            this.emailNombre = nombre
            this.emailDestino = email
            this.emailAsunto = asunto
            this.textoExtra = textExtra!!
            this.comentario = objComentario
            this.emailBody = emailBody
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = this.arguments
        if (b != null) {
            // Each of these argument strings must be present, because a missing key throws on !!.
            // Recreation reloads these values from the bundle.
            emailNombre = b.getString(NOMBRE_DESTINO)!!
            emailDestino = b.getString(EMAIL_DESTINO)!!
            emailAsunto = b.getString(EMAIL_ASUNTO)!!
            emailBody = b.getString(EMAIL_BODY)!!
            textoExtra = b.getString(TEXTO_EXTRA)!!
            // A missing or null comment stays null, and sendEmailInvitanos then prints "null" for
            // each of its fields.
            comentario = b.getSerializable(COMENTARIO) as Comentario?
            Log.e("EmailFragment", "onCreate() IS NOT NULL! ***")
        } else {
            Log.e("EmailFragment", "onCreate() IS NULL!")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val args = arguments
        if (args != null) {
            // Only name, recipient, extra text and comment are read again here; subject and body
            // keep the values onCreate set.
            emailNombre = args.getString(NOMBRE_DESTINO)!!
            emailDestino = args.getString(EMAIL_DESTINO)!!
            textoExtra = args.getString(TEXTO_EXTRA)!!
            comentario = args.getSerializable(COMENTARIO) as Comentario?
        } else {
            Log.e("EmailFragment", "onCreateView() IS NOT NULL! ***")
        }
        val view = inflater.inflate(R.layout.fragment_email, container, false)
        view.findViewById<TextView>(R.id.tv_text_denuncia).text = emailAsunto
        view.findViewById<TextView>(R.id.tv_texto_extra).text = textoExtra
        // The coroutine passes getView() rather than the local view, so if the view is gone after
        // the delay loadUI receives null and attaches nothing.
        CoroutineScope(Dispatchers.Main).launch {
            delay(WAIT_DEFAULT.toLong())
            loadUI(getView())
        }
        return view
    }

    /**
     * Does nothing for a null view; otherwise tapping btnSend calls sendEmailInvitanos.
     */
    private fun loadUI(view: View?) {
        view?.let { v ->
            val btnSend = v.findViewById<View>(R.id.btnSend)
            btnSend.setOnClickListener { sendEmailInvitanos() }
        }
    }

    private fun sendEmailInvitanos() {
        val view = getView()
        // requireActivity throws if the fragment is no longer attached, and this happens before
        // the null-view check.
        val activity: Activity = requireActivity()
        if (view == null) return
        // An ACTION_SENDTO intent with the mailto scheme goes only to apps that handle mailto, and
        // the recipient travels as a one-element EXTRA_EMAIL array.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(emailDestino))
        intent.putExtra(Intent.EXTRA_SUBJECT, emailAsunto)
        // The form part always follows emailBody; for example, an empty emailBody makes the text
        // start with two newlines and then "Datos del denunciante:", followed by whatever is typed
        // in the three fields, which may be empty.
        val cuerpo = emailBody + "\n\nDatos del denunciante: \n" +
                "Nombre: ${view.findViewById<EditText>(R.id.edt_nombre).getText()}\n" +
                "Correo electrónico: ${view.findViewById<EditText>(R.id.edt_email).getText()}\n" +
                "Comentario: ${view.findViewById<EditText>(R.id.edt_comentarios).getText()}\n"
        var datosComentario = ""
        // Sin cuerpo predefinido se adjuntan los datos del comentario
        if (emailBody.isEmpty()) {
            datosComentario = "\n\nComentario realizado:\n" +
                    "Nombre: ${comentario?.nombre}\n" +
                    "Fecha: ${comentario?.fecha}\n" +
                    "Localidad: ${comentario?.localidad}\n" +
                    "Hora: ${comentario?.hora}\n" +
                    "Comentario: ${comentario?.comentario}\n" +
                    "Consecutivo: ${comentario?.consecutivo}\n" +
                    "Datos: ${comentario?.tipoWSS}"
        }
        intent.putExtra(Intent.EXTRA_TEXT, cuerpo + datosComentario)
        // The chooser titled "Email:" lets the user pick the mail app and does not return a result
        // to this fragment.
        startActivity(Intent.createChooser(intent, "Email:"))
    }

}
