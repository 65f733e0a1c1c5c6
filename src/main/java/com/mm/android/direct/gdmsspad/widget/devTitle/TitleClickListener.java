/*
 * Callback for a tapped title-bar icon, receiving the tapped view.
 */
package com.mm.android.direct.gdmsspad.widget.devTitle;

import android.view.View;

public interface TitleClickListener {
	void onClick(View view);
}
