/*
 * Base fragment with the same dialog, toast, keyboard and page-timing helpers as the activity
 * base, plus a message path. Each fragment creates a BaseHandler around itself in onCreate.
 * onHandleMessage forwards MSG_SEND_TO_ACTIVITY to the host activity and passes every other
 * message to the subclass's handleMessege. The host is captured in onAttach only when it
 * implements IEventHandler, and it is released in onDetach. Subclasses build their view in
 * onCreateChildView, and injection then runs on the returned root. A static back-key listener,
 * shared by all fragments, lets the host ask whether a back press was consumed.
 */
package com.mm.common.baseClass;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.common.R;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.common.widget.dialog.MyProgressDialog;

public abstract class BaseFragment extends Fragment implements 
	IMessageHandler, IEventSender
	{
		/**
		 * Code that onHandleMessage routes to the activity instead of handleMessege, so subclass
		 * message codes must differ from it.
		 */
		protected static final int MSG_SEND_TO_ACTIVITY = -1000;
		
		private static final String PAGE_PRE = "page_";
		/** progress dialog object */
		private static MyProgressDialog mProgressDialog = null;
		/** shared toast object */
		private static Toast mToast = null;

		protected BaseHandler mHandler;
		private IEventHandler mEventHandler;
		private String mPageName = null;

		/**
		 * Returns true only when a listener is registered and reports the press consumed; returns
		 * false when none is set.
		 */
		public static boolean onBackKeyDown()
		{
			boolean ret = false;
			if (mKeyLister != null)
			{
				ret = mKeyLister.onBackPressed();
			}
			return ret;
		}
		
		public static void showConfirmAndCancelDialog(Activity activity, int idRes,
			MyAlertDialog.OnClickListener lister)
		{
			if (activity != null)
			{
				new MyAlertDialog(activity,R.style.myDialogActivity).
					setTitles(R.string.common_msg_title).setMessage(idRes)
						.setCancelableEx(false)
						.setPositiveButton(R.string.common_confirm, lister)
						.setNegativeButton(R.string.common_cancel, null).show();
			}
		}
		

		public static void showConfirmDialog(Activity activity,int idRes,
			MyAlertDialog.OnClickListener lister)
		{
			if (activity != null)
			{
				new MyAlertDialog(activity,R.style.myDialogActivity).
					setTitles(R.string.common_msg_title).setMessage(idRes)
						.setCancelableEx(false)
						.setPositiveButton(R.string.common_confirm, lister).show();
			}
		}
		
		public static void showConfirmDialog(Activity activity,String msg,
			MyAlertDialog.OnClickListener lister)
		{
			if (activity != null)
			{
				new MyAlertDialog(activity,R.style.myDialogActivity).
					setTitles(R.string.common_msg_title).setMessage(msg)
						.setCancelableEx(false)
						.setPositiveButton(R.string.common_confirm, lister).show();
			}
		}
		
		/**
		 * Decodes the whole bitmap just to read its size; a 120x80 image gives {120, 80}, and a
		 * failed decode gives {0, 0}.
		 */
		protected int[] getImageSize(int resID) 
		{
			int[] sizes = new int[2];
			Bitmap image = BitmapFactory.decodeResource(getResources(), resID);
			if (image != null)
			{
				sizes[0] = image.getWidth();
				sizes[1] = image.getHeight();
			}
			return sizes;		
		}
	
		/**
		 * Receives every message except MSG_SEND_TO_ACTIVITY.
		 */
		public abstract void handleMessege(Message message);
		
		protected void hindProgressDialog()
		{
	        if (mProgressDialog != null && mProgressDialog.isShowing())
	        {
	            mProgressDialog.dismiss();
	            mProgressDialog = null;
	        }
		}
		
		protected void hindSoftKeyboard()
		{
			InputMethodManager imm = 
				(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Must be called while attached, since getActivity() is dereferenced without a check.
			if(imm.isActive() || getActivity().getCurrentFocus() != null)
			{
				imm.hideSoftInputFromWindow
					(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
			}
		}
		  
		protected Message obtainMessage(int what)
		{
			// mHandler exists only after onCreate, so calls made before it throw
			// NullPointerException.
			return mHandler.obtainMessage(what);
		}
		
		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			// A host that does not implement IEventHandler leaves mEventHandler null, and
			// sendToActivity then does nothing.
			if (activity instanceof IEventHandler)
			{
				mEventHandler = (IEventHandler) activity;
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			// Created once per fragment instance and kept if onCreate runs again.
			if (mHandler == null)
			{
				mHandler = new BaseHandler(this);
			}
		}
		
		protected abstract View onCreateChildView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState);

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View root = onCreateChildView(inflater, container, savedInstanceState);
			
			InjectManager.inject(this, root);
			
			return root;
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
		}
		
		@Override
		public void onDestroyView()
		{
			super.onDestroyView();
			// Hides the keyboard whenever the fragment's view is torn down.
			hindSoftKeyboard();
		}

		@Override
		public void onDetach()
		{
			super.onDetach();
			mEventHandler = null;
		}

		@Override 
		public void onHandleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case MSG_SEND_TO_ACTIVITY:
					// Unpacks the fields as postToActivity packed them: arg1 is the request code,
					// arg2 the result code, and the bundle is the data.
					sendToActivity(msg.arg1,msg.getData(),msg.arg2);
					break;
				default:
					handleMessege(msg);
					break;
			}
		}

		@Override
		public void onStart()
		{
			super.onStart();
			if (mPageName == null)
			{
				// For a class LiveFragment the name is "page_LiveFragment"; the simple name has no
				// package.
				mPageName = PAGE_PRE + getClass().getSimpleName();
			}
			FlurryUtility.startTimeEvent(getActivity(), mPageName);
		}
		
		@Override
		public void onStop() 
		{
			super.onStop();
			FlurryUtility.endTimedEvent(getActivity(),mPageName);
		}

		protected void postMessage(int what, Bundle bundle)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		
		protected void postMessage(Message msg)
		{
			mHandler.sendMessage(msg);
		}
		
		/**
		 * Defers the activity callback through this fragment's handler; postToActivity(3, b, 1)
		 * gives what MSG_SEND_TO_ACTIVITY, arg1 3, arg2 1.
		 */
		public void postToActivity(int requestCode, Bundle data,  int resultCode)
		{
			Message msg = Message.obtain(); 
			msg.what = MSG_SEND_TO_ACTIVITY;
			msg.arg1 = requestCode;
			msg.arg2 = resultCode;
			msg.setData(data);
			postMessage(msg);
		}
		
		protected void sendMessage(Handler handler, int whatRes,
			int arg1, int arg2)
		{
			// A null handler makes this a no-op.
			if (handler != null)
			{
				Message msg = handler.obtainMessage();
				msg.what = whatRes;
				msg.arg1 = arg1;
				msg.arg2 = arg2;
				handler.sendMessage(msg);
			}
		}
		
		protected void sendMessage(Handler handler, int whatRes, Bundle data)
		{
			if (handler != null)
			{
				Message msg = handler.obtainMessage();
				msg.what = whatRes;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}

		@Override
		public void sendToActivity(int requestCode, Bundle data, int resultCode)
		{
			if (mEventHandler != null)
			{
				mEventHandler.handleFragmentEvent(requestCode, data, resultCode);
			}
		}
	
		/**
		 * Static, so onBackKeyDown asks only the listener registered last by any fragment; nothing
		 * here clears it.
		 */
		private static onKeyDownLister mKeyLister 
			= null;
		
		public void setOnBackKeyLister(onKeyDownLister lister)
		{
			mKeyLister = lister;
		}
		
		protected void setRequestedOrientation(boolean landscape)
		{
            // Passing true follows the sensor, allowing either orientation; passing false locks
            // portrait.
            if (landscape)
            {
    			getActivity().setRequestedOrientation
                	(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            else
            {
    			getActivity().setRequestedOrientation
        			(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
		}

		protected void showInputMethod()
		{	

			InputMethodManager imm = 
				(InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(!imm.isActive() || getActivity().getCurrentFocus() != null)
			{
				imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			}
		}
		
		protected void showProgressDialog(int resID, boolean cancelable)
		{
			showProgressDialog(getString(resID), cancelable);
		}

		protected void showProgressDialog(String msg, boolean cancelable)
		{
	        // Ownership is compared with the host activity, so fragments in one activity share a
	        // single dialog.
	        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != getActivity())
	        {
	            mProgressDialog = new MyProgressDialog(getActivity());
	            mProgressDialog.setOwnerActivity(getActivity());
	            mProgressDialog.setMessage(msg);
	            mProgressDialog.setCancelable(cancelable);
	        }
	        else
			{
	        	if (mProgressDialog.isShowing())
	        	{
	        		return;
	        	}
	        	mProgressDialog.setMessage(msg);
	            mProgressDialog.setCancelable(cancelable);
			}
	        mProgressDialog.show();
		}
	
		protected void showToast(final int redID)
		{
			showToast(getActivity().getString(redID));
		}
		
		protected void showToast(final String msg)
		{
			// getActivity() is called again inside the runnable, so the fragment must still be
			// attached when it runs.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mToast == null)
					{
						mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT );
					}
					else
					{
						mToast.setText(msg);
					}
					mToast.show();
				}
			});
		}
		
		public interface onKeyDownLister
		{
			boolean onBackPressed();
		}

	}
