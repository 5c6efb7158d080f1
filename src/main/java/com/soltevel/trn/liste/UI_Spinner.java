/*
 * A Spinner with no added behavior. Its two constructors let it be created in code or inflated
 * from layout XML.
 */
package com.soltevel.trn.liste;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class UI_Spinner extends Spinner {
    public UI_Spinner(Context context) {
        super(context);
    }

    public UI_Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
