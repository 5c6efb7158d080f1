/*
 * Holds one spinner option: an id, a display title and a text size step, where 0 means the
 * layout's own size is kept. toString returns the title, so plain adapters display it.
 */
package com.soltevel.trn.liste;

import com.soltevel.trn.Global;

public class Spin_data
{
    public String mId, mTitle;
    public int mSize;

    public Spin_data(String id, String text) {
        mId = id;
        mTitle = text;
        mSize = 0;
    }

    public Spin_data(String id, String text, int size) {
        mId = id;
        mTitle = text;
        mSize = size;
    }

    /**
     * The id is kept as given, and the title is looked up under the name with dashes turned into
     * underscores. For example, "pt-BR" looks up "pt_BR".
     */
    public Spin_data(String name) {
        mId = name;
        name = name.replace("-", "_");
        mTitle = Global.get_String(name);
        mSize = 0;
    }

    @Override
    public String toString(){
        return mTitle;
    }
}
