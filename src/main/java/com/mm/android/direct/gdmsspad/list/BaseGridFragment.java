/*
 * Shows channels grouped under parent entries in a three-column expandable grid, and turns the
 * checked channels into a start-preview request. A subclass's initData fills the shared parent,
 * child and all-item lists before initViewElement passes them to the ExpendListView, so
 * onCreateChildView must call the two in that order. Header-check clicks and item clicks only
 * recount the selection and relabel the button, because the grid itself tracks which items are
 * checked. Pressing the button puts the selected ids into a Bundle and sends it to the activity
 * for the main fragment.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.ExpendListView.ExpendListView;
import com.mm.common.baseClass.BaseFragment;

import java.util.ArrayList;

public abstract class BaseGridFragment extends BaseFragment implements ExpendListView.onExpendItemClickListener,
		ExpendListView.onItemHeaderCheckClickListener, ExpendListView.onGridItemClickListener {

	protected ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
	protected ArrayList<ListElement> mParentList = new ArrayList<ListElement>();
	protected ArrayList<ListElement> mAllList = new ArrayList<ListElement>();
	/**
	 * Holds one inner list per entry of mParentList, at the same index; getSelectedChannels walks
	 * these to find the checked channels.
	 */
	protected ArrayList<ArrayList<ListElement>> mChildList = new ArrayList<ArrayList<ListElement>>();

	protected ExpendListView mGridView;

	private LinearLayout mBtnStartPreview;
	private TextView mTextStartPreview;
	// 2: collection, 3: views, 4: selection with confirm button
	protected int mTreeType = 1;
	protected FragmentActivity mActivity;

	/**
	 * Collects every selected element from all child groups, in group order. In collection mode
	 * (type 2) the same channel id can appear under several groups, so only its first selected
	 * copy is kept; for example, id 5 checked under groups A and B gives one entry. Other modes
	 * keep duplicates.
	 */
	private ArrayList<ListElement> getSelectedChannels() {
		ArrayList<ListElement> channelList = new ArrayList<ListElement>();
		for (int i = 0; i < mChildList.size(); i++) {
			ArrayList<ListElement> child = mChildList.get(i);

			for (ListElement ele : child) {
				if (ele.isSelect()) {
					if (mTreeType == 2) {
						boolean alreadyHas = false;
						for (ListElement select : channelList) {
							if (ele.getId() == select.getId()) {
								alreadyHas = true;
								break;
							}
						}
						if (alreadyHas) {
							continue;
						}else{
							channelList.add(ele);
						}
					}else{
						channelList.add(ele);
					}
				}
			}
		}
		return channelList;

	}

	/**
	 * Must run after initData, because setListData takes whatever list objects the fields hold at
	 * this point.
	 */
	private void initViewElement(View root) {
		mGridView = (ExpendListView) root.findViewById(R.id.gridview);
		if (mTreeType == 2) {
			// Collection mode turns on item filtering; views mode switches the grid to view mode
			// and caps the selection at 16 items.
			mGridView.setIsFilterItem(true);
		} else if (mTreeType == 3) {
			mGridView.setIsViewMode(true);
			mGridView.setMaxSelect(16);
		}
		mGridView.setListData(mParentList, mChildList);
		mGridView.setNumColumns(3);
		mGridView.setOnItemHeaderCheckClickListener(this);
		mGridView.setOnGridItemClickListener(this);
		mGridView.setOnExpendItemClick(this);

		mBtnStartPreview = (LinearLayout) root.findViewById(R.id.start_parent);
		mTextStartPreview = (TextView) root.findViewById(R.id.start_preview);

		mBtnStartPreview.setVisibility(View.VISIBLE);
		int selectNum = getSelectedChannels().size();
		// Adds the count in brackets only when something is selected, so 3 selected gives the
		// label followed by "(3)", and zero leaves just the label.
		String selectTrue = (selectNum == 0 ? "" : "(" + selectNum + ")");
		String textShow = (getString(R.string.dev_start_preview) + selectTrue);
		mTextStartPreview.setText(textShow);
		// The button is only disabled when nothing is selected at creation; otherwise it keeps its
		// default state.
		if (selectNum == 0) {
			UIUtility.setEnabled(mBtnStartPreview,false);
		}
		mBtnStartPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Views mode sends the ids under "playviews" with code 1; every other mode sends
				// them under "playchannels" with code 0.
				if (mTreeType == 3) {
					ArrayList<ListElement> selectedList = getSelectedChannels();
					ArrayList<Integer> array = new ArrayList<Integer>();
					for (int i = 0, len = selectedList.size(); i < len; i++) {
						array.add(selectedList.get(i).getId());
					}
					Bundle b = new Bundle();
					b.putIntegerArrayList("playviews", array);
					sendToActivity(1, b, R.id.main_fragment);
				} else {
					ArrayList<ListElement> selectedList = getSelectedChannels();
					ArrayList<Integer> array = new ArrayList<Integer>();
					for (int i = 0, len = selectedList.size(); i < len; i++) {
						array.add(selectedList.get(i).getId());
					}
					Bundle b = new Bundle();
					b.putIntegerArrayList("playchannels", array);
					sendToActivity(0, b, R.id.main_fragment);
				}

			}
		});

	}

	/**
	 * Redraws the grid before recounting, so the label matches what the grid now shows.
	 */
	private void refresh() {
		mGridView.refresh();
		updateConfirnText();
	}

	private void updateConfirnText() {
		// Counts the grid's own selection rather than this class's getSelectedChannels, then
		// enables the button only when that count is above zero.
		int selectNum = mGridView.getSelectedChannels().size();
		if (selectNum == 0) {
			UIUtility.setEnabled(mBtnStartPreview, false);
		}else{
			UIUtility.setEnabled(mBtnStartPreview, true);
		}
		String selectTrue = (selectNum == 0 ? "" : "(" + selectNum + ")");
		String textShow;
		// Type 4 gets the confirm label; all other modes get the start-preview label, each with
		// the bracketed count.
		if (mTreeType == 4) {
			textShow = (getString(R.string.common_confirm) + selectTrue);
		} else {
			textShow = (getString(R.string.dev_start_preview) + selectTrue);
		}
		mTextStartPreview.setText(textShow);
	}

	protected abstract void initData();

	@Override
	public void selectOutofSize() {
		if (mTreeType == 1) {
		} else if (mTreeType == 3) {
		}
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.device_channel_grid, container, false);
		initData();
		initViewElement(root);
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns false as soon as a leaf under the given parent is both unselected and has previewNum
	 * -1. Leaves with any other previewNum never block the result, and a parent with no leaves
	 * yields true.
	 */
	protected boolean isAllSelected(int parent) {
		for (ListElement ele : mAllList) {
			if (ele.getParent() == parent && !ele.isMhasChild()) {
				if (ele.previewNum == -1 && !ele.isSelect()) {
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Rebuilds the grid and the label each time the fragment is shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refresh();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onItemHeaderCheckClick(ListElement headElement) {
		updateConfirnText();
	}

	@Override
	public void onGridItemClick(ListElement groupElement, ListElement bodyElement) {
		updateConfirnText();
	}

}
