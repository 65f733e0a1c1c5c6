/*
 * Shows channels as a flattened tree in a ListView. mShowList holds the rows currently visible,
 * mAllList every element, mParentList the top-level groups, and mChildList each group's children.
 * Tapping a group expands or collapses it and closes the other open top-level group. Tapping a
 * leaf, or any row's check box, toggles selection, spreads it to the children or up to the parent,
 * and relabels the action button. Subclasses must fill the lists in initData before
 * initViewElement builds the adapter, and the button either starts preview or hands the ids to the
 * confirm listener.
 */
package com.mm.android.direct.gdmsspad.list;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmsspad.ListElement;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.baseClass.BaseFragment;

import java.util.ArrayList;

public abstract class BaseListFragment extends BaseFragment implements OnCheckClickListener {

	protected ArrayList<ListElement> mShowList = new ArrayList<ListElement>();
	protected ArrayList<ListElement> mParentList = new ArrayList<ListElement>();
	/**
	 * Indexed by a parent's getPosition(); syncPrarentElement and getUnselectNumByParentPosition
	 * look groups up this way.
	 */
	public ArrayList<ArrayList<ListElement>> mChildList = new ArrayList<ArrayList<ListElement>>();
	protected ArrayList<ListElement> mAllList = new ArrayList<ListElement>();

	private ChannelListAdapter mAdapter;
	private ListView mListView;
	private ListElement mCurrentElement;
	private LinearLayout mBtnStartPreview;
	private TextView mTextStartPreview;
	// 2: collection, 3: views, 4: selection with confirm button
	protected int mTreeType = 1;
	protected FragmentActivity mActivity;
	/**
	 * Only used in type 4, and stays null until setonConfirmListener is called.
	 */
	private onConfirmListener mConfirmListener;

	/**
	 * Returns true when a selection of the given size would go over the mode's limit: more than 16
	 * in views mode, never in type 4, and more than 256 otherwise. For example, 250 selected plus
	 * a group with 10 unselected children gives 260, so selecting that group is refused.
	 */
	private boolean checkSelectedNum(int size) {
		if (mTreeType == 3) {
			if (size > 16) {
				return true;
			}
		} else if (mTreeType == 4) {
			return false;
		} else {
			if (size > 256) {
				return true;
			}
		}
		return false;
	}

	class DevcieItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mCurrentElement = mAdapter.getItem(position);
			// Remembers the first group that was open before this tap, so it can be closed
			// afterwards.
			ListElement lastExpandElement = null;
			for (ListElement ele : mParentList) {
				if (ele.isExpanded()) {
					lastExpandElement = ele;
					break;
				}
			}
			if (!mCurrentElement.isMhasChild()) {
				upDateChannelState(mCurrentElement);
			} else if (mCurrentElement.isExpanded()) {
				mCurrentElement.setExpanded(false);
				ArrayList<ListElement> mTwoElement = new ArrayList<ListElement>();
				// Children follow their parent directly and have a deeper level, so the scan stops
				// at the first row whose level is not greater. For example, a level-0 group at
				// position 2 followed by rows at levels 1, 1 and 0 removes positions 3 and 4.
				for (int i = position + 1; i < mShowList.size(); i++) {
					if (mCurrentElement.getLevel() < mShowList.get(i).getLevel()) {
						mTwoElement.add(mShowList.get(i));
					} else {
						break;
					}
				}
				mShowList.removeAll(mTwoElement);
				mAdapter.notifyDataSetChanged();
			} else {
				mCurrentElement.setExpanded(true);
				int level = mCurrentElement.getLevel() + 1;
				// Walks backwards and inserts each match at position+1, so the children end up in
				// the same order as in mAllList; the loop stops before index 0.
				for (int i = mAllList.size() - 1; i > 0; i--) {
					if (mCurrentElement.getId() == mAllList.get(i).getParent()) {
						mAllList.get(i).setLevel(level);
						mAllList.get(i).setExpanded(false);
						mShowList.add(position + 1, mAllList.get(i));
					}
				}
			}
			// Closes the previously open group only when it and the tapped row are both top-level
			// and are different rows, so tapping inside a group never collapses that group.
			if (lastExpandElement != null && lastExpandElement.isExpanded() && !lastExpandElement.isMhasParent()
					&& !mCurrentElement.isMhasParent() && lastExpandElement != mCurrentElement) {
				lastExpandElement.setExpanded(false);
				// Looks the index up again because rows inserted or removed above may have shifted
				// it.
				int index = mShowList.indexOf(lastExpandElement);
				ArrayList<ListElement> mlistElement = new ArrayList<ListElement>();
				for (int j = index + 1; j < mShowList.size(); j++) {
					if (lastExpandElement.getLevel() < mShowList.get(j).getLevel()) {
						mlistElement.add(mShowList.get(j));
					} else {
						break;
					}
				}
				mShowList.removeAll(mlistElement);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A top-level row selects or clears all its children at once, and is only selected if adding
	 * its still-unselected children stays within checkSelectedNum's limit. A child row toggles
	 * alone and then its parent's check state is recomputed. Deselecting is never limited.
	 */
	private void upDateChannelState(ListElement mCurrentElement) {
		if (!mCurrentElement.isMhasParent()) {
			if (mCurrentElement.isSelect()) {
				mCurrentElement.setSelect(false);
				syncPrarentElement(mCurrentElement);
			} else if (!checkSelectedNum(getSelectedChannels().size() + getUnselectNumByParentPosition(mCurrentElement.getPosition()))) {
				mCurrentElement.setSelect(true);
				syncPrarentElement(mCurrentElement);
			}
		} else {
			if (mCurrentElement.isSelect()) {
				mCurrentElement.setSelect(false);
			} else if (!checkSelectedNum(getSelectedChannels().size() + 1)) {
				mCurrentElement.setSelect(true);
			}

			// refreshChild returns the element plus, in collection mode, its same-id copies in
			// other groups, and refreshParent recomputes the parent of each.
			refreshParent(refreshChild(mCurrentElement, true));

		}
		updateConfirnText();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the group's new state to every child; in collection mode each child's copies under
	 * other groups are updated too, and their parents are recomputed.
	 */
	private void syncPrarentElement(ListElement mCurrentElement) {
		ArrayList<ListElement> child = mChildList.get(mCurrentElement.getPosition());
		for (ListElement chil : child) {
			chil.setSelect(mCurrentElement.isSelect());
			if (mTreeType == 2) {
				refreshParent(refreshChild(chil, false));
			}
		}
	}

	/**
	 * Counts the children not yet selected, which is how many a group selection would add.
	 */
	private int getUnselectNumByParentPosition(int parentPosition) {
		int result = 0;
		ArrayList<ListElement> child = mChildList.get(parentPosition);
		for (ListElement cha : child) {
			if (!cha.isSelect()) {
				result++;
			}
		}
		return result;
	}

	/**
	 * In collection mode, sets every other element with the same id to the given element's state
	 * and returns them, adding the element itself only when isAdd is true. Otherwise it returns
	 * just the element, or an empty list when isAdd is false.
	 */
	private ArrayList<ListElement> refreshChild(ListElement mCurrentElement, boolean isAdd) {
		ArrayList<ListElement> cList = new ArrayList<ListElement>();
		if (mTreeType == 2) {
			for (int i = 0; i < mChildList.size(); i++) {
				ArrayList<ListElement> child = mChildList.get(i);
				for (ListElement ele : child) {
					if (mCurrentElement == ele) {
						if (isAdd)
							cList.add(ele);
					} else if (ele.getId() == mCurrentElement.getId()) {
						ele.setSelect(mCurrentElement.isSelect());
						cList.add(ele);
					}
				}
			}
		} else {
			if (isAdd) {
				cList.add(mCurrentElement);
			}
		}
		return cList;
	}

	/**
	 * Checks each parent only when isAllSelected holds for its children; the parent is found by id
	 * in mParentList.
	 */
	private void refreshParent(ArrayList<ListElement> eleList) {
		for (ListElement ele : eleList) {
			ListElement pare = getParentById(ele.getParent());
			if (isAllSelected(ele.getParent())) {
				pare.setSelect(true);
			} else {
				pare.setSelect(false);
			}
		}
	}

	protected abstract void initData();

	/**
	 * Leaves whose previewNum is not -1 are ignored, so a group counts as fully selected once all
	 * its remaining leaves are selected.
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
	 * Searches the top-level groups in order by id and returns null when none matches.
	 */
	private ListElement getParentById(int parent) {
		for (ListElement ele : mParentList) {
			if (ele.getId() == parent) {
				return ele;
			}
		}
		return null;
	}

	private void initViewElement(View root) {
		mListView = (ListView) root.findViewById(R.id.list_tree);
		// The adapter gets mShowList itself, so editing that list and then calling
		// notifyDataSetChanged updates the rows; the third argument is true only in views mode.
		mAdapter = new ChannelListAdapter(mActivity, mShowList, mTreeType == 3);
		if (mTreeType == 2) {
			mAdapter.setIsFavoritMode(true);
		}
		mAdapter.setOnCheckClickListener(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new DevcieItemClickListener());

		mBtnStartPreview = (LinearLayout) root.findViewById(R.id.start_parent);
		mTextStartPreview = (TextView) root.findViewById(R.id.start_preview);

		mBtnStartPreview.setVisibility(View.VISIBLE);
		int selectNum = getSelectedChannels().size();
		String selectTrue = (selectNum == 0 ? "" : "(" + selectNum + ")");
		// Confirm mode shows the title and leaves the button enabled even with nothing selected;
		// the other modes disable it at zero.
		if (mTreeType == 4) {
			root.findViewById(R.id.title).setVisibility(View.VISIBLE);
			String textShow = (getString(R.string.common_confirm) + selectTrue);
			mTextStartPreview.setText(textShow);
		} else {
			String textShow = (getString(R.string.dev_start_preview) + selectTrue);
			mTextStartPreview.setText(textShow);
			if (selectNum == 0) {
				UIUtility.setEnabled(mBtnStartPreview, false);
			}
		}
		mBtnStartPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
					int num = selectedList.size();
					// Nothing is sent when the selection is empty, in both confirm and preview
					// modes.
					if (num > 0) {
						for (int i = 0; i < num; i++) {
							array.add(selectedList.get(i).getId());
						}

						if (mTreeType == 4) {
							if (mConfirmListener != null) {
								mConfirmListener.onConfirmClick(array);
							}
						} else {
							Bundle b = new Bundle();
							b.putIntegerArrayList("playchannels", array);
							sendToActivity(0, b, R.id.main_fragment);
						}
					}
				}

			}
		});

	}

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
						} else {
							channelList.add(ele);
						}
					} else {
						channelList.add(ele);
					}
				}
			}
		}
		return channelList;

	}

	private void refresh() {
		updateConfirnText();
		mAdapter.notifyDataSetChanged();
	}

	private void updateConfirnText() {
		int selectNum = getSelectedChannels().size();
		// Type 4 keeps the button enabled at zero; the other modes enable it only when something
		// is selected.
		if (selectNum == 0 && mTreeType != 4) {
			UIUtility.setEnabled(mBtnStartPreview, false);
		} else {
			UIUtility.setEnabled(mBtnStartPreview, true);
		}
		String selectTrue = (selectNum == 0 ? "" : "(" + selectNum + ")");
		String textShow;
		if (mTreeType == 4) {
			textShow = (getString(R.string.common_confirm) + selectTrue);
		} else {
			textShow = (getString(R.string.dev_start_preview) + selectTrue);
		}
		mTextStartPreview.setText(textShow);
	}

	@Override
	public void onCheckClick(int position) {
		if (mShowList == null) {
			return;
		}

		if (position < mShowList.size()) {
			ListElement clickElement = mShowList.get(position);
			upDateChannelState(clickElement);
		}
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.device_channel_simple_list, container, false);
		initData();
		initViewElement(root);
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogHelper.d("onHiddenChanged", hidden ? "hidden" : "show", null);
		if (!hidden) {
			refresh();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public interface onConfirmListener {
		public void onConfirmClick(ArrayList<Integer> parent);
	}

	/**
	 * Must be called before the view is created, because initViewElement reads the type; a
	 * subclass's initData can still overwrite it.
	 */
	public void setTreeType(int tree_type) {
		mTreeType = tree_type;
	}

	public void setonConfirmListener(onConfirmListener mConfirmListener) {
		this.mConfirmListener = mConfirmListener;
	}
}
