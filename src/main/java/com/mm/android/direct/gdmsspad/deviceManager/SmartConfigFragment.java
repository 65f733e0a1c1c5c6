/*
 * Hosts the three-step smart-config wizard: a step indicator and title sit above a child container
 * that starts with Step1Fragment. Handler messages 1001 to 1003 change the step, and setStep turns
 * each into indicator images, text colours and a back or close title icon, recording it in
 * mCurStep. The title's left button reads mCurStep: on step 1 it pops one back stack entry, and on
 * later steps it leaves the whole flow. The titleTheme argument, read in onCreate, picks the plain
 * or dialog layout and the content background.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.smartconfig.Step1Fragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;

public class SmartConfigFragment extends BaseFragment {
    /**
     * Lighter grey marks steps not yet reached; TEXT_COLOR_H, darker, marks reached and current
     * steps.
     */
    private static final String TEXT_COLOR_N = "#CECDCD";
    private static final String TEXT_COLOR_H = "#666666";
    @InjectView(R.id.title)
    private CommonTitle mTitle;
    @InjectView(R.id.step1_img)
    private LinearLayout mStep1ImageView;
    @InjectView(R.id.step2_img)
    private LinearLayout mStep2ImageView;
    @InjectView(R.id.step3_img)
    private LinearLayout mStep3ImageView;
    @InjectView(R.id.step1_tx)
    private TextView mStep1TextView;
    @InjectView(R.id.step2_tx)
    private TextView mStep2TextView;
    @InjectView(R.id.step3_tx)
    private TextView mStep3TextView;
    @InjectView(R.id.content_view)
    private View mContentLayout;

    /**
     * Only setStep changes this; the title's left button reads it to decide how far to pop.
     */
    private int mCurStep = 1;
    /**
     * Defaults to 1 when no titleTheme argument is given. initDate must set it in onCreate, before
     * the layout is chosen.
     */
    private int mTitleTheme = 1;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartconfig_steps, container, false);

        // Themes 2 and 3 replace the plain layout with the dialog one, and the first inflated view
        // is discarded.
        switch (mTitleTheme) {
            case 2:
            case 3:
                view = inflater.inflate(R.layout.smartconfig_steps_dialog, container, false);
                break;
        }

        return view;
    }

    private void initDate() {
        Bundle bundle = getArguments();

        if (bundle != null)
            mTitleTheme = bundle.getInt("titleTheme", 1);
    }

    private void initTitle() {
        mTitle.setTitleText(getString(R.string.smartconfig_title));
        mTitle.setLeftIcon(R.drawable.common_title_back);
        mTitle.setLeftListener(new TitleClickListener() {
            public void onClick(View sender) {
                FragmentManager fm = getFragmentManager();
                switch (mCurStep) {
                    case 1:
                        fm.popBackStack();
                        break;
                    case 2:
                    case 3:
                        // From steps 2 and 3 the wizard is abandoned. Entries are popped down to
                        // and including the one that DeviceTypeFragment.switchContent named after
                        // its class, which restores the state before that switch.
                        fm.popBackStack(DeviceTypeFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        break;
                }
            }
        });

        mTitle.setTheme(mTitleTheme);

        // Themes 0 and 1 clear the content background and 2 and 3 use the popup form background;
        // other values leave it as inflated.
        switch (mTitleTheme) {
            case 0:
            case 1:
                mContentLayout.setBackgroundDrawable(null);
                break;
            case 2:
            case 3:
                mContentLayout.setBackgroundResource(R.drawable.common_popup_form_bg);
                break;
        }
    }

    private void initViewElement(View root) {
        initTitle();
    }

    @Override
    public void handleMessege(Message msg) {
        // Other message codes are ignored and leave the step unchanged.
        switch (msg.what) {
            case 1001:
                setStep(1);
                break;
            case 1002:
                setStep(2);
                break;
            case 1003:
                setStep(3);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViewElement(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first step gets the same arguments as this fragment, titleTheme included.
        Step1Fragment startFragment = new Step1Fragment();
        startFragment.setArguments(getArguments());
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_comment, startFragment);
        // It goes on the child back stack, so this first step's transaction can be reversed within
        // the child manager.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        // Resets the indicator and mCurStep to step 1 to match the fragment just shown.
        setStep(1);
    }

    /**
     * Each step shows earlier steps as done, the given step as current and later ones as pending.
     * For example, step 2 marks step 1 done, highlights step 2's image and text, greys step 3 and
     * swaps the back icon for a close icon. Steps outside 1 to 3 change no views but are still
     * stored in mCurStep, after which the left button pops nothing.
     */
    public void setStep(int step) {
        switch (step) {
            case 1:
                mStep1ImageView.setBackgroundResource(R.drawable.samrtconfig_body_firststep_h);
                mStep2ImageView.setBackgroundResource(R.drawable.samrtconfig_body_twostep_n);
                mStep3ImageView.setBackgroundResource(R.drawable.samrtconfig_body_threestep_n);

                mStep1TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_H));
                mStep2TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_N));
                mStep3TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_N));

                mTitle.setLeftIcon(R.drawable.common_title_back);
                break;
            case 2:
                mStep1ImageView.setBackgroundResource(R.drawable.samrtconfig_body_firststep_ok_h);
                mStep2ImageView.setBackgroundResource(R.drawable.samrtconfig_body_twostep_h);
                mStep3ImageView.setBackgroundResource(R.drawable.samrtconfig_body_threestep_n);

                mStep1TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_H));
                mStep2TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_H));
                mStep3TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_N));

                mTitle.setLeftIcon(R.drawable.common_title_close);
                break;
            case 3:
                mStep1ImageView.setBackgroundResource(R.drawable.samrtconfig_body_firststep_ok_h);
                mStep2ImageView.setBackgroundResource(R.drawable.samrtconfig_body_twostep_ok_h);
                mStep3ImageView.setBackgroundResource(R.drawable.samrtconfig_body_threestep_h);

                mStep1TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_H));
                mStep2TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_H));
                mStep3TextView.setTextColor(Color.parseColor(SmartConfigFragment.TEXT_COLOR_H));

                mTitle.setLeftIcon(R.drawable.common_title_close);
                break;
        }

        mCurStep = step;
    }
}
