/*
 * Defines four fixed palettes, light and dark for SysaFen and for Hotels, and the composition
 * local through which composables read the current palette. Each palette is built once at class
 * load from 26 colors, then a flag that is false for both light palettes and true for both dark
 * ones, then null. SysaFen.getColors reads LocalSysaFenColors, and getSysaFenColorsProvider hands
 * out that same local, so a value provided through it is what getColors sees.
 */
package com.sysafen.driver.ui.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.graphics.ColorKt;

import com.sysafen.driver.data.repository.HotelDateSource;

public final class SysaFenColorsKt {
    /**
     * Each palette passes the same 28 arguments in the same positions, so adding or reordering a
     * color means editing all four constructions the same way.
     */
    private static final SysaFenColors LightSysaFenColors = new SysaFenColors(ColorKt.Color(4294375419L), ColorKt.Color(4294967295L), ColorKt.Color(4293980919L), ColorKt.Color(4279509043L), ColorKt.Color(4284903557L), ColorKt.Color(4288193203L), ColorKt.Color(4293586160L), ColorKt.Color(4279662591L), ColorKt.Color(4294967295L), ColorKt.Color(521566207), ColorKt.Color(4279416682L), ColorKt.Color(4292422944L), ColorKt.Color(4294414345L), ColorKt.Color(4294296856L), ColorKt.Color(521320298), ColorKt.Color(534326560), ColorKt.Color(536317961), ColorKt.Color(4284576499L), ColorKt.Color(4288575469L), ColorKt.Color(4279613342L), ColorKt.Color(4278628052L), ColorKt.Color(4293805756L), ColorKt.Color(4284903557L), ColorKt.Color(4294967295L), ColorKt.Color(4279509043L), ColorKt.Color(4294967295L), false, null);
    /**
     * Dark counterpart of the light SysaFen palette, with the same argument layout and the flag
     * set to true.
     */
    private static final SysaFenColors DarkSysaFenColors = new SysaFenColors(ColorKt.Color(4278190080L), ColorKt.Color(4279638045L), ColorKt.Color(4280493614L), ColorKt.Color(4294309624L), ColorKt.Color(4288193203L), ColorKt.Color(4284114035L), ColorKt.Color(4280954423L), ColorKt.Color(4283341823L), ColorKt.Color(4278719019L), ColorKt.Color(860789759), ColorKt.Color(4281521539L), ColorKt.Color(4294929248L), ColorKt.Color(4294815778L), ColorKt.Color(4294827100L), ColorKt.Color(858969475), ColorKt.Color(872377184), ColorKt.Color(872263714), ColorKt.Color(4286617849L), ColorKt.Color(4290155254L), ColorKt.Color(4281258935L), ColorKt.Color(4280470766L), ColorKt.Color(4294340807L), ColorKt.Color(4288193203L), ColorKt.Color(4279243286L), ColorKt.Color(4280493614L), ColorKt.Color(4294309624L), true, null);
    /**
     * The Hotels palettes follow the same layout as the SysaFen ones; only the color values
     * differ.
     */
    private static final SysaFenColors LightHotelsColors = new SysaFenColors(ColorKt.Color(4294178557L), ColorKt.Color(4294967295L), ColorKt.Color(4293455608L), ColorKt.Color(4278917949L), ColorKt.Color(4283063680L), ColorKt.Color(4287273912L), ColorKt.Color(4292666610L), ColorKt.Color(4291141721L), ColorKt.Color(4278917949L), ColorKt.Color(616931417), ColorKt.Color(4279286145L), ColorKt.Color(4293870660L), ColorKt.Color(4294286859L), ColorKt.Color(4293571336L), ColorKt.Color(521189761), ColorKt.Color(535774276), ColorKt.Color(536190475), ColorKt.Color(4278917949L), ColorKt.Color(4287323382L), ColorKt.Color(4279080072L), ColorKt.Color(4278355143L), ColorKt.Color(4293675161L), ColorKt.Color(4284773515L), ColorKt.Color(4294967295L), ColorKt.Color(4278917949L), ColorKt.Color(4294967295L), false, null);
    private static final SysaFenColors DarkHotelsColors = new SysaFenColors(ColorKt.Color(4278652706L), ColorKt.Color(4279115328L), ColorKt.Color(4279577174L), ColorKt.Color(4294507260L), ColorKt.Color(4287931320L), ColorKt.Color(4284773515L), ColorKt.Color(4280170603L), ColorKt.Color(4292128567L), ColorKt.Color(4278652706L), ColorKt.Color(869576503), ColorKt.Color(4281652121L), ColorKt.Color(4294472049L), ColorKt.Color(4294688548L), ColorKt.Color(4294828103L), ColorKt.Color(859100057), ColorKt.Color(871919985), ColorKt.Color(872136484), ColorKt.Color(4292128567L), ColorKt.Color(4289170426L), ColorKt.Color(4281193663L), ColorKt.Color(4281908728L), ColorKt.Color(4294210230L), ColorKt.Color(4287931320L), ColorKt.Color(4278851121L), ColorKt.Color(4279577174L), ColorKt.Color(4294507260L), true, null);
    /**
     * A static composition local: when the provided palette changes, Compose recomposes everything
     * below the provider, not only the places that read it. The factory passed here is used only
     * when the local is read with no provider present.
     */
    static final ProvidableCompositionLocal<SysaFenColors> LocalSysaFenColors = CompositionLocalKt.staticCompositionLocalOf(new HotelDateSource(25));
    /**
     * Static fields initialize in textual order, so this alias must stay below
     * LocalSysaFenColors. Moved above it, the alias would capture null.
     */
    private static final ProvidableCompositionLocal<SysaFenColors> SysaFenColorsProvider = SysaFenColorsKt.LocalSysaFenColors;

    /**
     * Always the light SysaFen palette, never a Hotels or dark one.
     */
    private static final SysaFenColors LocalSysaFenColors$lambda$0() {
        return LightSysaFenColors;
    }

    /* Default palette of LocalSysaFenColors when nothing is provided. */
    public static SysaFenColors defaultLocalColors() {
        return LocalSysaFenColors$lambda$0();
    }

    /**
     * Each getter returns the single instance created at class load, so all callers share it.
     */
    public static final SysaFenColors getLightSysaFenColors() {
        return LightSysaFenColors;
    }

    public static final SysaFenColors getDarkSysaFenColors() {
        return DarkSysaFenColors;
    }

    public static final SysaFenColors getLightHotelsColors() {
        return LightHotelsColors;
    }

    public static final SysaFenColors getDarkHotelsColors() {
        return DarkHotelsColors;
    }

    /**
     * Returns the same object as LocalSysaFenColors, the local that SysaFen.getColors consumes.
     */
    public static final ProvidableCompositionLocal<SysaFenColors> getSysaFenColorsProvider() {
        return SysaFenColorsProvider;
    }
}
