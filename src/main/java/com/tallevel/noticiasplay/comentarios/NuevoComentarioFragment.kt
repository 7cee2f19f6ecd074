/*
 * A bottom sheet form lets a subscriber write a comment on an element and post it. onCreateView
 * copies the fragment arguments into the activity-scoped view model, and onViewCreated expands the
 * sheet, binds the fields and calls setupComentarios to add filters, the character counter, the
 * save-name checkbox and the button handler. A tap on the button runs comentar, which checks the
 * user type and the form, disables the form and calls enviarComentario. That method posts the
 * values through Net.downloadXML, whose handler fills viewModel.comentario.
 * insertarComentarioListener then reads that object to either clear and dismiss the form or
 * re-enable it and show a message.
 */
package com.tallevel.noticiasplay.comentarios

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils

class NuevoComentarioFragment : BottomSheetDialogFragment() {

    /**
     * The view model is scoped to the hosting activity, so the ids set here and the posted-comment
     * result are shared with anything else that uses the same activity owner.
     */
    val viewModel: ViewModelComentarios by viewModels({ requireActivity() })

    private lateinit var etNombre: EditText
    private lateinit var etCorreo: EditText
    private lateinit var etLocalidad: EditText
    private lateinit var etComentario: EditText
    private lateinit var btnCommentar: Button
    private lateinit var chkSaveUser: CheckBox

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A missing argument becomes an empty string rather than null, and all four are stored
        // before the view exists so enviarComentario can read them later.
        viewModel.tipoElemento = arguments?.getString("TIPO_ELEMENTO") ?: ""
        viewModel.idProducto = arguments?.getString("ID_PRODUCTO") ?: ""
        viewModel.idElemento = arguments?.getString("ID_ELEMENTO") ?: ""
        viewModel.plaza = arguments?.getString("PLAZA") ?: ""
        return inflater.inflate(
            R.layout.fragment_bottom_sheet_dialog_new_comment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting STATE_EXPANDED together with skipCollapsed opens the sheet at full height, and
        // dragging it down closes it without stopping halfway.
        val dialog = dialog as BottomSheetDialog
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        etNombre = view.findViewById(R.id.etNombre)
        etCorreo = view.findViewById(R.id.etEmail)
        etLocalidad = view.findViewById(R.id.etLocalidad)
        etComentario = view.findViewById(R.id.etComentarios)
        // btnCommentar is bound only here, so this must run before setupComentarios, which sets
        // its click listener.
        btnCommentar = view.findViewById(R.id.btnComentar)
        setupComentarios(view)
    }

    /**
     * The checkbox is not included, so it stays usable while a send is in progress.
     */
    private fun enableForm(enable: Boolean) {
        etNombre.isEnabled = enable
        etLocalidad.isEnabled = enable
        etCorreo.isEnabled = enable
        etComentario.isEnabled = enable
        btnCommentar.isEnabled = enable
    }

    private fun comentar() {
        // Only userType 1 may post; any other type just gets the toast and the form stays enabled.
        if (CierreApp.getCredentials(requireContext()).userType != 1) {
            val info = requireContext().getString(R.string.msg_solo_suscriptor)
            Utilities.showCustomToast(
                info, Toast.LENGTH_LONG, Utils.TOAST_CENTER, requireActivity()
            )
            return
        } else {
            if (isComentarioValido()) {
                // The form is disabled before the request so a second tap cannot send twice; only
                // the listener's failure branches enable it again.
                enableForm(false)
                enviarComentario()
            }
        }
    }

    private fun enviarComentario() {
        // These reads use the nullable context, unlike the requireContext calls elsewhere.
        val noSus = CierreApp.getCredentials(context).noSubscriptor
        val nombreSuscriptor = CierreApp.getCredentials(context).nombreSuscriptor
        val nombreUsuario = CierreApp.getCredentials(context).userName
        if (!Utilities.isNullorEmpty(noSus)) {
            // A fresh result object for each send keeps estatus, vetado and palabrotas from an
            // earlier response out of this one.
            viewModel.comentario = ComentariosAgregar()
            val nombre = etNombre.text.toString()
            val localidad = etLocalidad.text.toString()
            val comentario = etComentario.text.toString()
            val idProducto = viewModel.idProducto
            val plaza = viewModel.plaza
            val idElemento = viewModel.idElemento
            val tipoElemento = viewModel.tipoElemento
            // If nombreSuscriptor is null or "", the user name is used instead; any non-empty
            // subscriber name wins.
            val titularNombre = nombreSuscriptor?.let {
                if (it.isEmpty()) nombreUsuario else it
            } ?: nombreUsuario
            val nombreApp = requireActivity().getString(R.string.idgrupo)
            val cuentaPuntos = Utilities.getReffpUser(requireContext())

            // Keys and values alternate in pairs, and the email is always sent as "-" whatever is
            // typed into etCorreo.
            val nvp = Net.buildContentValues(
                "nombre", nombre,
                "email", "-",
                "localidad", localidad,
                "comentario", comentario,
                "idproducto", idProducto,
                "plaza", plaza,
                "idelemento", idElemento,
                "tipoElemento", tipoElemento,
                "usuario", nombreUsuario,
                "titularId", noSus,
                "titularNombre", titularNombre,
                "idapp", nombreApp,
                "fpcuenta", cuentaPuntos
            )

            Log.d(TAG, "Se envia comentario: $nvp")
            val wsUrl = Utils.getDataManager(requireActivity())
                .getConfig(Config.URL_WS_REG_COMENTARIOS)

            // The endpoint name is appended to the configured base URL. The handler parses the
            // UTF-8 XML reply into viewModel.comentario, and insertarComentarioListener is then
            // told whether the download succeeded.
            Net.downloadXML(
                wsUrl + "InsertaComentarios2020", Xml.Encoding.UTF_8,
                ComentarioAgregadoContentHandler(viewModel.comentario), nvp, null,
                insertarComentarioListener
            )
        } else {
            val info = resources.getString(R.string.msg_comentario_suscriptor)
            Utilities.showCustomToast(
                info, Utils.LENGTH_SHORT,
                Utils.TOAST_CENTER, requireActivity()
            )
            // Users without a subscriber number get the toast and then the CierreApp web view; the
            // form is left disabled here.
            CierreApp.mostrarWebViewCierre(requireActivity(), false, false)
        }
    }
    /**
     * Resets the form after a successful post: email, location and comment become empty.
     */
    private fun cleanCommentsEditTexts(c: Context) {
        with(etCorreo) {
            setText("")
        }
        with(etNombre) {
            setText(
                if (!Utilities.isNullorEmpty(Prefs.getUserComments(c))) {
                    Prefs.getUserComments(c)
                } else ""
            )
        }
        with(etLocalidad) {
            setText("")
        }
        with(etComentario) {
            setText("")
        }
    }

    private fun setupComentarios(view: View) {
        // This text becomes the comment field's error once the limit is passed; an empty config
        // value falls back to the string resource.
        val maxComments =
            Utils.getDataManager(requireContext()).getConfig(Config.LABEL_MAX_CHARS_COMMENTS)
                .ifEmpty {
                    getString(R.string.comments_max_chars)
                }
        etNombre = view.findViewById(R.id.etNombre)
        // A null or blank saved name gives ""; otherwise the saved name is read again and set.
        etNombre.setText(Prefs.getUserComments(requireActivity()).takeIf {
            !it.isNullOrBlank()
        }?.let {
            Prefs.getUserComments(view.context)
        } ?: "")
        // Only the length filter is kept
        with(etNombre) {
            // plus puts the new LengthFilter last, so takeLast(1) keeps only it. Example: layout
            // filters [A, B] become [A, B, Len], then [Len].
            filters = filters.plus(InputFilter.LengthFilter(viewModel.maxCharsName)).takeLast(1).toTypedArray()
        }
        etCorreo = view.findViewById(R.id.etEmail)
        etLocalidad = view.findViewById(R.id.etLocalidad)
        with(etLocalidad) {
            // The same single-filter rule applies to the location, limited by maxCharsLocation.
            filters = filters.plus(InputFilter.LengthFilter(viewModel.maxCharsLocation)).takeLast(1)
                .toTypedArray()
        }
        etComentario = view.findViewById(R.id.etComentarios)
        // The error is enabled in advance so onTextChanged can set or clear it on every keystroke.
        view.findViewById<TextInputLayout>(R.id.tilMaxChars).isErrorEnabled = true
        with(etComentario) {
            isLongClickable = false
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Typing past the limit is not blocked. With a limit of 500, 501 characters show
                // maxComments as the error and 500 clear it to "", and isComentarioValido rejects
                // the longer text on submit.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    view.findViewById<TextView>(R.id.tvCurrentChars).text =
                        s.length.toString()

                    view.findViewById<TextInputLayout>(R.id.tilMaxChars).error =
                        if (s.length > viewModel.maxCharsComment) maxComments else ""
                }
            })
        }
        view.findViewById<TextView>(R.id.tvMaxChar).text =
            viewModel.maxCharsComment.toString()
        // The checked state is saved on each change. The saved name becomes the field text when
        // checked and "" when unchecked, but only if the name field is not blank; otherwise the
        // stored name is left as it was.
        chkSaveUser = view.findViewById<CheckBox>(R.id.chkSaveUser).apply {
            isChecked = Prefs.getCheckUserComments(requireActivity())
            setOnCheckedChangeListener { _, isChecked ->
                Prefs.setCheckUserComments(requireContext(), isChecked)
                if (!etNombre.text.isNullOrBlank()) {
                    Prefs.setUserComments(requireContext(),
                        if (isChecked) etNombre.text.toString() else "")
                }
            }
        }
        btnCommentar.setOnClickListener { comentar() }

        val reglamento = view.findViewById<TextView>(R.id.tvReglamentoComentarios)
        with(reglamento) {
            text = Utilities.fromHtml(getString(R.string.art_msg_advertencia))
            setOnClickListener {
                val urlReglamento =
                    Utils.getDataManager(requireContext()).getConfig(Config.URL_REGLAMENTO)
                // The rules URL comes from config and opens in a custom tab with the given title.
                CustomTabsUtils.openWeb(urlReglamento, requireContext(), "Tipos de suscripciones", true)
            }
        }
    }

    /**
     * The listener is kept as a property and runs when downloadXML finishes. If the fragment's
     * view is gone by then, nothing at all happens.
     */
    val insertarComentarioListener = object : DownloadListener {

        override fun onXMLReady(success: Boolean) {
            var mensaje: String? = ""
            view?.let { v ->
                val c = v.context
                if (success) {

                    // Only an estatus of "1" counts as posted; a parsed reply with any other
                    // status is handled like a failed download.
                    if ("1" == viewModel.comentario?.estatus) {
                        Utilities.showCustomToast(
                            "Comentario enviado",
                            Toast.LENGTH_SHORT,
                            Utils.TOAST_BOTTOM,
                            c
                        )

                        // The name and text are passed on before cleanCommentsEditTexts empties
                        // the fields.
                        viewModel.onCommentPosted(
                            etNombre.text.toString(),
                            etComentario.text.toString()
                        )
                        // The name field is refilled with the saved name, or left empty if none
                        // is saved.
                        cleanCommentsEditTexts(c)

                        // Dismissing does not stop the code below, which still uses c to show any
                        // server message.
                        dialog?.dismiss()
                    } else {
                        enableForm(true)
                        mensaje = "Error al enviar comentario, por favor intenta más tarde."
                    }
                } else {
                    enableForm(true)
                    mensaje = "Error al enviar comentario, por favor intenta más tarde."
                }
                // vetado comes first, then palabrotas, then mensaje. After a success mensaje is
                // "", so a toast appears only if the server sent one of the two texts. This relies
                // on comentario having been set in enviarComentario before the request.
                val msgError =
                    if (!Utilities.isNullorEmpty(viewModel.comentario!!.vetado)) viewModel.comentario!!.vetado
                    else if (!Utilities.isNullorEmpty(viewModel.comentario!!.palabrotas)) viewModel.comentario!!.palabrotas
                    else mensaje
                if (!Utilities.isNullorEmpty(msgError)) {
                    Utilities.showCustomToast(
                        msgError, Toast.LENGTH_LONG,
                        Utils.TOAST_CENTER, c
                    )
                }
            }
        }

        override fun onImagesReady() {}
    }
    /**
     * Checks run in order: name and location, then an empty comment, then length. The first
     * failing group returns false, and if the view is null the result is true.
     */
    private fun isComentarioValido(): Boolean {
        var valid = true

        view?.let { view ->
            val nombre = view.findViewById<TextInputLayout>(R.id.tilNombre)
            val localidad = view.findViewById<TextInputLayout>(R.id.tilLocalidad)
            val nCaracteres = view.findViewById<TextInputLayout>(R.id.tilMaxChars)
            // An empty string clears any earlier error once the field is filled.
            nombre.error = if (etNombre.text?.isNotBlank() == true) "" else getString(R.string.err_nombre)
            localidad.error = if (etLocalidad.text?.isNotBlank() == true) "" else getString(R.string.err_localidad)
            valid = etNombre.text?.isNotBlank() == true && etLocalidad.text?.isNotBlank() == true
            if (!valid) {
                if (etNombre.text?.isNotBlank() == true) {
                    localidad.error = getString(R.string.err_localidad)
                }
                return false
            }
            // An empty comment is reported with a Snackbar rather than a field error.
            if (Utilities.isNullorEmpty(etComentario.text.toString())) {
                Snackbar.make(view, getString(R.string.err_comentario), Snackbar.LENGTH_LONG).show()
                return false
            }
            // This uses the view model's limit and the string resource, not the config text used
            // by the live counter.
            if (etComentario.length() > viewModel.maxCharsComment) {
                valid = false
                Snackbar.make(view, getString(R.string.comments_max_chars), Snackbar.LENGTH_LONG).show()
            }
        }

        return valid
    }

    companion object {
        const val DEFAULT_MAX_CHARS_COMMENT = 500
        const val DEFAULT_MAX_CHARS_COMMENT_NAME = 50
        const val DEFAULT_MAX_CHARS_COMMENT_LOCATION = 20
        const val TAG = "NuevoComentarioFragment"
    }
}
