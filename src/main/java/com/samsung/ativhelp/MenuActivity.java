/*
 * Runs the app's main menu screen: it fetches a main-info list from the server, splits it into
 * image-pager entries and rolling news headlines, and shows the pager as an endless loop. Two
 * background threads, NewsThread and PagerThread, post messages to one shared Handler on the UI
 * thread; it swaps the headline every two seconds and advances the pager every twelve seconds.
 * Their volatile isRun flags are cleared in onStop, set again in onRestart and flipped back on in
 * onResume, and each flag also gates whether the Handler acts on its messages. Menu buttons and
 * the headline map content-type codes to menu numbers that open other screens or dialogs, but only
 * while the network is available. Static fields hold the context, search view and tag list so the
 * static setSearchView and loadSuggestion can work from a Menu; they rely on onCreate having set
 * mContext and ativHelp first.
 */
package com.samsung.ativhelp;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ativhelp.activity.adapter.MenuPagerAdapter;
import com.samsung.ativhelp.activity.adapter.SuggestionAdapter;
import com.samsung.ativhelp.common.DialogMessagesInfo;
import com.samsung.ativhelp.common.DialogMessagesInfo.ProductDialog;
import com.samsung.ativhelp.common.DialogMessagesInfo.SettingsDialogFragment;
import com.samsung.ativhelp.common.DialogMessagesInfo.SserviceDialogFragment;
import com.samsung.ativhelp.common.JSONParser;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.common.WrapContentHeightViewPager;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;
import com.samsung.ativhelp.db.DataInfo.ContentInfo;
import com.samsung.ativhelp.db.DataInfo.NewsItem;
import com.samsung.ativhelp.db.DataInfo.PagerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MenuActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Application object, set in onCreate; the static setSearchView reads its cached tags from
	 * here.
	 */
	static ATIVHelpApplication ativHelp;
	/**
	 * Badge icons are shown or hidden in onResume from Util.isBadgeShow, each keyed by its
	 * content-type code ("AV", "NO", "FQ", "LU", "TP", "SM").
	 */
	private static ImageView menu_badge_video, menu_badge_noti, menu_badge_faq,
			menu_badge_liveupdate, menu_badge_tip, menu_badge_simulator;
	private RelativeLayout btn_layout_video, btn_layout_faq,
			btn_layout_simulator, btn_layout_liveupdate, btn_layout_noti,
			btn_layout_service, btn_layout_setting, btn_layout_tip;
	private ArrayList<NewsItem> newsArray;
	private ArrayList<PagerItem> pagerItemArray;
	private MenuPagerAdapter pagerAdapter;
	private TextView newsTitle;
	private ImageView newsIcon;
	/**
	 * Milliseconds PagerThread sleeps before each auto-advance of the image pager.
	 */
	private final int pagerThreadTimer = 12000;
	public NewsThread newsThread = null;
	public PagerThread pagerThread = null;
	/**
	 * Set to this activity in onCreate; the static search methods and isBadgeShowTask have no
	 * other way to reach a Context.
	 */
	public static Context mContext;
	/**
	 * Time of the back press that showed the exit toast; a second press within 2000 ms of it
	 * leaves the app.
	 */
	private long backKeyPressedTime = 0;
	private static WrapContentHeightViewPager mPager;
	/**
	 * Number of pager items as of the last onResume; the page listener treats positions as three
	 * bands of this size and keeps the pager in the middle band.
	 */
	private static int PAGE_COUNT;
	private static SearchView mSearchView;
	private static MenuItem searchItem;
	private Toast toastShutdown;

	/**
	 * The dialogs are created once per activity and reused; the isShown checks before show keep
	 * one from being opened twice.
	 */
	private SettingsDialogFragment settingDialog = new SettingsDialogFragment();
	private ProductDialog productDialog = new ProductDialog();
	private SserviceDialogFragment sserviceDialog = new SserviceDialogFragment();

	/**
	 * Tag words used for search suggestions, split from a comma-separated string; stays null when
	 * no tags were found.
	 */
	private static ArrayList<String> suggestItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turns on StrictMode's default detections, which report policy violations to the log.
		StrictMode.enableDefaults();

		setContentView(R.layout.activity_menu);
		// Must be set before onCreateOptionsMenu runs, because setSearchView reads mContext.
		mContext = this;
		ativHelp = (ATIVHelpApplication) getApplicationContext();

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		// Starts empty so the size check in onResume triggers the first server fetch.
		pagerItemArray = new ArrayList<DataInfo.PagerItem>();

		// viewpager
		mPager = (WrapContentHeightViewPager) findViewById(R.id.menu_pager);
		newsTitle = (TextView) findViewById(R.id.menu_news_title);
		newsIcon = (ImageView) findViewById(R.id.menu_news_icon);

		// menu button and layout
		btn_layout_video = (RelativeLayout) findViewById(R.id.btn_layout_menu_video);
		btn_layout_faq = (RelativeLayout) findViewById(R.id.btn_layout_menu_faq);
		btn_layout_simulator = (RelativeLayout) findViewById(R.id.btn_layout_menu_simulator);
		btn_layout_liveupdate = (RelativeLayout) findViewById(R.id.btn_layout_menu_liveupdate);
		btn_layout_noti = (RelativeLayout) findViewById(R.id.btn_layout_menu_noti);
		btn_layout_service = (RelativeLayout) findViewById(R.id.btn_layout_menu_sservice);
		btn_layout_setting = (RelativeLayout) findViewById(R.id.btn_layout_menu_setting);
		btn_layout_tip = (RelativeLayout) findViewById(R.id.btn_layout_menu_tip);

		btn_layout_video.setOnClickListener(this);
		btn_layout_faq.setOnClickListener(this);
		btn_layout_simulator.setOnClickListener(this);
		btn_layout_liveupdate.setOnClickListener(this);
		btn_layout_noti.setOnClickListener(this);
		btn_layout_service.setOnClickListener(this);
		btn_layout_setting.setOnClickListener(this);
		btn_layout_tip.setOnClickListener(this);

		// Badge
		menu_badge_video = (ImageView) findViewById(R.id.menu_badge_video);
		menu_badge_noti = (ImageView) findViewById(R.id.menu_badge_noti);
		menu_badge_faq = (ImageView) findViewById(R.id.menu_badge_faq);
		menu_badge_liveupdate = (ImageView) findViewById(R.id.menu_badge_liveupdate);
		menu_badge_tip = (ImageView) findViewById(R.id.menu_badge_tip);
		menu_badge_simulator = (ImageView) findViewById(R.id.menu_badge_simulator);

		// The headline's tag is the NewsItem that the Handler last displayed, so a click opens
		// whatever headline is currently visible.
		newsTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.getNetworkStatus(MenuActivity.this)) {
					NewsItem tag = (NewsItem) ((TextView) v).getTag();
					// No news has been shown yet (none arrived, or the fetch failed).
					if (tag == null)
						return;
					// Uses the same menu numbers as onClick: "AV" gives 5 (video), "FQ" 3, "SM" 6,
					// "NO" 1, "LU" 2, "TP" 4; any other code stays 0 and falls through to
					// BoardDetailActivity.
					int menu = 0;
					if (tag.getContentType().equals("AV")) {
						menu = 5;
					} else if (tag.getContentType().equals("FQ")) {
						menu = 3;
					} else if (tag.getContentType().equals("SM")) {
						menu = 6;
					} else if (tag.getContentType().equals("NO")) {
						menu = 1;
					} else if (tag.getContentType().equals("LU")) {
						menu = 2;
					} else if (tag.getContentType().equals("TP")) {
						menu = 4;
					}

					/* 동영상 일 경우 상세로 보내고 그렇지 않을 경우에는 BoardDetailActivity */
					if (menu == 5) {
						/* 등록된 영상일 경우 */
						if (!tag.getContentVideoID().isEmpty()) {
							// A video item with a video ID opens the in-app detail screen. Without
							// one, its URL is opened with ACTION_VIEW, and if both are empty the
							// click does nothing.
							Intent intent = new Intent(MenuActivity.this,
									VideoDetailActivity.class);
							intent.putExtra("CONTENT_IDX", tag.getContentIdx());
							intent.putExtra("CONTENT_FROM", "INTENT");
							intent.putExtra("step1_code", "ALL");
							intent.putExtra("KEYWORD", "");
							startActivity(intent);
						} else {
							/* url이 등록되어 있으면 */
							if (!tag.getContentURL().isEmpty()) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(tag.getContentURL()));
								intent.putExtra("CONTENT_FROM", "INTENT");
								startActivity(intent);
							}
						}
					} else {
						// Every non-video type, including an unrecognised one, goes to
						// BoardDetailActivity with the raw type code so that screen can load the
						// matching board.
						Intent intent = new Intent(MenuActivity.this,
								BoardDetailActivity.class);
						intent.putExtra("CONTENT_IDX", tag.getContentIdx());
						intent.putExtra("CONTENT_TYPE", tag.getContentType());
						intent.putExtra("CONTENT_FROM", "INTENT");
						intent.putExtra("KEYWORD", "");
						startActivity(intent);
					}

				} else {
					alertNetwork();
				}
			}
		});

		// The product-registration prompt appears only while this preference is null or empty;
		// productAlertDialog writes "Y", so it is shown once.
		if (Util.getPreference(this, "showProductRegisterDialog") == null
				|| Util.getPreference(this, "showProductRegisterDialog").equals(
						"")) {
			productAlertDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Util.sLog.d("MenuActivity", "onNewIntent : " + intent.getStringExtra("mag"));
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

		Util.sLog.i("_MenuActivity", "onResume()");

		// Each return to the menu clears the stored search origin.
		Util.putPreference(mContext, "searchFrom", "");
		
		/* 언어를 한번 체크한다... */
		Util.checkLocale(this);
		
		// With no network only the retry dialog appears; its retry button calls onResume again, so
		// this whole method can run several times in a row.
		if (!Util.getNetworkStatus(this)) {
			alertNetwork();
		} else {
			try {
				// The fetch happens only while no pager items are loaded; if the server returns no
				// "M" items, it is retried on every resume.
				if (pagerItemArray.size() < 1) {
					getMainInfo();
				}
			} catch (NetworkErrorException e) {
				e.printStackTrace();
			}
			// Badge broadcast is sent only when online, after the fetch.
			setBadge();
		}

		// 스레드 생성/실행
		Util.sLog.d("_thread_news", "onResume() Null : "
				+ (newsThread == null ? "null" : "not null"));
		// A thread's run loop ends once isRun is false at its next check. So a stopped thread is
		// either still alive mid-pass (its flag is flipped back on and it carries on) or finished
		// (it is discarded and replaced).
		if (newsThread == null) {
			/* 초기에는 스레드를 생성후 시작시킨다 */
			setNewsChange();
		} else {

			Util.sLog.d("_thread_news", "onResume() isInterrupted : "
					+ newsThread.isInterrupted());
			Util.sLog.d("_thread_news", "onResume() isAlive : "
					+ newsThread.isAlive());

			// Example: onStop clears isRun while NewsThread is halfway through five headlines; if
			// onResume runs before the pass ends, the thread is still alive and the flag is simply
			// turned back on.
			if (newsThread.isAlive()) {

				Util.sLog.d("_thread_pager", "onResume() isRun : "
						+ newsThread.isRun);

				/* 멈춰 있는 스레드를 다시 시작시킨다 */
				if (!newsThread.isRun)
					newsThread.newsThreadActionChange();
			} else {

				newsThread = null;
				setNewsChange();
			}
		}

		Util.sLog.d("_thread_pager", "onResume() Null : "
				+ (pagerThread == null ? "null" : "not null"));
		if (pagerThread == null) {
			/* 초기에는 스레드를 생성후 시작시킨다 */
			setPagerChange();
		} else {

			Util.sLog.d("_thread_pager", "onResume() isInterrupted : "
					+ pagerThread.isInterrupted());
			Util.sLog.d("_thread_pager", "onResume() isAlive : "
					+ pagerThread.isAlive());

			if (pagerThread.isAlive()) {

				Util.sLog.d("_thread_pager", "onResume() isRun : "
						+ pagerThread.isRun);

				/* 멈춰 있는 스레드를 다시 시작시킨다 */
				if (!pagerThread.isRun)
					pagerThread.actionChange();
			} else {

				pagerThread = null;
				setPagerChange();
			}
		}

		// Badge icons here use the synchronous Util.isBadgeShow rather than isBadgeShowTask.
		menu_badge_tip
				.setVisibility(Util.isBadgeShow(MenuActivity.mContext, "TP") ? View.VISIBLE
						: View.GONE);
		menu_badge_video
				.setVisibility(Util.isBadgeShow(MenuActivity.mContext, "AV") ? View.VISIBLE
						: View.GONE);
		menu_badge_noti
				.setVisibility(Util.isBadgeShow(MenuActivity.mContext, "NO") ? View.VISIBLE
						: View.GONE);
		menu_badge_faq
				.setVisibility(Util.isBadgeShow(MenuActivity.mContext, "FQ") ? View.VISIBLE
						: View.GONE);
		menu_badge_liveupdate
				.setVisibility(Util.isBadgeShow(MenuActivity.mContext, "LU") ? View.VISIBLE
						: View.GONE);
		menu_badge_simulator
				.setVisibility(Util.isBadgeShow(MenuActivity.mContext, "SM") ? View.VISIBLE
						: View.GONE);

		// viewpager 무한스크롤을 위해서...
		Util.sLog.d("pagerItem", "" + pagerItemArray.size());
		// Snapshot used by the page listener and by PagerThread to size its pass.
		PAGE_COUNT = pagerItemArray.size();
		pagerAdapter = new MenuPagerAdapter(getSupportFragmentManager(),
				pagerItemArray);
		mPager.setAdapter(pagerAdapter);

		// Every call to onResume creates a new adapter and registers another page-change listener
		// on the same pager.
		mPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Example with PAGE_COUNT 3: selecting position 2 jumps to 5, and selecting 6
				// jumps to 3. The jump has no animation, so the same image stays on screen and the
				// loop looks seamless.
				if (position < PAGE_COUNT) {
					mPager.setCurrentItem(position + PAGE_COUNT, false);
				} else if (position >= PAGE_COUNT * 2) {
					mPager.setCurrentItem(position - PAGE_COUNT, false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					Util.sLog.d("viewPager", "scroll state : SCROLL_STATE_IDLE");

					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					Util.sLog.d("viewPager", "scroll state : SCROLL_STATE_DRAGGING");

					// Dragging by hand stops auto-advance: with isRun false the Handler ignores
					// pager messages and PagerThread's loop ends after its pass; onResume starts
					// it again.
					if (pagerThread.isRun)
						pagerThread.isRun = false;

					break;
				case ViewPager.SCROLL_STATE_SETTLING:

					break;
				}
			}
		});
		// Opens on the first item of the middle band so the user can swipe either way.
		mPager.setCurrentItem(PAGE_COUNT);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Util.sLog.i("_MenuActivity", "onPause()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Util.sLog.i("_MenuActivity", "onRestart()");

		// Both flags are set before onResume runs; a thread still mid-pass keeps going, and a
		// finished one is replaced there because it is no longer alive.
		newsThread.isRun = true;
		pagerThread.isRun = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		Util.sLog.i("_MenuActivity", "onStop()");

		Util.sLog.d("_thread_news", "onStop() : 중지");
		// 스레드 중지
		if (newsThread != null) {
			// Clearing the flag makes the Handler drop news messages at once and lets the thread's
			// loop end after the current pass.
			newsThread.isRun = false;
		}

		Util.sLog.d("_thread_pager", "onStop() : 중지");
		if (pagerThread != null) {
			pagerThread.isRun = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Util.sLog.i("_MenuActivity", "onDestroy()");

		if (isFinishing()) {
			Util.sLog.i("_MenuActivity", "onDestroy() : isFinishing()");

			Util.sLog.d("_thread_pager", "onDestroy().isFinishing()");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Util.sLog.d("onSaveInstanceState", "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Util.sLog.d("onRestoreInstanceState", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (Util.getNetworkStatus(this)) {
			int menu = 0;
			// Any unlisted view id gets the same menu number as the notice button.
			switch (v.getId()) {
			case R.id.btn_layout_menu_video:
				menu = 5;
				break;
			case R.id.btn_layout_menu_faq:
				menu = 3;
				break;
			case R.id.btn_layout_menu_simulator:
				menu = 6;
				break;
			case R.id.btn_layout_menu_liveupdate:
				menu = 2;
				break;
			case R.id.btn_layout_menu_noti:
			default:
				menu = 1;
				break;
			case R.id.btn_layout_menu_sservice:
				menu = 7;
				break;
			case R.id.btn_layout_menu_setting:
				menu = 8;
				break;
			case R.id.btn_layout_menu_tip:
				menu = 4;
				break;
			}

			// Settings (8) and service (7) open dialogs in place; every other number starts
			// MainActivity with SELECTED_MENU so it opens that section.
			if (menu == 8) {
				/* 설정창 */
				if (!DialogMessagesInfo.SettingsDialogFragment.isShown()) {
					settingDialog.show(getFragmentManager(), "SETTINGS_DIALOG");
				}

			} else if (menu == 7) {

				if (!sserviceDialog.isShown()) {
					sserviceDialog.show(getFragmentManager(), "SSERVICE_DIALOG");
				}

			} else {

				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("SELECTED_MENU", menu);
				intent.putExtra("CONTENT_FROM", "INTENT");
				intent.putExtra("KEYWORD", "");
				startActivity(intent);
			}

		} else {
			alertNetwork();
		}
	}

	/*
	 * 해당 단말기의 제품 등록 여부를 우선적으로 물어본다.
	 */
	private void productAlertDialog() {
		// Close just dismisses; OK opens the product dialog unless it is already showing.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.str_menu_dialog_title))
				.setMessage(getString(R.string.str_menu_dialog_msg))
				.setNegativeButton(getString(R.string.btn_close), null)
				.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (!productDialog.isShown()) {
									productDialog.show(getFragmentManager(),
											"PRODUCT_DIALOG");
								}
							}
						}).show();
		// Written as soon as the dialog appears, whichever button is pressed, so the prompt never
		// returns after the first launch.
		Util.putPreference(this, "showProductRegisterDialog", "Y");
	}

	private void getMainInfo() throws NetworkErrorException {

		// The request is synchronous and runs on the calling thread; here that is onResume on the
		// UI thread.
		String urls = ativHelp.getServerURL() + "mainInfo.asp";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server returns items for the language stored in preferences.
		params.add(new BasicNameValuePair("language", Util.getPreference(
				mContext, "language")));

		JSONParser jsonParser = new JSONParser();

		JSONObject jsonResult;
		try {
			jsonResult = jsonParser.getJSONFromUrl(true, urls, params);

			final String statusCode = jsonResult.getString("statusCode");
			final String statusMSG = jsonResult.getString("statusMSG");

			JSONArray items = new JSONArray();

			// Status "0" means success; any other status only shows the server message and leaves
			// the current lists as they were.
			if (statusCode.equals("0")) {
				items = jsonResult.getJSONArray("items");
				newsArray = new ArrayList<DataInfo.NewsItem>();
				// Both lists are replaced with new objects rather than cleared; NewsThread copies
				// the newsArray reference at the start of each pass, so a running pass is not
				// disturbed.
				pagerItemArray = new ArrayList<DataInfo.PagerItem>();
				for (int i = 0; i < items.length(); i++) {
					// Items whose mainType is "M" feed the image pager; every other item becomes a
					// rolling headline.
					if (items.getJSONObject(i).getString("mainType")
							.equals("M")) {
						// This ContentInfo carries only the language index, video ID and image,
						// which is all the disk-cache lookup and download below need.
						ContentInfo temp = new ContentInfo(
								items.getJSONObject(i)
										.getInt("contentLangIdx"), "", 0, items
										.getJSONObject(i).getString("videoID"),
								"", "", "", "", "", "", "", items
										.getJSONObject(i).getString("image"),
								0, "", 0, 0, "");

						if (Util.loadImageFromDisk(mContext, temp) == null) {
							/* 저장된 이미지가 없으면 서버에서 받아 저장한다 */
							Util.saveImageFromUrl(mContext, temp);
						}
						/*
						 * 이미지 url 배열에서 각 url의 마지막 path(파일명)만 추출해 낸다.
						 */
						JSONArray mainImage = items.getJSONObject(i)
								.getJSONArray("mainImage");
						ArrayList<String> mainImageUrl = new ArrayList<String>();
						// Keeps only the text after the last slash, so "a/b/c.png" becomes
						// "c.png"; a value with no slash is kept whole.
						for (int m = 0; m < mainImage.length(); m++) {
							mainImageUrl.add(mainImage.get(m).toString()
									.split("/")[mainImage.get(m).toString()
									.split("/").length - 1]);
						}

						pagerItemArray.add(new PagerItem(items.getJSONObject(i)
								.getString("contentType"), items.getJSONObject(
								i).getInt("contentLangIdx"), items
								.getJSONObject(i).getString("videoID"), items
								.getJSONObject(i).getString("url"), items
								.getJSONObject(i).getString("title"),
								mainImageUrl));
					} else {
						newsArray.add(new NewsItem(items.getJSONObject(i)
								.getString("contentType"), items
								.getJSONObject(i).getInt("contentLangIdx"),
								items.getJSONObject(i).getString("title"),
								items.getJSONObject(i).getString("videoID"),
								items.getJSONObject(i).getString("url")));
						Util.sLog.d("menu",
								"contentTitle : "
										+ items.getJSONObject(i).getString(
												"title"));
					}

				}

			} else {
				Util.makeToast(this, statusMSG);
			}

			Util.sLog.d("menu", "items : " + items.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_menu, menu);
		// setSearchView is static and needs mContext and ativHelp, both set in onCreate.
		setSearchView(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The search item is consumed here; its action view does the searching.
		if (id == R.id.btn_menu_search) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		// With search open, the first back press only collapses it.
		if (!mSearchView.isIconified()) {
			mSearchView.onActionViewCollapsed();
		} else {
			// Example: a first press at time t shows the toast and records t; a press before
			// t+2000 moves the task back and finishes; a press after that starts a new window.
			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();

				showGuide();
				return;
			}

			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
				moveTaskToBack(true); // 태스크를 백그라운드로 이동
				finish(); // 액티비티 종료
			}
		}

	}

	private void showGuide() {
		toastShutdown = Toast.makeText(this,
				getString(R.string.str_common_backpress), Toast.LENGTH_SHORT);
		toastShutdown.show();
	}

	/** 뉴스 롤링과 이미지 페이저 이동을 처리하는 핸들러 */
	Handler handler = new Handler() {

		// Starts even, so the first headline gets the first colour; it goes up with each headline
		// so the two backgrounds alternate.
		int num = 2;

		@Override
		public void handleMessage(Message msg) {

			// "what" tells apart the two threads' messages. Each kind is acted on only while its
			// thread's flag is set, so messages still queued after a stop are dropped.
			String data = (msg.getData().getString("what"));

			// 텍스트 롤링
			if (data.equals("news") && newsThread.isRun) {
				Util.sLog.d("_thread_news", "newsThread : working..");

				NewsItem item = (NewsItem) msg.getData().getSerializable(
						"data");

				// Picks the headline icon by type code; unknown codes get the notice icon.
				int imgRes = 0;
				String type = item.getContentType();
				if (type.equals("AV")) {
					imgRes = R.drawable.menu_movie;
				} else if (type.equals("NO")) {
					imgRes = R.drawable.menu_notice;
				} else if (type.equals("LU")) {
					imgRes = R.drawable.menu_update;
				} else if (type.equals("FQ")) {
					imgRes = R.drawable.menu_faq;
				} else if (type.equals("SM")) {
					imgRes = R.drawable.menu_virtual;
				} else if (type.equals("TP")) {
					imgRes = R.drawable.menu_tip;
				} else {
					imgRes = R.drawable.menu_notice;
				}

				newsIcon.setImageResource(imgRes);

				newsTitle.setText(item.getContentTitle());
				// Stored so the headline click handler knows which item to open.
				newsTitle.setTag(item);
				if (num % 2 == 0) {
					newsTitle.setBackgroundColor(Color.parseColor("#0099CC"));
				} else {
					newsTitle.setBackgroundColor(Color.parseColor("#6DCAEC"));
				}
				num++;
			}

			// 이미지 페이저 돌리기.
			if (data.equals("pager") && pagerThread.isRun) {
				Util.sLog.d("_thread_pager", "pagerThread : working..");

				// 뷰페이저 이동
				MenuActivity.mPager.setCurrentItem(
						mPager.getCurrentItem() + 1, true);
			}

		}
	};

	/**
	 * Posts each headline to the Handler, then waits two seconds; isRun is checked only between
	 * passes, so stopping takes effect after the current list is done.
	 */
	public class NewsThread extends Thread {

		/**
		 * Volatile because the UI thread writes it while this thread reads it.
		 */
		private volatile boolean isRun = false;

		private NewsThread(boolean isRun) {

			this.isRun = isRun;
		}

		/**
		 * 스레드 시작을 변경하기 위한 메소드
		 */
		private void newsThreadActionChange() {
			// Toggles the flag; onResume calls it only when the flag is false, so there it always
			// turns the thread back on.
			this.isRun = !this.isRun;
		}

		public void run() {
			super.run();

			while (isRun) {
				// getMainInfo may replace newsArray meanwhile; a pass goes through the list it
				// began with.
				ArrayList<NewsItem> news = newsArray;
				if (news != null) {

					// Size is fixed at the start of the pass, using the same list that is read
					// inside it.
					int count = news.size();

					for (int i = 0; i < count; i++) {
						try {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", news.get(i));
							bundle.putString("what", "news");
							Message msg = new Message();
							msg.setData(bundle);
							handler.sendMessage(msg);
							Thread.sleep(2000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Each pass sleeps twelve seconds and then asks the Handler to advance the pager, PAGE_COUNT
	 * times, then checks isRun again.
	 */
	public class PagerThread extends Thread {

		/**
		 * Public and volatile because the page listener and lifecycle methods on the UI thread
		 * change it.
		 */
		public volatile boolean isRun = false;

		public PagerThread(boolean isRun) {

			this.isRun = isRun;
		}

		/**
		 * 스레드 시작을 변경하기 위한 메소드
		 */
		public void actionChange() {
			this.isRun = !this.isRun;
		}

		public void run() {
			super.run();

			while (isRun) {
				// PAGE_COUNT is read on every iteration, so a later onResume changes the pass
				// length.
				for (int i = 0; i < MenuActivity.PAGE_COUNT; i++) {
					try {
						Thread.sleep(pagerThreadTimer);

						Bundle bundle = new Bundle();
						bundle.putString("what", "pager");
						Message msg = new Message();
						msg.setData(bundle);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.setStackTrace(null);
					}
				}
			}
		}
	}

	/**
	 * 뉴스 정보를 보여주는 스레드를 생성하여 시작 시키기 위한 함수
	 */
	private void setNewsChange() {
		// Creates and starts a thread only when none is held; onResume nulls a finished thread
		// before calling this.
		if (newsThread == null) {
			Util.sLog.d("thread NewsChange", "newsThread 생성 및 start");
			newsThread = new NewsThread(true);
			newsThread.start();
		}
	}

	/**
	 * 이미지 페이저를 보여주는 스레드 생성 및 시작하기 위한 함수
	 */
	private void setPagerChange() {

		// Same rule as setNewsChange, for the pager thread.
		if (pagerThread == null) {
			Util.sLog.d("_thread_Pager_create", "pagerThread 생성 및 start");
			pagerThread = new PagerThread(true);
			pagerThread.start();
		}
	}

	public void setBadge() {
		DBHandler dbHandler = DBHandler.open(this);
		// Broadcast that asks for the app icon's badge count to be set to 0, naming IntroActivity
		// as the component.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", getPackageName());
		intent.putExtra("badge_count_class_name",
				"com.samsung.ativhelp.IntroActivity");

		Util.sLog.d("Badge - count", "0");
		Util.sLog.d("Badge - package name", getPackageName());
		Util.sLog.d("Badge - class name",
				"com.samsung.ativhelp.IntroActivity");

		sendBroadcast(intent);

		dbHandler.close();
	}

	private void alertNetwork() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.str_common_noti));
		builder.setMessage(getString(R.string.str_network_retry));
		// Retry dismisses the dialog and runs onResume directly, which checks the network again
		// and may show this dialog again.
		builder.setNegativeButton(getString(R.string.str_common_retry),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						onResume();

					}
				});

		// End finishes this activity and then asks Util.exitApp to close the application.
		builder.setPositiveButton(getString(R.string.str_common_end),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						Util.exitApp(getApplicationContext());

					}
				});

		builder.show();
	}

	/**
	 * 검색 기능을 이용하기 위한 부분
	 */
	public static void setSearchView(Menu menu) {

		// Static so it can be called with only a Menu; it reads the activity through mContext.
		SearchManager searchManager = (SearchManager) mContext
				.getSystemService(Context.SEARCH_SERVICE);
		searchItem = menu.findItem(R.id.btn_menu_search);
		// Stored in static fields so loadSuggestion and onBackPressed can reach the view.
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchItem.setActionView(mSearchView);

		MenuItemCompat.setOnActionExpandListener(searchItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {

						Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionExpand");

						return false; // Return true to expand action view
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {

						Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionCollapse");

						return false; // Return true to collapse action view
					}
				});

		searchItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// 항목 클릭 처리...
				Util.sLog.d("searchView", "menuItem click");

				return false;
			}
		});

		// Wrapped in a font tag so Html.fromHtml yields a coloured hint.
		String hint = "<font color='#C5EAF8'>"
				+ mContext.getString(R.string.str_search_hint) + "</font>";

		mSearchView.setQueryHint(Html.fromHtml(hint));

		// 검색어 추천에 쓸 태그 목록
		String tags = null;
		// Tags come from the application's cache when present, otherwise from the database for the
		// stored language; a comma string such as "wifi,battery" becomes two suggestion words.
		if (ativHelp.getTags() == null) {

			DBHandler dbhandler = DBHandler.open(mContext);
			tags = dbhandler.selectTAGS(Util.getPreference(mContext, "language"));
			dbhandler.close();
		} else {
			tags = ativHelp.getTags();
		}
		if (tags != null) {

			suggestItems = new ArrayList<String>(Arrays.asList(tags.split(",")));
		}
		// Links the view to this activity's searchable configuration, which decides where a
		// submitted query goes.
		mSearchView.setSearchableInfo(searchManager
				.getSearchableInfo(((Activity) mContext).getComponentName()));
		mSearchView
				.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					public boolean onQueryTextSubmit(String query) {
						// Returning false lets SearchView run its default submit through the
						// searchable configuration. The view is first collapsed and cleared so it
						// is closed when the user comes back.
						if (query.length() > 0) {
							/* query를 searchResult로 전달/수행한다 */
							searchItem.collapseActionView();

							if (mContext instanceof SearchResultActivity) {
								((Activity) mContext).finish();
							}
							mSearchView.setQuery("", false);
							mSearchView.setIconified(true);

						}
						return false;
					}

					public boolean onQueryTextChange(String newText) {
						// Rebuilds the suggestion list on every keystroke.
						loadSuggestion(newText);
						return false;
					}
				});

		mSearchView.setOnSearchClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Expands the menu item when the search icon is tapped.
				searchItem.expandActionView();
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				return false;
			}
		});
	}

	/**
	 * 검색을 입력할 시에 자동으로 관련된 TAG를 보여주기 위한 부분
	 */
	private static void loadSuggestion(String query) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "text" });
		// Case-insensitive substring match in the default locale; an empty query or missing tags
		// gives an empty cursor. Example: "Wi" matches "wifi" and "Wireless", giving rows (0,
		// wifi) and (1, Wireless).
		if (!query.equals("") && query.length() > 0 && suggestItems != null) {
			int i = 0;
			for (String find : suggestItems) {
				if (find.toLowerCase(Locale.getDefault()).indexOf(
						query.toLowerCase(Locale.getDefault())) >= 0) {
					cursor.addRow(createCursorRow(i, find));
					i++;
				}
			}
		}
		// A new adapter is built for each query; it is also given the menu item and view so a
		// chosen suggestion can act on them.
		mSearchView.setSuggestionsAdapter(new SuggestionAdapter(mContext,
				cursor, searchItem, mSearchView, query));
	}

	private static Object[] createCursorRow(Integer _id, String word) {
		// Row layout matches the cursor's "_id" and "text" columns.
		return new Object[] { _id, word };
	}

	/**
	 * Call execute with the ImageView first and the content-type string second; the database count
	 * runs off the UI thread and the result sets the icon's visibility.
	 */
	public static class isBadgeShowTask extends
			AsyncTask<Object, Void, Boolean> {
		ImageView imageView;
		String contentType;

		@Override
		protected Boolean doInBackground(Object... params) {
			imageView = (ImageView) params[0];
			contentType = (String) params[1];

			DBHandler dbHandler = DBHandler.open(mContext);
			// True when the database reports new content for this type.
			boolean badgeShow = dbHandler.getIsNewCount(contentType);
			dbHandler.close();
			Util.sLog.d("isBadgeShowTask", contentType);
			return badgeShow;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Util.sLog.d("isBadgeShowTask", "" + result);
			Util.sLog.d("isBadgeShowTask", "-----------------------------------------------");
			// Hides with INVISIBLE, unlike onResume's GONE, so the icon keeps its space.
			imageView.setVisibility(result ? View.VISIBLE : View.INVISIBLE);
		}
	}

}
