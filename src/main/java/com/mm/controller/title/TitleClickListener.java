/*
 * Callback that a CommonTitle invokes with the clicked view when one of its title areas is tapped.
 */
package com.mm.controller.title;

import android.view.View;

public interface TitleClickListener {
    public  void onClick(View view);
}
