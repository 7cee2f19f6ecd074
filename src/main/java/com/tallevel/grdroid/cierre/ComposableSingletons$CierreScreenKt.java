/*
 * Supplies one shared composable lambda that draws the default Material close icon. The lambda is
 * created once, when the class loads, and is reused on every recomposition. The static field
 * lambda1 wraps CloseIconLambda.INSTANCE through composableLambdaInstance. The getter returns that
 * same instance to callers, so no new lambda is built per call.
 */
package com.tallevel.grdroid.cierre;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$CierreScreenKt {
    public static final ComposableSingletons$CierreScreenKt INSTANCE = new ComposableSingletons$CierreScreenKt();

    @SuppressWarnings("unchecked")
    private static Function2<Composer, Integer, Unit> lambda1 = (Function2) ComposableLambdaKt.composableLambdaInstance(1727203964, false, CloseIconLambda.INSTANCE);

    private ComposableSingletons$CierreScreenKt() {
    }

    public final Function2<Composer, Integer, Unit> getLambda_1$And_GRDroid_release() {
        return lambda1;
    }
}

/** Draws the default close icon without a content description. */
final class CloseIconLambda implements Function2<Composer, Integer, Unit> {
    public static final CloseIconLambda INSTANCE = new CloseIconLambda();

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // This boxed overload exists because Function2 requires it. It unboxes changed, delegates
        // to the int overload, and returns Unit.
        invoke(composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C193@7730L31:CierreScreen.kt#ljuzct");
        // When the low two bits of changed equal 2 and the composer reports that it is skipping,
        // the earlier output is kept and the icon is not drawn again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1727203964, changed, -1,
                    "com.tallevel.grdroid.cierre.ComposableSingletons$CierreScreenKt.lambda-1.<anonymous> (CierreScreen.kt:193)");
        }
        // The content description is null, so the icon carries no accessibility label.
        IconKt.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), null, null, 0L, composer, 48, 12);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
