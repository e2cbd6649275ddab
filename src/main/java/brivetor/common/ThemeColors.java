/*
 * Reads colors from the current theme of a context by attribute id and sets a view's background
 * drawable.
 */
package brivetor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.AttrRes;

public class ThemeColors {
    public static int getThemeColor(Context ctx, @AttrRes int themeAttributeId) {
        // Returns 0 when the theme does not define the attribute.
        return getThemeColorOrDefault(ctx, themeAttributeId,0);
    }

    public static int getThemeColorOrDefault(Context ctx, @AttrRes int themeAttributeId, int defaultColor) {
        TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[]{themeAttributeId});
        try {
            // getColor returns defaultColor when the attribute is not defined in the theme.
            return a.getColor(0, defaultColor);
        } finally {
            // The recycle call sits in finally so the TypedArray is released even when getColor
            // throws.
            a.recycle();
        }
    }

    public static void setViewBackground(View v, Drawable drawable){
        v.setBackground(drawable);
    }
}
