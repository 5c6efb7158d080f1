/*
 * Lists the saved words from Data through a ListAd, and offers a menu action that deletes them all
 * after a yes/no dialog. The adapter is built once from a snapshot of the table, so it is cleared
 * by hand after a successful delete.
 */
package com.soltevel.trn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.soltevel.trn.liste.ListAd;
import com.soltevel.trns.R;

public class Favs extends AppCompatActivity {
    ListAd adaptor;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.favs);
        Data data = new Data(this);
        adaptor = new ListAd(this, R.layout.wlist, data.getWords());
        // The words are already copied into the Vector, so the database can be closed before the
        // list is shown.
        data.close();
        ListView list = findViewById(R.id.wordlist);
        list.setAdapter(adaptor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item goes to the default handling. Only the delete-all item opens the
        // dialog.
        if (item.getItemId() != R.id.delall) return super.onOptionsItemSelected(item);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(Global.get_String(R.string.delfavs));
        alert.setTitle(Global.get_String(R.string.confirm));
        alert.setNegativeButton("No", null);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Data data = new Data(Favs.this);
                String result = data.delAll();
                data.close();
                // An empty result means delAll succeeded. On failure the toast shows the exception
                // text, and the list is left as it was.
                if (result.length() == 0) {
                    adaptor.clear();
                    result = Global.get_String(R.string.clearfavOk);
                }
                Toast.makeText(Favs.this, result, Toast.LENGTH_SHORT).show();
            }
        });
        alert.create().show();
        return true;
    }
}
