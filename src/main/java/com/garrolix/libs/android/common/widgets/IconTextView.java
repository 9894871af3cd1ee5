/*
 * A TextView that shows glyphs from an icon font selected by an integer icon type. Each
 * constructor passes to init, which reads the iconType XML attribute, defaulting to type 1, and
 * applies it through setIconType. setIconType loads the font from assets through TypefaceCache.
 * Only type 1 is recognized, so any other value leaves both the typeface and the stored type
 * unchanged.
 */
package com.garrolix.libs.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvonor.tools.filebatch.R;
import com.garrolix.libs.android.common.util.TypefaceCache;
import com.garrolix.libs.java.annotations.NotProguard;

@NotProguard
public class IconTextView extends androidx.appcompat.widget.AppCompatTextView {
    private static final int ICON_TYPE_IONICONS = 0x01;
    private int iconType = ICON_TYPE_IONICONS;

    public IconTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }


    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This local shadows the field. The field is set only inside setIconType, once a supported
        // type has been applied.
        int iconType = ICON_TYPE_IONICONS;
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.IconTextView,
                    defStyleAttr,
                    defStyleRes);
            // The attribute is resolved against the given default style, and the TypedArray is
            // recycled right after the single read.
            iconType = typedArray.getInt(R.styleable.IconTextView_iconType, ICON_TYPE_IONICONS);
            typedArray.recycle();
        }

        setIconType(iconType);
    }

    public int getIconType() {
        return iconType;
    }


    /**
     * Applies the icon font for the given icon type; unsupported types are ignored.
     */
    public void setIconType(int iconType) {
        if (iconType == ICON_TYPE_IONICONS) {
            // The font path is relative to the app's assets folder.
            Typeface typeface = TypefaceCache.getTypeface("fonts/ioni.ttf");
            setTypeface(typeface);
            this.iconType = iconType;
        }
    }
}
