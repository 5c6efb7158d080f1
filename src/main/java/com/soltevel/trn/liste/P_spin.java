/*
 * A preference row holding a Spinner of Spin_data options whose selected id is stored as a string
 * under the XML android:key. The constructor builds fixed option lists for the "theme" and
 * "fontsize" keys; other keys start with an empty list and get their options through loadData. The
 * current value comes from Global.get_SKey with the resolved default. Binding selects the option
 * whose id matches that value. Later user selections are saved and reported to the listener with
 * the option id and position; the first selection event after binding is skipped.
 */
package com.soltevel.trn.liste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.soltevel.trn.Global;
import com.soltevel.trn.Listener;
import com.soltevel.trns.R;

import java.util.Iterator;
import java.util.Vector;

public class P_spin extends Preference {
    private Spinner btypex;
    String key, title, summary;
    /**
     * This vector is the adapter's backing list, so the constructor lists and loadData's
     * replacement must stay in step with the adapter.
     */
    private Vector<Spin_data> bdata = new Vector<>();
    Spin_adaptor adaptor;
    String btype="";
    boolean firstLoad=true;
    int oldPosition=-1;
    Context context;
    String defaultValue;
    Listener tlistener;

    public P_spin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public P_spin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "key");
        String dVal = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
        defaultValue = Global.get_String(dVal);
        title = Global.get_String(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title"));
        summary = Global.get_String(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "summary"));
        if (key.equals("theme")) {
            bdata.add(new Spin_data("0", Global.get_String("light")));
            bdata.add(new Spin_data("1", Global.get_String("dark")));
        }
        if (key.equals("fontsize")) {
            // The size steps 1 to 3 become text sizes 15, 20 and 25 in the closed spinner and 16,
            // 20 and 24 in its dropdown (see Spin_adaptor).
            bdata.add(new Spin_data("1", Global.get_String("small"), 1));
            bdata.add(new Spin_data("2", Global.get_String("medium"), 2));
            bdata.add(new Spin_data("3", Global.get_String("large"), 3));
        }
        adaptor = new Spin_adaptor(context, R.layout.spin_down,R.layout.spin_close, bdata);
        btype = Global.get_SKey(key, defaultValue);
        setLayoutResource(R.layout.spinner);
    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder v) {
        TextView txt, txt1;
        txt = (TextView) v.findViewById(R.id.title);
        txt1= (TextView) v.findViewById(R.id.summary);
        txt.setText(title);
        if(summary != null && summary.length()>0)
            txt1.setText(summary);
        else
            txt1.setVisibility(View.GONE);

        btypex = (Spinner) v.findViewById(R.id.btypex);
        btypex.setAdapter(adaptor);
        adaptor.notifyDataSetChanged();
        int selectedPosition = -1, extr=0;
        // Case-insensitive linear search for the stored id. For example, a stored theme "1"
        // matches the second entry, so selectedPosition is 1. With no match the spinner selection
        // is left untouched.
        for (Iterator<Spin_data> iterator = bdata.iterator(); iterator.hasNext(); extr++) {
            Spin_data item = iterator.next();
            if(item.mId.equalsIgnoreCase(btype)) {
                selectedPosition = extr;
                break;
            }
        }
        if(selectedPosition> -1)
            try {
                btypex.setSelection(selectedPosition);
            }
            catch (Exception e){
            }
        btypex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // oldPosition starts at -1, so the first event always passes. Later events
                // repeating the same position are ignored.
                if(oldPosition == pos)return;
                oldPosition = pos;
                String selId = bdata.get(pos).mId;
                if(bdata != null && bdata.size()>0) {
                    // the initial selection made while binding is not saved
                    if (firstLoad)
                        ;
                    else
                        try {
                            // Failures while saving or in the listener are swallowed so that a
                            // selection never crashes the settings screen.
                            Global.save_Shared(key, selId);
                            callBack(pos);
                        }
                        catch (Exception e){
                        }
                }
                // btype follows every selection, including the skipped first one, so a later bind
                // re-selects the option last shown.
                btype = selId;
                firstLoad = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Replaces the option list and adapter, then selects the entry whose id matches type. Before
     * the first bind there is no Spinner, so the call does nothing. A null data leaves the list
     * empty, and a null type swaps the list without choosing a selection.
     */
    public void loadData(Vector<Spin_data> data, String type) {
        if(btypex == null)return;
        // Clearing first empties the old vector, which the previous adapter also holds.
        bdata.clear();
        if(data != null)
            bdata = data;
        adaptor = new Spin_adaptor(context, R.layout.spin_down,R.layout.spin_close, bdata);
        btypex.setAdapter(adaptor);
        adaptor.notifyDataSetChanged();
        if(type == null)return;
        int selectedPosition = -1, extr=0;
        for (Iterator<Spin_data> iterator = bdata.iterator(); iterator.hasNext(); extr++) {
            Spin_data item = iterator.next();
            if(item.mId.equalsIgnoreCase(type)) {
                selectedPosition = extr;
                break;
            }
        }
        if(selectedPosition> -1)
            try {
                btypex.setSelection(selectedPosition);
            }
            catch (Exception e){
            }
    }

    void callBack(int pos) {
        if (tlistener == null) {
        } else {
            // The id is looked up at callback time from the list currently backing the spinner.
            String retID = bdata.get(pos).mId;
            tlistener.callback(retID, pos);
        }
    }
    public void setListener(Listener tone) {
        if (tone == null) {
        } else {
            tlistener = tone;
        }
    }
}
