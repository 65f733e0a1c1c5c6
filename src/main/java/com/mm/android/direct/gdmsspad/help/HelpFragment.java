/*
 * Builds the help screen: a list of entries parsed from the raw XML resource help_listitems, and a
 * right-hand pane showing the selected entry. Entries are filtered against UIUtility's function
 * items, stored in mData and drawn by MyAdapter. mCurrentID is the list position of the selected
 * entry, taken from the "helpId" argument at start and updated on each click. switchContent hands
 * that entry's title id and HTML file name to a new child fragment, replaces the pane, and
 * refreshes the list so the selected row draws disabled.
 */
package com.mm.android.direct.gdmsspad.help;

import android.os.Bundle;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.baseClass.BaseFragment;
import com.mm.controller.userexperience.UserExperienceFragment;

import java.util.ArrayList;

/**
 * 类说明:
 * 帮助主界面，构造Listview布局
 */
public class HelpFragment extends BaseFragment {
	private ArrayList<HelpItem> mData;
	private MyAdapter mAdapter;
	/**
	 * A list position, not the XML id string; switchContent and getView index mData with it, so it
	 * must stay below mData's size.
	 */
	private int mCurrentID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help_fragment_layout, container,
				false);
		// Must run first, because the adapter and the initial switchContent read mData and
		// mCurrentID.
		this.initDate();
		this.initViewElement(v);
		// The first pane is a HelpWebViewFragment for the entry at mCurrentID.
		this.switchContent(new HelpWebViewFragment(), false);
		return v;
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initDate() {
		// Defaults to position 0 when the key is absent; getArguments() itself must be non-null.
		this.mCurrentID = this.getArguments().getInt(
				"helpId", 0);
		// parseDemosXml wraps any parse failure in a RuntimeException, so a bad resource fails
		// view creation.
		this.mData = this.parseDemosXml();
		this.mAdapter = new MyAdapter();
	}

	/**
	 * @Description: 初始化标题栏
	 */
	private void initTitle() {
		// The title bar is looked up in the host activity's layout, not in this fragment's own
		// view.
		View view = this.getActivity().findViewById(R.id.title_layout);
		ImageView titleRight = (ImageView) view.findViewById(R.id.title_right);
		titleRight.setVisibility(View.INVISIBLE);
		TextView titleName = (TextView) view.findViewById(R.id.title_center);
		titleName.setText(R.string.fun_help);
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initViewElement(View view) {
		this.initTitle();
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(this.mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The XML id is a string; Integer.valueOf throws NumberFormatException for a
				// non-numeric id, while "-1" and "-2" parse fine.
				int entry = Integer.valueOf(HelpFragment.this.mAdapter.getItem(
						position).id);
				// Tapping the row that is already selected does nothing, so the pane is not
				// rebuilt.
				if (HelpFragment.this.mCurrentID != position) {
					HelpFragment.this.mCurrentID = position;
					Fragment fragment;
					// Id 9 opens HelpAboutFragment and id 10 opens UserExperienceFragment; any
					// other id opens a HelpWebViewFragment that loads the entry's htmlFile.
					if (entry == 9) {
						fragment = new HelpAboutFragment();
						HelpFragment.this.switchContent(fragment, false);
					} else if(entry ==10){
						fragment = new UserExperienceFragment();
						HelpFragment.this.switchContent(fragment, false);
					} else{
						fragment = new HelpWebViewFragment();
						HelpFragment.this.switchContent(fragment, false);
					}
				}
			}
		});
	}

	/**
	 * @Description: 读取xml解析后得到条目数据
	 */
	private ArrayList<HelpItem> parseDemosXml() {
		final ArrayList<HelpItem> items = new ArrayList<HelpItem>();
		// One mutable object is reused for every <item>. The child listeners overwrite its fields
		// and the end listener stores a copy, so list entries stay independent. Fields are never
		// cleared, so an item missing a child keeps the previous item's value.
		final HelpItem currentItem = new HelpItem();
		final String[] functionItems = UIUtility.getFunctionItems(this.getActivity());
		RootElement root = new RootElement("items");
		Element pcItem = root.getChild("item");
		pcItem.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				boolean isExist = false;
				// With null functionItems every item is kept. Otherwise ids "-1", "-2", "9" and
				// "10" are always kept and the others only if listed; e.g. functionItems {"1","3"}
				// keeps 1 and 3 and drops "2".
				if(functionItems != null){
					if (currentItem.id.equals("-1")
							|| currentItem.id.equals("-2")
							|| currentItem.id.equals("9")
							|| currentItem.id.equals("10")) {
						isExist = true;
					} else {
						for (int i = 0; i < functionItems.length; i++) {
							if (functionItems[i].equals(currentItem.id)) {
								isExist = true;
								break;
							}
						}
					}
					if (!isExist) {
						return;
					}
				}
				items.add(currentItem.copyObj());
			}
		});
		pcItem.getChild("title").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// With a null type and a package given, body must name the resource in
						// "type/name" form. getIdentifier returns 0 when nothing matches, and
						// getString(0) in getView would then throw.
						int titleID = HelpFragment.this.getResources()
								.getIdentifier(body, null,
										HelpFragment.this.getActivity().getPackageName());
						currentItem.titleID = titleID;
					}
				});
		pcItem.getChild("id").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						currentItem.id = body;
					}
				});
		pcItem.getChild("htmlFile").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						currentItem.helpFileName = body;
					}
				});
		try {
			Xml.parse(this.getResources().openRawResource(
					R.raw.help_listitems), Xml.Encoding.UTF_8, root
					.getContentHandler());
			return items;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @Description: 切换界面，显示帮助内容
	 */
	private void switchContent(Fragment fragment, boolean isAnimation) {
		Bundle args = new Bundle();
		// Indexes mData by mCurrentID; a position past the end, e.g. helpId 5 with three parsed
		// entries, throws IndexOutOfBoundsException.
		args.putInt("helpTitle", this.mData.get(mCurrentID).titleID);
		args.putString("helpUrl",
				this.mData.get(mCurrentID).helpFileName);
		fragment.setArguments(args);
		FragmentTransaction transaction = this.getChildFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.right_fragment, fragment);
		// commitAllowingStateLoss lets the replace run even after state was saved, at the cost of
		// losing it if the state is restored.
		transaction.commitAllowingStateLoss();
		// Redraws the rows so the newly selected position shows as disabled.
		this.mAdapter.notifyDataSetChanged();
	}

	/**
	 * 帮助条目列表适配器
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public HelpItem getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate device_item and cache their views in a ViewHolder tag; recycled
			// rows get the holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HelpFragment.this.getActivity()).inflate(
						R.layout.device_item, null);
				holder.deviceId = (TextView) convertView
						.findViewById(R.id.device_item_id);
				holder.deviceName = (TextView) convertView
						.findViewById(R.id.device_item_desc);
				holder.deviceImage = (ImageView) convertView
						.findViewById(R.id.device_icon);
				holder.deviceArrow = (ImageView) convertView
						.findViewById(R.id.device_arrow);
				holder.view = convertView.findViewById(R.id.device_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String sId = mData.get(position).id;
			int nameID = mData.get(position).titleID;
			String name = HelpFragment.this.getString(nameID);
			holder.deviceId.setText(sId);
			holder.deviceName.setText(name);
			holder.deviceImage.setVisibility(View.GONE);
			holder.deviceArrow.setVisibility(View.GONE);
			// Both enabled states are set every time, because a recycled row may still carry the
			// previous row's state.
			if (position == HelpFragment.this.mCurrentID) {
				holder.view.setEnabled(false);
				holder.deviceName.setEnabled(false);
			} else {
				holder.view.setEnabled(true);
				holder.deviceName.setEnabled(true);
			}
			return convertView;
		}

		class ViewHolder {
			TextView deviceId;
			TextView deviceName;
			ImageView deviceImage;
			ImageView deviceArrow;
			View view;
		}
	}

	@Override
	public void handleMessege(Message msg) {

	}

}
