/*
 * Loads a Typeface from a font file in the app assets, chosen by an enum value. Each call creates
 * a new Typeface, since nothing is cached.
 */
package com.gallelor.widget.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Font {

    /**
     * Names the bundled fonts. A new value also needs its own branch in getFont, or it quietly
     * gets the regular Helvetica file.
     */
    public enum TYPE_FONT {
        HELVE_LIGHT,
        HELVE_BOLD,
        HELVE_MEDIUM,
        HELVE_REGULAR,
        HELVE_THIN,
        AMERICAN_TYPEWRITE,
        BEBAS_REGULAR
    }

    public static Typeface getFont(AssetManager assetManager,TYPE_FONT type_font){
        Typeface type;

        // Each of the seven values maps to one asset file. A null type_font matches no branch and
        // reaches the else, getting helveticaneue.ttf.
        if(type_font == TYPE_FONT.HELVE_LIGHT) {
            // Typeface.createFromAsset throws a RuntimeException if the named file is missing from
            // assets.
            type = Typeface.createFromAsset(assetManager, "helvetica_light.ttf");
        } else if(type_font == TYPE_FONT.HELVE_BOLD) {
            type = Typeface.createFromAsset(assetManager, "HelveticaNeue_CondensedBold.otf");
        } else if(type_font == TYPE_FONT.HELVE_MEDIUM) {
            type = Typeface.createFromAsset(assetManager, "HELVETICANEUE_MEDIUM.otf");
        } else if(type_font == TYPE_FONT.HELVE_REGULAR) {
            type = Typeface.createFromAsset(assetManager, "helveticaneue.ttf");
        } else if(type_font == TYPE_FONT.HELVE_THIN) {
            type = Typeface.createFromAsset(assetManager, "HelveticaNeue_thin.otf");
        } else if(type_font == TYPE_FONT.AMERICAN_TYPEWRITE) {
            type = Typeface.createFromAsset(assetManager, "AmerTypewriter_BoldCond.otf");
        } else if(type_font == TYPE_FONT.BEBAS_REGULAR) {
            type = Typeface.createFromAsset(assetManager, "BEBAS.ttf");
        } else {
            type = Typeface.createFromAsset(assetManager, "helveticaneue.ttf");
        }

        return type;
    }
}
