/*
 * Issues a GET request to the given url through SimpleRequest and returns its result.
 */
package com.tallevel.noticiasplay.detail.data

import com.tallevel.grdroid.net.SimpleRequest

internal suspend fun DetailRepositoryImpl.sendPersonalizeHitResponse( url : String ) = SimpleRequest.get( url )
