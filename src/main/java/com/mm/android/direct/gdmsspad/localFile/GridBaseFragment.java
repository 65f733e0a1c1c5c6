/*
 * Base for the local-file grid screens: a subclass binds a StickyLocalAdapter before onCreate,
 * then onCreateView builds the grid, wires title buttons from the parent fragment's view, and sets
 * up the export popup and back-key handling. Edit mode is the shared state: the title buttons, the
 * action bar and item clicks all read or change it through the adapter. In edit mode, item clicks
 * toggle selection and keep the action bar and select-all button in step. Outside edit mode, they
 * open a detail view through the subclass's gotoDetail.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mm.android.StickyGridHeadersGridView;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.adapter.StickyLocalAdapter;
import com.mm.android.direct.gdmsspad.localFile.ui.ExportPopWindow;
import com.mm.android.direct.gdmsspad.localFile.ui.FileActionBar;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog;
import com.mm.buss.dav2mp4.ExportVideoTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.baseClass.BaseImageLoader;
import com.mm.common.utility.FlurryUtility;

import java.util.ArrayList;

/**
 * Abstract grid fragment that listens to its own grid, action bar and adapter; subclasses supply
 * gotoDetail and may override the empty action handlers.
 */
public abstract class GridBaseFragment extends BaseFragment implements
		FileActionBar.OnActionBarClickListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		StickyLocalAdapter.OnDataSetEmptyChanged, AbsListView.OnScrollListener {

	protected View mRoot;
	protected ArrayList<String> mInputData;
	protected ArrayList<String> mInputThumbData;
	protected StickyGridHeadersGridView mGrid;
	protected StickyLocalAdapter mAdapter;
	protected FileActionBar mActionBar;
	protected ImageView mMenuBtn;
	protected ImageView mTitleLeftBtn;
	protected ImageView mTitleRigheBtn;
	protected ExportVideoTask mExportTask;
	protected ExportPopWindow mExportPop;
	/**
	 * Read by the back-key handler: while true, back cancels the export instead of leaving edit
	 * mode.
	 */
	protected boolean is_show_popup = false;
	/**
	 * Told on a long press so an outside owner can switch edit mode; null means long presses do
	 * nothing.
	 */
	protected GridViewEventListener mListener;

	private void hindMainMenu() {
		FragmentActivity activity = getActivity();
		if ((activity != null) && (activity instanceof MainActivity)) {
			((MainActivity) activity).hideMainMenu();
		}
	}

	/**
	 * The right title button's selected state shows whether every item is selected.
	 */
	private void selectAllStateChanged(boolean paramBoolean) {
		this.mTitleRigheBtn.setSelected(paramBoolean);
	}

	/**
	 * Posts a bundle with is_port set as given, under code 31, to the activity through the base
	 * class's sendToActivity.
	 */
	private void sendMsgToActivity(boolean paramBoolean) {
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("is_port", paramBoolean);
		sendToActivity(31, localBundle, R.id.main_fragment);
	}

	/**
	 * Shows a dialog that cannot be dismissed by touching outside; the cancel button has no
	 * listener, so it only closes the dialog. A null activity shows nothing.
	 */
	public static void showConfirmAndCancelDialog(Activity instance,
			String msg, MyAlertDialog.OnClickListener confirmLisenter) {
		if (instance != null) {
			new MyAlertDialog(instance, R.style.myDialogActivity)
					.setTitles(R.string.common_msg_title).setMessage(msg)
					.setCancelableEx(false)
					.setPositiveButton(R.string.common_confirm, confirmLisenter)
					.setNegativeButton(R.string.common_cancel, null).show();
		}
	}

	public static void showConfirmDialog(Activity instance, String msg,
			MyAlertDialog.OnClickListener confirmLisenter) {
		if (instance != null) {
			new MyAlertDialog(instance, R.style.myDialogActivity)
					.setTitles(R.string.common_msg_title).setMessage(msg)
					.setCancelableEx(false)
					.setPositiveButton(R.string.common_confirm, confirmLisenter)
					.show();
		}
	}

	/**
	 * Must run before onCreate, which throws otherwise; also registers this fragment so the grid
	 * hides or shows as the data becomes empty or not.
	 */
	protected void bindAdapter(StickyLocalAdapter paramAdapterView) {
		this.mAdapter = paramAdapterView;
		this.mAdapter.setDataSetEmptyListener(this);
	}

	/**
	 * Requires mExportTask and mExportPop to be set; clearing the flag hands the back key back to
	 * the edit-mode check.
	 */
	protected void cancelExportTask() {
		this.mExportTask.cancelTask();
		this.mExportPop.dismiss();
		this.is_show_popup = false;
	}

	protected abstract void gotoDetail(int paramInt);

	/**
	 * Reports false with a log entry when no adapter is bound, so callers can query before
	 * binding.
	 */
	public boolean getEditMode() {
		if (this.mAdapter == null) {
			Log.e("GridLocalFragment", "adapter is null");
			return false;
		}
		return this.mAdapter.getEditMode();
	}

	/**
	 * Title views are looked up in the parent fragment's view, so that view must already exist
	 * when onCreateView runs.
	 */
	protected void initTitle() {
		this.mMenuBtn = ((ImageView) getParentFragment().getView()
				.findViewById(R.id.title_left));
		this.mTitleLeftBtn = ((ImageView) getParentFragment().getView()
				.findViewById(R.id.title_left_ex));
		this.mTitleRigheBtn = ((ImageView) getParentFragment().getView()
				.findViewById(R.id.title_right));
		this.mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				GridBaseFragment.this.hindMainMenu();
				GridBaseFragment.this.setEditMode(false);
			}
		});
		this.mTitleRigheBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				GridBaseFragment.this.hindMainMenu();
				// In edit mode the button toggles select-all from its current state, e.g. not
				// selected gives true and selects every item; outside edit mode it enters edit
				// mode.
				if (GridBaseFragment.this.getEditMode()) {
					boolean bool = false;
					if (!paramView.isSelected())
						bool = true;
					GridBaseFragment.this.onSelectAllClick(bool);
					return;
				}
				GridBaseFragment.this.setEditMode(true);
			}
		});
	}

	@Override
	public void isDataSedEmpty(boolean paramBoolean) {
		if (paramBoolean) {
			mGrid.setVisibility(View.GONE);
		} else {
			mGrid.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActionDelete() {

	}

	@Override
	public void onActionExport() {

	}

	@Override
	public void onActionShare() {
		FlurryUtility.logEvent(getActivity(), "localfile_softkey_share_n");
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.mAdapter == null) {
			throw new RuntimeException(
					"GridLocalFragment should bind Adapter before onCreate");
		}

	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// Inflated without a parent, so the layout's root parameters are not applied against a
		// container.
		this.mRoot = paramLayoutInflater.inflate(
				R.layout.localfile_grid_fragment, null);
		initTitle();
		setOnBackKeyLister(new BaseFragment.onKeyDownLister() {
			@Override
			public boolean onBackPressed() {

				// Back key order: an open export popup is cancelled first, then edit mode is left;
				// only when neither applies is the key passed on.
				if (GridBaseFragment.this.is_show_popup) {
					GridBaseFragment.this.cancelExportTask();
					return true;
				} else if (GridBaseFragment.this.getEditMode()) {
					GridBaseFragment.this.setEditMode(false);
					return true;
				}
				return false;
			}
		});
		this.mExportPop = new ExportPopWindow(getActivity());
		this.mExportPop
				.setOnCloseClickListener(new ExportPopWindow.onCloseClickListener() {
					@Override
					public void onCloseClick() {
						GridBaseFragment.this.cancelExportTask();
					}
				});
		this.mGrid = ((StickyGridHeadersGridView) this.mRoot
				.findViewById(R.id.grid));
		this.mGrid.setAdapter(mAdapter);
		this.mGrid.setOnItemClickListener(this);
		this.mGrid.setOnItemLongClickListener(this);
		this.mGrid.setOnScrollListener(this);
		this.mGrid.setHeadersIgnorePadding(true);
		// Initial visibility for an adapter that is already empty; later changes come through
		// isDataSedEmpty.
		if (this.mAdapter.getCount() == 0)
			mGrid.setVisibility(View.GONE);
		this.mActionBar = ((FileActionBar) this.mRoot
				.findViewById(R.id.action_bar));
		this.mActionBar.setActivity(getActivity());
		this.mActionBar.setOnActionBarClickListener(this);
		// Action-bar buttons start enabled only if the adapter already has a selection.
		this.mActionBar.setBtnState(this.mAdapter.isHaveSelected());
		return this.mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the back-key handler together with the view it refers to.
		setOnBackKeyLister(null);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View paramView,
			int position, long id) {
		// In edit mode a tap toggles that item, then the action-bar buttons and the select-all
		// button are recomputed from the adapter.
		if (this.mAdapter.getEditMode()) {
			mAdapter.changeItemSelect(position);
			this.mActionBar.setBtnState(this.mAdapter.isHaveSelected());
			selectAllStateChanged(this.mAdapter.isAllSelected());
		} else if (!UIUtility.isFastDoubleClick(paramView.getId())) {
			gotoDetail(position);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View paramView,
			int paramInt, long paramLong) {
		if (mListener != null) {
			mListener.onChangeEditMode(!getEditMode());
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid on every return to the screen, then posts is_port as false to the
		// activity.
		mAdapter.notifyDataSetChanged();
		sendMsgToActivity(false);
	}

	@Override
	public void onScroll(AbsListView view, int paramInt1, int paramInt2,
			int paramInt3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int paramInt) {
		// Image loading pauses during a fling and resumes when scrolling stops; touch scrolling
		// leaves it as it is.
		switch (paramInt) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			BaseImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			BaseImageLoader.pause();
			break;
		default:
			break;
		}

	}

	/**
	 * The argument is the new state: true selects all items and enables the action-bar buttons,
	 * false clears both.
	 */
	public void onSelectAllClick(boolean old_mode) {
		selectAllStateChanged(old_mode);
		mActionBar.setBtnState(old_mode);
		this.mAdapter.changeAllSelect(old_mode);
		mAdapter.notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		// Entering edit mode with no items is ignored; leaving it is always allowed.
		if (this.mAdapter.getCount() == 0 && editMode) {
			return;
		}
		if (null != this.mActionBar) {
			this.mActionBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
			// Every switch resets the action-bar buttons and select-all button to the unselected
			// state.
			this.mActionBar.setBtnState(false);
			selectAllStateChanged(false);
		}
		if (this.mAdapter != null) {
			this.mAdapter.setEditMode(editMode);
		}
		// Edit mode swaps the menu button for the left title button and shows the select-all icon
		// on the right; leaving it restores the menu and edit icon.
		if (editMode) {
			this.mMenuBtn.setVisibility(View.GONE);
			this.mTitleLeftBtn.setVisibility(View.VISIBLE);
			this.mTitleRigheBtn
					.setImageResource(R.drawable.localfile_softkey_selectall);
		} else {
			this.mMenuBtn.setVisibility(View.VISIBLE);
			this.mTitleLeftBtn.setVisibility(View.INVISIBLE);
			this.mTitleRigheBtn.setImageResource(R.drawable.common_title_edit);
		}
	}

	public void setGridViewEventListener(GridViewEventListener paramListener) {
		this.mListener = paramListener;
	}

	/**
	 * Replaces the right pane through the parent fragment's child manager and adds to the back
	 * stack, so back returns to this grid; the commit may lose state if run after saving.
	 */
	public void switchContent(Fragment paramFragment) {
		FragmentTransaction localFragmentTransaction = getParentFragment()
				.getChildFragmentManager().beginTransaction();
		localFragmentTransaction.replace(R.id.right_fragment, paramFragment);
		localFragmentTransaction.addToBackStack(null);
		localFragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Implemented by whoever decides edit mode; receives the state the grid should switch to.
	 */
	public static abstract interface GridViewEventListener {
		public abstract void onChangeEditMode(boolean paramBoolean);
	}
}
