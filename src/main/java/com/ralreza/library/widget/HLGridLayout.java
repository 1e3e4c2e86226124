/*
 * A GridLayout adding no behavior, with only the code and layout-XML constructors.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class HLGridLayout extends GridLayout {

    public HLGridLayout(Context context) {
        super(context);
    }

    public HLGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
