/*
 * Shows the saved electronic maps in a grid and opens EMapManagerActivity to view one or add a new
 * one. Maps can be deleted in an edit mode. onCreateView loads every map from EmapManager into
 * mEMapList, wires the host activity's title bar and the grid, and installs a back-key handler
 * that first leaves edit mode. The adapter holds the edit-mode flag and calls back onDeleteAction
 * and isDataSedEmpty. After a delete or a return from EMapManagerActivity, the list is reloaded
 * and the adapter refreshed. The grid's column count follows the screen orientation, and the
 * static instance field points to this fragment from creation until onDestroy.
 */
package com.mm.android.direct.gdmsspad.emap;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.emap.adapter.EMapAdapter;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.android.direct.gdmsspad.widget.ExpendListView.BaseGridView;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Emap;
import com.mm.db.EmapManager;

import java.util.ArrayList;

public class EMapFragment extends BaseFragment implements View.OnClickListener, EMapAdapter.OnAdapterChanged {
    private ImageView titleRight, titleRightEx;

    private BaseGridView mGridView;
    private View mGridViewLy;
    private EMapAdapter mAdapter;

    /**
     * Passed to EMapAdapter; getEmapData clears and refills this same list object rather than
     * assigning a new one.
     */
    private ArrayList<Emap> mEMapList = new ArrayList<Emap>();

    private boolean mIsPortrait;

    /**
     * Request code checked in onActivityResult to decide whether to reload the maps.
     */
    private int OPEN_EMAP = 101;

    /**
     * Set in initDate and again in onResume if cleared, and set to null in onDestroy.
     */
    public static EMapFragment instance = null;

    @Override
    protected View onCreateChildView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returns null because this class overrides onCreateView below and builds its view there.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.emap_fragment_layout, container, false);

        initDate();
        initViewElement(ret);
        setOnBackKeyLister(new onKeyDownLister() {
            @Override
            public boolean onBackPressed() {
                // Back first leaves edit mode and consumes the key; otherwise it returns false,
                // leaving the key unhandled here.
                if (mAdapter.getEditMode()) {
                    changeEidtMode();
                    return true;
                }

                return false;
            }
        });
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMessege(Message message) {

    }

    private void initDate() {
        getScreenConfig();

        instance = this;
        getEmapData();
    }

    private void getEmapData() {
        // Empties the list in place before refilling it, so stale entries never remain.
        if (!mEMapList.isEmpty()) {
            mEMapList.clear();
        }
        ArrayList<Emap> mEmaps = (ArrayList<Emap>) EmapManager.instance().getAllEmap();
        mEMapList.addAll(mEmaps);
    }

    private void initViewElement(View parentView) {
        // Must come first, because the visibility checks below use titleRightEx.
        initTitle();

        mGridView = (BaseGridView) parentView.findViewById(R.id.emap_list);
        mGridViewLy = parentView.findViewById(R.id.emap_list_ly);

        mAdapter = new EMapAdapter(getActivity(), mEMapList);
        mAdapter.setAdapterListener(this);

        mGridView.setAdapter(mAdapter);
        setGridNum();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open a map only outside edit mode; in edit mode they do nothing here.
                if (!mAdapter.getEditMode()) {
                    openEMap(mEMapList.get(position));
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Every long press toggles edit mode, so a long press while editing turns it off.
                changeEidtMode();
                return true;
            }
        });

        // With no maps, the grid and the edit button are hidden and only the add button stays.
        if (mEMapList.isEmpty()) {
            mGridViewLy.setVisibility(View.GONE);
            titleRightEx.setVisibility(View.GONE);
        } else {
            mGridViewLy.setVisibility(View.VISIBLE);
            titleRightEx.setVisibility(View.VISIBLE);
        }

        titleRight.setOnClickListener(this);
        titleRightEx.setOnClickListener(this);
    }

    @Override
    public void onDeleteAction(final Emap emap) {
        // Deletes only after the user confirms: it removes the stored record, deletes the map's
        // folder, then reloads the list and refreshes the grid.
        showConfirmAndCancelDialog(getActivity(), R.string.common_msg_del_confirm, new MyAlertDialog.OnClickListener() {
            @Override
            public void onClick(MyAlertDialog myAlertDialog, int which) {
                EmapManager.instance().delDeviceById(emap.getEmapId());
                UIUtility.DeleteFolder(emap.getEmapPath());
                getEmapData();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggles edit mode. Leaving it shows the add button again and restores the edit icon.
     * Entering it hides the add button and shows the OK icon. The adapter's flag is flipped last.
     */
    private void changeEidtMode() {
        boolean mode = mAdapter.getEditMode();

        if (mode) {
            titleRight.setVisibility(View.VISIBLE);
            titleRightEx.setImageResource(R.drawable.common_title_edit);

        } else {
            titleRight.setVisibility(View.GONE);
            titleRightEx.setImageResource(R.drawable.emap_title_ok);
        }
        mAdapter.setEditMode(!mode);
    }

    private void initTitle() {
        // The title views belong to the host activity's layout, not this fragment's, so they are
        // found through getActivity.
        View titleLayout = getActivity().findViewById(R.id.title_layout);

        titleRight = (ImageView) titleLayout.findViewById(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.drawable.emap_title_add);

        titleRightEx = (ImageView) titleLayout.findViewById(R.id.title_right_ex);
        titleRightEx.setVisibility(View.VISIBLE);
        titleRightEx.setImageResource(R.drawable.common_title_edit);

        ((TextView) titleLayout.findViewById(R.id.title_center)).setText(R.string.fun_E_MAP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                MainActivity.getInstance().hideMainMenu();
                openEMap(null);
                FlurryUtility.logEvent(getActivity(), "map_nav_add_n");
                break;
            case R.id.title_right_ex:
                MainActivity.getInstance().hideMainMenu();
                changeEidtMode();
                FlurryUtility.logEvent(getActivity(), "map_softkey_edit_n");
                break;
        }
    }

    private void getScreenConfig() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Portrait when width is less than or equal to height, so a square display counts as
        // portrait.
        mIsPortrait = (display.getWidth() <= display.getHeight()) ? true : false;
    }

    private void setGridNum() {
        if (mIsPortrait) {
            // Two columns in portrait, four in landscape.
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(4);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the orientation from the display on each configuration change before setting
        // the column count.
        getScreenConfig();
        setGridNum();
        super.onConfigurationChanged(newConfig);
    }

    private void openEMap(Emap emap) {
        Intent i = new Intent();
        i.setClass(getActivity(), EMapManagerActivity.class);
        // "add" is true for both new and existing maps; the "type" extra tells the activity
        // whether to view or add.
        i.putExtra("add", true);
        if (emap != null) {
            i.putExtra("id", emap.getEmapId());
            i.putExtra("name", emap.getEmapName());
            i.putExtra("path", emap.getEmapPath());
            i.putExtra("desc", emap.getEmapDesc());
            i.putExtra("type", EMapManagerActivity.MODE_VIEW);
        } else {
            i.putExtra("type", EMapManagerActivity.MODE_ADD);
        }

        startActivityForResult(i, OPEN_EMAP);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the resultCode, so a cancelled screen also refreshes the grid.
        if (requestCode == OPEN_EMAP) {
            getEmapData();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the static reference only if onDestroy or another path cleared it.
        if (instance == null) {
            instance = this;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the back handler along with the view, so the back key stops reaching this
        // fragment once its view is gone.
        setOnBackKeyLister(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void isDataSedEmpty(boolean isEmpty) {
        // The adapter calls this. When the list becomes empty during edit mode, it leaves edit
        // mode the same way changeEidtMode does, because nothing is left to edit.
        if (isEmpty) {
            mGridViewLy.setVisibility(View.GONE);
            titleRightEx.setVisibility(View.GONE);
            if (mAdapter != null && mAdapter.getEditMode()) {
                titleRight.setVisibility(View.VISIBLE);
                titleRightEx.setImageResource(R.drawable.common_title_edit);
                mAdapter.setEditMode(false);
            }
        } else {
            mGridViewLy.setVisibility(View.VISIBLE);
            titleRightEx.setVisibility(View.VISIBLE);
        }
    }
}
