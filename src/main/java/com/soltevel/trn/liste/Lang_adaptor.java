/*
 * Renders each Spin_data item as one row of an ArrayAdapter. The row uses the layout resource
 * given to the constructor, and its title TextView is filled from the item's title and size step.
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

public class Lang_adaptor extends ArrayAdapter<Spin_data> {
    int V_normal;
    Context context;

    public Lang_adaptor(Context context, int layout, Vector<Spin_data> data) {
        super(context, layout, data);
        V_normal = layout;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Spin_data data = getItem(position);
        // A recycled convertView is reused as is; a new row is inflated only when none is offered.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(context);
            v = vi.inflate(V_normal, null);
        }
        TextView txt= v.findViewById(R.id.title);
        // Layouts without an R.id.title view are returned unchanged.
        if(txt != null) {
            if (!data.mTitle.isEmpty()) {
                txt.setText(data.mTitle);
                txt.setVisibility(View.VISIBLE);
                if (data.mSize > 0) {
                    // The size step maps to text size linearly: mSize 1 gives 15, 2 gives 20 and 3
                    // gives 25. An mSize of 0 or less keeps the layout's own size.
                    int size = (data.mSize * 5) + 10;
                    txt.setTextSize(size);
                }
            } else
                txt.setVisibility(View.GONE);
        }
        return v;
    }
}
