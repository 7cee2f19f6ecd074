/*
 * Builds a CierreConfig from the DTO, keeping each key and turning each mode string into an
 * AuthService.Mode through Mode.fromString.
 */
@file:JvmName("CierreConfigDtoKt")

package com.tallevel.noticiasplay.cierre.data

import com.tallevel.grdroid.cierre.AuthService
import com.tallevel.grdroid.cierre.CierreConfig

fun CierreConfig.Companion.fromDto(dto: CierreConfigDto): CierreConfig {
    return CierreConfig(
        dto.validacionAcceso.mapValues { (_, modeString) ->
            AuthService.Mode.fromString(modeString)
        }
    )
}
