/*
 * Wraps one optional tipoWs value so it can be parceled and serialized.
 */
package com.tallevel.noticiasplay.detail.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class ArticleId(
	val tipoWs: String?
) : Parcelable
