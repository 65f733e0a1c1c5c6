/*
 * Hosts the favorites screen: two selector rows switch a nested child fragment in the
 * right_fragment container between a group list and a view list, and the group list is shown
 * first. The fragment also fills in the activity's shared title bar. The child fragments launch
 * their add and rename dialogs through this fragment, so activity results arrive here. Each result
 * is passed on only if the child currently shown is the type that the request code belongs to. The
 * two row fields carry the selection state, and the click handlers keep only one of them selected.
 */
package com.mm.android.direct.gdmsspad.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseFragment;

public class FavoriteManagerFragment extends BaseFragment {

    private View mChannelFavBtn;
    private View mViewFavBtn;
    
    private void initDate(){
        
    }
    
    /**
     * Reads the title bar from the activity's view hierarchy, not from this fragment's view, so
     * the activity layout must already be in place; both right-hand icons are hidden and only the
     * centre text is set.
     */
    private void initTitle() {
        View view = getActivity().findViewById(R.id.title_layout);
        ((ImageView) view.findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);
        ((ImageView) view.findViewById(R.id.title_right_ex)).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.fun_favorite);
    }
    
    private void initViewElement(View view) {
        initTitle();
        
        // Both rows reuse one item layout, so each row is found by its own id and its children by
        // the shared ids; the arrow is hidden on both.
        mChannelFavBtn = view.findViewById(R.id.favorite_devicecollection_btn);
        TextView channelDesc = (TextView) mChannelFavBtn.findViewById(R.id.device_item_desc);
        ImageView channelIcon = (ImageView) mChannelFavBtn.findViewById(R.id.device_icon);
        ImageView channelArrowIcon = (ImageView) mChannelFavBtn.findViewById(R.id.device_arrow);
        channelArrowIcon.setVisibility(View.GONE);
        
        mViewFavBtn = view.findViewById(R.id.favorite_viewcollection_btn);
        TextView viewDesc = (TextView) mViewFavBtn.findViewById(R.id.device_item_desc);
        ImageView viewIcon = (ImageView) mViewFavBtn.findViewById(R.id.device_icon);
        ImageView viewArrowIcon = (ImageView) mViewFavBtn.findViewById(R.id.device_arrow);
        viewArrowIcon.setVisibility(View.GONE);
        
        channelDesc.setText(R.string.group_title);
        channelIcon.setBackgroundResource(R.drawable.favorite_body_chnfav);
        viewDesc.setText(R.string.view_favorite_title);
        viewIcon.setBackgroundResource(R.drawable.favorite_body_viewfav);
        
        // The other row is deselected before this one is selected, so only one row shows as
        // selected; a new child fragment is built on every click, even on the row already
        // selected, so the replaced child's state is lost.
        mChannelFavBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mViewFavBtn.setSelected(false);
                mChannelFavBtn.setSelected(true);
                
                Fragment favoriteGroup = new FavoriteGroupFragment();
                switchContent(favoriteGroup);
            }
        });
        
        mViewFavBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mChannelFavBtn.setSelected(false);
                mViewFavBtn.setSelected(true);
                
                Fragment favoriteView = new FavoriteViewFragment();
                switchContent(favoriteView);
            }
        });
        
        // The initial selection matches the group fragment that onCreateChildView puts into the
        // container.
        mChannelFavBtn.setSelected(true);
        mViewFavBtn.setSelected(false);
    }
    
    /**
     * Uses the child fragment manager so the list fragments are nested in this one, and replace
     * removes whatever right_fragment held; commitAllowingStateLoss avoids the exception a plain
     * commit throws after state is saved, but this change may then not be restored.
     */
    private void switchContent(Fragment newContent){
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.right_fragment, newContent);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void handleMessege(Message msg) {
    }

    /**
     * Results are routed by request code alone and resultCode is not checked, so a result is
     * applied whenever data carries a non-null name extra. For example, request 106 with viewname
     * "Lobby" reaches FavoriteViewFragment.getResultData(106, "Lobby") only if that fragment is
     * still in right_fragment; if the user has switched to the group row, the instanceof check
     * fails and the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
            
            // favorite view add / rename
            case 103:
            case 106:
                Fragment favoriteViewFragment = getChildFragmentManager().findFragmentById(R.id.right_fragment);
                if (null != favoriteViewFragment && favoriteViewFragment instanceof FavoriteViewFragment) {
                    if (null != data) {
                        String viewNew = data.getStringExtra("viewname");
                        if (null != viewNew) {
                            ((FavoriteViewFragment) favoriteViewFragment).getResultData(requestCode, viewNew);
                        }
                    }
                }
                break;
            
            // favorite group add / rename
            case 104:
            case 105:
                Fragment favoriteGroupFragment = getChildFragmentManager().findFragmentById(R.id.right_fragment);
                if (null != favoriteGroupFragment && favoriteGroupFragment instanceof FavoriteGroupFragment) {
                    if (null != data) {
                        String groupNew = data.getStringExtra("groupname");
                        if (null != groupNew) {
                            ((FavoriteGroupFragment) favoriteGroupFragment).getResultData(requestCode, groupNew);
                        }
                    }
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_manager_fragment_layout, container, false);
        initDate();
        initViewElement(view);
        
        // The transaction is committed asynchronously, so it runs after this view has been
        // returned and attached.
        Fragment favoriteGroup = new FavoriteGroupFragment();
        switchContent(favoriteGroup);
        
        return view;
    }
    
}
