package com.tallevel.testing

import android.util.Xml
import java.io.InputStream
import java.io.Reader
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xml.sax.ContentHandler
import org.xml.sax.InputSource

/**
 * android.util.Xml.parse runs the native Expat parser, which Robolectric's runtime lacks
 * (UnsatisfiedLinkError in ExpatParser). This shadow parses with the JDK's SAX parser instead,
 * namespace-aware like Expat, so handlers get the same localName values.
 */
@Implements(Xml::class)
class SaxXmlShadow {
    companion object {
        private fun parse(source: InputSource, handler: ContentHandler) {
            val factory = SAXParserFactory.newInstance()
            factory.isNamespaceAware = true
            val reader = factory.newSAXParser().xmlReader
            reader.contentHandler = handler
            reader.parse(source)
        }

        @JvmStatic
        @Implementation
        fun parse(xml: String, contentHandler: ContentHandler) = parse(InputSource(StringReader(xml)), contentHandler)

        @JvmStatic
        @Implementation
        fun parse(input: Reader, contentHandler: ContentHandler) = parse(InputSource(input), contentHandler)

        @JvmStatic
        @Implementation
        fun parse(input: InputStream, encoding: Xml.Encoding, contentHandler: ContentHandler) =
            parse(InputSource(input).apply { this.encoding = encoding.name.replace('_', '-') }, contentHandler)
    }
}
