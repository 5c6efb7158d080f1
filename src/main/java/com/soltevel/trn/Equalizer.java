/*
 * A view that fills a bar from the bottom, in proportion to the last speech level it was given,
 * and redraws on each update.
 */
package com.soltevel.trn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Equalizer extends View {
	Paint paint = new Paint();
	float level = 0;

	public Equalizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(236, 101, 94));
	}

	// rms in dB as SpeechRecognizer reports it (about -2 .. 10)
	public void set_Dbm(float dbm) {
		// This maps -2..10 to 0..1 and clamps the result. For example, 4 gives (4+2)/12 = 0.5, -5
		// gives 0, and 14 gives 1.
		level = Math.max(0, Math.min(1, (dbm + 2) / 12));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() * level;
		canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), paint);
	}
}
