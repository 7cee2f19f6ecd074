package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.activities.StartSubscriptionLinkingActivity
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.subscription_linking.SubscriptionLinkingBottomSheet
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope
import kotlinx.coroutines.CoroutineScope

/**
 * Composable principal de la pantalla portada.
 *
 * Encapsula el diseño completo de la pantalla:
 * - Maneja el comportamiento del botón de regreso.
 * - Muestra el bottom sheet de vinculación de suscripción.
 * - Estructura base con [Scaffold] (TopAppBar + BottomBar).
 * - Contiene el [HorizontalPager] para grupos de módulos y páginas.
 *
 * Este composable actúa como el contenedor visual principal que
 * conecta estado, acciones y navegación para construir la interfaz
 * de usuario.
 */
internal class CoverScreenContent(
    private val state: CoverState,
    private val onAction: (CoverAction) -> Unit,
    private val context: Context,
    private val modifier: Modifier,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val pagerState: PagerState,
    private val blockGridStates: Map<Int, BlockGridScrollState>,
    private val currentModule: Int?,
    private val scope: CoroutineScope,
    private val activity: Activity,
    private val imageTransformerUrlBuilder: ImageTransformerBuilder,
    private val webViewClientFactory: WebViewClientFactory,
    private val promoUrlProcessor: PromoUrlProcessor,
) {

    /**
     * Construye la estructura del contenido principal de la pantalla portada.
     *
     * Este composable incluye:
     * - Manejo del botón físico de regreso.
     * - Bottom sheet de vinculación de suscripción.
     * - [Scaffold] con TopAppBar y CoverScreenBottomBar.
     * - Contenedor [HorizontalPager] para grupos de módulos y páginas.
     *
     * @param state Estado actual de la pantalla portada.
     * @param onAction Manejador de acciones disparadas por la interfaz.
     * @param context Contexto para iniciar la vinculación de suscripción.
     * @param modifier Modificador aplicado a la raíz.
     * @param scrollBehavior Controlador del comportamiento de scroll de la TopAppBar.
     * @param pagerState Estado del pager horizontal.
     * @param blockGridStates Estados de scroll para cada página del pager.
     * @param currentModule Índice del módulo actual basado en la página visible.
     * @param scope Alcance de corrutina usado para acciones asincrónicas.
     * @param activity Actividad contenedora de la interfaz.
     * @param imageTransformerUrlBuilder Transformador global de URLs de imágenes.
     * @param webViewClientFactory Fábrica de cliente WebView.
     * @param promoUrlProcessor Procesador de URLs de promociones.
     *
     * @see Scaffold
     * @see HorizontalPager
     * @see CoverScreenTopBar
     * @see CoverScreenBottomBar
     */
    @Composable
    operator fun invoke(introScope: IntroTutorialScope) {
        // This handler is active only while the tutorial is shown. Then the back press ends the
        // tutorial instead of leaving the screen. When it is disabled, back presses pass through
        // to the next registered handler or the activity's default behaviour.
        BackHandler(
            enabled = state.showTutorial,
            onBack = {
                Log.i("CoverScreen", "*** TutorialComposeView Backhandler! ")
                onAction.invoke(CoverAction.FinishTutorial)
            }
        )

        //Bottom sheet modal.
        SubscriptionLinkingBottomSheet { uri ->
            StartSubscriptionLinkingActivity.start(context, uri)
        }

        //Base de la pantalla de portada.
        Scaffold(
            modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                CoverScreenTopBar(state, introScope,onAction, scrollBehavior)
            },
            bottomBar = {
                CoverScreenBottomBar(pagerState, blockGridStates, currentModule, state,introScope,scope,onAction)
            },
        ) { innerPaddings ->
            val topPadding = innerPaddings.calculateTopPadding()
            // No padding modifier is applied to the pager, so its area extends under the top and
            // bottom bars. Each page gets both paddings and applies them itself, which lets page
            // content scroll behind the bars.
            val bottomPadding = innerPaddings.calculateBottomPadding()

            // One flag is remembered outside the pager lambda and handed to every page, so all
            // pages share a single loading state rather than each keeping its own. It survives
            // recomposition but resets when the Scaffold content leaves the composition.
            val pageLoading = remember { mutableStateOf(false) }

            //Grupo de la pagina.
            HorizontalPager(
                state = pagerState
            ) { page ->
                CoverScreenPages(activity, state, context, onAction, pagerState,bottomPadding, blockGridStates,topPadding, imageTransformerUrlBuilder, webViewClientFactory,promoUrlProcessor, pageLoading, page)
            }
    }
    }
}
