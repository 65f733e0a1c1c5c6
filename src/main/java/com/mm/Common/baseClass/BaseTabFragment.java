package com.mm.common.baseClass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 基类，带有两个tab的界面
 */
public abstract class BaseTabFragment extends BaseFragment {
    protected boolean mIsTabOne = true;

    protected ImageView title_left;
    protected ImageView title_right;
    protected ImageView tab_One;
    protected ImageView tab_Two;

    protected View rootView;

    protected abstract void onLeftButtonClick(View v);

    protected abstract void onRightButtonClick(View v);

    protected abstract void showOneFragment(View v); // tab 1 的内容
    protected abstract void showTwoFragment(View v); // tab 2 的内容

    /**
     * Routes clicks by comparing the clicked view with the four fields. The tab branches fire only
     * when switching, e.g. a click on tab two while tab one shows, so clicking the shown tab does
     * nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (title_left == v) {
                onLeftButtonClick(v);
            }
            else if (title_right == v) {
                onRightButtonClick(v);
            }
            else if (tab_One == v && !mIsTabOne) {
                showTabOneFragment(v);
            }
            else if (tab_Two == v && mIsTabOne) {
                showTabTwoFragment(v);
            }
        }
    };

    /**
     * Selection state and the flag change before the subclass hook, so the hook already sees the
     * new tab as current.
     */
    private void showTabOneFragment(View v) {
        tab_One.setSelected(true);
        tab_Two.setSelected(false);
        mIsTabOne = true;
        showOneFragment(v);
    }

    private void showTabTwoFragment(View v) {
        tab_One.setSelected(false);
        tab_Two.setSelected(true);
        mIsTabOne = false;
        showTwoFragment(v);
    }

    protected abstract View onCreateTabView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The subclass must assign all four image views while building its view, since they get
        // listeners right after. Tab one is then selected by default.
        rootView = onCreateTabView(inflater, container, savedInstanceState);
        title_left.setOnClickListener(onClickListener);
        title_right.setOnClickListener(onClickListener);
        tab_One.setOnClickListener(onClickListener);
        tab_Two.setOnClickListener(onClickListener);
        showTabOneFragment(tab_One);
        return rootView;
    }

}
