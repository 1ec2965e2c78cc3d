package com.lorrelio.loco.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrelio.loco.R;

/**
 * The `FontTextView` class is a custom `TextView` that allows for the application of custom fonts. 
 * It provides methods to set the typeface of the text based on the font name specified in the XML layout or programmatically. 
 * The class also includes methods to retrieve and set the current typeface name.
 */
public class FontTextView extends TextView {

    private final String tag = "FontTextView";
    private String typefaceName = "";
    private Context context;

    /**
     * typefaceName is always "" at this point, so this constructor always loads the default font
     * named by R.string.avenir_next_regular.
     */
    public FontTextView(Context context) {
        super(context);
        this.context = context;
        if (typefaceName != null && !"".equals(typefaceName)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + typefaceName + ".ttf"));
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + getResources().getString(R.string.avenir_next_regular) + ".ttf"));
        }
    }

    public FontTextView(Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FontTextView);
        // Index 0 is the first attribute of the FontTextView styleable. getString returns null
        // when that attribute is absent, which leads to the default font.
        typefaceName = typedArray.getString(0);

        // If typeface name is empty, we set font style to default regular font
        if (typefaceName != null && !"".equals(typefaceName)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf"));
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + getResources().getString(R.string.avenir_next_regular) + ".ttf"));
        }

        // A TypedArray must be recycled, and only after every value has been read from it.
        typedArray.recycle();
    }

    public FontTextView(Context context, final AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FontTextView);
        typefaceName = typedArray.getString(0);
        if (typefaceName != null && !"".equals(typefaceName)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf"));
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + getResources().getString(R.string.avenir_next_regular) + ".ttf"));
        }

        typedArray.recycle();
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    /**
     * Loads the asset on every call with no fallback, so a missing file makes createFromAsset
     * throw. A null name is concatenated as the text "null".
     */
    public void setTypefaceName(final String typefaceName) {
        this.typefaceName = typefaceName;
        setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.typefaceName + ".ttf"));
        // This only requests a collection, and the runtime may ignore it.
        System.gc();
    }

}
