/*
 * Lists the PushNode groups passed in its arguments and lets the user pick sub-items of one group
 * through a multi-select CommonSpinnerFragment. Tapping a row remembers that node in mPushNode and
 * turns its push items into SpinnerItems. It then opens the spinner fragment over the
 * right_fragment container. The chosen indexes come back through handleMessege, which rewrites the
 * checked flags of that node's items. The title back button pops this fragment and sends the whole
 * mPushNodes list to the activity under event 0. The static instance field points at this fragment
 * from onCreate until onDestroy.
 */
package com.mm.android.direct.gdmsspad.push;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.PushSelectAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;

import java.util.ArrayList;

public class CommonPushSelectFragment extends BaseFragment implements BaseFragment.onKeyDownLister {
    /** bundle tag  **/
    public static final String DATA              = "data";
    public static final String TITLE              = "title";
    public static final String EVENTID          = "eventId";

    private ListView mListView;
    private ArrayList<PushNode> mPushNodes;
    private String mTitle;
    private PushSelectAdapter mAdapter;
    private PushNode mPushNode;

    public static CommonPushSelectFragment instance = null;

    /**
     * The adapter given here is replaced by a new PushSelectAdapter when initViewElement builds
     * the list.
     */
    public static CommonPushSelectFragment createInstance(PushSelectAdapter adater) {
        CommonPushSelectFragment fragment = new CommonPushSelectFragment();
        fragment.mAdapter = adater;
        return fragment;
    }

    /**
     * These keys are the same strings as CommonSpinnerFragment's MUTSELECT, EVENTID and TITLE
     * constants, so its initDate reads them.
     */
    private Bundle getBundleByParams(String title, boolean isMutSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    private void gotoSpinnerFragment(ArrayList<SpinnerItem> spinners,  boolean isMutSelect,String title, int eventId) {
        // The SpinnerAdapter is handed to the new fragment directly, while the title, select mode
        // and event id travel in its arguments.
        CommonSpinnerFragment fragment = CommonSpinnerFragment.createInstance(new SpinnerAdapter(spinners, isMutSelect, getActivity()));
        fragment.setArguments(getBundleByParams(title, isMutSelect, eventId));
        switchContent(fragment);
    }

    /**
     * Clears every checked flag, then sets only the flags at the given indexes. For example, items
     * A, B, C with indexes [0, 2] end with A and C checked and B unchecked. indexes must be
     * non-null, and each index must be within the list's range, or the loops throw.
     */
    private void handleSpinnerResult(ArrayList<PushNode> spinners, ArrayList<Integer> indexes) {
        for(PushNode spinner : spinners) {
            spinner.setChecked(false);
        }
        for(Integer index : indexes) {
            spinners.get(index).setChecked(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initDate() {
        mTitle = getArguments().getString(TITLE);
        // Unchecked cast; a DATA value of another type fails here or later when its items are
        // read.
        mPushNodes = (ArrayList<PushNode>) getArguments().getSerializable(DATA);
    }

    private void initTitle(View view) {
        View parent = view.findViewById(R.id.parent);
        // Both defaults are 0, and 0 equals View.VISIBLE, so without arguments the back icon shows
        // with theme 0.
        int theme = getArguments().getInt("titleTheme", 0);
        CommonTitle title =(CommonTitle) view.findViewById(R.id.common_title);
        title.setTheme(theme);
        title.setLeftVisibility( getArguments().getInt("leftVisable", 0));
        title.setLeftIcon(R.drawable.common_title_back);
        title.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                // Pops first, then sends the possibly edited mPushNodes list under event 0 to the
                // main fragment.
                goBack();
                Bundle data = new Bundle();
                data.putSerializable("data", mPushNodes);
                sendToActivity(0, data, R.id.main_fragment);
            }
        });     //////////返回
        title.setRightVisibility(View.INVISIBLE);
        title.setRightExVisibility(View.INVISIBLE);
        title.setTitleText(mTitle);
        // Theme 1 hides the header divider, theme 2 replaces the background with the popup list
        // background, and theme 3 does both; other values change nothing.
        switch(theme) {
            case 1:
                mListView.setHeaderDividersEnabled(false);
                break;
            case 2:
                parent.setBackgroundDrawable(null);
                mListView.setBackgroundResource(R.drawable.common_popup_list_bg);
                break;
            case 3:
                mListView.setHeaderDividersEnabled(false);
                parent.setBackgroundDrawable(null);
                mListView.setBackgroundResource(R.drawable.common_popup_list_bg);
                break;
            default: break;
        }
    }

    private void initViewElement(View view) {
        mListView = (ListView) view.findViewById(R.id.common_list);
        // An empty header view takes list position 0, so the first node is at position 1; that is
        // why the click handler subtracts 1.
        View header = new View(getActivity());
        mListView.addHeaderView(header);
        // The header is added before setAdapter, which older ListView releases need.
        mAdapter = new PushSelectAdapter(getActivity(), mPushNodes);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mPushNode is kept so that handleMessege later knows which node's items the
                // returned indexes refer to.
                mPushNode = mPushNodes.get(position - 1);
                gotoSpinnerFragment(transferSpinnerItems(mPushNode.getPushItems()), true, mPushNode.getTitle(), 0);
            }
        });
        initTitle(view);
    }

    private void switchContent(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hides the fragment currently in right_fragment and adds the new one over it on the back
        // stack, so popping brings the hidden one back. commitAllowingStateLoss still commits
        // after state has been saved, although the change may then be lost on restore.
        transaction.hide(getFragmentManager().findFragmentById(R.id.right_fragment));
        transaction.add(R.id.right_fragment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Copies title, id and checked flag in the same order as the push items, so an index chosen in
     * the spinner is also the index into getPushItems().
     */
    private ArrayList<SpinnerItem> transferSpinnerItems(ArrayList<PushNode> pushNodes) {
        ArrayList<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        for(PushNode pushNode : pushNodes) {
            SpinnerItem spinnerItem = new SpinnerItem(pushNode.getTitle(), pushNode.getId());
            spinnerItem.isChecked = pushNode.isChecked();
            spinnerItems.add(spinnerItem);
        }
        return spinnerItems;
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_sectitle_list_layout, container, false);

        // initDate must run first, because initViewElement builds the adapter from mPushNodes.
        initDate();
        initViewElement(view);
        this.setOnBackKeyLister(this);
        return view;
    }

    public void goBack() {
        // When the fragment is detached there is no manager, and nothing happens.
        if(getFragmentManager() != null) {
            // Pops the back stack entry added when this fragment was shown, then also removes this
            // fragment explicitly in its own transaction.
            getFragmentManager().popBackStack();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // After recreation an adapter is rebuilt from the saved bundle; initViewElement
            // replaces it again when the view is built.
            mAdapter = new PushSelectAdapter(savedInstanceState,getActivity());
        }
        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance == null) {
            instance = this;
        }
        hindSoftKeyboard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Registers itself again when shown, so the back key reaches this fragment after a
        // fragment placed over it is removed.
        if(!hidden)
            this.setOnBackKeyLister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.setOnBackKeyLister(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed()
    {
        // Unlike the title back button, the back key only pops and sends no data to the activity.
        goBack();
        return true;
    }

    @Override
    public void handleMessege(Message msg) {
        Bundle data =msg.getData();
        if (data != null) {
            // indexList is what CommonSpinnerFragment sends in multi-select mode; mPushNode must
            // already be set by a row tap before this runs.
            ArrayList<Integer> indexes = data.getIntegerArrayList("indexList");
            handleSpinnerResult(mPushNode.getPushItems(), indexes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
    }
}
