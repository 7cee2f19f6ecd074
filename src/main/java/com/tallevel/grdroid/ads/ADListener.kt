package com.tallevel.grdroid.ads

/**
 * Receives advertisement refresh and load callbacks.
 */
interface ADListener {

    /**
     * Callback usado para recargar la vista de la publicidad.
     *
     * @param advert Elemento de tipo publicidad.
     */
    fun refreshView(advert: BaseAdvertisement)

    /**
     * Does nothing by default, so implementers override it only when they handle activity
     * recreation.
     */
    fun shouldRecreateActivity(shouldRecreate: Boolean) {}

    /**
     * Método llamado cuando la descarga es exitosa.
     */
    fun onADSuccess(advert: BaseAdvertisement)
}
