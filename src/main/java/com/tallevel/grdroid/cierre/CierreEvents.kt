/*
 * Events for CierreEventsDispatcher; the only one asks to close a dialog.
 */
package com.tallevel.grdroid.cierre

sealed class CierreEvents {
    data object MustCloseDialog : CierreEvents()
}
