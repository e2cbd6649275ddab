package brivetor.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class TintUtils {

    /**
     * Create a ColorStateList with 4 possible states, in this order:
     * <ol>
     * <li>Pressed</li>
     * <li>Selected</li>
     * <li>Disabled</li>
     * <li>Normal</li>
     * </ol>
     * <p>
     * All colors can be zero, which means they will use the {@code normalColor} value
     *
     * @param normalColor   the normal state color, a zero means the normal state is transparent
     * @param pressedColor  the pressed state color, a zero means use normal color
     * @param selectedColor the selected state color, a zero means use normal color
     * @param disabledColor the disabled state color, a zero means use normal color
     * @return the color state list with the colors provided
     */
    public static ColorStateList createColorStateList(int normalColor,
                                                      int pressedColor, int selectedColor, int disabledColor) {

        int[] colors = new int[4];
        colors[0] = pressedColor != 0 ? pressedColor : normalColor;
        colors[1] = selectedColor != 0 ? selectedColor : normalColor;
        colors[2] = disabledColor != 0 ? disabledColor : normalColor;
        colors[3] = normalColor;

        // ColorStateList picks the first state set that matches, so pressed must come before
        // selected; the last two entries split on enabled and so cover every view.
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{-android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_enabled};

        return new ColorStateList(states, colors);
    }


    /**
     * Create a ColorStateList suitable for use with {@link androidx.core.view.ViewCompat#setBackgroundTintList(android.view.View, ColorStateList)}, or
     * similar.
     *
     * @param context The context.
     * @param color   The color to tint to
     * @return A ColorStateList containing the disabled, idle and default states
     */
    public static ColorStateList createTintList(@NonNull Context context,
                                                @ColorInt int color) {
        final int[][] states = new int[3][];
        final int[] colors = new int[3];
        int i = 0;

        // Disabled and idle (neither pressed nor focused) both use colorControlNormal, so color
        // only shows while pressed or focused.
        states[i] = new int[]{-android.R.attr.state_enabled};
        colors[i] = ThemeColors.getThemeColor(context, android.R.attr.colorControlNormal);
        i++;

        states[i] = new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused};
        colors[i] = ThemeColors.getThemeColor(context, android.R.attr.colorControlNormal);
        i++;

        // Default enabled state
        states[i] = new int[0];
        // The empty set matches any state, so it must stay last or it would hide the entries after
        // it.
        colors[i] = color;

        return new ColorStateList(states, colors);
    }

    public static void tintCheckBox(@NonNull final CheckBox cb, @ColorInt int color) {
        final int colorControlNormal = ThemeColors.getThemeColor(cb.getContext(),
                android.R.attr.colorControlNormal);
        // Unchecked boxes use the theme's colorControlNormal, checked ones the given color.
        cb.setButtonTintList(new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        }, new int[]{
                colorControlNormal,
                color
        }));
    }

    public static void setFocusedTextColor(EditText editText, int color){
        if(editText != null){
            try{
                // getDeclaredField searches only the runtime class itself, not its superclasses;
                // any lookup or access failure is printed and the text color left unchanged.
                Field f = editText.getClass().getDeclaredField("mFocusedTextColor");
                f.setAccessible(true);
                // Zero for the other colors makes every state use color.
                ColorStateList textColor = TintUtils.createColorStateList(color, 0,0,0);
                f.set(editText, textColor);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    public static void setCursorTint(@NonNull final EditText et, @ColorInt int color) {
        try {
            // Get the cursor resource id
            int cursorRes = 0;
            // Reads private TextView fields by name; if any is missing or inaccessible, the
            // exception is caught and the cursor keeps its drawable.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            cursorRes = field.getInt(et);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(et);

            // Get the editor's cursor drawable field
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);

            // Get the drawables and set a color filter
            final Drawable[] drawables = new Drawable[]{
                    ContextCompat.getDrawable(et.getContext(), cursorRes),
                    ContextCompat.getDrawable(et.getContext(), cursorRes)
            };
            // Two separate drawables from the same resource, each with its own SRC_IN filter, so
            // the whole cursor shape takes color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Set the drawables
            field.set(editor, drawables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tintEditText(@NonNull EditText et, @ColorInt int color) {
        ColorStateList tintList = TintUtils.createTintList(et.getContext(), color);
        // AppCompatEditText takes the support tint call; other EditTexts use the platform
        // setBackgroundTintList, available from API 21.
        if (et instanceof AppCompatEditText) {
            ((AppCompatEditText)et).setSupportBackgroundTintList(tintList);
        } else {
            et.setBackgroundTintList(tintList);
        }
        setCursorTint(et, color);
    }
}
