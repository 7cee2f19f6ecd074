/*
 * Starts loading the sections from WidgetRepository as soon as the view model is created and
 * exposes them as read-only LiveData. Only successful results that carry non-null data are
 * published. Loading and error results are ignored, so sections stays empty until a success
 * arrives.
 */
package com.tallevel.noticiasplay.widget.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Resource
import com.tallevel.noticiasplay.widget.domain.WidgetRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class WidgetConfigurationViewModel @Inject constructor(
    private val widgetRepository: WidgetRepository
) : ViewModel() {
    private val _sections: MutableLiveData<List<Seccion>> = MutableLiveData()

    val sections: LiveData<List<Seccion>>
        get() = _sections

    init {
        getCategoriaSeccion()
    }

    private fun getCategoriaSeccion() {
        // The flow is collected in a child of viewModelScope, so collection stops when the view
        // model is cleared.
        viewModelScope.launch {
            widgetRepository.getSections()
                .onEach { resource ->
                    when (resource) {
                        is Resource.Error -> {}
                        is Resource.Loading -> {}
                        is Resource.Success -> {
                            // postValue is required here because onEach sits upstream of flowOn
                            // and so runs on Dispatchers.IO. Each later success replaces the
                            // earlier list, and rapid posts may be merged so that only the latest
                            // value is delivered.
                            resource.data?.let { sections ->
                                _sections.postValue(sections)
                            }
                        }
                    }
                }
                .flowOn(Dispatchers.IO)
                .launchIn(this)
        }
    }

}
