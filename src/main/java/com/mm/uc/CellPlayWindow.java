/*
 * A single video cell: a RelativeLayout that stacks a SurfaceView for video under centred open,
 * replay and reconnect buttons and a progress bar, plus direction and zoom hint images shown
 * briefly for PTZ gestures. Button clicks and surface lifecycle callbacks are forwarded to the
 * parent CellWindow. Control images come from the IResource held here, and focus and normal
 * backgrounds come from the parent's resource. initCellPlayWindow must run first; it adds the
 * child views once, guarded by mInitFlag, and ends by calling stopVideo. playVideo and stopVideo
 * flip mPlaying, which showCellWindow and showBackGround read to decide whether the surface is
 * visible or hidden behind a background.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mm.uc.IResource.ResourceType;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.ZoomType;

/**
 * 显示视频的播放窗口。
 */
public class CellPlayWindow extends RelativeLayout implements
		SurfaceHolder.Callback {

	/**
	 * Set by the first initCellPlayWindow call. Later calls and showDefaultView assume the
	 * children are already added.
	 */
	private boolean mInitFlag = false; // 初始化标志
	/**
	 * Lets showFocus and lostFocus apply their background change only on a real transition.
	 */
	private boolean mCellFocus = false; // 窗口选中标志
	/**
	 * Starts false; playVideo sets it and stopVideo clears it.
	 */
	private boolean mPlaying; // 窗口是否正在播放视频。

	private IResource mResource; // 配置对象。
	private CellWindow mParent; // 视频窗口对象。

	/**
	 * 显示视频数据的Surface对象。
	 */
	private SurfaceView mSurfaceView;

	/**
	 * Created with the constructing thread's Looper, so the delayed removals posted by showImage
	 * run on that thread.
	 */
	final Handler handler = new Handler(); // 延迟消失handler
	/**
	 * 显示提示图片显示时间 mImageShowTime
	 */
	private int mImageShowTime = 500;

	private ImageView mOpenView; // 打开按钮
	private ImageView mReplayView; // 重播按钮
	private ImageView mReflashView; // 重连按钮
	private ProgressBar mProgressBar; // 播放中进度条

	/**
	 * Shared by the four centred controls. refreshLayout replaces it with a new instance, while
	 * showDefaultView builds a separate one of its own.
	 */
	private RelativeLayout.LayoutParams mCenterLayoutParams;

	/**
	 * Creates every child view but adds none of them. initCellPlayWindow adds the main controls,
	 * and the add methods attach hint images on demand.
	 */
	public CellPlayWindow(Context context, IResource resource,
			CellWindow parent) {
		super(context);
		mResource = resource;
		mParent = parent;

		// The hint image fields are declared further down, but they must be assigned here before
		// any call to onFling or onZoom uses them.
		mOutImage = new ImageView(getContext());
		mInImage = new ImageView(getContext());
		mLeftImage = new ImageView(getContext());
		mLeftUpImage = new ImageView(getContext());
		mLeftDownImage = new ImageView(getContext());
		mRightImage = new ImageView(getContext());
		mRightUpImage = new ImageView(getContext());
		mRightDownImage = new ImageView(getContext());
		mUpImage = new ImageView(getContext());
		mDownImage = new ImageView(getContext());

		// Centred both horizontally and vertically inside this cell.
		mCenterLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mReflashView = new ImageView(getContext());
		// Each control click goes through onControlClick to the parent CellWindow, tagged with its
		// ControlType.
		mReflashView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Reflash);
			}
		});

		mReplayView = new ImageView(getContext());
		mReplayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Replay);
			}
		});

		mOpenView = new ImageView(getContext());
		mOpenView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onControlClick(ControlType.Control_Open);
			}
		});

		mSurfaceView = new SurfaceView(getContext());
		// Registers this cell as the surface callback, so created, changed and destroyed events
		// reach the parent.
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		mProgressBar = new ProgressBar(getContext());

	}

	/**
	 * initCellPlayWindow_根据资源加载图片
	 */
	public void initCellPlayWindow() {
		// First-time branch: sets layout params, visibility and images, then attaches the views.
		if (!mInitFlag) {
			mInitFlag = true;

			RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// SurfaceView
			mSurfaceView.setLayoutParams(surfaceLayoutParams);
			// The surface stays hidden until playVideo; the stopVideo call at the end also keeps
			// it GONE.
			mSurfaceView.setVisibility(View.GONE);

			// open btn
			mOpenView.setLayoutParams(mCenterLayoutParams);
			mOpenView.setVisibility(View.VISIBLE);
			// The image for each control is loaded from the current IResource.
			mResource.setControlImage(ResourceType.Open_Image, mOpenView);

			// replay btn
			mReplayView.setLayoutParams(mCenterLayoutParams);
			mReplayView.setVisibility(View.GONE);
			mResource.setControlImage(ResourceType.Replay_Image, mReplayView);

			// refresh btn
			mReflashView.setLayoutParams(mCenterLayoutParams);
			// Door mode uses GONE so the hidden control takes no layout space; otherwise INVISIBLE
			// is used. Every hide method below repeats this rule, except hideReplayBtn.
			mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE
					: View.INVISIBLE);
			mResource.setControlImage(ResourceType.Reflash_Image, mReflashView);

			// refresh progress
			mProgressBar.setLayoutParams(mCenterLayoutParams);
			mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE
					: View.INVISIBLE);

			// The add order sets the initial stacking, with the progress bar on top until a
			// bringToFront call reorders the children.
			addView(mSurfaceView);
			addView(mOpenView);
			addView(mReplayView);
			addView(mReflashView);
			addView(mProgressBar);

			// The cell's own starting background comes from mResource. showBackGround later
			// replaces it using the parent's getCusResource.
			mResource.setPlayWinBackground(this);
			mOpenView.bringToFront();

		} else {
			// On repeat calls only layout params and visibility are reset. Views are not added
			// again, and control images are not reloaded from the resource.
			RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// SurfaceView
			mSurfaceView.setLayoutParams(surfaceLayoutParams);

			// refresh btn
			mReflashView.setLayoutParams(mCenterLayoutParams);
			mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE
					: View.INVISIBLE);
			mOpenView.setLayoutParams(mCenterLayoutParams);
			mOpenView.setVisibility(View.VISIBLE);
			mReplayView.setLayoutParams(mCenterLayoutParams);
			mReplayView.setVisibility(View.GONE);

			// refresh progress
			mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE
					: View.INVISIBLE);
			mProgressBar.setLayoutParams(mCenterLayoutParams);
			mOpenView.bringToFront();
		}
		// The 1-pixel padding leaves a border where the cell's focus or normal background shows
		// around the full-size surface.
		setPadding(1, 1, 1, 1);
		// stopVideo clears mPlaying and reapplies the backgrounds, hiding the surface, so each
		// init ends in the stopped state.
		stopVideo();
	}

	/**
	 * removeViews_参数视图对象中处于可见状态的，则将其移除。
	 * @param views 需要移除的视图对象
	 */
	private void removeViews(View... views) {
		// Only children that are currently VISIBLE are removed. Hint images that are attached but
		// INVISIBLE stay in the layout.
		for (View view : views) {
			if (view.getVisibility() == View.VISIBLE) {
				this.removeView(view);
			}
		}
	}

	/**
	 * reInit_重置资源对象,并初始化
	 * @param resource 资源操作对象
	 * @param message 未使用。
	 */
	public void reInit(IResource resource, IMessage message) {
		// The message argument is ignored. The resource is stored before init so the first-time
		// branch loads images from it.
		mResource = resource;
		initCellPlayWindow();
	}

	/**
	 * refreshLayout_刷新布局
	 */
	public void refreshLayout() {

		// Unlike initCellPlayWindow, this changes only layout params and padding, never
		// visibility.
		RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// SurfaceView
		mSurfaceView.setLayoutParams(surfaceLayoutParams);

		// A fresh centred params object replaces the shared one and is assigned to all four
		// centred controls.
		mCenterLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mReflashView.setLayoutParams(mCenterLayoutParams);

		mOpenView.setLayoutParams(mCenterLayoutParams);
		mReplayView.setLayoutParams(mCenterLayoutParams);

		// refresh progress
		mProgressBar.setLayoutParams(mCenterLayoutParams);
		setPadding(1, 1, 1, 1);
	}

	/**
	 * showWaitProgress_显示等待进度条
	 */
	public void showWaitProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Raises the spinner above the surface and above buttons that were added after it.
		mProgressBar.bringToFront();
	}

	/**
	 * hideWaitProgress_隐藏等待进度条
	 */
	public void hideWaitProgress() {
		mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE
				: View.INVISIBLE);
	}

	/**
	 * showOpenBtn_显示打开按钮
	 */
	public void showOpenBtn() {
		mOpenView.setVisibility(View.VISIBLE);
		mOpenView.bringToFront();
	}

	/**
	 * hideOpenBtn_隐藏打开按钮
	 */
	public void hideOpenBtn() {
		mOpenView.setVisibility(PlayWindow.isDoorMode ? View.GONE
				: View.INVISIBLE);
	}

	/**
	 * showReplayBtn_显示重播按钮
	 */
	public void showReplayBtn() {
		mReplayView.setVisibility(View.VISIBLE);
		mReplayView.bringToFront();
	}

	/**
	 * hideReplayBtn_隐藏重播按钮
	 */
	public void hideReplayBtn() {
		// The replay button always uses GONE, regardless of door mode.
		mReplayView.setVisibility(View.GONE);
	}

	/**
	 * showRefreshBtn_显示重连按钮
	 */
	public void showRefreshBtn() {
		mReflashView.setVisibility(View.VISIBLE);
		mReflashView.bringToFront();
	}

	/**
	 * hideRefreshBtn_隐藏重连按钮
	 */
	public void hideRefreshBtn() {
		mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE
				: View.INVISIBLE);
	}

	/**
	 * hideAllBtn_隐藏所有按钮
	 */
	public void hideAllBtn() {
		// Each hide follows its own method's rule: GONE for replay, and GONE or INVISIBLE by door
		// mode for the others.
		hideReplayBtn();
		hideRefreshBtn();
		hideWaitProgress();
		hideOpenBtn();
	}

	/**
	 * showFocus_显示焦点到该窗口
	 */
	protected void showFocus() {
		// Does nothing if the cell is already focused, so repeated calls are harmless.
		if (!mCellFocus) {
			// showCellWindow runs before the flag is set; showBackGround then sees mCellFocus as
			// true and applies the focus background.
			showCellWindow();
			mCellFocus = true;
			showBackGround();
			// Below KITKAT the overlays are raised again explicitly, and replay ends topmost
			// because it is raised last.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				mReflashView.bringToFront();
				mOpenView.bringToFront();
				mProgressBar.bringToFront();
				mReplayView.bringToFront();
			}
		}
	}

	/**
	 * lostFocus_失去焦点
	 */
	protected void lostFocus() {
		// Only acts when the cell had focus; showBackGround then applies the normal background.
		if (mCellFocus) {
			mCellFocus = false;
			showBackGround();
		}
	}

	/**
	 * showCellWindow_播放中则显示视频层并使其背景透明，否则设置普通背景
	 */
	protected void showCellWindow() {
		// While playing, the surface's background drawable, if it has one, gets alpha 0 so it does
		// not cover the video.
		if (mPlaying) {
			mSurfaceView.setVisibility(View.VISIBLE);
			if (mSurfaceView.getBackground() != null) {
				mSurfaceView.getBackground().setAlpha(0);
			}
		} else {
			// When not playing, the surface only gets the normal background; its visibility is
			// left unchanged.
			mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
		}
	}

	/**
	 * showBackGround_视频播放窗口显示背景图片及其颜色
	 */
	@SuppressWarnings("deprecation")
	protected void showBackGround() {
		// The cell's own background switches between the focus and normal variants from the
		// parent's resource.
		if (mCellFocus) {
			mParent.getCusResource().setSurfaceFocusBackground(this);
		} else {
			mParent.getCusResource().setSurfaceNormalBackground(this);
		}
		// When not playing, the surface is hidden and given the same focus or normal background as
		// the cell.
		if (!(mPlaying) && mSurfaceView != null) {
			mSurfaceView.setVisibility(View.GONE);
			if (mCellFocus)
				mParent.getCusResource().setSurfaceFocusBackground(mSurfaceView);
			else
				mParent.getCusResource()
				.setSurfaceNormalBackground(mSurfaceView);
		}
	}

	/**
	 * getSurfaceView_获得窗口显示视频显示层
	 * @return mSurfaceView
	 */
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	/**
	 * getCusResource_获得指定的操作资源。
	 * @return mResource 资源操作对象
	 */
	public IResource getCusResource() {
		return mResource;
	}

	/**
	 * onControlClick_窗口按钮点击的回调。
	 * @param controlType 操作类型
	 */
	public void onControlClick(ControlType controlType) {
		// Delegates to the parent CellWindow; nothing is handled locally.
		mParent.onControlClick(controlType);

	}

	/**
	 * playVideo_播放中
	 */
	public void playVideo() {
		// The mirror of stopVideo: the surface background alpha goes to 0 here instead of 255, and
		// mPlaying becomes true.
		hideOpenBtn();
		mSurfaceView.setVisibility(View.VISIBLE);
		if (mSurfaceView.getBackground() != null) {
			mSurfaceView.getBackground().setAlpha(0);
		}
		mPlaying = true;
	}

	/**
	 * stopVideo_播放停止
	 */
	@SuppressWarnings("deprecation")
	public void stopVideo() {
		mPlaying = false;
		// The null checks let stopVideo run even when the surface has no background drawable.
		if (mSurfaceView != null && mSurfaceView.getBackground() != null)
			mSurfaceView.getBackground().setAlpha(255);
		showBackGround();
	}

	/*
	 * The code below are that the process of cloud ptz control
	 */
	private ImageView mOutImage;
	private ImageView mInImage;
	private ImageView mLeftImage;
	private ImageView mLeftUpImage;
	private ImageView mLeftDownImage;
	private ImageView mRightImage;
	private ImageView mRightUpImage;
	private ImageView mRightDownImage;
	private ImageView mUpImage;
	private ImageView mDownImage;

	/**
	 * Set when a hint image is shown and cleared by the delayed task in showImage. While it is set
	 * (500 ms by default), further onFling and onZoom calls are ignored, so only one hint shows at
	 * a time.
	 */
	boolean bShowImageFlag = false; // 默认不显示提示图片


	/**
	 * addCloudInImage_添加云台向内缩小提示图
	 */
	public void addCloudInImage() {
		// Each add method builds fresh params, hides the image, loads its picture and attaches it.
		// Because showImage later detaches it, every show adds it again. The view must not already
		// have a parent, since addView throws IllegalStateException in that case; the
		// bShowImageFlag check in onFling and onZoom prevents this for those calls.
		LayoutParams inLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		inLp.addRule(RelativeLayout.CENTER_VERTICAL);
		mInImage.setLayoutParams(inLp);
		mInImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_InImage, mInImage);
		addView(mInImage);
	}

	/**
	 * addCloudOutImage_添加云台向外放大提示图
	 */
	public void addCloudOutImage() {
		LayoutParams outLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		outLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		outLp.addRule(RelativeLayout.CENTER_VERTICAL);
		mOutImage.setLayoutParams(outLp);
		mOutImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_OutImage, mOutImage);
		addView(mOutImage);
	}

	/**
	 * addCloudUpImage_添加云台向上提示图
	 */
	public void addCloudUpImage() {
		// The up hint is centred horizontally and pinned to the top edge. The other direction
		// hints pin to their matching edge, or to a corner for diagonals.
		LayoutParams upLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		upLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		upLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mUpImage.setLayoutParams(upLp);
		mUpImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_UpImage, mUpImage);
		addView(mUpImage);
	}

	/**
	 * addCloudDownImage_添加云台向下提示图
	 */
	public void addCloudDownImage() {
		LayoutParams downLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		downLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mDownImage.setLayoutParams(downLp);
		mDownImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_DownImage, mDownImage);
		addView(mDownImage);
	}

	/**
	 * addCloudLeftImage_添加云台向左提示图
	 */
	public void addCloudLeftImage() {
		LayoutParams leftLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLp.addRule(RelativeLayout.CENTER_VERTICAL);
		leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLeftImage.setLayoutParams(leftLp);
		mLeftImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_LeftImage, mLeftImage);
		addView(mLeftImage);
	}

	/**
	 * addCloudRightImage_添加云台向右提示图
	 */
	public void addCloudRightImage() {
		LayoutParams rightLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRightImage.setLayoutParams(rightLp);
		mRightImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_RightImage, mRightImage);
		addView(mRightImage);
	}

	/**
	 * addCloudRightUpImage_添加云台向右上方向提示图
	 */
	public void addCloudRightUpImage() {
		LayoutParams rightUpLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightUpLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightUpLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRightUpImage.setLayoutParams(rightUpLp);
		mRightUpImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_RightUpImage,
				mRightUpImage);
		addView(mRightUpImage);
	}

	/**
	 * addCloudRightDownImage_添加云台向右下方向提示图
	 */
	public void addCloudRightDownImage() {
		LayoutParams rightDownLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightDownLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightDownLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRightDownImage.setLayoutParams(rightDownLp);
		mRightDownImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_RightDownImage,
				mRightDownImage);
		addView(mRightDownImage);
	}

	/**
	 * addCloudLeftDownImage_添加云台向左下方向提示图
	 */
	public void addCloudLeftDownImage() {
		LayoutParams leftDownLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftDownLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftDownLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLeftDownImage.setLayoutParams(leftDownLp);
		mLeftDownImage.setVisibility(View.INVISIBLE);
		mResource.setControlImage(ResourceType.Cloud_LeftDownImage,
				mLeftDownImage);
		addView(mLeftDownImage);
	}

	/**
	 * addCloudLeftUpImage_添加云台向左上方向提示图
	 */
	public void addCloudLeftUpImage() {
		LayoutParams leftUpLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftUpLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftUpLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mLeftUpImage.setLayoutParams(leftUpLp);
		mLeftUpImage.setVisibility(View.INVISIBLE);
		mResource
		.setControlImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
		addView(mLeftUpImage);
	}

	/**
	 * showCloudInImage_显示云台向内缩小提示图
	 */
	public void showCloudInImage() {
		// Does not check or set bShowImageFlag; onZoom does that before calling here.
		addCloudInImage();
		showImage(ResourceType.Cloud_InImage, mInImage);
	}

	/**
	 * showCloudOutImage_显示云台向外放大提示图
	 */
	public void showCloudOutImage() {
		addCloudOutImage();
		showImage(ResourceType.Cloud_OutImage, mOutImage);
	}

	/*
	 * show direction image
	 */
	public void onFling(Direction direction) {
		// Example: a Left fling at time 0 shows the left hint. A second fling within 500 ms is
		// ignored because the flag is still true; after the delayed task runs, the next fling is
		// accepted.
		if (!bShowImageFlag) {
			bShowImageFlag = true;
			switch (direction) {
			case Left:
				addCloudLeftImage();
				showImage(ResourceType.Cloud_LeftImage, mLeftImage);
				break;
			case Left_down:
				addCloudLeftDownImage();
				showImage(ResourceType.Cloud_LeftDownImage, mLeftDownImage);
				break;
			case Left_up:
				addCloudLeftUpImage();
				showImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
				break;
			case Right:
				addCloudRightImage();
				showImage(ResourceType.Cloud_RightImage, mRightImage);
				break;
			case Right_down:
				addCloudRightDownImage();
				showImage(ResourceType.Cloud_RightDownImage, mRightDownImage);
				break;
			case Right_up:
				addCloudRightUpImage();
				showImage(ResourceType.Cloud_RightUpImage, mRightUpImage);
				break;
			case Up:
				addCloudUpImage();
				showImage(ResourceType.Cloud_UpImage, mUpImage);
				break;
			case Down:
				addCloudDownImage();
				showImage(ResourceType.Cloud_DownImage, mDownImage);
				break;
			default:
				break;
			}
		}
	}

	public void onZoom(ZoomType type) {
		if (!bShowImageFlag) {
			bShowImageFlag = true;
			// ZOOM_IN shows the inward hint and ZOOM_OUT the outward one.
			if (type == ZoomType.ZOOM_IN) {
				showCloudInImage();
			} else if (type == ZoomType.ZOOM_OUT) {
				showCloudOutImage();
			}
		}
	}

	/**
	 * showImage_根据不同的ResourceType显示相应的提示图片，并在一段时间后清除
	 * @param resourceType ResourceType定义的控制命令
	 * @param image 图像对象
	 */
	@SuppressWarnings("deprecation")
	private void showImage(ResourceType resourceType, final ImageView image) {
		// Reloads the picture (the add method already did so) before making the image visible and
		// topmost.
		mResource.setControlImage(resourceType, image);
		image.setVisibility(View.VISIBLE);
		image.bringToFront();

		// After mImageShowTime milliseconds, the image is detached and the flag cleared, allowing
		// the next hint.
		handler.postDelayed(new Runnable() {
			public void run() {
				bShowImageFlag = false;
				removeView(image);
			}

		}, mImageShowTime);
	}

	/**
	 * hideAllCloudImage_隐藏云台选中样式
	 */
	public void hideAllCloudImage() {
		// Covers only the eight direction hints; the zoom images are not in this list.
		removeViews(mLeftImage, mLeftDownImage, mLeftUpImage, mRightImage,
				mRightDownImage, mRightUpImage, mUpImage, mDownImage);
	}

	/**
	 * getImageSize_获得提示图片大小，为窗口宽高中较小者的六分之一
	 */
	public int getImageSize() {
		// Example: a 600x400 cell has a height that is not greater than its width, so the result
		// is 400/6 = 66. A 300x500 cell gives 300/6 = 50.
		return getHeight() > getWidth() ? getWidth() / 6 : getHeight() / 6;
	}

	/**
	 * showDefaultView_ 显示默认的SurfaceView
	 */
	public void showDefaultView() {
		// Does nothing before initCellPlayWindow has run. Afterwards it resets the same state as
		// the repeat-init branch, but uses its own centred params instead of mCenterLayoutParams.
		if (mInitFlag) {
			RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			mSurfaceView.setLayoutParams(surfaceLayoutParams);

			RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			centerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// refresh btn

			mReflashView.setLayoutParams(centerLayoutParams);
			mReflashView.setVisibility(PlayWindow.isDoorMode ? View.GONE
					: View.INVISIBLE);

			mOpenView.setLayoutParams(centerLayoutParams);
			mOpenView.setVisibility(View.VISIBLE);

			mReplayView.setLayoutParams(centerLayoutParams);
			mReplayView.setVisibility(View.GONE);

			// refresh progress
			mProgressBar.setVisibility(PlayWindow.isDoorMode ? View.GONE
					: View.INVISIBLE);
			mProgressBar.setLayoutParams(centerLayoutParams);
			mOpenView.bringToFront();

		}
	}

	/**
	 * setImageViewSize_根据所在窗口设置图像的大小
	 * @param imageView 图像对象
	 */
	public void setImageViewSize(ImageView imageView) {
		// The cast requires RelativeLayout params already set on the image, which the add methods
		// provide. Params are reapplied only when the width or height differs from getImageSize.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		if (rl.width != getImageSize() || rl.height != getImageSize()) {
			rl.width = getImageSize();
			rl.height = getImageSize();
			imageView.setLayoutParams(rl);
		}
	}

	/**
	 * The format argument is dropped; only the holder and size go to the parent.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mParent.onSurfaceChanged(holder, width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mParent.onSurfaceCreated(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mParent.onSurfaceDestroyed(holder);
	}

	/**
	 * Hides the surface without touching mPlaying, so a later showCellWindow shows it again if the
	 * cell is still playing.
	 */
	protected void hidPlayWindow() {
		mSurfaceView.setVisibility(View.GONE);
	}
}
