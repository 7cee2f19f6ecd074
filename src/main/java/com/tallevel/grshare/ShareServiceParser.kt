/*
 * Turns a SAX XML stream into a list of SocialConfig entries, one per closed social element. The
 * start of each element clears the text buffer sb, and each field element's text is written into
 * the config being built when that element closes. When a social element closes, its type is set,
 * the config is added to the list and a new one is started. Field elements must therefore close
 * before their enclosing social element, or their values go to the next entry.
 */
package com.tallevel.grshare

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes

class ShareServiceParser(configs: MutableList<SocialConfig>?) : ContentHandlerBaseImpl() {

    /**
     * Each TAGI constant equals its tag's position in TAGS_SOCIAL or TAGS, so reordering either
     * array means changing these constants too.
     */
    private var TAGI_FACEBOOK: Int = 0
    private var TAGI_TITULO: Int = 0

    private val TAGI_TWITTER: Int = 1
    private val TAGI_EMAIL: Int = 2
    private val TAGI_WHATS: Int = 3
    private val TAGI_DEFAULT: Int = 4
    private val TAGI_TEXTO: Int = 1
    private val TAGI_DOMAIN: Int = 2
    private val TAGI_IMG: Int = 3
    private val TAGI_SHARE: Int = 4

    private val TAGS_SOCIAL = arrayOf<String?>("facebook", "twitter", "correo", "whatsapp", "default")
    private val TAGS = arrayOf<String?>("titulo", "texto", "urlDominio", "urlimagen", "urlcompartir")

    /**
     * The caller's list is filled in place; a null argument gives a new list that only this parser
     * holds.
     */
    private var configs: MutableList<SocialConfig>
    /**
     * Collects field values until a social element closes; fields seen outside any social element
     * end up in the next entry.
     */
    private var config = SocialConfig()

    init {
        this.configs = configs ?: mutableListOf()
    }

    override fun startElement(
        uri: String?,
        localName: String?,
        qName: String?,
        attributes: Attributes?
    ) {
        // Clearing here means endElement sees only the text read since the most recent element
        // start.
        sb.delete(0, sb.length)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        val index = findTag(TAGS_SOCIAL, localName!!)
        if (index >= 0) {
            setType(config, index)
            // The same object is added and then replaced, so every list entry is a distinct
            // SocialConfig.
            configs.add(config)
            config = SocialConfig()
        } else {
            setValue(localName, sb.toString())
        }
    }

    /**
     * A name matching no tag fits no branch and is ignored; a repeated field element overwrites
     * the earlier value.
     */
    private fun setValue(name: String, value: String) {
        val index: Int = findTag(TAGS, name)

        when (index) {
            TAGI_TITULO ->
                config.title = value

            TAGI_TEXTO ->
                config.content = value

            TAGI_DOMAIN ->
                config.domain = value

            TAGI_IMG ->
                config.urlImg = value

            TAGI_SHARE ->
                config.urlShare = value
        }
    }

    private fun setType(config: SocialConfig, type: Int) {
        when (type) {
            TAGI_FACEBOOK ->
                config.type = SocialConfig.SHARE_TYPE.FACEBOOK

            TAGI_TWITTER ->
                config.type = SocialConfig.SHARE_TYPE.TWITTER

            TAGI_EMAIL ->
                config.type = SocialConfig.SHARE_TYPE.EMAIL

            TAGI_WHATS ->
                config.type = SocialConfig.SHARE_TYPE.WHATSAPP

            TAGI_DEFAULT ->
                config.type = SocialConfig.SHARE_TYPE.DEFAULT

        }
    }
}
