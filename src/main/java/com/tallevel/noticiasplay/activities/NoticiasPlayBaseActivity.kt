package com.tallevel.noticiasplay.activities

import com.tallevel.grdroid.cierre.paywall.CierreActivity

/**
 * Base of the app's screens that check access: the paywall handling of [CierreActivity], each
 * screen giving its own close behaviour.
 */
abstract class NoticiasPlayBaseActivity : CierreActivity()
