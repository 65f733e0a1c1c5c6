package com.mm.android.direct.gdmsspad.emap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.DialogActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.preview.PreviewCallback;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Emap;
import com.mm.db.EmapManager;
import com.mm.logic.utility.SDCardUtil;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as IWindowListener and PreviewCallback for the one-cell popup player. Most of these
 * callbacks are empty; only double tap, the refresh control, e-zoom and disconnect do any work.
 */
@SuppressLint("HandlerLeak")
public class EMapManagerActivity extends BaseActivity implements IWindowListener, PreviewCallback
{
	// 模式选择
	public static int MODE_ADD = 0;
	/**
	 * These modes are mutable static ints compared by value. The "type" intent extra carries one
	 * of them and defaults to MODE_ADD when it is absent.
	 */
	public static int MODE_VIEW = 1;
	public static int MODE_EDIT = 2;

	// 相册Id
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Holds a newly picked background until it is saved. The path is relative, exit deletes it,
	 * and insertEditEmap loads from it while mIsChangeBg is true.
	 */
	private static final String TMP_PIC_PATH = "sdcard/temp/temp.jpg";
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult along with
	 * PHOTO_PICKED_WITH_DATA.
	 */
	private static final int OPENDEVICE = 101;
	private static final int OPENNAMEDIALOG = 102;

	// 通道视图的背景图片
	private int BINDRES_NOR = R.drawable.map_body_channeltach_n;
	/**
	 * Marker drawables. The "tach" pair is used for markers bound to a channel and the "untach"
	 * pair for channelId -1; the second of each pair shows the selected marker at mCurrentId.
	 */
	private int BINDRES_CHOOSE = R.drawable.map_body_channeltach_h;
	private int UNBINDRES_NOR = R.drawable.map_body_channeluntach_n;
	private int UNBINDRES_CHOSE = R.drawable.map_body_channeluntach_h;

	// 布局
	private RelativeLayout mTitleLayout, mPlayPopupWindow, mPlayPopupWindowLy;
	/**
	 * insertBgImage adds the background view at index 0 and markers are appended after it, so
	 * removeViews(1, count - 1) clears the markers but leaves the child at index 0 in place.
	 */
	private AbsoluteLayout mEmapLayout;
	private View mMenuLayout;

	// 按钮
	private ImageView mChooseBtn, mAddBtn, mRenameBtn, mDeleteBtn;

	// 标题变量
	private TextView mTitleText;
	private ImageView mRightImg, mPlayWindowArrow;

	// 标示位
	private boolean mCanAddChannel;
	/**
	 * True while a marker is being dragged in edit mode. EmapTouchListener returns early while it
	 * is set, so the map does not pan under the finger.
	 */
	private boolean mMoveChannel;
	/**
	 * True while the device list is open. It blocks adding another marker and opening the name
	 * dialog, and the OPENDEVICE branch of onActivityResult clears it.
	 */
	private boolean mIsOpenDialog;
	/**
	 * Set when a new background is picked and cleared once saveEMap has written it to a permanent
	 * file. While it is true, insertEditEmap reads TMP_PIC_PATH instead of the saved path.
	 */
	private boolean mIsChangeBg = false;

	// 名称变量
	private String mCurrentName = null;
	private String mCurrentPathName = null;

	// 当前通道
	private int mCurrentId = -1;

	// 组件对象
	private Activity mActivity;
	private LivePreviewManager mLivePreviewManager;
	private PlayWindow mPlayWindow;

	// 标题高度
	private int mTitleHeight;
	// 扩展高度
	private int mExtHeight;

	// 放大倍数
	private float mCurrentScale;
	/**
	 * mScale is the fit-to-layout scale set by makeImgSuitSize, and mCurrentScale accumulates
	 * pinch zoom on top of it. While the two are equal, a one-finger drag does nothing.
	 */
	private float mScale;

	// 通道显示窗体宽高
	private int mChannelViewWidth;
	private int mChannelViewHeight;

	// 图片Id
	private int mEmapId = -1;
	/**
	 * The background view and its decoded bitmap. They are replaced together and recycled by
	 * channgeBitmap, clearBitmap and resetUiUtilityDatas.
	 */
	private ImageView mEmapView;
	private Bitmap mBitmap;

	// 是否第一次执行
	private boolean mIsFirst = true;
	// 缩放后图片的显示的坐标
	private Matrix mEmapViewMatrix;
	// 缩放后图片的显示的中心坐标
	private Point mEmapViewCenter;
	// 当前模式
	private int mMode = MODE_EDIT;

	// 通道元素集合
	private ArrayList<EmapChannelElement> mChannelList = new ArrayList<EmapChannelElement>();
	/**
	 * Background pixel size and bytes per pixel, set in insertBgImage; the zoom memory check
	 * multiplies them together.
	 */
	private float emapBitmapWidth;
	private float emapBitmapHeight;
	private float emapRGBAType;
	/**
	 * Image x-scale at the start of the current pinch, read from the saved matrix.
	 */
	private float preScale;
	/**
	 * Zoom limit of 16,777,216 bytes. For example, a 1000x1000 ARGB_8888 image is 4,000,000 bytes,
	 * so at preScale 1 a pinch ratio above about 4.19 is refused.
	 */
	private final int maxScaleSize = 16 * 1024 * 1024;
	/**
	 * Decode budget of 3,145,728 bytes; decodeBitmap(Uri) halves the sampled dimensions until the
	 * image fits within it.
	 */
	private final int maxInitBitmapSize = 3 * 1024 * 1024;

	/**
	 * True while the live-view popup is shown. The back key and taps on the popup's surrounding
	 * layout use it to decide whether to close the popup.
	 */
	private boolean is_popup_realplay = false;

	/**
	 * Arrow drawables indexed by the position code from calculatePlayWidowMargin (0 to 3). Code 4
	 * hides the arrow instead.
	 */
	private int[] mPlayWindowArrowRes = { R.drawable.map_body_poptriangle_up_bg, R.drawable.map_body_poptriangle_down_bg, R.drawable.map_body_poptriangle_left_bg,
			R.drawable.map_body_poptriangle_right_bg };

	/**
	 * Reads mode, map id, name, path and isChangeBg from the intent. A MODE_ADD intent whose
	 * background was already changed is switched to MODE_EDIT, so onCreate reloads the temp
	 * picture instead of InitEmapView opening the gallery again.
	 */
	private void InitData()
	{
		mActivity = this;
		mExtHeight = 0;
		mLivePreviewManager = new LivePreviewManager(mActivity);
		// 初始化数据
		Intent intent = getIntent();
		mMode = intent.getIntExtra("type", MODE_ADD);
		mEmapId = mActivity.getIntent().getIntExtra("id", -1);
		mCurrentName = mActivity.getIntent().getStringExtra("name");
		mCurrentPathName = mActivity.getIntent().getStringExtra("path");
		mIsChangeBg = getIntent().getBooleanExtra("isChangeBg", false);
		if (MODE_ADD == mMode && mIsChangeBg)
		{
			mMode = MODE_EDIT;
		}

		// 初始化通道View宽高
		if (this.mChannelViewWidth == 0)
		{
			int[] iconSize = getIconSize(R.drawable.map_body_channeltach_h);
			mChannelViewWidth = iconSize[0];
			mChannelViewHeight = iconSize[1];
		}
	}

	/**
	 * Wires up the title bar, the map touch handling and the edit menu for the current mode, then
	 * prepares the hidden popup player.
	 */
	private void InitEmapView()
	{
		ImageView imageView = null;
		imageView = (ImageView) findViewById(R.id.title_left);
		imageView.setImageResource(R.drawable.emap_title_back);
		imageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exit();
			}
		});
		mTitleText = (TextView) findViewById(R.id.title_center);
		mRightImg = (ImageView) findViewById(R.id.title_right);
		mRightImg.setVisibility(View.VISIBLE);
		if (mMode == MODE_VIEW)
		{
			mTitleText.setText(mCurrentName);
			mRightImg.setImageResource(R.drawable.common_title_edit);

		}
		else
		{
			if (TextUtils.isEmpty(mCurrentName))
			{
				mTitleText.setText(R.string.emap_unnamed);
			}
			else
			{
				mTitleText.setText(mCurrentName);
			}
			mRightImg.setImageResource(R.drawable.emap_title_save);

		}
		// In view mode this switches to edit. In edit or add mode it validates, then either saves
		// under the current name or first asks for one.
		mRightImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openNameDialog(mCurrentName);
			}
		});

		// 电子地图界面初始化
		mEmapLayout = (AbsoluteLayout) findViewById(R.id.emap_layout);
		EmapTouchListener emapListener = new EmapTouchListener();
		// Long-clickable so the layout keeps receiving the rest of a gesture after ACTION_DOWN.
		mEmapLayout.setOnTouchListener(emapListener);
		mEmapLayout.setLongClickable(true);

		mTitleLayout = (RelativeLayout) findViewById(R.id.emap_title);
		mMenuLayout = findViewById(R.id.emap_function);

		mChooseBtn = (ImageView) findViewById(R.id.emap_chooseBtn);
		mChooseBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doPickPhotoFromGallery();
			}
		});

		mAddBtn = (ImageView) findViewById(R.id.emap_addBtn);
		mAddBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Adds a marker only after a background is placed (insertBgImage sets
				// mCanAddChannel) and never while the device list is open. The new unbound
				// marker's bottom-centre lands on the image centre: with centre (600,400) and a
				// 40x50 icon it starts at (580,350), and insertChannelView then opens the device
				// list.
				if (mCanAddChannel)
				{
					if (!mIsOpenDialog)
					{
						insertChannelView(mEmapViewCenter.x - (mChannelViewWidth / 2), mEmapViewCenter.y - mChannelViewHeight, -1, 0, 0, UNBINDRES_CHOSE, true);
					}
				}
			}
		});

		mRenameBtn = (ImageView) findViewById(R.id.emap_editBtn);
		mRenameBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				onReNameClick(arg0);
			}
		});
		mDeleteBtn = (ImageView) findViewById(R.id.emap_deleteBtn);
		mDeleteBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteChannelView();
			}
		});

		// View mode hides the edit menu. Add mode disables rename until a save has happened, and
		// opens the gallery 500 ms after setup.
		if (mMode == MODE_VIEW)
		{
			mMenuLayout.setVisibility(View.GONE);
		}
		else
		{
			if (mMode == MODE_ADD)
			{
				UIUtility.setEnabled(mRenameBtn, false);
				mHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						doPickPhotoFromGallery();

					}
				}, 500);
			}
		}

		initRealPlayWindow();
	}

	// Handler对象
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			int channelId = bundle.getInt("num");
			String noticeText = bundle.getString("textName");

			try
			{
				switch (msg.what)
				{
				case 102:
					mLivePreviewManager.playSuccess(channelId, noticeText);
					break;
				case 103:
					mLivePreviewManager.playFaild(channelId, noticeText);
					break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};

	// ImageView的缩放，点击拖动的事件
	class EmapTouchListener implements OnTouchListener
	{
		private static final int DOUBLE_CLICK_TIME = 500;
		// 双击时间
		private long mDBClickTime = 0;

		private boolean isDBClick = false;

		private Matrix savedMatrix = new Matrix();

		private Matrix matrix = new Matrix();

		// 移动状态
		// 初始
		static final int NONE = 0;
		// 拖动
		static final int DRAG = 1;
		// 缩放
		static final int ZOOM = 2;

		float startX;
		float startY;
		float desx;
		float desy;
		float ZoomStartdis;
		float ZoomEnddis;
		float Zoomscale;

		/**
		 * NONE, DRAG or ZOOM, chosen on each down by pointer count and cleared on UP.
		 */
		int mode = NONE;

		float midX;
		float midY;

		/**
		 * Distance between pointers 0 and 1, so it needs at least two pointers; it is used to form
		 * the pinch ratio.
		 */
		private float spacing(MotionEvent event)
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Stores the midpoint of the first two pointers as the pinch pivot, shared by the image
		 * matrix and the marker formulas.
		 */
		private void midPoint(MotionEvent event)
		{
			midX = event.getX(0) + event.getX(1);
			midY = event.getY(0) + event.getY(1);
			midX /= 2;
			midY /= 2;
		}

		/**
		 * Returns to the fit view. It recomputes the centre from mEmapLayout's visible rectangle
		 * (mExtHeight is subtracted, and it is 0 here), then places each marker from its fractions
		 * times the fitted image size, clamped 5 px inside the image. The caller must still apply
		 * matrix to the view.
		 */
		private void resetMatrix()
		{
			matrix.set(mEmapViewMatrix);
			// 重置同时重置中心点坐标
			Rect imageBound = new Rect();
			mEmapLayout.getGlobalVisibleRect(imageBound);
			int cx = (imageBound.left + imageBound.right) / 2;
			int cy = (imageBound.top + imageBound.bottom - mExtHeight) / 2;
			mEmapViewCenter.x = cx;
			mEmapViewCenter.y = cy;
			float w = mBitmap.getWidth() * mScale;
			float h = mBitmap.getHeight() * mScale;
			int x1 = (int) (cx - (w / 2.0f));
			int x2 = (int) (cx + (w / 2.0f));
			int y1 = (int) (cy - (h / 2.0f));
			int y2 = (int) (cy + (h / 2.0f));
			int childNum = mChannelList.size();
			for (int i = 0; i < childNum; i++)
			{
				// A marker is anchored at its bottom-centre. With xInParent 0.25, fitted width
				// 800, centre x 600 and icon width 40, viewX = 200 + 600 - 20 = 780.
				int viewX = (int) (mChannelList.get(i).channelParam.xInParent * w + mEmapViewCenter.x - (mChannelViewWidth / 2));
				int viewY = (int) (mChannelList.get(i).channelParam.yInParent * h + mEmapViewCenter.y - mChannelViewHeight);

				// Clamp the marker so it sits inside the fitted image edges, with a 5 px inset
				// from any edge it would cross.
				if (viewX < x1)
				{
					viewX = x1 + 5;
				}
				if (viewX > x2 - mChannelViewWidth)
				{
					viewX = x2 - mChannelViewWidth - 5;
				}
				if (viewY > y2 - mChannelViewHeight)
				{
					viewY = y2 - mChannelViewHeight - 5;
				}
				if (viewY < y1)
				{
					viewY = y1 + 5;
				}
				mChannelList.get(i).channelParam.start.x = viewX;
				mChannelList.get(i).channelParam.start.y = viewY;
				mChannelList.get(i).channelParam.center.x = mChannelViewWidth / 2 + viewX;
				mChannelList.get(i).channelParam.center.y = mChannelViewHeight / 2 + viewY;
				mChannelList.get(i).channelParam.end.x = mChannelViewWidth + viewX;
				mChannelList.get(i).channelParam.end.y = mChannelViewHeight + viewY;
				mChannelList.get(i).channelView.setLayoutParams(new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, viewX, viewY));
			}
			mCurrentScale = mScale;
		}

		public boolean onTouch(View v, MotionEvent event)
		{
			// Ignored while a marker is being dragged or before any image has been fitted;
			// returning false leaves the event unconsumed.
			if (mMoveChannel || mEmapViewCenter == null)
			{
				return false;
			}
			ImageView view = (ImageView) mEmapView;
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				desx = 0;
				desy = 0;
				// With one finger this is a drag, and also the double-tap check. The first down
				// stamps the time and schedules the reset; a second down inside 500 ms marks a
				// double tap.
				if (event.getPointerCount() <= 1)
				{
					mode = DRAG;
					if (mDBClickTime == 0)
					{
						mDBClickTime = System.currentTimeMillis();
						mHandler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								mDBClickTime = 0;
								isDBClick = false;
							}
						}, DOUBLE_CLICK_TIME);

					}
					else
					{
						if (System.currentTimeMillis() - mDBClickTime <= DOUBLE_CLICK_TIME)
						{
							isDBClick = true;
						}
						else
						{
							isDBClick = false;
						}
						mDBClickTime = 0;
					}
				}
				else
				{
					mode = ZOOM;
				}
				if (event.getPointerCount() <= 2)
				{
					if (mode == DRAG)
					{
						// Snapshot of the matrix at gesture start; every MOVE rebuilds from it, so
						// deltas do not compound across events.
						savedMatrix.set(view.getImageMatrix());
						startX = event.getX();
						startY = event.getY();
					}
					else if (mode == ZOOM)
					{
						ZoomStartdis = spacing(event);
						midPoint(event);
						savedMatrix.set(view.getImageMatrix());
						float[] values = new float[9];
						savedMatrix.getValues(values);
						// Keeps the x-scale at the pinch start for the memory limit check during
						// MOVE.
						preScale = values[Matrix.MSCALE_X];
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// When a pinch ends below the fit scale, the view snaps back. Otherwise Zoomscale
				// is folded into mCurrentScale, and the centre and every marker's points are moved
				// with the same pivot formula MOVE used for display.
				if (event.getPointerCount() <= 2)
				{
					if (mode == ZOOM)
					{
						float[] values = new float[9];
						matrix.getValues(values);
						if (mScale > values[Matrix.MSCALE_X])
						{
							resetMatrix();
						}
						else
						{
							mCurrentScale = mCurrentScale * Zoomscale;
							mEmapViewCenter.x = (int) ((mEmapViewCenter.x - midX) * Zoomscale + midX);
							mEmapViewCenter.y = (int) ((mEmapViewCenter.y - midY) * Zoomscale + midY);
							// 通道视图
							int childNum = mChannelList.size();
							for (int i = 0; i < childNum; i++)
							{
								// 计算X坐标
								int viewX = (int) ((mChannelList.get(i).channelParam.start.x - midX) * Zoomscale + midX + mChannelViewWidth * (Zoomscale - 1) / 2);
								int viewY = (int) ((mChannelList.get(i).channelParam.start.y - midY) * Zoomscale + midY + mChannelViewHeight * (Zoomscale - 1));
								// 起始位置
								mChannelList.get(i).channelParam.start.x = viewX;
								mChannelList.get(i).channelParam.start.y = viewY;
								// 中心位置
								mChannelList.get(i).channelParam.center.x = mChannelViewWidth / 2 + viewX;
								mChannelList.get(i).channelParam.center.y = mChannelViewHeight / 2 + viewY;
								// 结束位置
								mChannelList.get(i).channelParam.end.x = mChannelViewWidth + viewX;
								mChannelList.get(i).channelParam.end.y = mChannelViewHeight + viewY;
							}
						}
					}
					// Takes the view's current matrix and commits the last drag delta to the
					// centre and to every marker point. A pending double tap then resets
					// everything to the fit view.
					if (mode == DRAG)
					{
						matrix.set(view.getImageMatrix());
						// 移动过程中重新设置中心点坐标
						mEmapViewCenter.x = (int) (mEmapViewCenter.x + desx);
						mEmapViewCenter.y = (int) (mEmapViewCenter.y + desy);
						int childNum = mChannelList.size();
						for (int i = 0; i < childNum; i++)
						{
							mChannelList.get(i).channelParam.start.x = (int) (mChannelList.get(i).channelParam.start.x + desx);
							mChannelList.get(i).channelParam.center.x = (int) (mChannelList.get(i).channelParam.center.x + desx);
							mChannelList.get(i).channelParam.end.x = (int) (mChannelList.get(i).channelParam.end.x + desx);
							mChannelList.get(i).channelParam.start.y = (int) (mChannelList.get(i).channelParam.start.y + desy);
							mChannelList.get(i).channelParam.center.y = (int) (mChannelList.get(i).channelParam.center.y + desy);
							mChannelList.get(i).channelParam.end.y = (int) (mChannelList.get(i).channelParam.end.y + desy);
						}
						if (isDBClick)
						{
							resetMatrix();
							isDBClick = false;
						}
					}
					mode = NONE;
					// Applies either the committed matrix or, after resetMatrix, the restored fit
					// matrix.
					view.setImageMatrix(matrix);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mBitmap == null)
				{
					return true;
				}
				// A drag at fit scale is ignored because the image is not zoomed; pinches always
				// pass this check.
				if (!(mode == DRAG && mCurrentScale == mScale))
				{
					desx = event.getX() - startX;
					desy = event.getY() - startY;
					if (mode == DRAG)
					{
						// 拖动
						matrix.set(savedMatrix);
						float[] values = new float[9];
						savedMatrix.getValues(values);
						// Horizontal clamp: no panning when the scaled width is narrower than the
						// layout. Otherwise the move stops when an edge reaches the layout side;
						// for example, with translation -120 and desx 200, desx is cut to 120.
						if ((mBitmap.getWidth() * values[Matrix.MSCALE_X]) < mEmapLayout.getWidth())
						{
							desx = 0;
						}
						if (values[Matrix.MTRANS_X] <= 1 && desx >= 0)
						{
							if (desx > -values[Matrix.MTRANS_X])
							{
								desx = -values[Matrix.MTRANS_X];
							}
							if (values[Matrix.MTRANS_X] >= mEmapLayout.getLeft())
							{
								desx = 0;
							}
						}
						else
						{
							if (desx <= 0)
							{
								if ((-desx) > (values[Matrix.MTRANS_X] + mBitmap.getWidth() * values[Matrix.MSCALE_X] - mEmapLayout.getWidth()))
								{
									desx = mEmapLayout.getWidth() - mBitmap.getWidth() * values[Matrix.MSCALE_X] - values[Matrix.MTRANS_X];
								}
								if ((values[Matrix.MTRANS_X] + mBitmap.getWidth() * values[Matrix.MSCALE_X]) <= mEmapLayout.getRight())
								{
									desx = 0;
								}
							}
						}
						// Vertical panning happens only when the image overflows in the direction
						// of motion, and it is capped the same way as horizontal; in any other
						// case desy becomes 0.
						if ((values[Matrix.MTRANS_Y] < mEmapLayout.getTop() || desy < 0)
								&& (values[Matrix.MTRANS_Y] + mBitmap.getHeight() * values[Matrix.MSCALE_Y] > mEmapLayout.getBottom() || desy > 0))
						{
							if (values[Matrix.MTRANS_Y] > 0 || desy < 0)
							{
								if (desy <= 0)
								{
									if ((-desy) > (values[Matrix.MTRANS_Y] + mBitmap.getHeight() * values[Matrix.MSCALE_Y] - mEmapLayout.getHeight()))
									{
										desy = mEmapLayout.getHeight() - mBitmap.getHeight() * values[Matrix.MSCALE_Y] - values[Matrix.MTRANS_Y];
									}
								}
							}
							else
							{
								if (desy > 0)
								{
									if (desy > -values[Matrix.MTRANS_Y])
									{
										desy = -values[Matrix.MTRANS_Y];
									}
								}
							}
						}
						else
						{
							desy = 0;
						}
						matrix.postTranslate(desx, desy);

						// Markers follow visually here; their stored points change only on UP.
						int childNum = mChannelList.size();
						for (int i = 0; i < childNum; i++)
						{
							int viewX = (int) (mChannelList.get(i).channelParam.start.x + desx);
							int viewY = (int) (mChannelList.get(i).channelParam.start.y + desy);
							mChannelList.get(i).channelView.setLayoutParams(new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, viewX, viewY));
						}
					}
					else if (mode == ZOOM)
					{
						ZoomEnddis = spacing(event);
						// If the pinch would push the estimated bytes past maxScaleSize, the event
						// is swallowed and the last accepted scale stays on screen.
						if ((emapBitmapWidth * emapBitmapHeight * emapRGBAType * ZoomEnddis / ZoomStartdis * preScale > maxScaleSize))
						{
							return true;
						}
						// The ratio is relative to the pinch start, applied to savedMatrix about
						// the midpoint.
						Zoomscale = ZoomEnddis / ZoomStartdis;
						matrix.set(savedMatrix);
						matrix.postScale(Zoomscale, Zoomscale, midX, midY);
						// 通道视图
						int childNum = mChannelList.size();
						for (int i = 0; i < childNum; i++)
						{
							int viewX = (int) ((mChannelList.get(i).channelParam.start.x - midX) * Zoomscale + midX + mChannelViewWidth * (Zoomscale - 1) / 2);
							int viewY = (int) ((mChannelList.get(i).channelParam.start.y - midY) * Zoomscale + midY + mChannelViewHeight * (Zoomscale - 1));
							mChannelList.get(i).channelView.setLayoutParams(new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, viewX, viewY));
						}
					}
					view.setImageMatrix(matrix);
				}
				break;
			}
			return true;
		}
	}

	// 将图片顺时针旋转90度
	private Bitmap adjustPhotoRotation(Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		matrix.setRotate(90, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		float targetX = bitmap.getHeight();
		float[] values = new float[9];
		matrix.getValues(values);
		matrix.postTranslate(targetX - values[Matrix.MTRANS_X], 0 - values[Matrix.MTRANS_Y]);
		Bitmap rotated = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(rotated);
		canvas.drawBitmap(bitmap, matrix, paint);
		return rotated;
	}

	// 更改手动布局模式
	private void changeMode()
	{
		if (mMode == MODE_VIEW)
		{
			mRightImg.setImageResource(R.drawable.emap_title_save);
			mMode = MODE_EDIT;
			mMenuLayout.setVisibility(View.VISIBLE);
			UIUtility.setEnabled(mRenameBtn, true);
		}
		else
		{
			mRightImg.setImageResource(R.drawable.common_title_edit);
			mMode = MODE_VIEW;
			mMenuLayout.setVisibility(View.GONE);
		}
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				resizeEmapView();
			}
		}, 200);
	}

	// 更换背景图片前清理旧图片
	private void channgeBitmap()
	{
		if (mEmapView != null)
		{
			mEmapLayout.removeView(mEmapView);
			mEmapView.setImageResource(0);
			mEmapView.setImageBitmap(null);
			mEmapView = null;
		}
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		mEmapViewMatrix = null;
		mMoveChannel = false;
		mCanAddChannel = false;
		mScale = 0;
		mCurrentScale = 0;
		mEmapViewCenter = null;
	}

	// 弹出设备列表
	private void openDeviceList()
	{
		// 打开设备列表
		if (!mIsOpenDialog)
		{
			ArrayList<Integer> mOpenChannels = new ArrayList<Integer>();

			for (int i = 0; i < mChannelList.size(); i++)
			{
				if (mChannelList.get(i) != null && mChannelList.get(i).channelId != -1)
				{
					mOpenChannels.add(mChannelList.get(i).channelId);
				}
			}
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("openChannels", mOpenChannels);
			intent.putExtra("type", "emap");
			intent.setClass(mActivity, DeviceListActivity.class);
			startActivityForResult(intent, OPENDEVICE);
			mIsOpenDialog = true;
		}
	}

	// 清除bitmap
	private void clearBitmap()
	{
		// 清理View
		if (mEmapLayout != null)
		{
			int childNum = mEmapLayout.getChildCount();
			mEmapLayout.removeViews(1, childNum - 1);
		}
		if (mEmapView != null)
		{
			mEmapView.setImageResource(0);
			mEmapView.setImageBitmap(null);
			mEmapView = null;
		}
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}

		// 重置缩放及状态
		mEmapViewMatrix = null;
		mMoveChannel = false;
		mCanAddChannel = false;
		mScale = 0;
		mCurrentScale = 0;
		mEmapViewCenter = null;
		mChannelViewWidth = 0;
		mChannelViewHeight = 0;
		mCurrentId = 0;

		// 清理集合
		if (mChannelList != null)
			mChannelList.clear();

		System.gc();

	}

	// 清理资源
	private void clear()
	{
		clearBitmap();
		clearPlayWindow();
	}

	// 清理播放窗口
	private void clearPlayWindow()
	{
		mLivePreviewManager.setCallBack(null);
		// 关闭预览
		mPlayWindow.setWindowListener(null);
		mLivePreviewManager.closeAll();
	}

	// 退出Activity
	private void exit()
	{
		SDCardUtil.deleteFolder(TMP_PIC_PATH);

		// 退出电子地图界面
		setResult(Activity.RESULT_OK);
		mActivity.finish();
	}

	/**
	 * Any gallery picker works; if none is installed, a toast is shown instead.
	 */
	private void doPickPhotoFromGallery()
	{
		try
		{
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getApplicationContext(), "no gallery", Toast.LENGTH_LONG).show();
		}
	}

	private Intent getPhotoPickIntent()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Returns the "_data" column of the first matching row, or null when the query returns no
	 * cursor or no rows. The cursor is closed in every case, including when getColumnIndexOrThrow
	 * throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
	{
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		try
		{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null)
			{
				return null;
			}
			if (!cursor.moveToFirst())
			{
				return null;
			}
			return cursor.getString(cursor.getColumnIndexOrThrow(column));
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	// 根据Uri获取文件路径
	private String getPathByRUI(Uri uri)
	{
		Uri contentUri = null;
		String path = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(mActivity, uri))
		{
			if (isExternalStorageDocument(uri))
			{
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				if ("primary".equalsIgnoreCase(split[0]))
				{
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			else if (isDownloadsDocument(uri))
			{
				String id = DocumentsContract.getDocumentId(uri);
				// Long.valueOf throws NumberFormatException when the document id is not numeric.
				Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				path = getDataColumn(mActivity, downloadUri, null, null);
			}
			else if (isMediaDocument(uri))
			{
				String[] split = DocumentsContract.getDocumentId(uri).split(":");
				String type = split[0];
				if ("image".equals(type))
				{
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type))
				{
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(type))
				{
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String[] selectionArgs = { split[1] };
				path = getDataColumn(mActivity, contentUri, "_id=?", selectionArgs);
			}
		}
		else if ("content".equalsIgnoreCase(uri.getScheme()))
		{
			path = isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(mActivity, uri, null, null);
		}
		else if ("file".equalsIgnoreCase(uri.getScheme()))
		{
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * These four checks compare the URI authority with a fixed provider authority; a null
	 * authority yields false.
	 */
	public static boolean isDownloadsDocument(Uri uri)
	{
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isExternalStorageDocument(Uri uri)
	{
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri)
	{
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri)
	{
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	// 读取图片需顺时针旋转90度的次数
	private int readPictureDegree(String path)
	{
		try
		{
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 2;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 1;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 3;
			default:
				break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Decodes once to measure rowBytes x height, then picks a power-of-two inSampleSize, where
	 * each doubling quarters the bytes. For 4000x3000 ARGB_8888 (48,000,000 bytes), 12,000,000 is
	 * still over the limit and 3,000,000 is under, so the sample size is 4. Out of memory falls
	 * back to sample size 5, and EXIF rotation is applied last.
	 */
	private Bitmap decodeBitmap(Uri uri)
	{
		ContentResolver resolver = getContentResolver();
		Bitmap originalBitmap = null;
		int bitmapSize = 0;
		try
		{
			InputStream is = resolver.openInputStream(uri);
			originalBitmap = BitmapFactory.decodeStream(is);
			if (originalBitmap == null)
			{
				return null;
			}
			int rowBytes = originalBitmap.getRowBytes();// 每行像素所占的字节数
			int heights = originalBitmap.getHeight();
			bitmapSize = rowBytes * heights;
			int scaleSize = 1;
			originalBitmap.getConfig();
			while (bitmapSize > maxInitBitmapSize)
			{
				scaleSize <<= 1;// 缩小位图image的尺寸
				bitmapSize = (bitmapSize >> 2);
			}
			// The full-size first decode is only used for measuring, so it is recycled before the
			// second decode opens a new stream.
			originalBitmap.recycle();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = scaleSize;
			try
			{
				originalBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opts);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			if (originalBitmap != null)
			{
				originalBitmap.recycle();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 5;
			try
			{
				originalBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opts);
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			}
			catch (OutOfMemoryError e1)
			{
				e1.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// 获取旋转次数
		String path = getPathByRUI(uri);
		if (path != null)
		{
			int degree = readPictureDegree(path);
			for (int i = 0; i < degree; i++)
			{
				originalBitmap = adjustPhotoRotation(originalBitmap);
			}
		}
		return originalBitmap;
	}

	/**
	 * Decodes a saved file path, retrying at sample size 5 on out-of-memory. A null path or a
	 * failed decode hides the progress dialog and returns null.
	 */
	private Bitmap decodeBitmap(String uri)
	{
		Bitmap originalBitmap = null;
		if (uri != null)
		{
			try
			{
				originalBitmap = BitmapFactory.decodeFile(uri);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				if (originalBitmap != null)
				{
					originalBitmap.recycle();
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 5;
				originalBitmap = BitmapFactory.decodeFile(uri, opts);
			}
			if (originalBitmap == null)
			{
				hindProgressDialog();
			}
			else
			{
				return originalBitmap;
			}
		}
		return null;
	}

	/**
	 * Opens DialogActivity type 7 pre-filled with the current name. The result comes back as
	 * OPENNAMEDIALOG, the same path as first naming, so a rename triggers a save.
	 */
	private void onReNameClick(View arg0)
	{
		if (validate())
		{
			Intent intent = new Intent();
			intent.putExtra("viewname", mCurrentName);
			intent.putExtra("type", 7);
			intent.setClass(getApplicationContext(), DialogActivity.class);
			startActivityForResult(intent, OPENNAMEDIALOG);
		}
	}

	/**
	 * Wipes markers and background, then rebuilds both from the current path (or the temp picture)
	 * and the description.
	 */
	private void resizeEmapView()
	{
		resetUiUtilityDatas();
		insertEditEmap();
	}

	/**
	 * Builds the path as external storage, package name, "emap", then the name followed by a
	 * 14-digit local timestamp and ".jpg". Each save therefore gets a new file.
	 */
	private String getEmapSavaPath(String name)
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		String pk = mActivity.getPackageName();
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		String time = sdf.format(nowDate);
		return path + "/" + pk + "/emap/" + name + time + ".jpg";
	}

	/**
	 * Writes the map. A new map (id -1) saves the bitmap, inserts a row and takes its id from the
	 * "emap" sequence. An existing map rewrites the image only if the background changed, then
	 * updates the row. Both branches store the description in the intent's "desc" extra, which
	 * insertEditEmap prefers over the database. It returns false only when writing the image
	 * fails.
	 */
	private boolean saveEMap(String name)
	{
		CharSequence desc = null;
		if (mEmapId == -1)
		{
			// 如果不存在，则进行添加操作的保存
			String savePath = getEmapSavaPath(name);
			mCurrentPathName = savePath;
			if (!SDCardUtil.saveBitmapToSDCard(mBitmap, savePath))
			{
				showToast(R.string.emap_save_failed);
				return false;
			}
			for (int i = 0; i < mChannelList.size(); i++)
			{
				EmapChannelElement channel = mChannelList.get(i);
				if (0 == i)
				{
					// The description joins "channelId,xInParent,yInParent" entries with "::", for
					// example "5,0.1,-0.2::7,0.3,0.05". It stays null when there are no markers.
					desc = channel.channelId + "," + channel.channelParam.xInParent + "," + channel.channelParam.yInParent;
				}
				else
				{
					desc = desc + "::" + channel.channelId + "," + channel.channelParam.xInParent + "," + channel.channelParam.yInParent;
				}
			}

			getIntent().putExtra("desc", (String) desc);

			Emap emap = new Emap(name, mCurrentPathName, (String) desc);
			EmapManager.instance().insertEMap(emap);
			mEmapId = DBHelper.instance().getSequence("emap");
			mCurrentName = name;
			mIsChangeBg = false;
		}
		else
		{
			// 如果id存在，则进行重命名操作的保存
			if (mIsChangeBg)
			{
				String savePath = getEmapSavaPath(name);
				if (!SDCardUtil.saveBitmapToSDCard(mBitmap, savePath))
				{
					showToast(R.string.emap_save_failed);
					return false;
				}
				mIsChangeBg = false;
				// The old image file is deleted only after the new one has been written.
				SDCardUtil.deleteFolder(mCurrentPathName);
				mCurrentPathName = savePath;
			}
			for (int i = 0; i < mChannelList.size(); i++)
			{
				EmapChannelElement channel = mChannelList.get(i);
				if (0 == i)
				{
					desc = channel.channelId + "," + channel.channelParam.xInParent + "," + channel.channelParam.yInParent;
				}
				else
				{
					desc = desc + "::" + channel.channelId + "," + channel.channelParam.xInParent + "," + channel.channelParam.yInParent;
				}
			}
			getIntent().putExtra("desc", (String) desc);
			Emap emap = new Emap(name, mCurrentPathName, (String) desc);
			emap.setEmapId(mEmapId);
			EmapManager.instance().updateEMap(emap);
		}
		// A null name keeps the previous title text, but mCurrentName is still overwritten
		// afterwards.
		if (name == null)
		{
			mTitleText.setText(mCurrentName);
		}
		else
		{
			mTitleText.setText(name);
		}
		mCurrentName = name;
		mIsChangeBg = false;
		return true;
	}

	/**
	 * Rebuilds the map. The "desc" extra, written by saveEMap or onDestroy, wins over the database
	 * row, so unsaved marker edits survive. Markers whose channel no longer exists are skipped,
	 * and a malformed entry throws NumberFormatException.
	 */
	private void insertEditEmap()
	{
		// 添加背景图片
		Emap emap = EmapManager.instance().getEMapById(mEmapId);
		CharSequence desc = null;
		if (getIntent().getStringExtra("desc") == null)
		{
			desc = emap == null ? null : emap.getEmapDesc();
		}
		else
		{
			desc = getIntent().getStringExtra("desc");
		}

		mCurrentPathName = mIsChangeBg ? TMP_PIC_PATH : mCurrentPathName;
		mBitmap = decodeBitmap(mCurrentPathName);
		if (mBitmap == null)
		{
			showToast(R.string.emap_image_invalid);
		}
		else
		{
			insertBgImage();

			// 添加通道
			if (desc != null)
			{
				String[] strChannels = desc.toString().split("::");// 获取通道信息
				for (int i = 0; i < strChannels.length; i++)
				{
					String[] strChannel = strChannels[i].split(",");// 0：通道id，1：x坐标，2：y坐标；
					int channelId = Integer.parseInt(strChannel[0]);// 0：通道id；
					if (checkChannelId(channelId))
					{
						double xIn = Double.parseDouble(strChannel[1]);// 1：x坐标
						double yIn = Double.parseDouble(strChannel[2]);// 2：y坐标
						// Converts a fraction back to layout pixels: with width 1000, xIn 0.2,
						// scale 0.8, centre 600 and icon width 40, x = 160 + 600 - 20 = 740.
						int x = (int) (mBitmap.getWidth() * xIn * mCurrentScale + mEmapViewCenter.x - mChannelViewWidth / 2);// 基于父控件的X坐标
						int y = (int) (mBitmap.getHeight() * yIn * mCurrentScale + mEmapViewCenter.y - mChannelViewHeight);// 基于父控件的Y坐标
						// Passing isAddChannel true re-derives mCurrentId for each restored
						// marker.
						insertChannelView(x, y, channelId, xIn, yIn, BINDRES_CHOOSE, true);
					}
				}
			}
			hindProgressDialog();
		}
	}

	// 通道Id是否存在
	private boolean checkChannelId(int channelId)
	{
		return ChannelManager.instance().getChannelByID(channelId) != null;
	}

	// 将UIUtility的数据复位
	private void resetUiUtilityDatas()
	{
		if (mEmapLayout != null)
		{
			int childNum = mEmapLayout.getChildCount();
			mEmapLayout.removeViews(1, childNum - 1);
		}

		if (mEmapView != null)
		{
			mEmapView.setImageResource(0);
			mEmapView.setImageBitmap(null);
			mEmapView = null;
		}

		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}

		mEmapViewMatrix = null;
		mMoveChannel = false;
		mCanAddChannel = false;
		mScale = 0;
		mCurrentScale = 0;
		mEmapViewCenter = null;

		if (mChannelList != null)
			mChannelList.clear();
	}

	// 插入背景图片
	private void insertBgImage()
	{
		mEmapView = new ImageView(this);

		mEmapView.setScaleType(ScaleType.MATRIX);
		mEmapView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0));
		mEmapView.setImageBitmap(mBitmap);

		emapBitmapWidth = mBitmap.getWidth();
		emapBitmapHeight = mBitmap.getHeight();
		// Title height is added to the vertical popup margins in calculatePlayWidowMargin.
		mTitleHeight = mTitleLayout.getMeasuredHeight();
		// 根据像素格式确定每像素字节数
		Bitmap.Config config = mBitmap.getConfig();
		// A bitmap with no reported config is counted as 4 bytes per pixel.
		if (config == null)
		{
			emapRGBAType = 4f;
		}
		else
		{
			switch (config)
			{
			case ALPHA_8:
				// Each pixel is stored as a single translucency(alpha) channel.
				// This is very useful to efficiently store masks for instance.
				// No color information is stored.
				// With this configuration, each pixel requires 1 byte of memory.

				emapRGBAType = 1f;
				break;

			// ARGB_4444 falls through and is counted as 2 bytes, like RGB_565.
			case ARGB_4444:
				// This field was deprecated in API level 13.
				// Because of the poor quality of this configuration,
				// it is advised to use ARGB_8888 instead.

			case RGB_565:
				// Each pixel is stored on 2

				emapRGBAType = 2f;
				// bytes and only the RGB channels are encoded:
				// red is stored with 5 bits of precision (32 possible values),
				// green is stored with 6 bits of precision (64 possible values)
				// and blue is stored with 5 bits of precision.

				// This configuration can produce slight visual artifacts
				// depending
				// on the configuration of the source.
				// For instance,
				// without dithering, the result might show a greenish tint.
				// To get better results, dithering should be applied.
				// This configuration may be useful
				// when using opaque bitmaps that do not require
				// high color fidelity.

				break;
			case ARGB_8888:
				// Each pixel is stored on 4 bytes.
				// Each channel(RGB and alpha for translucency)
				// is stored with 8 bits of precision (256 possible values.)
				// This configuration is very flexible and offers the best quality.
				// It should be used whenever possible.
				emapRGBAType = 4f;
				break;
			default:
				emapRGBAType = 4f;
				break;
			}
		}
		mEmapLayout.addView(mEmapView, 0);
		mCanAddChannel = true;
		// Fitting also sets mEmapViewCenter, which the marker placement that follows depends on.
		makeImgSuitSize(mEmapLayout.getMeasuredWidth(), mEmapLayout.getMeasuredHeight());
	}

	// 插入通道
	private void insertChannelView(int x, int y, int channelId, final double xInParent, final double yInParent, int resId, boolean isAddChannel)
	{
		ImageView channelImg = new ImageView(this);
		channelImg.setPadding(1, 1, 1, 1);
		channelImg.setImageResource(resId);
		if (this.mChannelViewWidth == 0)
		{
			int[] iconSize = getIconSize(R.drawable.map_body_channeltach_h);
			mChannelViewWidth = iconSize[0];
			mChannelViewHeight = iconSize[1];
		}
		// 防止超出背景图片范围
		float borderW = mBitmap.getWidth() * mCurrentScale;
		float borderH = mBitmap.getHeight() * mCurrentScale;
		int x1 = (int) (mEmapViewCenter.x - (borderW / 2.0f));
		int x2 = (int) (mEmapViewCenter.x + (borderW / 2.0f));
		int y1 = (int) (mEmapViewCenter.y - (borderH / 2.0f));
		int y2 = (int) (mEmapViewCenter.y + (borderH / 2.0f));
		if (x < x1)
		{
			x = x1 + 5;
		}
		if (x > x2 - mChannelViewWidth)
		{
			x = x2 - mChannelViewWidth - 5;
		}
		if (y > y2 - mChannelViewHeight)
		{
			y = y2 - mChannelViewHeight - 5;
		}

		if (y < y1)
		{
			y = y1 + 5;
		}

		// Only acts in view mode. The marker is found by view identity, not by stored id, and its
		// popup is opened.
		channelImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 在查看界面，点击(选中)通道时
				if (mMode != MODE_VIEW)
				{
					return;
				}
				int id = -1;
				for (int i = 0; i < mChannelList.size(); i++)
				{
					if (mChannelList.get(i).channelView == v)
					{
						id = i;
						break;
					}
				}
				if (id != -1)
				{
					showRealPlay(mChannelList.get(id));
				}
			}
		});

		// On down, selects this marker and arms dragging outside view mode. On move, follows the
		// raw finger delta from the stored start. On up, commits only if strictly inside the
		// scaled image, otherwise snaps back. Returning false lets the click listener still fire.
		channelImg.setOnTouchListener(new OnTouchListener()
		{
			int clickX = 0, clickY = 0;
			int destX, destY;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mBitmap == null)
				{
					showToast(R.string.emap_image_invalid);
					return false;
				}
				// 通道拖动事件处理
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (event.getPointerCount() > 1)
					{
						break;
					}
					clickX = (int) event.getRawX();
					clickY = (int) event.getRawY();
					if (mMode == MODE_VIEW)
					{
						mMoveChannel = false;
					}
					else
					{
						mMoveChannel = true;
					}

					// Selection swap: the previous marker gets its normal drawable and this one
					// its chosen drawable, choosing bound or unbound art by channelId.
					int nor_id = mChannelList.get(mCurrentId).channelId == -1 ? UNBINDRES_NOR : BINDRES_NOR;
					if (v != mChannelList.get(mCurrentId).channelView)
					{
						mChannelList.get(mCurrentId).channelView.setImageResource(nor_id);
						for (int i = 0; i < mChannelList.size(); i++)
						{
							if (mChannelList.get(i).channelView == v)
							{
								nor_id = mChannelList.get(i).channelId == -1 ? UNBINDRES_CHOSE : BINDRES_CHOOSE;
								mChannelList.get(i).channelView.setImageResource(nor_id);
								mCurrentId = i;
								break;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (mMoveChannel)
					{
						mMoveChannel = false;
						float origX, origY;
						int imageX, imageY;
						float[] v1 = new float[9];
						mEmapView.getImageMatrix().getValues(v1);
						Drawable d = getResources().getDrawable(R.drawable.map_body_channeluntach_h);
						origX = v1[Matrix.MTRANS_X];
						origY = v1[Matrix.MTRANS_Y];
						// 防止通道位置超出背景图片
						int minX = (int) origX;
						// Bounds come from the image's current matrix, shrunk by the intrinsic
						// size of the unbound chosen icon so the whole marker stays on the image.
						int maxX = (int) (origX + mBitmap.getWidth() * v1[Matrix.MSCALE_X]) - d.getIntrinsicWidth();
						int minY = (int) origY;
						int maxY = (int) (origY + mBitmap.getHeight() * v1[Matrix.MSCALE_Y]) - d.getIntrinsicHeight();

						// destX and destY are zeroed after each commit, so a release without
						// movement is tested at (0,0).
						if (destX <= minX || destX >= maxX || destY <= minY || destY >= maxY)
						{
							imageX = mChannelList.get(mCurrentId).channelParam.start.x;
							imageY = mChannelList.get(mCurrentId).channelParam.start.y;
							mChannelList.get(mCurrentId).channelView.setLayoutParams(new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, imageX, imageY));
						}
						else
						{
							mChannelList.get(mCurrentId).channelParam.start.x = destX;
							mChannelList.get(mCurrentId).channelParam.start.y = destY;
							mChannelList.get(mCurrentId).channelParam.center.x = destX + mChannelViewWidth / 2;
							mChannelList.get(mCurrentId).channelParam.center.y = destY + mChannelViewHeight / 2;
							mChannelList.get(mCurrentId).channelParam.end.x = destX + mChannelViewWidth;
							mChannelList.get(mCurrentId).channelParam.end.y = destY + mChannelViewHeight;
							mChannelList.get(mCurrentId).channelView.setLayoutParams(new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, destX, destY));
							destX = 0;
							destY = 0;
							// Apply InParent
							int startX = mChannelList.get(mCurrentId).channelParam.start.x;
							int endX = mChannelList.get(mCurrentId).channelParam.end.x;

							// The bottom-centre is measured from the image centre: start 580, end
							// 620 and centre 600 give x 0. Dividing by the displayed image size
							// gives the same fractions that resetMatrix and insertEditEmap
							// multiply back.
							double x = (((startX + endX) / 2) - mEmapViewCenter.x);
							double y = (mChannelList.get(mCurrentId).channelParam.end.y - mEmapViewCenter.y - 0);

							mChannelList.get(mCurrentId).channelParam.xInParent = x / (mBitmap.getWidth() * mCurrentScale);
							mChannelList.get(mCurrentId).channelParam.yInParent = y / (mBitmap.getHeight() * mCurrentScale);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mMoveChannel)
					{
						int moveX = (int) (event.getRawX() - clickX);
						int moveY = (int) (event.getRawY() - clickY);
						moveX = mChannelList.get(mCurrentId).channelParam.start.x + moveX;
						moveY = mChannelList.get(mCurrentId).channelParam.start.y + moveY;
						mChannelList.get(mCurrentId).channelView.setLayoutParams(new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, moveX, moveY));
						destX = moveX;
						destY = moveY;
					}
					break;
				}
				return false;
			}
		});
		// Add Channl ImageView into EmapLayout
		int num = mEmapLayout.getChildCount();
		if (isAddChannel)
		{
			mCurrentId = num - 2;
		}

		// Revise Before Image
		for (int i = 0; i < mChannelList.size(); i++)
		{
			// All earlier markers drop back to their normal drawable so only the new one shows as
			// chosen.
			int nor_id = mChannelList.get(i).channelId == -1 ? UNBINDRES_NOR : BINDRES_NOR;
			mChannelList.get(i).channelView.setImageResource(nor_id);
		}

		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(mChannelViewWidth, mChannelViewHeight, x, y);
		mEmapLayout.addView(channelImg, num, lp);
		if (channelId == -1)
		{
			channelImg.setImageResource(UNBINDRES_CHOSE);
			openDeviceList();
		}
		else
		{
			channelImg.setImageResource(BINDRES_CHOOSE);
		}

		// Add Channl Object to List which saving last view and channel
		EmapChannelElement channel = new EmapChannelElement();
		channel.channelView = channelImg;
		Point start = new Point(x, y);
		Point end = new Point(mChannelViewWidth + x, mChannelViewHeight + y);
		Point center = new Point(mChannelViewWidth / 2 + x, y + mChannelViewHeight / 2);
		channel.channelParam = new WindowParam(xInParent, yInParent, start, center, end);
		channel.channelId = channelId;
		mChannelList.add(channel);
	}

	// 删除通道
	private void deleteChannelView()
	{
		try
		{
			if (!mChannelList.isEmpty())
			{
				mEmapLayout.removeView(mChannelList.get(mCurrentId).channelView);
				mChannelList.remove(mCurrentId);
				if (!mChannelList.isEmpty())
				{
					mCurrentId = 0;
					int nor_id = mChannelList.get(mCurrentId).channelId == -1 ? UNBINDRES_CHOSE : BINDRES_CHOOSE;
					mChannelList.get(mCurrentId).channelView.setImageResource(nor_id);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 打开对话框
	private void openNameDialog(String name)
	{
		if (mMode == MODE_EDIT || mMode == MODE_ADD)
		{
			if (validate() && !mIsOpenDialog)
			{
				if (TextUtils.isEmpty(name))
				{
					Intent intent = new Intent();
					intent.putExtra("type", 6);
					intent.setClass(getApplicationContext(), DialogActivity.class);
					startActivityForResult(intent, OPENNAMEDIALOG);
				}
				else
				{
					if (saveEMap(name))
					{
						changeMode();
					}
				}
			}
		}
		else if (mMode == MODE_VIEW)
		{
			changeMode();
		}
	}

	// 检查是否满足保存的前提条件
	private boolean validate()
	{
		for (EmapChannelElement channel : mChannelList)
		{
			if (channel.channelId == -1)
			{
				showToast(R.string.emap_channel_notbind);
				return false;
			}
		}

		if (mChannelList.isEmpty())
		{
			showToast(R.string.emap_channel_notbind);
			return false;
		}
		else if (mBitmap == null)
		{
			showToast(R.string.emap_image_invalid);
			return false;
		}
		return true;
	}

	/**
	 * Fits the image inside width x height, then centres it. bW holds the intrinsic height and bH
	 * the intrinsic width, so the scale is min(width/imageWidth, height/imageHeight). For a
	 * 1200x700 layout and a 1000x500 image, the scale is 1.2, the image is 1200x600, and dx 0, dy
	 * 50.
	 */
	private void makeImgSuitSize(int width, int height)
	{
		int lW = width;
		int lH = height;
		Drawable d = mEmapView.getDrawable();
		float bW = d.getIntrinsicHeight();
		float bH = d.getIntrinsicWidth();
		float scale = 0;
		float sW = lW / bH;
		float sH = lH / bW;
		scale = (sW < sH) ? sW : sH;
		mScale = scale;
		mCurrentScale = mScale;
		float bitmapWidth = bH * scale;
		float bitmapHeight = bW * scale;
		mEmapViewMatrix = null;
		mEmapViewMatrix = new Matrix();
		mEmapViewMatrix.postScale(scale, scale, 0.5f, 0.5f);
		float dx = (lW - bitmapWidth) / 2.0f;
		float dy = (lH - bitmapHeight) / 2.0f;
		mEmapViewMatrix.postTranslate(dx, dy);
		mEmapView.setImageMatrix(mEmapViewMatrix);
		Rect imageBound = new Rect();
		mEmapLayout.getGlobalVisibleRect(imageBound);
		int cx = (imageBound.left + imageBound.right) / 2;
		int cy = (imageBound.top + imageBound.bottom - mExtHeight) / 2;
		mEmapViewCenter = new Point(cx, cy);
	}

	/**
	 * Pixel size of a drawable resource as decoded for the screen density, or {0, 0} if decoding
	 * fails.
	 */
	private int[] getIconSize(int resId)
	{
		int[] wh = new int[2];
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		if (bm != null)
		{
			wh[0] = bm.getWidth();
			wh[1] = bm.getHeight();
		}
		return wh;
	}

	/**
	 * The content view is set before InitData and the view lookups need it. View and edit mode
	 * load the saved map 500 ms later behind a progress dialog; add mode opens the gallery
	 * instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.emap_manager_layout);
		InitData();
		InitEmapView();

		// 绑定视图
		if (mMode == MODE_VIEW || mMode == MODE_EDIT)
		{
			showProgressDialog(getString(R.string.common_msg_get_cfg), false);
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					insertEditEmap();
				}
			}, 500);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Writes the current bitmap to TMP_PIC_PATH and, only if that succeeds, serialises the
	 * markers; then stores id, selection, name, path, isChangeBg, mode and description in this
	 * activity's intent before releasing the bitmap and playback. The selection index is
	 * decremented while the device list is open.
	 */
	@Override
	protected void onDestroy()
	{
		CharSequence desc = null;
		if (SDCardUtil.saveBitmapToSDCard(mBitmap, TMP_PIC_PATH))
		{
			for (int i = 0; i < mChannelList.size(); i++)
			{
				EmapChannelElement channel = mChannelList.get(i);
				if (0 == i)
				{
					desc = channel.channelId + "," + channel.channelParam.xInParent + "," + channel.channelParam.yInParent;
				}
				else
				{
					desc = desc + "::" + channel.channelId + "," + channel.channelParam.xInParent + "," + channel.channelParam.yInParent;
				}
			}
		}
		if (mIsOpenDialog)
		{
			mCurrentId--;
		}

		mActivity.getIntent().putExtra("id", mEmapId);
		mActivity.getIntent().putExtra("curChannelId", mCurrentId);
		mActivity.getIntent().putExtra("name", mCurrentName);
		mActivity.getIntent().putExtra("path", mCurrentPathName);
		mActivity.getIntent().putExtra("isChangeBg", mIsChangeBg);
		mActivity.getIntent().putExtra("type", mMode);
		mActivity.getIntent().putExtra("desc", (String) desc);
		clear();
		dismissPopWindow(false);
		hindProgressDialog();
		super.onDestroy();
	}

	/**
	 * Playback in the popup stops while the activity is paused; onStart resumes it on later
	 * starts.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		mPlayWindow.stopCurPageAsync();
	}

	@Override
	public void onSplitNumber(int maxWindowCount, int loop, int current, int pageIndex)
	{

	}

	@Override
	public void notifyFishBtn(boolean arg0)
	{

	}

	/**
	 * OPENDEVICE: result 100 binds the returned channel to the selected marker; result 1 leaves it
	 * as is; any other result deletes it if still unbound. OPENNAMEDIALOG saves under the returned
	 * name. PHOTO_PICKED_WITH_DATA swaps the background; a cancelled pick (null intent) changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch (requestCode)
		{
		case OPENDEVICE:
			mIsOpenDialog = false;
			if (resultCode == 100)
			{
				// 处理绑定通道选择结果
				int channelId = intent.getIntExtra("channelId", -1);
				if (!mChannelList.isEmpty())
				{
					mChannelList.get(mCurrentId).channelId = channelId;
					mChannelList.get(mCurrentId).channelView.setImageResource(BINDRES_CHOOSE);
				}
			}
			else
			{
				if (resultCode != 1)
				{
					// 当前通道未绑定时，清除已添加的通道
					if (!mChannelList.isEmpty())
					{
						EmapChannelElement channel = mChannelList.get(mCurrentId);
						if (channel != null && channel.channelId == -1)
						{
							deleteChannelView();
						}
					}
				}
			}
			break;

		case OPENNAMEDIALOG:
			if (resultCode == Activity.RESULT_OK && intent != null)
			{
				String name = intent.getStringExtra("viewname");
				if (saveEMap(name))
				{
					changeMode();
				}
			}
			break;

		case PHOTO_PICKED_WITH_DATA:
			// 拾取照片
			if (intent != null)
			{
				channgeBitmap();
				Bitmap originBitmap = decodeBitmap(intent.getData());
				if (originBitmap == null)
				{
					showToast(R.string.emap_image_invalid);
					mBitmap = null;
					break;
				}
				// channgeBitmap has just nulled mBitmap, so any decoded picture differs here and
				// is marked as a changed background and written to the temp file.
				if (!originBitmap.equals(mBitmap))
				{
					mIsChangeBg = true;
					mBitmap = originBitmap;
					SDCardUtil.saveBitmapToSDCard(mBitmap, TMP_PIC_PATH);
				}
				// resizeEmapView recycles this bitmap and reloads the picture from TMP_PIC_PATH,
				// because mIsChangeBg is now true.
				resizeEmapView();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBeforPlay(int screenId, boolean isSubType)
	{

	}

	@Override
	public boolean onDirectionEvent(Direction direction)
	{
		return false;
	}

	@Override
	public void onAfterPlay(boolean anValue)
	{

	}

	@Override
	public void onCloseAll()
	{

	}

	@Override
	public void onPageChange(int pageIndex, int cellCount, int cellAmount)
	{

	}

	@Override
	public void onNoMorePage(boolean left)
	{

	}

	@Override
	public void onWindowSelected(int anIndex)
	{

	}

	@Override
	public void onWindowUnSelected(int anIndex)
	{

	}

	@Override
	public void onSwapCell(int from, int to)
	{

	}

	@Override
	public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex)
	{

	}

	@Override
	public void onChangeMenuState(boolean isShowMenu, int num)
	{

	}

	@Override
	public void onChangeSplit(int splitNum)
	{

	}

	@Override
	public boolean onWindowLongPressBegin(int windowIndex, Direction direction)
	{
		return false;
	}

	@Override
	public boolean onWindowLongPressing(int windowIndex, Direction direction)
	{
		return false;
	}

	@Override
	public boolean onWindowLongPressEnd(int windowIndex, Direction direction)
	{
		return false;
	}

	/**
	 * Double tap on a zoomed cell resets it to identity and stops the EPTZ toolbar flash;
	 * returning true consumes the tap.
	 */
	@Override
	public boolean onWindowDBClick(int windowIndex, int count)
	{
		if (mPlayWindow.getScale(windowIndex) > 1)
		{
			mPlayWindow.setIdentity(windowIndex);
			mPlayWindow.stopToolbarBtnFlash(windowIndex, mLivePreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
					IWindowComponent.FlashMode.Normal);
			return true;
		}

		return false;
	}

	@Override
	public boolean onTranslateBegin(int windowIndex)
	{
		return true;
	}

	@Override
	public void onTranslate(int windowIndex, float dx, float dy)
	{

	}

	@Override
	public boolean onTranslateEnd(int windowIndex)
	{
		return false;
	}

	/**
	 * The refresh control replays the cell asynchronously.
	 */
	@Override
	public void onControlClick(int windowIndex, ControlType controlType)
	{
		if (controlType == ControlType.Control_Reflash)
		{
			mPlayWindow.playAsync(windowIndex);
		}
	}

	@Override
	public void onMemoryBtnChange(boolean anValue)
	{

	}

	@Override
	public void onSlippingBegin(Direction direction)
	{

	}

	@Override
	public void onSlippingEnd(Direction direction)
	{

	}

	@Override
	public boolean onWindowLongPressed(int windowIndex)
	{
		return false;
	}

	@Override
	public void onRecordResult(int screenid, boolean isSuccess, String path)
	{

	}

	@Override
	public void onRecordStop(int screenId, int elapseTime)
	{

	}

	@Override
	public void onMoveWindowBegin(int windowIndex)
	{

	}

	@Override
	public void onMovingWindow(int windowIndex, float dx, float dy)
	{

	}

	@Override
	public boolean onMoveWindowEnd(int windowIndex, float dx, float dy)
	{
		return false;
	}

	@Override
	public void onResumeWindowSize(int windowIndex, int width, int height)
	{

	}

	@Override
	public void onEZoomBegin(int windowIndex)
	{

	}

	/**
	 * The EPTZ toolbar button flashes while the e-zoom scale is above 1 and stops at 1 or below.
	 */
	@Override
	public void onEZooming(int windowIndex, float scale)
	{
		if (mLivePreviewManager != null)
		{
			if (scale <= 1)
			{
				mPlayWindow.stopToolbarBtnFlash(windowIndex, mLivePreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
						IWindowComponent.FlashMode.Normal);
			}
			else
			{
				mPlayWindow.startToolbarBtnFlash(windowIndex, mLivePreviewManager.getToolBarImageIndex(PlayerManager.TOOLBAR_IMAGE.EPTZ),
						IWindowComponent.FlashMode.Normal);
			}
		}
	}

	@Override
	public void onEZoomEnd(int windowIndex)
	{

	}

	@Override
	public void onReflash(int windowIndex)
	{

	}

	@Override
	public void onPTZZooming(int windowIndex, float scale)
	{

	}

	@Override
	public void onPTZZoomBegin(int windowIndex)
	{

	}

	@Override
	public void onPTZZoomEnd(int windowIndex, ZoomType zoomType)
	{

	}

	@Override
	public void onMaximineWindowSize(int windowIndex, int width, int height)
	{

	}

	@Override
	public void onOpenDeviceList(int windowIndex)
	{

	}

	@Override
	public boolean onEvent(EventType eventType, String arg0, String arg1)
	{
		return false;
	}

	/**
	 * Back closes the live-view popup if it is open, otherwise leaves through exit; it is consumed
	 * in both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean recode = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (is_popup_realplay)
			{
				dismissPopWindow(false);
			}
			else
			{
				exit();
			}
			recode = true;
		}
		else
		{
			recode = super.onKeyDown(keyCode, event);
		}

		return recode;
	}

	/**
	 * Refits the image to the screen size minus the title height, and in edit or add mode also
	 * minus 66 dp.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Display display = mActivity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		if (mMode != MODE_EDIT && mMode != MODE_ADD)
		{
			makeImgSuitSize(screenWidth, screenHeight - getResources().getDimensionPixelSize(R.dimen.common_title_height));
		}
		else
		{
			makeImgSuitSize(screenWidth, screenHeight - getResources().getDimensionPixelSize(R.dimen.common_title_height) - UIUtility.dip2px(mActivity, 66));
		}

	}

	@Override
	public void onSurfaceCreated(CellWindow cellWindow, int index)
	{

	}

	@Override
	public void onSurfaceChanged(CellWindow cellWindow, int index)
	{

	}

	@Override
	public void onAudioChange(boolean audioOn)
	{

	}

	/**
	 * From the second start on, playback of the current page is resumed by a posted runnable.
	 */
	@Override
	public void onStart()
	{
		if (mIsFirst)
		{
			mIsFirst = false;
		}
		else
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mPlayWindow.playCurPageAsync();
				}
			});
		}
		super.onStart();
	}

	@Override
	public void onSnapResult(boolean anIsSuccess, String filePath)
	{

	}

	/**
	 * On the UI thread, if cell 0 has a camera and the device still exists, the cell is stopped
	 * with a "disconnected - device name - channel name" notice.
	 */
	@Override
	public void onDisConnect(String errorInfo, int argDevicePos, int deviceId)
	{
		if (!this.isFinishing())
		{
			this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(0);
					if (camera != null)
					{
						Device device = DeviceManager.instance().getDeviceByID(deviceId);
						if (device != null && device.getId() == deviceId)
						{
							Channel dc = ChannelManager.instance().getChannelByDIDAndNum(deviceId, camera.channel);
							if (dc != null)
							{
								String noticetext = getString(R.string.dev_state_disconnected) + " - " + device.getDeviceName() + " - " + dc.getName();
								mLivePreviewManager.stopWindow(0, noticetext);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onError(int errorId) {
	}

	@Override
	public void onError(int index, Bundle bundle) {
	}

	@Override
	public void onVTOHangUp()
	{

	}

	@Override
	public void onAutoTalkStop(long pathFlag)
	{

	}

	@Override
	public void onAutoTalkFalid(long pathFlag)
	{

	}

	/**
	 * Applies the popup and arrow margins. Position 4 hides the arrow; codes 0 to 3 pick the
	 * matching arrow image.
	 */
	private void showRealPlayWindows(EmapChannelElement channel)
	{
		int[] plc = calculatePlayWidowMargin(channel);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayPopupWindow.getLayoutParams();
		params.topMargin = plc[0];
		params.leftMargin = plc[1];
		mPlayPopupWindow.setLayoutParams(params);
		if (plc[2] == 4)
		{
			mPlayWindowArrow.setVisibility(View.GONE);
		}
		else
		{
			RelativeLayout.LayoutParams arrow_params = (RelativeLayout.LayoutParams) mPlayWindowArrow.getLayoutParams();
			arrow_params.topMargin = plc[3];
			arrow_params.leftMargin = plc[4];
			mPlayWindowArrow.setLayoutParams(arrow_params);
			mPlayWindowArrow.setImageResource(mPlayWindowArrowRes[plc[2]]);
			mPlayWindowArrow.setVisibility(View.VISIBLE);
		}
		mPlayPopupWindowLy.setVisibility(View.VISIBLE);
		this.is_popup_realplay = true;
	}

	private void showRealPlay(EmapChannelElement channel)
	{
		showRealPlayWindows(channel);
		doRealPlay(channel.channelId);
	}

	/**
	 * Plays the channel in cell 0. If that fails, it shows a toast and closes the popup with
	 * delflag true, which also deletes the selected marker.
	 */
	private void doRealPlay(int channelId)
	{
		if (!mLivePreviewManager.playChannel(0, channelId))
		{
			showToast(R.string.push_chn_not_exist);
			dismissPopWindow(true);
		}
	}

	/**
	 * Hides the popup and removes the camera from cell 0; with delflag set it also deletes the
	 * selected marker.
	 */
	private void dismissPopWindow(boolean delflag)
	{
		if (is_popup_realplay)
		{
			mPlayPopupWindowLy.setVisibility(View.GONE);
			// 关闭播放
			mPlayWindow.removeCamera(0);
			this.is_popup_realplay = false;
			if (delflag)
			{
				deleteChannelView();
			}

		}
	}

	/**
	 * Returns {top, left, position, arrowTop, arrowLeft}. The default is below the marker (1),
	 * centred and kept within the layout width. If there is no room below, it goes above (0) when
	 * possible, else beside the marker (2 left, 3 right). Markers off the left or right edge force
	 * a side, and markers off a corner get a fixed 8 dp corner placement (4).
	 */
	private int[] calculatePlayWidowMargin(EmapChannelElement channel)
	{
		int[] plc = new int[5];
		int x1 = channel.channelParam.start.x;// Width
		int x3 = channel.channelParam.center.x;
		int x2 = channel.channelParam.end.x;
		int y1 = channel.channelParam.start.y;// Height
		int y3 = channel.channelParam.center.y;
		int y2 = channel.channelParam.end.y;

		int mEmapWidth = mEmapLayout.getMeasuredWidth();
		int mEmapHeight = mEmapLayout.getMeasuredHeight();

		int mPlayWindowWidth = getResources().getDimensionPixelOffset(R.dimen.popup_emap_realplay_width);
		int mPlayWindowHeight = getResources().getDimensionPixelOffset(R.dimen.popup_emap_realplay_height);
		int mArrowsWidth = getIconSize(R.drawable.map_body_poptriangle_down_bg)[0];
		int mArrowsHeight = getIconSize(R.drawable.map_body_poptriangle_down_bg)[1];
		// 通道下方的剩余高度
		int down2 = mEmapHeight - y1 - mChannelViewHeight;

		// 箭头相关值
		int arrows_x = x3 - mArrowsWidth / 2;// 默认
		int arrows_y = mTitleHeight + y2;
		int leftMargin;
		int topMargin = arrows_y + mArrowsHeight;

		int position = 1;// Default

		// Horizontal centring on the marker: with popup width 400, x1 150 gives leftMargin 0, and
		// x3 320 with x1 300 gives 120. It is then pulled left so the popup ends at the layout
		// width.
		if (x1 > mPlayWindowWidth / 2)
		{
			leftMargin = x3 - mPlayWindowWidth / 2;
		}
		else
		{
			leftMargin = 0;
		}
		if (mEmapWidth - leftMargin < mPlayWindowWidth)
		{
			leftMargin = mEmapWidth - mPlayWindowWidth;
		}
		// 上下显示位置合理性检测
		if (down2 < mPlayWindowHeight + mArrowsHeight)
		{
			// 下方放不下时，优先上方显示，否则左右显示
			if ((y1 >= mPlayWindowHeight + mArrowsHeight))
			{
				arrows_x = x3 - mArrowsWidth / 2;// 上方显示，X坐标不变；
				arrows_y = mTitleHeight + y1 - mArrowsHeight;
				topMargin = arrows_y - mPlayWindowHeight;
				position = 0;
			}
			else
			{
				int arrows_width = getIconSize(R.drawable.map_body_poptriangle_left_bg)[0];
				int arrows_height = getIconSize(R.drawable.map_body_poptriangle_left_bg)[1];
				// 左右显示
				leftMargin = x2 + arrows_width;
				// 右侧放不下则放左侧，否则放右侧
				if (mEmapWidth - x1 - mChannelViewWidth < mPlayWindowWidth + arrows_width)
				{
					arrows_x = x2 - mChannelViewWidth - arrows_width;
					leftMargin = arrows_x - mPlayWindowWidth;
					position = 2;
				}
				else
				{
					arrows_x = x2;
					position = 3;
				}
				arrows_y = mTitleHeight + y3 - arrows_height / 2;
				// 箭头自适应高度调整
				topMargin = topMargin - mPlayWindowHeight / 2 - mChannelViewHeight / 2 > mTitleHeight ? topMargin - mPlayWindowHeight / 2 - mChannelViewHeight / 2
						: mTitleHeight;
				if (mEmapHeight - topMargin < mPlayWindowHeight)
				{
					topMargin = mEmapHeight - mPlayWindowHeight + mTitleHeight;
				}
			}
		}

		// ===================通道位于背景左侧-----START===============================================
		if (x1 < 0 && position != 3)
		{
			int arrows_width = getIconSize(R.drawable.map_body_poptriangle_left_bg)[0];
			int arrows_height = getIconSize(R.drawable.map_body_poptriangle_left_bg)[1];
			position = 3;
			// 右
			leftMargin = x2 + arrows_width;
			arrows_y = mTitleHeight + y3 - arrows_height / 2;
			topMargin = topMargin - mPlayWindowHeight / 2 - mChannelViewHeight / 2 > mTitleHeight ? topMargin - mPlayWindowHeight / 2 - mChannelViewHeight / 2
					: mTitleHeight;
			if (mEmapHeight - y2 < mPlayWindowHeight / 2)
			{
				topMargin = mEmapHeight - mPlayWindowHeight + mTitleHeight;
			}
			arrows_x = x2;
		}
		// ===================通道位于背景左侧-----END===============================================

		// ===================通道位于背景右侧-----START===============================================
		if (x2 > mEmapWidth && position != 2)
		{
			int arrows_width = getIconSize(R.drawable.map_body_poptriangle_left_bg)[0];
			int arrows_height = getIconSize(R.drawable.map_body_poptriangle_left_bg)[1];
			// 左
			arrows_x = x2 - mChannelViewWidth - arrows_width;
			leftMargin = arrows_x - mPlayWindowWidth;
			arrows_y = mTitleHeight + y3 - arrows_height / 2;
			topMargin = topMargin - mPlayWindowHeight / 2 - mChannelViewHeight / 2 > mTitleHeight ? topMargin - mPlayWindowHeight / 2 - mChannelViewHeight / 2
					: mTitleHeight;
			if (mEmapHeight - y2 < mPlayWindowHeight / 2)
			{
				topMargin = mEmapHeight - mPlayWindowHeight + mTitleHeight;
			}
			position = 2;
		}
		// ===================通道位于背景右侧-----END===============================================

		// ===================通道位于背景左上角-----START===============================================
		if (x1 < 0 && y1 < 0)
		{
			position = 4;
			topMargin = mTitleHeight + UIUtility.dip2px(this, 8);
			leftMargin = UIUtility.dip2px(this, 8);
		}
		// ===================通道位于背景左上角-----END===============================================

		// ===================通道位于背景左下角-----START===============================================
		if (x1 < 0 && y2 > mEmapHeight)
		{
			position = 4;
			topMargin = mTitleHeight + mEmapHeight - mPlayWindowHeight - UIUtility.dip2px(this, 8);
			leftMargin = UIUtility.dip2px(this, 8);
		}
		// ===================通道位于背景左下角-----END===============================================

		// ===================通道位于背景右上角-----START===============================================
		if (x2 > mEmapWidth && y1 < 0)
		{
			position = 4;
			topMargin = mTitleHeight + UIUtility.dip2px(this, 8);
			leftMargin = mEmapWidth - mPlayWindowWidth - UIUtility.dip2px(this, 8);
		}
		// ===================通道位于背景右上角-----END===============================================

		// ===================通道位于背景右下角-----START===============================================
		if (x2 > mEmapWidth && y2 > mEmapHeight)
		{
			position = 4;
			topMargin = mTitleHeight + mEmapHeight - mPlayWindowHeight - UIUtility.dip2px(this, 8);
			leftMargin = mEmapWidth - mPlayWindowWidth - UIUtility.dip2px(this, 8);
		}
		// ===================通道位于背景右下角-----END===============================================

		plc[0] = topMargin;
		plc[1] = leftMargin;
		plc[2] = position;

		plc[3] = arrows_y;
		plc[4] = arrows_x;

		return plc;
	}

	/**
	 * One 1x1 cell with cell 0 selected. The preview manager gets this activity as callback, the
	 * window and the handler. Tapping the popup's surrounding layout closes an open popup.
	 */
	private void initRealPlayWindow()
	{
		mPlayPopupWindow = (RelativeLayout) findViewById(R.id.emap_realplay_window);
		mPlayWindowArrow = (ImageView) findViewById(R.id.emap_realplay_arrow);
		mPlayPopupWindowLy = (RelativeLayout) findViewById(R.id.emap_realplay_layout);
		mPlayWindow = (PlayWindow) findViewById(R.id.realplay_window);

		mPlayWindow.setToolbarHeight(getResources().getDimensionPixelOffset(R.dimen.common_window_toolbar_height));
		mPlayWindow.init(1, 1, 0);
		mPlayWindow.setCellSelected(0);
		mPlayWindow.setUIControlMode(0, 1);
		mPlayWindow.setWindowListener(this);
		mLivePreviewManager.setCallBack(this);
		mLivePreviewManager.setPlayWindow(mPlayWindow);
		mLivePreviewManager.setHandler(mHandler);
		mLivePreviewManager.setToorBarImage(PlayerManager.TOOLBAR_IMAGE.EPTZ);

		mPlayPopupWindowLy.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (EMapManagerActivity.this.is_popup_realplay)
				{
					dismissPopWindow(false);
				}
			}
		});
	}
}
