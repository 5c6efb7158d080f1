/*
 * A preference whose widget layout shows the description of a language slot. The key "prefCat1"
 * shows Global.language1_des, and any other key shows Global.language2_des. The text is read at
 * every bind, so rebinding picks up changes written by selLang.
 */
package com.soltevel.trn.liste;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.soltevel.trn.Global;
import com.soltevel.trns.R;

public class prefCat extends Preference {
    private TextView txt;
    String key = "";

    public prefCat(Context context, AttributeSet attrs) {
        super(context, attrs);
        key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "key");
        setWidgetLayoutResource(R.layout.prefcat);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder v) {
        txt = (TextView) v.findViewById(R.id.title);
        if (key.equals("prefCat1"))
            txt.setText(Global.language1_des);
        else
            txt.setText(Global.language2_des);
    }
}
