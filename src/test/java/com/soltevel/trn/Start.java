/*
 * Runs one Robolectric session that opens the launch screen and translates the text system
 * property when it is non-empty. It prints the language pair, the text and the translation, then
 * draws the window into target/screen.png.
 */
package com.soltevel.trn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start (README): opens the launcher screen, translates -Dtext=..., prints the screen, saves target/screen.png.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		Translate t = launch();
		String text = System.getProperty("text", "");
		if (text.length() > 0) {
			translate(t, text);
		}
		System.out.println("Languages: " + Global.language1_des + " -> " + Global.language2_des);
		System.out.println("Text:        " + t.text1.getText());
		System.out.println("Translation: " + t.text2.getText());
		// NATIVE graphics mode makes draw paint real pixels; the bitmap takes the decor view's
		// laid-out size, and createBitmap throws if either side is zero.
		View root = t.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
