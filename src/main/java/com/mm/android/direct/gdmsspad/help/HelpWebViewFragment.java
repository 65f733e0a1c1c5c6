/*
 * Shows one help page in a WebView under a title from the "helpTitle" argument. The URL joins an
 * asset folder, chosen by the default locale's country, to the "helpUrl" file name, and the page
 * runs with JavaScript and file access enabled. When the OEM config returns the string "false" for
 * its DDNS flag, a page-finished hook calls the page's callJS function.
 */
package com.mm.android.direct.gdmsspad.help;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.android.direct.gdmsspad.utility.Configure;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.common.baseClass.BaseFragment;

import java.util.Locale;

/**
 * 类说明:
 * 单条帮助内容显示
 */
public class HelpWebViewFragment extends BaseFragment {
	private int mTitleId;
	private String mUrl;
	private String helpPathPrefixEN = "file:///android_asset/help/html-en/";
	private String helpPathPrefixZH = "file:///android_asset/help/html-zh/";
	private WebView mWebview = null;
	/**
	 * Overwritten in initDatas before it is used.
	 */
	private String urlPrefix = helpPathPrefixEN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViewElement, which reads Configure.screenDensity for the initial
		// scale.
		Configure.init(getActivity());
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help_webview_fragment, container,
				false);
		this.initDatas();
		this.initViewElement(v);
		return v;
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initDatas() {
		// Only the country "CN" picks the Chinese folder; any other country, e.g. a zh_TW locale,
		// gets English.
		if (Locale.getDefault().getCountry().equals("CN")) {
			urlPrefix = helpPathPrefixZH;
		} else {
			urlPrefix = helpPathPrefixEN;
		}
		this.mTitleId = getArguments().getInt("helpTitle");
		String htmlUrl = getArguments().getString("helpUrl");
		this.mUrl = urlPrefix + htmlUrl;
	}

	/**
	 * @Description: 初始化标题栏
	 */
	private void initTitle(View view) {
		CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
		title.setTheme(1);
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightVisibility(View.INVISIBLE);
		title.setTitleText(this.getString(this.mTitleId));
	}

	/**
	 * @Description: 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViewElement(View view) {
		this.initTitle(view);
		this.mWebview = (WebView) view.findViewById(R.id.webview);
		// Percent scale of 105 times density, e.g. density 2.0 gives 210.
		this.mWebview.setInitialScale((int)(105.0F*Configure.screenDensity));
		WebSettings webSettings = this.mWebview.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		this.mWebview.loadUrl(mUrl);
		
		// Putting the literal first avoids a NullPointerException when the getter returns null.
		if("false".equals(OEMConfig.instance().getHasDahuaDDNS())){
			this.mWebview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Runs after every page this WebView finishes loading, including later
					// navigations.
					mWebview.loadUrl("javascript:callJS('DahuaDDNS')");
				}
			});
		}
		
	}

	@Override
	public void handleMessege(Message msg) {

	}
}
