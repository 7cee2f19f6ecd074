/*
 * Groups issues under a title; clone copies the issue list into a new ArrayList but shares the
 * same IssueImpresa objects.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.imagenes.Thumbnail

class ImpresaGrupo {
    inner class IssueImpresa : Thumbnail() {
        var fecha: String? = null
        var coverImage: String? = null
        var issueUrl: String? = null
    }

    lateinit var titulo: String
    var issues: MutableList<IssueImpresa>? = null

    /**
     * Throws if titulo was never assigned.
     */
    fun clone(): ImpresaGrupo {
        val grupo = ImpresaGrupo()
        grupo.titulo = titulo
        grupo.issues = issues?.let { ArrayList(it) }
        return grupo
    }
}
