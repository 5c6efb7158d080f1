/*
 * Encodes the bytes of the image's first plane as unwrapped Base64. That covers a whole
 * single-plane image such as a JPEG, and reading advances the buffer.
 */
package com.soltevel.trn.camocr;

import android.media.Image;
import android.util.Base64;

import java.nio.ByteBuffer;

public class ImageToBase64 {
    public String getBase64(Image image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
