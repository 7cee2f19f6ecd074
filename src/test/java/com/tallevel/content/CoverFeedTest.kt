package com.tallevel.content

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import com.tallevel.content.data.image_transformer.ImageTransformerBuilderImpl
import com.tallevel.content.domain.articles.Anuncio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloReels
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.models.Reel
import com.tallevel.content.domain.models.Reels
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.content.portadas.core.FeedArticleAction
import com.tallevel.content.portadas.core.models.FeedArticle
import com.tallevel.content.portadas.core.models.toFeedArticles
import com.tallevel.content.portadas.main.cover.screens.SectionPage
import com.tallevel.content.portadas.main.cover.section.SectionState
import com.tallevel.grdroid.cierre.AccessStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The cover feed: items of each kind become FeedArticles (toFeedArticles) with their cell size and
 * layout flags, a reels item draws its reels and opens the tapped one, and the section page draws
 * its blocks in grid order.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (as VideoPlayerActivityTest): Compose screens of earlier test classes in a
// shared sandbox can leave Compose's main-thread dispatcher waiting on a frame that the sandbox reset
// dropped, and then the reels' taps never recompose.
@Config(instrumentedPackages = ["com.tallevel.content.portadas"])
class CoverFeedTest {

    private val reelsUrl = "http://127.0.0.1:9/reels.json"

    /** Places an article at [posA] of a two-column cover with the size code [sizeA] and design [styleId]. */
    private fun <T : ArticuloBase> T.at(posA: Int, sizeA: Int, styleId: Int, title: String, id: Int = posA): T = apply {
        hubInfo = HubInfo().also { it.posA = posA; it.sizeA = sizeA; it.styleId = styleId }
        titulo = title
        this.id = id
    }

    /** One item of each kind, in cover order. */
    private fun cover(): List<ArticuloBase> = listOf(
        Articulo().at(1, 6, 100, "Principal"),
        Articulo().at(2, 1, 120, "Nota"),
        ArticuloOpinion().at(3, 1, 130, "Opinión"),
        ArticuloVideo().at(4, 3, 180, "Video"),
        Galeria().at(5, 1, 120, "Galería"),
        ArticuloRiel().at(6, 5, 140, "Riel"),
        Anuncio().at(7, 5, 0, "Anuncio"),
        ArticuloRiel(10).at(8, 5, 141, "Destacados"),
        ArticuloReels().at(9, 5, 0, "Reels").also { it.urlReels = reelsUrl },
    )

    private fun reels() = Reels(
        title = "Reels del día", url = reelsUrl,
        items = listOf(
            Reel("r1", "DEPORTES", "http://127.0.0.1:9/r1.jpg", "http://127.0.0.1:9/r1.mp4", "Gol de último minuto", "https://noticias.example/reel/1"),
            Reel("r2", "CLIMA", "http://127.0.0.1:9/r2.jpg", "http://127.0.0.1:9/r2.mp4", "Llega el frente frío", "https://noticias.example/reel/2"),
        )
    )

    private fun header(bkgUrl: String?) = Header().apply { setBkgUrl(bkgUrl); setDescription("Sección") }

    private fun feed(articles: List<ArticuloBase>, header: Header?, onAction: (FeedArticleAction) -> Unit = {}): List<FeedArticle> {
        var result = emptyList<FeedArticle>()
        showContent {
            result = articles.toFeedArticles(
                columns = 2, adapterConfig = null, articlesString = null, userLevel = AccessStatus.NO_ACCESS,
                header = header, reelsMap = mapOf(reelsUrl to reels()), onAction = onAction
            )
        }
        return result
    }

    @Test
    fun toFeedArticlesGivesEachKindItsCellSizeAndFlagsAfterTheHeader() {
        val articles = feed(cover(), header("http://127.0.0.1:9/fondo.jpg"))

        // The header takes position 1 across both columns; the items follow, renumbered from 2.
        assertEquals((1..10).toList(), articles.map { it.position })
        val header = articles[0]
        assertEquals(2 to 1, header.xSpan to header.ySpan)
        fun kind(position: Int) = articles.single { it.position == position }
        // Main element: 2x2 and big.
        assertEquals(2 to 2, kind(2).xSpan to kind(2).ySpan)
        assertTrue(kind(2).isBig)
        // Note, opinion and gallery: one cell each.
        for (p in listOf(3, 4, 6)) assertEquals(1 to 1, kind(p).xSpan to kind(p).ySpan)
        // Video TV of two rows in one column.
        assertEquals(1 to 2, kind(5).xSpan to kind(5).ySpan)
        // Rail, ad, star block and reels span the whole row; the star block takes two rows.
        assertEquals(2 to 1, kind(7).xSpan to kind(7).ySpan)
        assertTrue(kind(8).isAd && kind(8).xSpan == 2)
        assertTrue(kind(9).isStarBlock && kind(9).ySpan == 2)
        assertTrue(kind(10).isSliderReels && kind(10).xSpan == 2)
        assertEquals(listOf(8), articles.filter { it.isAd }.map { it.position })
        assertEquals(listOf(10), articles.filter { it.isSliderReels }.map { it.position })
    }

    @Test
    fun withoutHeaderImagesNoHeaderIsAddedAndPositionsAreKept() {
        val articles = feed(
            listOf(Articulo().at(4, 1, 120, "Cuarta"), Articulo().at(2, 1, 120, "Segunda")),
            header(null)
        )

        // A description alone adds no header; positions stay as the cover gave them, sorted.
        assertEquals(listOf(2, 4), articles.map { it.position })
    }

    @Test
    @Config(qualifiers = "w700dp-h900dp")
    fun reelsItemDrawsItsReelsAndTheTappedCardGetsThePlayer() {
        val actions = mutableListOf<FeedArticleAction>()
        val reelsItem = feed(listOf(cover().last()), null) { actions += it }.single()
        val activity = showContent {
            Box(Modifier.fillMaxWidth().height(700.dp)) { reelsItem.ui(false, Modifier) }
        }

        val texts = texts(root(activity))
        assertTrue(texts.containsAll(listOf("Reels del día", "DEPORTES", "Gol de último minuto", "CLIMA", "Llega el frente frío")))
        assertTrue(FeedArticleAction.HeightSliderReelsGet(0, 9) in actions)
        // Both cards fit the row (300 dp each). Before any tap every card shows its thumbnail with a play button, and no player controls.
        assertEquals(2, descriptions(root(activity)).count { it == "Thumbnail" })
        assertTrue("Fullscreen" !in descriptions(root(activity)))

        // Tapping a card makes it current: it gets the player, whose controls replace its thumbnail.
        click(nodes(root(activity)).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Thumbnail") }.parentClickable())
        val after = descriptions(root(activity))
        assertEquals(1, after.count { it == "Thumbnail" })
        assertTrue(after.contains("Fullscreen"))
        assertTrue(after.contains("Mute") || after.contains("Volume up"))

        // Tapping a caption opens that reel's page.
        click(nodes(root(activity)).first { texts(it) == listOf("Llega el frente frío") }.parentClickable())
        assertTrue(FeedArticleAction.OpenReel("https://noticias.example/reel/2") in actions)
        dispose(activity)
    }

    @Test
    @Config(qualifiers = "w700dp-h900dp")
    fun fullscreenDialogPagesTheReelsAndHandsThePagedReelBackToTheRow() {
        val reelsItem = feed(listOf(cover().last()), null).single()
        val activity = showContent {
            Box(Modifier.fillMaxWidth().height(700.dp)) { reelsItem.ui(false, Modifier) }
        }
        fun left(description: String) = nodes(root(activity))
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(description) }.boundsInRoot.left

        // The second card takes the player; the first keeps its thumbnail.
        click(nodes(root(activity)).filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Thumbnail") }[1].parentClickable())
        assertTrue(left("Fullscreen") > left("Thumbnail"))

        // Fullscreen moves the player into a dialog; the row shows both thumbnails again.
        click(nodes(root(activity)).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Fullscreen") }.parentClickable())
        val dialog = ShadowDialog.getLatestDialog() as ComponentDialog
        assertTrue(dialog.isShowing)
        assertEquals(2, descriptions(root(activity)).count { it == "Thumbnail" })

        // Paging up in the dialog selects the first reel; leaving it hands the player to that card.
        val dialogRoot = allViews(dialog.window!!.decorView).filterIsInstance<ViewRootForTest>().first().semanticsOwner.unmergedRootSemanticsNode
        nodes(dialogRoot).first { it.config.getOrNull(SemanticsActions.PageUp) != null }.config[SemanticsActions.PageUp].action!!.invoke()
        idleMain()
        dialog.onBackPressedDispatcher.onBackPressed()
        idleMain()
        assertTrue(!dialog.isShowing)
        assertTrue(left("Fullscreen") < left("Thumbnail"))
        dispose(activity)
    }

    @Test
    fun sectionPageDrawsItsBlocksInGridOrder() {
        val state = SectionState(
            isLoading = false, isOnline = true,
            articles = listOf(
                Articulo().at(1, 2, 120, "Ancha"),
                Articulo().at(2, 1, 120, "Izquierda"),
                Articulo().at(3, 1, 120, "Derecha"),
            )
        )
        val activity = showContent {
            CompositionLocalProvider(LocalImageTransformerUrlBuilder provides ImageTransformerBuilderImpl("")) {
                SectionPage(state, showAds = false, columns = 2, bottomPadding = 0.dp, topPadding = 0.dp, onAction = {})
            }
        }

        val nodes = nodes(root(activity))
        fun box(title: String) = nodes.first { texts(it) == listOf(title) }.boundsInRoot
        val wide = box("Ancha")
        val left = box("Izquierda")
        val right = box("Derecha")
        // The 2-column item fills the first row; the two notes share the second, left then right.
        assertTrue(left.width > 0 && wide.width > 1.5f * left.width)
        assertTrue(wide.bottom <= left.top && wide.bottom <= right.top)
        assertTrue(left.right <= right.left)
        assertEquals(left.top, right.top, 1f)
    }

    @Test
    fun opinionSliderWithoutArticlesShowsItsTitle() {
        val slider = feed(listOf(ArticuloRiel(11).at(2, 5, 144, "Opiniones")), null).single()
        val activity = showContent {
            Box(Modifier.fillMaxWidth().height(400.dp)) { slider.ui(false, Modifier) }
        }

        assertTrue("Opiniones" in texts(root(activity)))
    }

    /** The semantics of the activity's composition, laid out first as a test rule would. */
    private fun root(activity: Activity) = allViews(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()
        .also { it.measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode

    /**
     * Leaves the composition so the player is released and its spinner stops: a frame still
     * pending when the test ends would keep Compose's main dispatcher waiting in the next test.
     */
    private fun dispose(activity: ComponentActivity) {
        activity.setContent {}
        idleMain()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun descriptions(node: SemanticsNode): List<String> =
        nodes(node).flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    private fun SemanticsNode.parentClickable(): SemanticsNode {
        var n: SemanticsNode? = this
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n!!
    }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idleMain()
    }
}
