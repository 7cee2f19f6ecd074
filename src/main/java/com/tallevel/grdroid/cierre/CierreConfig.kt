/*
 * Holds the access-validation Mode chosen for each string key.
 */
package com.tallevel.grdroid.cierre

data class CierreConfig(val validacionAcceso: Map<String, AuthService.Mode>) {
    companion object
}
