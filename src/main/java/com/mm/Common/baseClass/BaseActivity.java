/*
 * Base activity with shared UI helpers: confirm dialogs, one progress dialog and one toast held in
 * static fields shared by every activity, soft keyboard hiding and showing, and timed analytics
 * events per page. onCreate runs injection on the root view. onStart begins a timed event named
 * "page_" plus the local class name, and onStop ends it under the same name, so the two calls pair
 * up. The static progress dialog remembers its owner activity, so one activity never reuses
 * another's dialog, and onDestroy clears it only when this activity owns it.
 */
package com.mm.common.baseClass;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.common.R;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.FlurryUtility;
import com.mm.android.direct.gdmsspad.utility.UIUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.common.widget.dialog.MyProgressDialog;

public class BaseActivity extends Activity
	{
		/** page name prefix */
		private static final String PAGE_PRE = "page_";
		/** progress dialog object */
		private static MyProgressDialog mProgressDialog = null;
		/** shared toast object */
		private static Toast mToast = null;
		/** page name */
		private String mPageName = null;
		
		/**
		 * Builds a non-cancelable dialog whose confirm button calls lister and whose cancel button
		 * has no listener; a null activity shows nothing.
		 */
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
		
		protected void hindProgressDialog()
		{
	        // A dialog that exists but is hidden keeps its reference, and showProgressDialog can
	        // reuse it later.
	        if (mProgressDialog != null && mProgressDialog.isShowing())
	        {
	            mProgressDialog.dismiss();
	            mProgressDialog = null;
	        }
		}
		
		protected void hindSoftKeyboard()
		{
			InputMethodManager imm = 
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides when the input method is active or any view has focus, using the content
			// view's window token.
			if(imm.isActive() || getCurrentFocus() != null)
			{
				imm.hideSoftInputFromWindow
					(findViewById(android.R.id.content).getWindowToken(), 0);
			}
		} 
		
		@Override
	    protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			// Runs on every subclass right after the base onCreate completes.
			InjectManager.inject(this, UIUtility.getRootView(this));
		}
		
		@Override
		protected void onDestroy()
		{
			// Clears the shared dialog only when this activity owns it, so a dialog that belongs
			// to another activity is left alone.
			if (mProgressDialog != null && mProgressDialog.getOwnerActivity() == this)
			{
				if (mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
			}
			super.onDestroy();
			hindSoftKeyboard();
		}

		@Override
		protected void onStart()
		{
			super.onStart();
			if (mPageName == null)
			{
				// Computed once; for a class at ui.LoginActivity relative to the package, the name
				// is "page_ui.LoginActivity".
				mPageName = PAGE_PRE + getLocalClassName();
			}
			FlurryUtility.startTimeEvent(this,mPageName);
		}
		
		@Override
		protected void onStop()
		{
			super.onStop();
			FlurryUtility.endTimedEvent(this,mPageName);
		}

		protected void showInputMethod()
		{	

			InputMethodManager imm = 
				(InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
			// Shows when the input method is inactive or a view has focus; the focused view passed
			// in may be null.
			if(!imm.isActive() || getCurrentFocus() != null)
			{
				imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			}
		}
		
		protected void showProgressDialog(int resID, boolean cancelable)
		{
			showProgressDialog(getString(resID), cancelable);
		}

		protected void showProgressDialog(String msg, boolean cancelable)
		{
	        // Makes a new dialog when there is none or another activity owns it; otherwise reuses
	        // it, and a dialog already showing keeps its current message.
	        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != this)
	        {
	            mProgressDialog = new MyProgressDialog(this);
	            mProgressDialog.setOwnerActivity(this);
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
			showToast(getString(redID));
		}
		
		protected void showToast(final String msg)
		{
			// Posted to the UI thread, so callers on background threads may use it.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mToast == null)
					{
						mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT );
					}
					else
					{
						mToast.setText(msg);
					}
					mToast.show();
				}
			});
		}
	}
