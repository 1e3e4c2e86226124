/*
 * A ScrollView with no behavior of its own, declaring just the constructors used from code and
 * from layout XML.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CompatibleScrollview extends ScrollView {

    public CompatibleScrollview(Context context) {
        super(context);
    }

    public CompatibleScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
