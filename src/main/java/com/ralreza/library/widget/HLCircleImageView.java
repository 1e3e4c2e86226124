/*
 * Draws exactly as a plain ImageView; it declares only the constructors for code and layout XML.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HLCircleImageView extends ImageView {

    public HLCircleImageView(Context context) {
        super(context);
    }

    public HLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
