// Stand-in for androidx.renderscript.Element of the RenderScript support library (served by no registry):
// hands on to the platform's android.renderscript.Element.
package androidx.renderscript;

public class Element {
    final android.renderscript.Element element;

    private Element(android.renderscript.Element element) {
        this.element = element;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(android.renderscript.Element.U8_4(rs.rs));
    }
}
