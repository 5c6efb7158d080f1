/*
 * Receives text shared with the app or selected for processing, forwards it to Translate in the
 * extra "Metin", and finishes at once.
 */
package com.soltevel.trn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Popup extends Activity {
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent src = getIntent();

    // Forwards only on first creation, not when the activity is recreated from saved state.
    if (savedInstanceState == null && src!=null)
        if(src.getAction().equals(Intent.ACTION_SEND)) {
            String text = src.getStringExtra(Intent.EXTRA_TEXT);
            Intent dst = new Intent(this, Translate.class);
            // CLEAR_TOP with SINGLE_TOP reuses a Translate instance already on the stack instead
            // of stacking a new one.
            dst.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dst.putExtra("Metin", text);
            startActivityForResult(dst, 0);
        }else if(src.getAction().equals(Intent.ACTION_PROCESS_TEXT)){
            CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            Intent dst = new Intent(this, Translate.class);
            dst.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
            dst.putExtra("Metin", text.toString());
            startActivityForResult(dst, 0);
        }

    // Runs on every path, so this activity never stays on screen.
    finish();
}


}
