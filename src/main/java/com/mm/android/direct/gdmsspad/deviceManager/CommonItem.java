/*
 * Item with a title and a changeable checked state, serializable together with its contents.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import java.io.Serializable;

/** 可勾选的列表项(CommonCheckAdapter) */
public interface CommonItem extends Serializable {
    String getTitle();

    boolean isChecked();

    void setChecked(boolean checked);
}
