/*
 * Parses an XML response into a single AsociaGoogle object and places it in the download result
 * map under KEY_FB. Each element start empties the shared text buffer sb, so at the end of a leaf
 * element the buffer holds only that element's text. That text is stored when the tag is
 * DescripcionSp, descripcion or IdEstatus; every other tag is ignored.
 */
package com.tallevel.grdroid.parsers;

import com.tallevel.grdroid.net.XmlDownloader;
import com.tallevel.grdroid.objects.AsociaGoogle;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AsociaGoogleContentHanlder extends XmlDownloader.XmlContentHandler {


    private static final String TAG_ID_ESTATUS = "IdEstatus";
    private static final String TAG_DESCRIPCION = "descripcion";
    private static final String TAG_DESCRIPCION_SP = "DescripcionSp";
    private static final String TAG_TBLFB = "TblFB";

    public static final String KEY_FB = "FB";

    private AsociaGoogle asociaGoogle = new AsociaGoogle();

    /**
     * Publishes the same instance that endElement fills, and any existing FB entry in the map is
     * replaced.
     */
    @Override
    public void attachDownloadData(Map<String, Object> data) {
        data.put(KEY_FB, asociaGoogle);
    }

    @Override
    public void startElement(String namespaceURI, final String localName, String qName, Attributes atts) throws SAXException {
        sb.delete(0, sb.length());
    }

    @Override
    public void endElement(String namespaceURI, final String localName, String qName) throws SAXException {
        // Matching uses localName and is case-sensitive, so descripcion and DescripcionSp are
        // distinct tags; a tag that appears twice overwrites the earlier value.
        switch (localName) {
            case TAG_DESCRIPCION_SP:
                asociaGoogle.setDescripcionSp(sb.toString());
                break;
            case TAG_DESCRIPCION:
                asociaGoogle.setDescripcion(sb.toString());
                break;
            case TAG_ID_ESTATUS:
                asociaGoogle.setIdEstatus(sb.toString());
                break;

        }


    }
}
