/*
 * An ArrayAdapter for spinners that uses separate layouts for the closed view and the dropdown
 * rows. Both methods reuse a recycled view when offered, fill R.id.title from the item and scale
 * the text by mSize with different formulas. Empty titles hide the text view in both.
 */
package com.soltevel.trn.liste;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltevel.trns.R;

import java.util.Vector;

public class Spin_adaptor extends ArrayAdapter<Spin_data> {
    int V_drop, V_normal;
    Context context;

    public Spin_adaptor(Context context, int dropdown, int normal, Vector<Spin_data> data) {
        super(context, dropdown, normal, data);
        V_drop = dropdown;
        V_normal = normal;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Spin_data data = getItem(position);
        // A new view is inflated only when no recycled view is offered; the closed layout is used
        // here.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(context);
            v = vi.inflate(V_normal, null);
        }
        TextView txt= v.findViewById(R.id.title);
        if(txt != null) {
            if (!data.mTitle.isEmpty()) {
                txt.setText(data.mTitle);
                txt.setVisibility(View.VISIBLE);
                // Closed-view size is mSize*5+10: steps 1, 2 and 3 give 15, 20 and 25. An mSize of
                // 0 or less keeps the layout size.
                if (data.mSize > 0) {
                    int size = (data.mSize * 5) + 10;
                    txt.setTextSize(size);
                }
            } else
                txt.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Spin_data data = getItem(position);
        // Dropdown rows inflate the separate dropdown layout.
        if(v==null)
        {
            LayoutInflater vi;
            vi = LayoutInflater.from(context);
            v = vi.inflate(V_drop, null);
        }
        TextView txt=v.findViewById(R.id.title);

        if(txt != null) {
            if (!data.mTitle.isEmpty()) {
                txt.setText(data.mTitle);
                txt.setVisibility(View.VISIBLE);
                // Dropdown size is mSize*4+12: steps 1, 2 and 3 give 16, 20 and 24, a narrower
                // spread than the closed view.
                if (data.mSize > 0) {
                    int size = (data.mSize * 4) + 12;
                    txt.setTextSize(size);
                }
            } else
                txt.setVisibility(View.GONE);
        }
        return v;
    }
}
