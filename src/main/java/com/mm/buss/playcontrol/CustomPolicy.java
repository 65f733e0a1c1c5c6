/*
 * Window policy that turns on swap-window coloring and otherwise keeps WindowPolicy's behavior.
 */
package com.mm.buss.playcontrol;

import com.mm.uc.WindowPolicy;

public class CustomPolicy extends WindowPolicy {

    @Override
    public boolean isShowSwapWindowColor() {
        return true;
    }
}
