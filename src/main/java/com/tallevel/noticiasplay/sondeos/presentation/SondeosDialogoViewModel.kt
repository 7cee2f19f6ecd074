/*
 * Loads sondeos (questions, each with its answers) into LiveData for a dialog, and records the
 * answer the user picks. getPreguntas collects the GetSondeos flow, turns each item into a Sondeo
 * with its Respuesta list and posts the result to sondeo. saveRespuesta collects the SaveResponse
 * flow and, on success, marks the chosen answer on the matching question in the list already held.
 * So saveRespuesta changes nothing until getPreguntas has posted a list. Factory builds the view
 * model from the two use cases.
 */
package com.tallevel.noticiasplay.sondeos.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.surveys.domain.use_case.GetSondeos
import com.tallevel.noticiasplay.surveys.domain.use_case.SaveResponse
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.io.Serializable

class SondeosDialogoViewModel (private val getSondeos: GetSondeos,
                               private val saveResponse: SaveResponse) : ViewModel(), Serializable {
    /**
     * Each call overwrites this, so it keeps only the latest coroutine; earlier ones keep running
     * until viewModelScope is cancelled.
     */
    var job: Job? = null

    companion object {
        private const val TAG = "SondeosDialogoViewModel"
    }

    val sondeo: MutableLiveData<List<Sondeo>> by lazy { MutableLiveData<List<Sondeo>>() }

    fun getPreguntas() {
        Log.d("Sondeos", "getPreguntas")
        job = viewModelScope.launch {
            getSondeos().onEach {
            when (it) {
                is Resource.Success -> {
                    Log.d(TAG, "Success: ${it.data?.size}")
                    // A missing title becomes "" and missing hits become 0, so an answer with hits
                    // null is built as Respuesta(idR, tituloR, 0).
                    val apiSonde: List<Sondeo>? = it.data?.map { preg ->
                        val sondeo = Sondeo(preg.id, preg.titulo ?: "")
                        sondeo.respuesta = preg.respuesta
                        val respuestas = preg.respuestas.map { resp ->
                            Sondeo.Respuesta(resp.idR, resp.tituloR ?: "", resp.hits?.toInt() ?: 0)
                        }
                        sondeo.respuestas = respuestas
                        sondeo
                    }

                    // Because flowOn(Dispatchers.IO) also applies to the onEach above it, this
                    // lambda runs on an IO thread, which is why postValue is used rather than
                    // setting value.
                    sondeo.postValue(apiSonde)
                }
                is Resource.Error -> {
                    Log.d(TAG, "Error: Could not retrieve sondeo resource")
                    // Observers get null both here and when Success carries null data.
                    sondeo.postValue(null)
                }
                is Resource.Loading -> {
                    Log.d(TAG, "Loading")
                }
            }
        }.flowOn(Dispatchers.IO)
           .launchIn(this)
        }
    }

    fun saveRespuesta(pregId: Int, respId: Int) {
        Log.d("Sondeos", "saveResponse")
        job = viewModelScope.launch {
            saveResponse(pregId, respId).onEach {
            when (it) {
                is Resource.Success -> {
                    Log.d(TAG, "Success: ${it.data}")

                    // The existing Sondeo objects are changed in place and posted again; if no
                    // list has been loaded yet, this yields null and null is posted.
                    val apiSonde: List<Sondeo>? = sondeo.value?.map { preg ->
                        if (pregId == preg.id) {
                            preg.respuesta = respId
                        }
                        preg
                    }
                    sondeo.postValue(apiSonde)
                }
                is Resource.Loading -> {
                    Log.d(TAG, "Loading")
                }
                else -> Unit
            }
        }.flowOn(Dispatchers.IO)
            .launchIn(this)
        }
    }

    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    /**
     * Factory for creating [SondeosDialogoViewModel] instances
     * @property getSondeos The GetSondeos use case instance
     * @property saveResponse The SaveResponse use case instance
     */
    class Factory(val getSondeos: GetSondeos, val saveResponse: SaveResponse): ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only an exact class match is accepted; any other class, subclasses included, throws.
            if(modelClass == SondeosDialogoViewModel::class.java) {
                return SondeosDialogoViewModel(getSondeos, saveResponse) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
