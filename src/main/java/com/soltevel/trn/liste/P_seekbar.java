/*
 * A preference row holding a SeekBar whose progress is stored as an int in shared preferences
 * under the XML android:key. The constructor reads the key, the numeric default and the title
 * resource name from the XML attributes, and loads the stored value. Binding shows that value and
 * attaches listeners: every new progress is saved and reported as "SPEED", and tapping the reset
 * image reports "PLAY" with the current value. setProgress touches the SeekBar created during
 * binding, so it needs onBindViewHolder to have run first.
 */
package com.soltevel.trn.liste;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.soltevel.trn.Global;
import com.soltevel.trn.Listener;
import com.soltevel.trns.R;

public class P_seekbar extends Preference {
    private SeekBar btypex;
    /**
     * btype is the current value. oldProgress starts at -1 so the first real change is never
     * mistaken for a repeat.
     */
    int btype = 0, oldProgress = -1;
    Context context;
    String key, title;
    int defaultValue;
    Listener tlistener;

    public P_seekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P_seekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "key");
        String dVal = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
        // A missing or non-numeric android:defaultValue makes Integer.parseInt throw, which aborts
        // construction.
        defaultValue = Integer.parseInt(dVal);
        dVal = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
        title = Global.get_String(dVal);
        setLayoutResource(R.layout.p_seekbar);
        // If reading the stored value fails, btype keeps its initial 0.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Global.AppContext);
            btype = prefs.getInt(key, defaultValue);
        }
        catch (Exception e){
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder v) {
        TextView txt;
        txt = (TextView) v.findViewById(R.id.title);
        ImageView im = (ImageView) v.findViewById(R.id.reset);
        txt.setText(title);
        btypex = (SeekBar) v.findViewById(R.id.btypex);
        try {
            btypex.setProgress(btype);
        }
        catch (Exception e){
        }

        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack("PLAY", btype);
            }
        });
        btypex.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Repeated reports of the same progress are dropped, so each value is saved and
                // reported once.
                if(oldProgress == progress)return;
                oldProgress = progress;
                btype = progress;
                Global.save_Shared(key, progress);
                callBack("SPEED", progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Events are dropped silently while no listener is set.
     */
    void callBack(String retID, int pos) {
        if (tlistener == null) {
        } else {
            tlistener.callback(retID, pos);
        }
    }
    /**
     * A null argument is ignored and keeps any listener already set.
     */
    public void setListener(Listener tone) {
        if (tone == null) {
        } else {
            tlistener = tone;
        }
    }

    public void setProgress(int pos) {
        // Recording pos first makes the resulting onProgressChanged return early. A programmatic
        // move is therefore neither saved nor reported, and btype is left as it was.
        oldProgress = pos;
        btypex.setProgress(pos);
    }
}
