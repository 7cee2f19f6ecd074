// Stand-in for the Radaee PDF SDK's com.radaee.pdf.Page (served by no registry): only the Annotation type
// the reader's listener names. The stand-in renderer reports no annotations.
package com.radaee.pdf;

public class Page {
    public static class Annotation {
    }
}
