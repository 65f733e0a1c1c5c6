/*
 * Selectable list entry holding a display title, an integer id and a checked flag that starts
 * false.
 */
package com.mm.android.direct.gdmsspad.adapter;

import java.io.Serializable;

/** 选择列表的一项 */
public class SpinnerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public int id;
    public boolean isChecked;

    public SpinnerItem(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
