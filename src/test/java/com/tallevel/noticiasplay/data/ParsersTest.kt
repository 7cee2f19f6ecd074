/*
 * Feeds the test server's JSON and XML responses, or inline JSONObject literals, through the app's
 * parsers and checks the model objects they fill. JSON endpoints go through JsonDownloader with a
 * parser attached and sync; XML endpoints go through Net.downloadSyncXML with a content handler.
 * Each parser or handler appends into the list or object the test passed in. The printed-edition
 * test chains three requests, taking the issue URL and date from the first result to reach the
 * next two. The last three tests call parse directly on partial or malformed covers and config,
 * showing what is kept and what parse returns.
 */
package com.tallevel.noticiasplay.data

import android.content.ContentValues
import android.content.Context
import android.util.Xml
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.articles.data.parser.ArticuloParser as FeedParser
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.Busqueda
import com.tallevel.noticiasplay.objects.BusquedaResultadosVideo
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.objects.SondeoPregunta
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.parser.BusquedaParser
import com.tallevel.noticiasplay.parser.CategoriaSeccionParser
import com.tallevel.noticiasplay.parser.ComentariosContentHandler
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.parser.GruposImpresaHandler
import com.tallevel.noticiasplay.parser.PaginasEIContentHandler
import com.tallevel.noticiasplay.parser.SeccionEIContentHandler
import com.tallevel.noticiasplay.parser.SondeosContentHandler
import com.tallevel.testing.StandInServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Parsers: the stand-in's feeds, articles, comments, printed edition, polls and search into the app's objects. */
@RunWith(RobolectricTestRunner::class)
class ParsersTest {
    @get:Rule val server = StandInServer()
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so base is read from the rule on each use inside a test rather than at
     * construction, before the rule has run.
     */
    private val base get() = server.base

    @Test(timeout = 60000)
    fun coverFeedAndSingleArticle() {
        val list = ArrayList<ArticuloBase>()
        // This is the list-filling form of ArticuloParser; containsAll only demands that types 1,
        // 2, 3 and 4 all occur, in any order or count.
        JsonDownloader().parser(ArticuloParser(ctx, null, list, null, null, 1)).sync("$base/portada/1.json")
        assertTrue(list.any { it.id == 101 && it.titulo == "Aprueban nuevo plan de movilidad para la ciudad" })
        assertTrue(list.map { it.tipo }.containsAll(listOf(1, 2, 3, 4)))

        val articulo = Articulo()
        // The single-object form fills articulo in place, so the assertions read the same object
        // that was passed in.
        JsonDownloader().parser(ArticuloParser(ctx, articulo)).sync("$base/ws/articulos/articulo/101/1")
        assertEquals(101, articulo.id)
        assertTrue(articulo.texto!!.isNotEmpty())
    }

    @Test(timeout = 60000)
    fun commentsAndPolls() {
        val comentarios = ArrayList<Comentario>()
        // The response is parsed as UTF-8 with the given handler, which appends each comment to
        // comentarios in document order.
        Net.downloadSyncXML("$base/ws/comentarios/Comentarios?idelemento=101&pagina=1&elementosXpag=10", Xml.Encoding.UTF_8, ComentariosContentHandler(comentarios), null, null)
        assertEquals(listOf("Marta", "Pedro"), comentarios.map { it.nombre })

        val preguntas = ArrayList<SondeoPregunta>()
        Net.downloadSyncXML("$base/sondeos/consulta?idAplicacion=2&idPlaza=1", Xml.Encoding.UTF_8, SondeosContentHandler(preguntas), null, null)
        // first throws if no question has id 11; question and answer ids are compared as strings.
        val q = preguntas.first { it.id == "11" }
        assertEquals("¿Usarías las nuevas ciclovías?", q.titulo)
        assertTrue(q.pregunta.any { it.idR == "111" && it.tituloR == "Sí, a diario" })
    }

    @Test(timeout = 60000)
    fun printedEditionGroupsIndexAndPages() {
        val grupos = ArrayList<ImpresaGrupo>()
        Net.downloadSyncXML("$base/impresa/grupos.xml", Xml.Encoding.UTF_8, GruposImpresaHandler(grupos), null, null)
        val issue = grupos.single().issues!!.first()
        // The issue URL embeds the issue's fecha, and the next two requests reuse that URL and
        // fecha to reach the index and page 1.
        assertTrue(issue.issueUrl!!.endsWith("/impresa/${issue.fecha}/index.xml"))

        val secciones = ArrayList<ImpresaSeccion>()
        Net.downloadSyncXML(issue.issueUrl, Xml.Encoding.UTF_8, SeccionEIContentHandler(secciones), null, null)
        assertEquals(listOf("Primera", "Deportes"), secciones.map { it.nombre })
        assertEquals(2, secciones[0].paginas.size)
        assertTrue(secciones[0].paginas[0].urlPDF!!.endsWith("/A1.pdf"))

        val paginas = ArrayList<ImpresaPagina>()
        Net.downloadSyncXML("$base/impresa/${issue.fecha}/1.xml", Xml.Encoding.UTF_8, PaginasEIContentHandler(paginas), null, null)
        // single fails unless each page holds exactly one article.
        assertEquals(listOf("Nota de la página 1", "Nota de la página 2"), paginas.map { it.articulos!!.single().titulo })
    }

    @Test(timeout = 60000)
    fun searchResults() {
        val busqueda = Busqueda(0)
        // With a body set, the same sync call sends this JSON object along with the request to the
        // search endpoint.
        JsonDownloader().parser(BusquedaParser(0, busqueda))
            .body(JSONObject("""{"texto":"movilidad","indiceDePagina":0,"resultadosPorPagina":10,"elemento":0}"""))
            .sync("$base/ws/busqueda")
        assertTrue(busqueda.totalDeResultados >= 1)
        assertTrue(busqueda.resultados.any { it.titulo == "Aprueban nuevo plan de movilidad para la ciudad" })

        // a video result opens in the player (MediaActivity.openVideo) through its container
        val videos = Busqueda(0)
        JsonDownloader().parser(BusquedaParser(0, videos)).body(JSONObject("""{"texto":"goles"}""")).sync("$base/ws/busqueda")
        // filterIsInstance followed by single requires exactly one video result; fromMediaVideo
        // turns its video into a Video, whose titulo is checked.
        val video = Video.fromMediaVideo(videos.resultados.filterIsInstance<BusquedaResultadosVideo>().single().video)
        assertEquals("Video: los mejores goles de la temporada", video.titulo)
    }

    @Test
    fun aWebElementWithoutContenidoKeepsTheRestOfTheCover() {
        val list = ArrayList<com.tallevel.content.domain.articles.ArticuloBase>()
        // FeedParser is the articles.data.parser ArticuloParser under an import alias, and it
        // fills the content domain's ArticuloBase type. The tipoContenido 7 element has no
        // contenido, yet both ids appear, in input order.
        assertTrue(FeedParser("1", null, list, null, null)
            .parse(JSONObject("""{"elementos":[{"tipoContenido":7,"id":5},{"tipoContenido":1,"id":6}]}"""), null))
        assertEquals(listOf(5, 6), list.map { it.id })
    }

    @Test
    fun aGalleryWithANullPhotoKeepsItsOtherPhotos() {
        // The same cover runs through both parsers; in each, the null entry in fotos is dropped
        // and the a.jpg photo kept, leaving one photo.
        val cover = JSONObject("""{"elementos":[{"tipoContenido":3,"id":5,"contenido":{"fotos":[null,{"imagenURL":"a.jpg"}]}}]}""")
        val list = ArrayList<ArticuloBase>()
        assertTrue(ArticuloParser(ctx, null, list, null, null, 1).parse(cover, null))
        assertEquals(1, (list.single() as Galeria).fotos!!.size)
        val feed = ArrayList<com.tallevel.content.domain.articles.ArticuloBase>()
        assertTrue(FeedParser("1", null, feed, null, null).parse(cover, null))
        assertEquals(1, (feed.single() as com.tallevel.content.domain.articles.Galeria).fotos.size)
    }

    @Test
    fun malformedDataIsHandledAsTheCodeSays() {
        // a listed key that is no object ends the config parse with false; rows read before it stay
        val rows = ArrayList<ContentValues>()
        assertFalse(ConfigParser(rows).parse(JSONObject("""{"config":{"app_version":"1","tutorial":"x"}}""")))
        // single() finds exactly one row, the app_version row added before parsing reached
        // tutorial.
        assertEquals("app_version", rows.single().getAsString("name"))
        // a section list without "array" is refused; a category whose section is broken keeps no sections
        assertFalse(CategoriaSeccionParser(ArrayList(), 1).parse(JSONObject("{}")))
        val cats = ArrayList<CategoriaSeccion>()
        // The items array mixes an object and a string; parse still returns true and adds category
        // 3, but leaves its lstSecciones null.
        assertTrue(CategoriaSeccionParser(cats, 1).parse(JSONObject("""{"array":[{"idCategoria":3,"title":"N","items":[{"id":1},"x"]}]}""")))
        assertEquals(3, cats.single().id)
        assertEquals(null, cats.single().lstSecciones)
        // a cover whose elementos is no array parses nothing and answers false
        val list = ArrayList<ArticuloBase>()
        assertFalse(ArticuloParser(ctx, null, list, null, null, 1).parse(JSONObject("""{"elementos":"x"}"""), null))
        assertTrue(list.isEmpty())
    }
}
