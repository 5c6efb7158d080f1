/*
 * Holds one translation pair: source and target language codes and texts; toString shows only the
 * target text.
 */
package com.soltevel.trn;

public class Word{

    public String slang,tlang;
    public String stext,ttext;
    public int id;

    void add(String s1,String s2,String a1,String a2){
        slang=s1;
        tlang=s2;
        stext=a1;
        ttext=a2;
    }

    @Override
    public String toString() {
        return ttext;
    }

}
