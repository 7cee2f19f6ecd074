/*
 * Shows a dialog that pages through survey questions loaded by a view model, one fragment per
 * question. onCreate starts observing the view model's sondeo data, and onCreateView binds the
 * retry button and message and asks for questions. Each delivered list rebuilds the pager adapter,
 * tab indicators and question counter, then shows a no-questions or no-connection message
 * depending on connectivity. While online the observer is removed after the first delivered list;
 * offline it stays registered so that a retry's new result still reaches it. preselectSondeo
 * survives recreation through saved state and picks the first page shown.
 */
package com.tallevel.noticiasplay.sondeos.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.surveys.data.remote.SondeosApi
import com.tallevel.noticiasplay.surveys.data.repository.SondeoRepositoryImpl
import com.tallevel.noticiasplay.surveys.domain.use_case.GetSondeos
import com.tallevel.noticiasplay.surveys.domain.use_case.SaveResponse
import com.tallevel.noticiasplay.sondeos.presentation.Sondeo
import com.tallevel.noticiasplay.sondeos.presentation.SondeosDialogoViewModel
import com.tallevel.noticiasplay.sondeos.ui.adapters.SondeosPagerAdapter
import com.tallevel.noticiasplay.sondeos.ui.fragments.PreguntaSondeoFragment

class SondeosDialogo() : DialogFragment() {

    /**
     * Id of the survey to open on; it is compared against sondeo.id.toString().
     */
    var preselectSondeo: String? = null
    private lateinit var btnReintentar: Button
    private lateinit var tvNoPreguntas: TextView
    private lateinit var tvNumPregunta: TextView

    /**
     * Built on first access, so the fragment must already be attached to an activity; onCreate is
     * its first user. The DAO and API feed one repository that both use cases share.
     */
    private val viewModel : SondeosDialogoViewModel by lazy {
        val activity = requireActivity()
        val database = RoomDB.getDatabase(activity)
        val dao = database.sondeoRespuestaDao()
        val api = SondeosApi(activity)
        val repository = SondeoRepositoryImpl(api, dao)
        val getSondeos = GetSondeos(repository)
        val saveResponse = SaveResponse(repository)
        ViewModelProvider(
            this,
            SondeosDialogoViewModel.Factory(getSondeos, saveResponse)
        )[SondeosDialogoViewModel::class.java]
    }

    /**
     * Held in a field so that this same instance can later be passed to removeObserver.
     */
    val preguntasObserver = Observer<List<Sondeo>?> { list ->
            updatePreguntas(list)
    }

    val pagerCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Positions start at zero, so page 0 shows "Pregunta 1".
            tvNumPregunta.text = "Pregunta ${position + 1}"
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun updatePreguntas(preguntas: List<Sondeo>?) {
        Log.d(TAG, "updatePreguntas")
        val pager = requireView().findViewById<ViewPager2>(R.id.pagerSondeos)
        val preguntasFragments = getPreguntasFragments(preguntas)
        pager.adapter = SondeosPagerAdapter(this, preguntasFragments)
        pager.registerOnPageChangeCallback(pagerCallback)
        val tabLayout: TabLayout = view!!.findViewById(R.id.tabSondeos)
        // The tab configuration is empty, so the tabs only mark pages and carry no text.
        TabLayoutMediator(tabLayout, pager) { _, _ -> }.attach()
        tvNumPregunta = requireView().findViewById(R.id.tvNumPregunta)
        tvNumPregunta.visibility = if (preguntas != null && preguntas.isNotEmpty()) View.VISIBLE else View.GONE

        if (Connectivity.isOnline(requireContext())) {
            tvNoPreguntas.setText(R.string.no_preguntas_disponibles)
            // For example, an empty list shows the no-questions text, while three questions hide
            // it.
            tvNoPreguntas.visibility = if (preguntas == null || preguntas.isEmpty()) View.VISIBLE else View.GONE
            btnReintentar.visibility = View.INVISIBLE
            // Later emissions are ignored once a list has arrived while online.
            viewModel.sondeo.removeObserver(preguntasObserver)
        }
        else {
            Log.d(TAG,"Internet connection: Failed")
            // The observer stays registered, so the list produced by pressing retry rebuilds the
            // pager.
            tvNoPreguntas.setText(R.string.no_conexion_internet)
            btnReintentar.visibility = View.VISIBLE
            tvNoPreguntas.visibility = View.VISIBLE
        }

        // The return exits updatePreguntas at the first matching id. A null preselectSondeo never
        // matches, because toString always yields a non-null string.
        preguntas?.forEachIndexed { index, sondeo ->
            if (preselectSondeo == sondeo.id.toString()) {
                pager.currentItem = index
                return
            }
        }
    }

    /**
     * Recreation by the framework goes through the no-argument constructor, so after that the
     * value comes only from saved state.
     */
    constructor(preselect: String?) : this() {
        preselectSondeo = preselect
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("preselectSondeo")?.let { preselectSondeo = it }
        // The fragment lifecycle is the owner, so lists are delivered only once the fragment is
        // started, after its view exists.
        viewModel.sondeo.observe(this, preguntasObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("preselectSondeo", preselectSondeo)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is set.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_sondeos, container, false)
        // Runs on every view creation; the result comes back through preguntasObserver.
        viewModel.getPreguntas()
        btnReintentar = view.findViewById(R.id.btnReintentar)
        tvNoPreguntas = view.findViewById(R.id.tvNoPreguntas)

        btnReintentar.visibility = View.INVISIBLE
        // Hides both controls until updatePreguntas decides their visibility again.
        btnReintentar.setOnClickListener {
            viewModel.getPreguntas()
            btnReintentar.visibility = View.INVISIBLE
            tvNoPreguntas.visibility = View.INVISIBLE
        }

        return view
    }

    private fun getPreguntasFragments(preguntas: List<Sondeo>?): List<Fragment> {
        val list = ArrayList<Fragment>()
        if (preguntas != null)
            for (pregunta in preguntas) {
            // Each question gets its own page fragment built with the shared view model.
            list.add(PreguntaSondeoFragment.newInstance(pregunta, viewModel))
        }

        return list
    }

    companion object {
        val TAG = "SondeosDialogo"
        fun newInstance(preselectSondeo: String?) : SondeosDialogo {
            return SondeosDialogo(preselectSondeo)
        }
    }
}
