package com.tallevel.noticiasplay.fragments

private fun PortadaFragment.addScrollListener() {
    // mRecycler puede no estar inicializado todavia
    val recycler = try {
        mRecycler
    } catch (e: UninitializedPropertyAccessException) {
        null
    }
    // If the recycler is not set yet, no scroll listener is added.
    recycler?.addOnScrollListener(scrollListener)
}
