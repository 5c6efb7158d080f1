/*
 * Shows saved Word entries as list rows. Each row has the source and target language codes, the
 * source text, the target text rendered from HTML, and delete and copy buttons. Delete asks
 * Data.delWord to remove the entry by id and takes an empty result string as success, in which
 * case it drops the item from the adapter. Copy places the rendered target text on the system
 * clipboard. Both handlers look up the item again at click time through the bound position.
 */
package com.soltevel.trn.liste;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevel.trn.Data;
import com.soltevel.trn.Global;
import com.soltevel.trn.Word;
import com.soltevel.trns.R;

import java.util.Vector;

public class ListAd extends ArrayAdapter<Word> {
    int Vlist;
    Context context;

    public ListAd(Context context, int resource, Vector<Word> data) {
        super(context, resource, data);
        Vlist = resource;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final Word word = getItem(position);
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(context);
            v = vi.inflate(Vlist, null);
        }

        TextView Slang = v.findViewById(R.id.slang);
        TextView Tlang = v.findViewById(R.id.tlang);
        TextView Stext = v.findViewById(R.id.stext);
        TextView Ttext = v.findViewById(R.id.ttext);
        ImageView delete = v.findViewById(R.id.delete);
        ImageView copy = v.findViewById(R.id.copy);

        String language;


        // The trailing dash makes split return the part before the first dash even when the code
        // has no region. For example "en-US-" gives "en", and "fr-" gives "fr".
        language = word.slang + "-";
        Slang.setText(language.split("-")[0]);
        language = word.tlang + "-";
        Tlang.setText(language.split("-")[0]);
        Stext.setText(word.stext);
        Ttext.setText(Html.fromHtml(word.ttext));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click opens its own Data instance and closes it right after the delete
                // call.
                Data dbase = new Data(context);
                String result = dbase.delWord(getItem(position).id);
                dbase.close();
                // An empty result means the delete succeeded. Any other string is shown to the
                // user as the error text.
                if (result.length() == 0) {
                    // The item is removed from the adapter only after the database delete
                    // succeeds, so the list and storage stay in step.
                    remove(getItem(position));
                    notifyDataSetChanged();
                    Toast.makeText(context, Global.get_String(R.string.fav_del), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Html.fromHtml strips the markup, so the clipboard receives the visible text and
                // not the HTML source.
                ClipData clip = ClipData.newPlainText(null, Html.fromHtml(getItem(position).ttext));
                if(clipboard == null)return;
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context,Global.get_String(R.string.copy_ok), Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }
}
