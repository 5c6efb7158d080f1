/*
 * A compound view for choosing the language of slot 1 or slot 2. When Global.glob is false it
 * shows only a label. When it is true it shows a UI_Spinner over the shared Global.bdata list. A
 * user selection and setText both write the slot's language id, its description and the "lang1" or
 * "lang2" shared preference. A user selection also reports the id to the listener. getText reads
 * the spinner position or the stored global, depending on the same flag.
 */
package com.soltevel.trn.liste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevel.trn.Global;
import com.soltevel.trn.Listener;
import com.soltevel.trns.R;

import java.util.Iterator;

public class selLang extends LinearLayout {
    TextView label;
    UI_Spinner selspin;
    /**
     * The value 1 means slot 1; any other value edits slot 2.
     */
    int index = 1;
    Listener tlistener;
    Context context;

    public selLang(Context Context) {
        super(Context);
        context = Context;
        initView();
    }

    public selLang(Context Context, AttributeSet attrs) {
        super(Context, attrs);
        // maxLength attribute selects which language slot (1 or 2) this view edits
        index = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 1);
        context = Context;
        initView();
    }

    /**
     * This constructor leaves index at its default of 1.
     */
    public selLang(Context Context, AttributeSet attrs, int defStyleAttr) {
        super(Context, attrs, defStyleAttr);
        context = Context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.sellang, this);
        // Global.glob is checked once here, and only the matching view is looked up, so the other
        // field stays null. setText and getText branch on Global.glob again and expect it
        // unchanged.
        if(!Global.glob) {
            label = findViewById(R.id.title);
            label.setVisibility(View.VISIBLE);
        }
        else {
            selspin = findViewById(R.id.selspin);
            selspin.setVisibility(View.VISIBLE);
            Spin_adaptor adaptor = new Spin_adaptor(context, R.layout.lang_down, R.layout.lang_close, Global.bdata);
            selspin.setAdapter(adaptor);
            adaptor.notifyDataSetChanged();
            selspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // pos indexes Global.bdata, the same list the adapter shows.
                    String selLanguage = Global.bdata.get(pos).mId;
                    if(index == 1) {
                        Global.language1 = selLanguage;
                        // Description keys use underscores. For example, "pt-BR" is looked up as
                        // "pt_BR".
                        Global.language1_des = Global.get_String(selLanguage.replace("-", "_"));
                        Global.save_Shared("lang1", selLanguage);
                    }
                    else {
                        Global.language2 = selLanguage;
                        Global.language2_des = Global.get_String(selLanguage.replace("-", "_"));
                        Global.save_Shared("lang2", selLanguage);
                    }
                    // The listener receives the language id, with 0 as the position rather than
                    // the spinner index.
                    callBack(0, selLanguage);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * In spinner mode, setSelection may fire onItemSelected, which also saves and notifies. The
     * globals below are then written with value whether or not it matched an entry.
     */
    public void setText(String value) {
        if(Global.glob) {
            int selectedPosition = -1, extr=0;
            for (Iterator<Spin_data> iterator = Global.bdata.iterator(); iterator.hasNext(); extr++) {
                Spin_data item = iterator.next();
                if(item.mId.equalsIgnoreCase(value)) {
                    selectedPosition = extr;
                    break;
                }
            }
            if(selectedPosition> -1)
                try {
                    selspin.setSelection(selectedPosition);
                }
                catch (Exception e){
                }
        }
        else
            label.setText(Global.get_String(value.replace("-", "_")));
        if(index ==1) {
            Global.language1 = value;
            Global.language1_des = Global.get_String(value.replace("-", "_"));
            Global.save_Shared("lang1", value);
        }
        else {
            Global.language2 = value;
            Global.language2_des = Global.get_String(value.replace("-", "_"));
            Global.save_Shared("lang2", value);
        }
    }

    public String getText() {
        if(Global.glob) {
            // The id is read from Global.bdata at the spinner's current position.
            int pos = selspin.getSelectedItemPosition();
            return Global.bdata.get(pos).mId;
        } else {
            if (index == 1)
                return Global.language1;
            else
                return Global.language2;
        }
    }

    /**
     * Events are dropped while no listener is set.
     */
    void callBack(int pos, String slang) {
        if (tlistener == null) {
        } else {
            tlistener.callback(slang, pos);
        }
    }
    /**
     * A null argument is ignored and keeps the existing listener.
     */
    public void setListener(Listener tone) {
        if (tone == null) {
        } else {
            tlistener = tone;
        }
    }
}
