// Stand-in for the Radaee PDF SDK's com.radaee.pdf.Global (the SDK is served by no registry): the reader
// settings the app sets. The PDF stand-in renders with the platform's PdfRenderer and needs no licence key.
package com.radaee.pdf;

import android.content.Context;

public class Global {
    /** Licence key; kept as given, the stand-in renderer does not use it. */
    public static String mKey;
    /** Colour painted behind the pages. */
    public static int g_readerview_bg_color = 0xFFCCCCCC;
    /** Page arrangement; the stand-in stacks pages vertically (mode 0) in every mode. */
    public static int g_view_mode = 0;
    /** Render quality; the stand-in renders pages for display in every quality. */
    public static int g_render_quality = 1;
    /** Highest zoom a reader allows, as a multiple of the fit-width scale. */
    public static float g_view_zoom_level = 3f;

    /** Nothing to set up for the platform renderer; true when given a context. */
    public static boolean Init(Context context) {
        return context != null;
    }

    public static void default_config() {
        g_view_mode = 0;
        g_render_quality = 1;
        g_view_zoom_level = 3f;
    }
}
