/*
 * Screen with a title bar and one checkbox image that shows and toggles the preference read
 * through SharedPreferUtility.enableFlurry. onCreate loads the preference into mIsOpen before
 * onCreateView builds the views, so the checkbox starts in the stored state. Each tap writes the
 * inverted value back through setFlurryEnable, then updates the checkbox selection and mIsOpen.
 * The title's back icon finishes the hosting activity.
 */
package com.mm.controller.userexperience;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.common.baseClass.BaseFragment;
import com.mm.common.utility.SharedPreferUtility;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.logic.Logic;
import com.mm.logic.R;

public class UserExperienceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Mirrors the stored preference; setFlurryEnable keeps it in step, and onClick uses it to pick
     * the toggled value.
     */
    private boolean mIsOpen = false;
    private ImageView mCheckBox;

    @Override
    public void handleMessege(Message msg) {
        
    }
    
    private void exit() {
        getActivity().finish();
    }

    private void initCheckBox(View root) {
        mCheckBox = (ImageView) root.findViewById(R.id.user_experience_checkbox);
        mCheckBox.setOnClickListener(this);
        // Selected stands for enabled, and this relies on initData having already run in onCreate.
        mCheckBox.setSelected(mIsOpen);
    }
    
    private void initData() {
        mIsOpen = SharedPreferUtility.enableFlurry(getActivity());
    }

    private void initTitle(View root) {
        CommonTitle title = (CommonTitle) root.findViewById(R.id.title);
        title.setTheme(CommonTitle.NORMAL_NO_DIVIDER);
        title.setLeftIcon(R.drawable.common_title_back);
        title.setLeftListener(new TitleClickListener() {

            @Override
            public void onClick(View view) {
                exit();
            }
        });
        
        // Only client type 0 shows the back icon; INVISIBLE hides it but keeps its layout space.
        if (Logic.getClientType() == 0) {
            title.setLeftVisibility(View.VISIBLE);
        } else {
            title.setLeftVisibility(View.INVISIBLE);
        }
        title.setTitleText(getString(R.string.user_experience));
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_experience_checkbox) {
            // Toggles from the cached field instead of re-reading the preference.
            setFlurryEnable(!mIsOpen);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_experience_layout, container, false);
        initTitle(root);
        initCheckBox(root);
        return root;
    }

    /**
     * Persists first, then updates the view and the field, so the next tap inverts the new value.
     */
    private void setFlurryEnable(boolean enable) {
        SharedPreferUtility.setFlurryEnable(getActivity(), enable);
        mCheckBox.setSelected(enable);
        mIsOpen = enable;
    }
}
