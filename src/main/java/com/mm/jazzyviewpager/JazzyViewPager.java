/*
 * Extends ViewPager with optional page effects read from XML attributes: a stack slide, fading by
 * distance, and an outline drawn around each page. A PageTransformer installed in the constructor
 * recomputes each page's offset and transparency while scrolling. It reads the effect fields on
 * every call, so the setters apply from the next frame. Pages registered by position through
 * setObjectForPosition can be found again as child views with findViewFromObject.
 */
package com.mm.jazzyviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.jazzyviewpager.R;

import java.util.HashMap;

/**
 * ViewPager with a transition effect between pages. The adapter registers each page object with
 * setObjectForPosition so that the pager can find the page views while scrolling.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack
    }

    // value of "stack" in the style attribute's enum
    private static final int STYLE_STACK = 6;

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;
    private boolean mOutlineEnabled;
    private int mOutlineColor;
    /**
     * Page objects keyed by position; passing a null object removes the entry.
     */
    private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
        // Any style value other than the stack value falls back to Standard.
        mEffect = a.getInt(R.styleable.JazzyViewPager_style, 0) == STYLE_STACK ? TransitionEffect.Stack
                : TransitionEffect.Standard;
        mFadeEnabled = a.getBoolean(R.styleable.JazzyViewPager_FadeEnabled, false);
        mOutlineEnabled = a.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
        // The outline color defaults to opaque white.
        mOutlineColor = a.getColor(R.styleable.JazzyViewPager_outlineColor, 0xFFFFFFFF);
        a.recycle();
        // pages are drawn from the last to the first, so that a page lies over the next one
        setPageTransformer(true, new EffectTransformer());
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object obj, int position) {
        if (obj == null) {
            mObjs.remove(Integer.valueOf(position));
        } else {
            mObjs.put(Integer.valueOf(position), obj);
        }
    }

    public View findViewFromObject(int position) {
        Object obj = mObjs.get(Integer.valueOf(position));
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        // The page is found by asking the adapter which child belongs to the stored object; the
        // result is null when nothing was registered, there is no adapter, or no child matches.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // With outlines on, each page is wrapped in an OutlineContainer that fills the given slot;
        // the instanceof test keeps a container from being wrapped a second time.
        if (mOutlineEnabled && !(child instanceof OutlineContainer)) {
            OutlineContainer container = new OutlineContainer(getContext(), mOutlineColor);
            container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            child = container;
        }
        super.addView(child, index, params);
    }

    private class EffectTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float translation = 0;
            float alpha = 1f;
            // Only pages partly on screen are changed; the current page (0) and pages one full
            // width or more away are reset to no offset and full opacity, which clears values left
            // from earlier frames.
            if (position > -1 && position < 1 && position != 0) {
                // With a width of 1000 and position 0.3, translation is -300, which cancels the
                // 300-pixel scroll offset.
                if (mEffect == TransitionEffect.Stack && position > 0) {
                    // the next page stays put under the page sliding away
                    translation = -position * page.getWidth();
                }
                if (mFadeEnabled) {
                    // For example, position -0.25 gives an alpha of 0.75.
                    alpha = 1 - Math.abs(position);
                }
            }
            page.setTranslationX(translation);
            page.setAlpha(alpha);
        }
    }
}
