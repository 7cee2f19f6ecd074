package com.tallevel.grdroid.cierre

/**
 * Estados de acceso
 * No acceso <- Acceso limitado <- Acceso
 */
enum class AccessStatus {
    /**
     * NO tiene ningún tipo de acceso.
     */
    NO_ACCESS,

    /**
     * Sits between NO_ACCESS and FULL_ACCESS in the ordering described above.
     */
    LIMITED_ACCESS,

    FULL_ACCESS
}
