package com.mm.android.direct.gdmsspad.widget.ExpendListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class BaseGridView extends GridView
{

    public BaseGridView(Context context)
    {
        super(context);
    }

    public BaseGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec can hold. AT_MOST
     * then lets every row be measured, so the grid never scrolls on its own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Let the grid take as much height as its rows need so all items show inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
