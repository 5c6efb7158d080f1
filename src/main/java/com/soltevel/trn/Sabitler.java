/*
 * Shared constants: the default source and target language codes and several key strings.
 */
package com.soltevel.trn;

public class Sabitler {

    public static final String KEY          = "YOUR_KEY";
    public static final String LANG1        = "en-EN";
    public static final String LANG2        = "ja-JA";
    public static final String OCRKEY     = "YOUR_OCR_API_KEY";
    public static final String AINTER    = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String ABANNER    = "YOUR_BANNER_AD_UNIT_ID";

}
