// Stand-in for androidx.renderscript.Allocation of the RenderScript support library (served by no
// registry): hands on to the platform's android.renderscript.Allocation.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final android.renderscript.Allocation allocation;

    private Allocation(android.renderscript.Allocation allocation) {
        this.allocation = allocation;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.rs, b));
    }

    public void copyTo(Bitmap b) {
        allocation.copyTo(b);
    }
}
