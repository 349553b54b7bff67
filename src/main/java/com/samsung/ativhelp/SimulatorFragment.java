/*
 * Shows a web simulator in a WebView and picks the page from the stored language preference. On
 * each resume it warns through a retry or exit dialog when there is no network, then loads the
 * page anyway. A nested WebViewClient keeps navigation inside the WebView and lays a progress view
 * over it while a page loads.
 */
package com.samsung.ativhelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.samsung.ativhelp.common.Util;

@SuppressLint("SetJavaScriptEnabled")
public class SimulatorFragment extends Fragment {

	public static final String TAG = "";
	public static final String MENU_NAME = "menuName";
	public static final String URL = "http://www.vendor.example/sec/consumer/it/notebook";

	private View view;
	private WebView simulatorView;
	private View progresssBar;
	private WebSettings set;

	private String simulatorURL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Clears the stored search origin each time this screen's view is built.
		Util.putPreference(getActivity().getBaseContext(), "searchFrom", "");

		String language  = Util.getPreference(getActivity(), "language");

		// Tests run in order: ko_KR must match exactly, en_US has no regex metacharacters so it
		// also matches exactly, and pt_ or zh_ match any suffix; so "pt_BR" takes the third branch
		// and "en_GB" falls through to the default.
		if(language.equals("ko_KR")) {
			simulatorURL =  "http://publish.simulator.example/simulator/" + "2134c6d9-7525-420b-8ddb-b9c126c7c0a5";
		} else if(language.matches("en_US")) {
			simulatorURL =  "http://publish.simulator.example/simulator/" + "e1680cc3-6837-4806-bdcc-336a55d7d6a8";
		} else if(language.matches("pt_.*")) {
			simulatorURL =  "http://publish.simulator.example/simulator/" + "84169d28-1f5d-4799-890f-eff317d61b2b";
		} else if(language.matches("zh_.*")) {
			simulatorURL =  "http://publish.simulator.example/simulator/" + "7fb7d7f9-6f93-44d1-9ce2-170bea4ea778";
		} else {
			simulatorURL =  "http://publish.simulator.example/simulator/" + "4911c480-3168-467b-ab0e-c461fae23c6f";
		}


		Util.sLog.d("simulator", "language : " + language);
		Util.sLog.d("simulator", "simulatorURL : " + simulatorURL);


		view = inflater.inflate(R.layout.fragment_simulator, container, false);

		simulatorView = (WebView) view.findViewById(R.id.webview_simulator);

		// Enables JavaScript, pinch zoom without on-screen buttons, and fitting wide pages to the
		// screen width.
		set = simulatorView.getSettings();

		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setDisplayZoomControls(false);
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();

		// The dialog does not stop the load below; the page is requested either way.
		if (!Util.getNetworkStatus(getActivity())) {
			alertNetwork();
		}

		// The client is set before loadUrl so that the first load already gets the progress
		// overlay and in-view navigation.
		simulatorView.setWebViewClient(new simulatorWebviewClient());
		simulatorView.loadUrl(simulatorURL);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches the inflated view from whatever parent still holds it.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();

			if (parent != null) {
				parent.removeView(view);
			}
		}
	}

	//simulator
	public class simulatorWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true after loading the URL here keeps link clicks inside this WebView
			// instead of passing them to another app.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);


			// Removing first matters because onPageStarted can fire again before onPageFinished,
			// and adding a view that still has a parent throws IllegalStateException.
			view.removeView(progresssBar);

			if (progresssBar == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated once and reused for later page loads.
				progresssBar = inflater.inflate(R.layout.progressbar_web, null);
			}

			view.addView(progresssBar, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (progresssBar != null) {
				view.removeView(progresssBar);
			}
		}
		
	}

	private void alertNetwork() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.str_common_noti));
		alert.setMessage(getString(R.string.str_network_retry));

		// Retry calls onResume directly, which checks the network again, possibly shows this
		// dialog again, and reloads the page.
		alert.setNegativeButton(getString(R.string.str_common_retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onResume();
			}
		});
		alert.setPositiveButton(getString(R.string.str_common_end), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Util.exitApp(getActivity().getApplicationContext());
			}
		});

		alert.show();
	}

}
