/*
 * Shows one poll question as a row of answer buttons, or as animated percentage bars once it has
 * been answered. The fragment keeps only the question id in its arguments and looks up the
 * matching Sondeo in a view model scoped to the parent fragment. It also observes that view
 * model's list. A click sends the question and answer ids to saveRespuesta, and the next list
 * update with a nonzero respuesta switches the view to results. Bars are sized from the
 * container's width, so drawing is deferred until layout has given it one.
 */
package com.tallevel.noticiasplay.sondeos.ui.fragments

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.sondeos.presentation.Sondeo
import com.tallevel.noticiasplay.sondeos.presentation.SondeosDialogoViewModel
import com.tallevel.noticiasplay.utilities.ResizeWidthAnimation
import com.tallevel.noticiasplay.utilities.Utils

class PreguntaSondeoFragment : Fragment, View.OnClickListener {

    var viewModel: SondeosDialogoViewModel? = null
    /**
     * Each emitted list is checked for this fragment's question, so results appear as soon as the
     * view model records an answer.
     */
    val preguntasObserver = Observer<List<Sondeo>> {
        preguntaUpdated(it)
    }
    private var red: Drawable? = null
    private var grey: Drawable? = null

    /**
     * Set only in onCreate when an item's id matches the argument; if none matches, reading it
     * later throws UninitializedPropertyAccessException.
     */
    lateinit var pregunta: Sondeo

    constructor()

    companion object {
        val TAG = PreguntaSondeoFragment::class.java.simpleName
        const val KEY_SONDEOS = "sondeos"
        const val KEY_IDSONDEO = "idSondeo"

        // Only the question id goes into the arguments, so a recreated fragment re-resolves the
        // question from the view model.
        fun newInstance(pregunta: Sondeo, viewModel: SondeosDialogoViewModel): PreguntaSondeoFragment {
            val fragment = PreguntaSondeoFragment()

            val args = Bundle()
            args.putInt(KEY_SONDEOS, pregunta.id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the parent fragment makes every question fragment under the same parent share
        // one view model; requireParentFragment throws when there is no parent.
        viewModel = ViewModelProvider(requireParentFragment()).get(SondeosDialogoViewModel::class.java)


        // Run only for its side effect; if several items share the id, the last one wins.
        viewModel?.sondeo?.value?.map {
            if(this.arguments?.get(KEY_SONDEOS) == it.id)
                pregunta = it
        }
        // Loaded once here: red marks the user's chosen answer in the results and grey marks the
        // others.
        red = ContextCompat.getDrawable(requireActivity(), R.drawable.barra_abajo)
        grey = ContextCompat.getDrawable(requireActivity(), R.drawable.barra_gris)

        // With the fragment as lifecycle owner, updates arrive only while it is started;
        // preguntaUpdated calls requireView, so it relies on the view existing then.
        viewModel?.sondeo?.observe(this, preguntasObserver)
    }

    private fun preguntaUpdated(preguntas: List<Sondeo>?) {
        preguntas?.let { preguntas ->
            preguntas.forEach {
                if(pregunta.id == it.id) {
                    // A respuesta of 0 means not answered yet; otherwise the chosen answer id is
                    // passed on as a string.
                    if(it.respuesta != 0)
                        showResults(requireView(), it.respuesta.toString())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pregunta_sondeo, container, false)
        view.findViewById<TextView>(R.id.tvPregunta).text = pregunta.texto

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "Sondeos: ${pregunta.id}")
        Log.d(TAG, "respuesta: ${pregunta.respuesta}")
        // An already answered question goes straight to results; otherwise one button is built per
        // answer.
        if (pregunta.respuesta > 0)
            showResults(this.view, pregunta.respuesta.toString())
        else {
            val respuestasContainer = requireView().findViewById<LinearLayout>(R.id.llRespuestas)
            for (i in 0 until pregunta.respuestas.size) {
                val oButton = Button(requireActivity())
                oButton.text = pregunta.respuestas[i].texto
                oButton.setPadding(30, 10, 30, 10)
                oButton.background = ContextCompat.getDrawable(requireActivity(), R.drawable.button_sondeos_style)
                oButton.setTextColor(Color.WHITE)
                respuestasContainer.addView(oButton)
                // The tag carries the answer id that onClick casts back to Int.
                oButton.tag = pregunta.respuestas[i].id
                oButton.setOnClickListener(this)
                // The cast works only after addView, because the LinearLayout supplies
                // margin-capable layout params at that point.
                val params = oButton.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(10, 20, 10, 20)
                oButton.requestLayout()
            }
        }
    }

    override fun onClick(view: View) {
        // The UI is not changed here; the results come back through the observer once the answer
        // is saved.
        viewModel?.saveRespuesta(pregunta.id, (view.tag as Int))
    }

    // The bars are sized from the container width, so wait for layout when it is not known yet
    private fun showResults(view: View?, response: String?) {
        if(view != null) {
            val containerRespuestas = view.findViewById<LinearLayout>(R.id.llRespuestas)
            if(containerRespuestas.width > 0) {
                showResultadosBarras(containerRespuestas, response)
            } else if (containerRespuestas.isLaidOut && !containerRespuestas.isLayoutRequested) {
                containerRespuestas.post { showResultadosBarras(containerRespuestas, response) }
            } else {
                containerRespuestas.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        view.post { showResultadosBarras(containerRespuestas, response) }
                    }
                })
            }
        }
    }

    internal fun showResultadosBarras(containerRespuestas: ViewGroup, response: String?) {
        val width = containerRespuestas.width

        // Clearing first replaces the buttons or any earlier bars, so repeated updates don't stack
        // rows.
        containerRespuestas.removeAllViews()

        val totalHits = getTotalHits()
        // A null response gives 0, which matches no answer, so every bar is grey.
        val idRespuesta = response?.toInt() ?: 0

        for(respuesta in pregunta.respuestas) {
            // With hits 3 and 1, total 4, the bars show 75.00% and 25.00%; with zero total hits
            // every bar shows 100%.
            val porcentaje = if(totalHits > 0) {
                (respuesta.hits.times(100)).toDouble().div(totalHits)
            } else 100.0
            val view = LayoutInflater.from(activity).inflate(R.layout.sondeo_barras, containerRespuestas, false)
            view.findViewById<TextView>(R.id.Sondeos_txt_resultado0).text = String.format("%.2f", porcentaje) + "%"
            view.findViewById<TextView>(R.id.Sondeos_respuesta).text = respuesta.texto
            view.findViewById<View>(R.id.Sondeos_img_resultado0).background = if (idRespuesta == respuesta.id) red else grey
            containerRespuestas.addView(view)
            // The target width is the percentage of the container width, e.g. 75% of 400 px gives
            // 300 px, animated over 600 ms.
            val anim = ResizeWidthAnimation(view.findViewById(R.id.Sondeos_img_resultado0), (porcentaje.times(width)/100).toInt())
            anim.duration = 600
            view.findViewById<View>(R.id.Sondeos_img_resultado0).startAnimation(anim)
        }
        // A footer with the total vote count follows the bars.
        val txtOpiniones = TextView(activity)
        txtOpiniones.setTextColor(Color.YELLOW)
        txtOpiniones.text = "Número de opiniones: ${totalHits}"
        txtOpiniones.textSize = 18f
        txtOpiniones.setPadding(Utils.dpToPx(10.0, activity), 0, 0, 0)
        containerRespuestas.addView(txtOpiniones)
    }

    /**
     * Sums hits over all answers; no answers gives 0, which sends showResultadosBarras into its
     * 100% branch.
     */
    private fun getTotalHits(): Int {
        var totalHits = 0
        for(i in 0 until pregunta.respuestas.size)
            totalHits+=pregunta.respuestas[i].hits
        return totalHits
    }
}
