/*
 * Shows a list of SpinnerItems from a caller-supplied SpinnerAdapter in single- or multi-select
 * mode and reports the choice to the activity under the event id from its arguments. In
 * multi-select mode, taps toggle checked flags and keep mSelectIndexes in step, and the index list
 * is sent on title back or the back key. In single-select mode, a tap checks only that row,
 * optionally closes the fragment, and at once sends the row index under POSITION. Arguments come
 * from getBundleByParams plus the optional isBack, isKeyBack, titleTheme and leftVisable keys.
 */
package com.mm.android.direct.gdmsspad.push;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.adapter.SpinnerItem;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;

import java.util.ArrayList;

public class CommonSpinnerFragment extends BaseFragment implements BaseFragment.onKeyDownLister
{
	 public static CommonSpinnerFragment instance = null;
	private ListView mListView;
	private SpinnerAdapter mAdapter;
	private String mTitle;
	private boolean mIsMutSelect;
	private int mEnventId;
	private boolean mKeyBack;
	private ArrayList<Integer> mSelectIndexes;
	private boolean mIsBack;
	
	/**
	 * The adapter must be set before the view is built, because initDate reads its selection list;
	 * after recreation onCreate rebuilds it from the saved state.
	 */
	public static CommonSpinnerFragment createInstance(SpinnerAdapter adapter)
	{
		CommonSpinnerFragment fragment = new CommonSpinnerFragment();
		fragment.mAdapter = adapter;
		return fragment;
	}
	public static Bundle getBundleByParams(String title,boolean isMutSelect, int eventId)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(MUTSELECT, isMutSelect);
		bundle.putInt(EVENTID, eventId);
        bundle.putString(TITLE, title);
		return bundle;
	}
	public static final String TITLE              = "title";	
	public static final String MUTSELECT              = "isMutSelect";	
	public static final String EVENTID              = "eventId";	
	public static final String POSITION              = "position";	
	private void initDate()
	{
		// Holds the selected indexes that row taps in multi-select mode add to and remove from.
		mSelectIndexes = mAdapter.getSeletedList();
		mTitle = getArguments().getString(TITLE);
		mIsMutSelect = getArguments().getBoolean(MUTSELECT);
		mEnventId = getArguments().getInt(EVENTID);
		// Both default to true: a single-select tap closes the fragment, and the back key is
		// handled here.
		mIsBack = getArguments().getBoolean("isBack", true);
		mKeyBack = getArguments().getBoolean("isKeyBack", true);
	}
	
	private void initTitle(View view)
	{		
		View parent = view.findViewById(R.id.parent);
		int theme = getArguments().getInt("titleTheme", 0);
		CommonTitle title =(CommonTitle) view.findViewById(R.id.common_title);
		title.setTheme(theme);
		title.setLeftVisibility( getArguments().getInt("leftVisable", 0));
		title.setLeftIcon(R.drawable.common_title_back);
		title.setLeftListener(new TitleClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// In multi-select mode the current indexes go to the main fragment under
	        	// mEnventId; in single-select mode the title button only closes.
	        	if (mIsMutSelect) {
					goBack();
					Bundle bundle = new Bundle();
					bundle.putIntegerArrayList("indexList", mSelectIndexes);
					sendToActivity(mEnventId, bundle, R.id.main_fragment);
				} else {
					goBack();
				}
	        }
	    });	
		title.setRightVisibility(View.INVISIBLE);
		title.setRightExVisibility(View.INVISIBLE);
		title.setTitleText(mTitle);
		switch(theme)
		{
			case 1:mListView.setHeaderDividersEnabled(false);
				break;
			case 2: parent.setBackgroundDrawable(null);
				mListView.setBackgroundResource(R.drawable.common_popup_list_bg);
				break;
			case 3: mListView.setHeaderDividersEnabled(false);
				parent.setBackgroundDrawable(null);
			    mListView.setBackgroundResource(R.drawable.common_popup_list_bg);
				break;
			default:	 break;
		}
	}
	
	private void initViewElement(View view)
	{
		mListView = (ListView)view.findViewById(R.id.common_list);
		View header = new View(getActivity());
		// The empty header takes position 0, so each adapter index is position - 1.
		mListView.addHeaderView(header);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mIsMutSelect) {
					SpinnerItem item = mAdapter.getItem(position - 1);
					if (item.isChecked) {
						item.isChecked = false;
						// Removes by value, not by position; with a list of [2, 0], tapping the
						// row at position 1 removes the value 0 and leaves [2]. The list keeps the
						// order in which rows were selected.
						mSelectIndexes.remove(Integer.valueOf((position - 1)));
					} else {
						item.isChecked = true;
						mSelectIndexes.add(position - 1);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Checks only the tapped row and unchecks the rest; for example, tapping
					// position 3 checks item 2.
					int count = mAdapter.getCount();
					for (int i = 0; i < count; i++) {
						SpinnerItem item = mAdapter.getItem(i);
						if (i == (position- 1)) {
							item.isChecked = true;
						} else {
							item.isChecked = false;
						}
					}
					// A closed fragment needs no refresh; when it stays open, the adapter is
					// refreshed to show the new check.
					if(mIsBack)
					{
						goBack();
					}
					else
					{
						mAdapter.notifyDataSetChanged();
					}
					// The index is sent even after goBack has removed the fragment.
					Bundle bundle = new Bundle();
					bundle.putInt(POSITION, position - 1);
					sendToActivity(mEnventId, bundle, R.id.main_fragment);
				}

			}
		});
		initTitle(view);
	}
	
	/**
	 * The view is built in onCreateView itself; onCreateChildView in this class returns null.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.common_sectitle_list_layout, container, false);
        
        initDate();
        initViewElement(view);
        this.setOnBackKeyLister(this);
        return view;
    }
	
	public void goBack()
	{
		if(getFragmentManager() != null)
		{
			getFragmentManager().popBackStack();		      
			FragmentTransaction transaction = getFragmentManager().beginTransaction();  
			transaction.remove(this);
			transaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
	    {
	    	// Rebuilds the adapter from the bundle that onSaveInstanceState filled through
	    	// mAdapter.onSaveInstanceState.
	    	mAdapter = new SpinnerAdapter(savedInstanceState,getActivity());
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
    public void onDestroyView() {
        super.onDestroyView();
        this.setOnBackKeyLister(null);
    }

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAdapter.onSaveInstanceState(outState);
	}

	@Override
	public boolean onBackPressed()
	{
		// With isKeyBack false, it returns false so the back key is not consumed here.
		if(!mKeyBack)
		{
		   return false;
		}
		else
		{
			goBack();
			// Only multi-select mode sends the indexes on the back key; a single-select choice has
			// already been sent when the row was tapped.
			if (mIsMutSelect) {
				Bundle bundle = new Bundle();
				bundle.putIntegerArrayList("indexList", mSelectIndexes);
				sendToActivity(mEnventId, bundle, R.id.main_fragment);
			}
			return true;
		}
	}
	
	@Override
	public void handleMessege(Message msg) {
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
    }

}
