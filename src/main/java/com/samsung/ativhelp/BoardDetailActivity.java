/*
 * Shows one help post fetched from the server, whose index and type come from the launching
 * intent's extras or from a link URI, and hosts the app's navigation drawer and a search box with
 * tag suggestions. onCreate and onNewIntent both run handleIntent, then setDrawerLayout, then
 * setData; the last two read the CONTENT_IDX and CONTENT_TYPE that handleIntent fills in. The like
 * and dislike buttons keep two flags: setLikeStatus seeds them from the fetched post, and the
 * click listeners flip them after calling Util.setLikeStatus. The context, drawer, drawer list,
 * search view and suggestion list are static, so the static search code acts on whichever instance
 * last set them. A multi-model post can expand and collapse its full model list with a height
 * animation.
 */
package com.samsung.ativhelp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.samsung.ativhelp.activity.adapter.DrawerAdapter;
import com.samsung.ativhelp.activity.adapter.SuggestionAdapter;
import com.samsung.ativhelp.common.DialogMessagesInfo;
import com.samsung.ativhelp.common.ThreadManager;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Needed because setData turns on JavaScript in the body WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BoardDetailActivity extends Activity {

	private final String activityTAG = "BoardDetailActivity";

	/**
	 * Set in onCreate and again in onResume; the static search methods and several listeners work
	 * through it.
	 */
	public static Context mContext;
	/**
	 * The application object, which supplies the server URI for share links and the cached search
	 * tags; it is static so setSearchView can read it.
	 */
	private static ATIVHelpApplication ativHelp;

	private WebView board_body;
	private TextView board_title, board_modelName, board_modelNameAll, board_insertDate, board_likeCnt,
			board_dislikeCnt;
	private ImageView board_share, board_comment, board_like, board_dislike;
	/**
	 * Vote status of the fetched post as "", "L" or "D"; setData hands it to setLikeStatus.
	 */
	private String board_liekStatus = "";
	boolean isExpandable = false;

	public static final String MENU_NAME = "menuName";

	// Intent/Uri parameter
	private int CONTENT_IDX;
	/**
	 * Static, so handleIntent in any instance overwrites it for all of them; handleIntent never
	 * leaves it null, so the equals calls on it cannot throw.
	 */
	private static String CONTENT_TYPE = "";
	private String CONTENT_FROM;

	// Drawer Menu
	private static DrawerLayout mDrawerLayout;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private static ListView mDrawerList;
	/**
	 * Row of the drawer that stays checked for the content shown; handleDrawerItem restores it
	 * when a dialog-only row is tapped.
	 */
	private int drawerItemPosition;
	private ActionBarDrawerToggle mDrawerToggle;
	private static SearchView mSearchView;
	private static MenuItem searchItem;
	private static ArrayList<String> suggestItems;
	private List<DataInfo.DrawerItem> menuList;
	private DrawerAdapter adapter;

	/**
	 * Tracks whether the info panel under the title is open; only the title's click listener flips
	 * it.
	 */
	private boolean showDetailInfo = false;
	/**
	 * Mirror the current vote. setLikeStatus and both click listeners leave at most one of the two
	 * true.
	 */
	private boolean status_like = false;
	private boolean status_dislike = false;

	LinearLayout expandableLayout;
	private LinearLayout detailInfo;

	/**
	 * The fetched post, or null when the fetch failed; the share, comment, like and dislike
	 * listeners return early on null.
	 */
	private DataInfo.ContentInfo selectItem;

	/**
	 * The dialogs are created once per activity and reused; each is shown only when its isShown
	 * check reports it closed.
	 */
	private DialogMessagesInfo.SettingsDialogFragment settingDialog = new DialogMessagesInfo.SettingsDialogFragment();
	private DialogMessagesInfo.SserviceDialogFragment sserviceDialog = new DialogMessagesInfo.SserviceDialogFragment();
	private DialogMessagesInfo.EvaluationDialog evaluationDialog = new DialogMessagesInfo.EvaluationDialog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.sLog.d(activityTAG, "onCreate()");
		setContentView(R.layout.activity_board_detail);

		// Turns on StrictMode's default detection and logging for this thread and the VM.
		StrictMode.enableDefaults();

		// Assigned before handleIntent, which writes a preference through mContext.
		mContext = this;

		// Runs before setDrawerLayout and setData, which depend on the CONTENT_IDX and
		// CONTENT_TYPE it sets.
		handleIntent(getIntent());

		ativHelp = (ATIVHelpApplication) getApplicationContext();
		board_title = (TextView) findViewById(R.id.board_detail_title);
		board_modelName = (TextView) findViewById(R.id.board_detail_modelName);
		board_modelNameAll = (TextView) findViewById(R.id.board_detail_modelName_all);
		// Lets the full model list scroll inside its TextView.
		board_modelNameAll.setMovementMethod(new ScrollingMovementMethod());
		board_insertDate = (TextView) findViewById(R.id.board_detail_insertDate);
		board_share = (ImageView) findViewById(R.id.board_detail_share);
		board_comment = (ImageView) findViewById(R.id.board_detail_comment);
		board_like = (ImageView) findViewById(R.id.board_detail_like);
		board_dislike = (ImageView) findViewById(R.id.board_detail_dislike);
		board_likeCnt = (TextView) findViewById(R.id.board_detail_likeCount);
		board_dislikeCnt = (TextView) findViewById(R.id.board_detail_dislikeCount);
		expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
		board_body = (WebView) findViewById(R.id.board_detail_body);

		board_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The info panel is looked up on each click; the icon at the title's right end
				// shows collapse while the panel is open and expand while it is closed.
				detailInfo = (LinearLayout) findViewById(R.id.board_detail_info);
				if (showDetailInfo) {
					detailInfo.setVisibility(View.GONE);
					board_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
					showDetailInfo = false;
				} else {
					detailInfo.setVisibility(View.VISIBLE);
					board_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_collapse, 0);
					showDetailInfo = true;
				}
			}
		});

		board_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				// The share is counted for this content index as soon as the chooser is opened,
				// whether or not the user then picks a target.
				Util.setShareCount(mContext, selectItem.getContentIdx());

				Util.sLog.d("share", selectItem.getTitle() + " ");
				Util.sLog.d("share", selectItem.getContentIdx() + " ");
				Util.sLog.d("share", selectItem.getContentType() + " ");
				Util.sLog.d("share", ativHelp.getServerURI() + " ");

				Intent msg = new Intent(Intent.ACTION_SEND);
				msg.addCategory(Intent.CATEGORY_DEFAULT);
				msg.putExtra(Intent.EXTRA_SUBJECT, "[Samsung PC Help]");
				msg.putExtra(Intent.EXTRA_TITLE, "[Samsung PC Help]");
				// For a post titled "Tips" with index 42 and type TP, the text is "Tips", a
				// newline, then the server URI followed by "ativ.asp?p=b:42:TP".
				msg.putExtra(Intent.EXTRA_TEXT,
						selectItem.getTitle() + "\n" + ativHelp.getServerURI() + "ativ.asp?p=b:"
								+ selectItem.getContentIdx() + ":" + selectItem.getContentType());
				msg.setType("text/plain");
				// The chooser's title is the current action bar title followed by the share label.
				startActivity(Intent.createChooser(msg, getActionBar().getTitle() + " " + getString(R.string.str_share)));
			}
		});

		board_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				if (!evaluationDialog.isShown()) {
					Bundle bundle = new Bundle();
					// The evaluation dialog receives the post's index under the key
					// "contentLangIdx".
					bundle.putInt("contentLangIdx", selectItem.getContentIdx());
					evaluationDialog.setArguments(bundle);
					evaluationDialog.show(getFragmentManager(), "EVALUATION_DIALOG");
				}
			}
		});

		board_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				// "" removes the vote and "L" sets a like; the current dislike flag is passed too.
				// Example: disliked and not liked, so "L" is sent, status_dislike is cleared, and
				// the flip below makes status_like true.
				if (status_like) {
					Util.setLikeStatus(mContext, board_like, board_dislike, board_likeCnt, board_dislikeCnt,
							selectItem.getContentIdx(), "", "LIKE", status_dislike);
				} else {
					Util.setLikeStatus(mContext, board_like, board_dislike, board_likeCnt, board_dislikeCnt,
							selectItem.getContentIdx(), "L", "LIKE", status_dislike);

					if (status_dislike)
						status_dislike = false;
				}
				// The flip comes after the call, so Util.setLikeStatus is handed the status chosen
				// from the flag's old value.
				status_like = !status_like;
			}
		});

		board_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				// Mirror of the like listener: "" removes the vote, "D" sets a dislike and clears
				// any like.
				if (status_dislike) {
					Util.setLikeStatus(mContext, board_like, board_dislike, board_likeCnt, board_dislikeCnt,
							selectItem.getContentIdx(), "", "DISLIKE", status_like);
				} else {
					Util.setLikeStatus(mContext, board_like, board_dislike, board_likeCnt, board_dislikeCnt,
							selectItem.getContentIdx(), "D", "DISLIKE", status_like);

					if (status_like)
						status_like = false;
				}
				status_dislike = !status_dislike;
			}
		});

		setDrawerLayout();

		setData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Util.sLog.i(activityTAG, "onNewIntent()");
		Util.sLog.d("FCM", "BoardDetailActivity.onNewIntent()");
		// Replaces the stored intent so later getIntent calls see it, then repeats onCreate's
		// three steps so the screen shows the new content.
		setIntent(intent);
		handleIntent(intent);
		setDrawerLayout();
		setData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Util.sLog.i(activityTAG, "onStart()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Util.sLog.i(activityTAG, "onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.sLog.i(activityTAG, "onResume()");
		// The static context, drawer and search view may still belong to a detail screen opened on
		// top of this one and closed since; they are pointed at this instance again.
		mContext = this;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.detail_drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.detail_menu_frame);
		// Makes the system rebuild the options menu, which runs onCreateOptionsMenu and so
		// setSearchView against this instance.
		invalidateOptionsMenu();
		Util.checkLocale(this);
		// The check repeats on every resume; the alert's retry button calls onResume again.
		if (!Util.getNetworkStatus(mContext)) {
			alertNetwork();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.sLog.i(activityTAG, "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.sLog.i(activityTAG, "onDestroy()");
	}

	private void handleIntent(Intent intent) {
		// For extras, a missing CONTENT_IDX reads as 0 and missing strings read as null.
		if (intent.getExtras() != null) {
			Util.sLog.d("connection", "FCM or Intent");
			CONTENT_IDX = intent.getExtras().getInt("CONTENT_IDX");
			CONTENT_TYPE = intent.getExtras().getString("CONTENT_TYPE");
			CONTENT_FROM = intent.getExtras().getString("CONTENT_FROM");
		}

		if (intent.getData() != null) {
			Util.sLog.d("connection", "uri");
			// A missing or non-numeric contentIdx gives index 0, which the server does not know, so
			// the screen stays empty. URI data is read after the extras, so when both are present
			// the URI values win.
			try {
				CONTENT_IDX = Integer.parseInt(intent.getData().getQueryParameter("contentIdx"));
			} catch (NumberFormatException e) {
				CONTENT_IDX = 0;
			}
			CONTENT_TYPE = intent.getData().getQueryParameter("contentType");
			CONTENT_FROM = "URI";
		}
		// Extras or a link without a content type leave no type, which setDrawerLayout and setData
		// compare against.
		if (CONTENT_TYPE == null)
			CONTENT_TYPE = "";
		Util.sLog.d("CONTENT_FROM", CONTENT_FROM == null ? "null" : CONTENT_FROM);

		// The searchFrom preference keeps the content type only for "INTENT" launches; links and
		// any other source clear it.
		if ((CONTENT_FROM != null) && CONTENT_FROM.equals("INTENT")) {
			Util.putPreference(mContext, "searchFrom", CONTENT_TYPE);
		} else {
			Util.putPreference(mContext, "searchFrom", "");
		}
	}

	private void setDrawerList() {
		// main_menus must hold at least ten entries, since indices 0 to 9 are read below.
		String[] main_drawer_item = getResources().getStringArray(R.array.main_menus);
		DBHandler dbHandler = DBHandler.open(this);
		boolean av_badge = Util.isBadgeShow(getBaseContext(), "AV");
		boolean fq_badge = Util.isBadgeShow(getBaseContext(), "FQ");
		boolean sm_badge = Util.isBadgeShow(getBaseContext(), "SM");
		boolean lu_badge = Util.isBadgeShow(getBaseContext(), "LU");
		boolean no_badge = Util.isBadgeShow(getBaseContext(), "NO");
		boolean tp_badge = Util.isBadgeShow(getBaseContext(), "TP");
		dbHandler.close();

		// The row order fixes the positions used by setDrawerLayout, selectDrawerItem and
		// handleDrawerItem: 0 Home, 1 NO, 2 LU, 3 FQ, 4 TP, 5 AV, 6 SM, then three rows with no
		// badge at 7, 8 and 9.
		menuList.clear();
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[0], R.drawable.smenu_ic_home, false));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[1], R.drawable.smenu_ic_notice, no_badge));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[2], R.drawable.smenu_ic_update, lu_badge));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[3], R.drawable.smenu_ic_faq, fq_badge));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[4], R.drawable.smenu_ic_tip, tp_badge));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[5], R.drawable.smenu_ic_movie, av_badge));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[6], R.drawable.smenu_ic_virtual, sm_badge));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[7], R.drawable.smenu_ic_sservice, false));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[8], R.drawable.smenu_ic_setting, false));
		menuList.add(new DataInfo.DrawerItem(main_drawer_item[9], R.drawable.bi_maintop_gray, false));

		// A new adapter is built on each call, so rebuilding the drawer replaces the list
		// contents.
		adapter = new DrawerAdapter(this, R.layout.drawer_item, menuList);
		mDrawerList.setAdapter(adapter);
	}

	private void setDrawerLayout() {
		menuList = new ArrayList<DataInfo.DrawerItem>();

		// The overridden setTitle below changes only mTitle and the action bar, so mDrawerTitle
		// keeps the activity's own title, which is shown while the drawer is open.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.detail_drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.detail_menu_frame);

		// Draws the drawer shadow on the start edge.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		setDrawerList();
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Closing the drawer puts back the content title; opening it first collapses an expanded
		// search view, then shows the drawer title and has the menu rebuilt.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getActionBar().setTitle(mTitle);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!mSearchView.isIconified()) {
					mSearchView.onActionViewCollapsed();
				}
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);

		Util.sLog.d("setDrawerLayout_contentType", CONTENT_TYPE);

		// Only NO, LU, FQ, TP and SM map to a drawer row; any other type leaves drawerItemPosition
		// at 0, so the Home row gets checked and its label becomes the title. handleIntent turns a
		// missing CONTENT_TYPE into "".
		if (CONTENT_TYPE.equals("NO"))
			drawerItemPosition = 1;
		else if (CONTENT_TYPE.equals("LU"))
			drawerItemPosition = 2;
		else if (CONTENT_TYPE.equals("FQ"))
			drawerItemPosition = 3;
		else if (CONTENT_TYPE.equals("TP"))
			drawerItemPosition = 4;
		else if (CONTENT_TYPE.equals("SM"))
			drawerItemPosition = 6;

		// Example: type "FQ" gives position 3, so the title becomes the fourth main_menus entry
		// and that row is checked.
		setTitle(menuList.get(drawerItemPosition).getItemName());
		mDrawerList.setItemChecked(drawerItemPosition, true);
	}

	private void setData() {
		// A failed fetch returns an empty ContentInfo (no insert date); selectItem is then null,
		// the screen stays empty and the share, comment, like and dislike listeners do nothing.
		selectItem = Util.getContentFromServer(mContext, CONTENT_IDX);
		if (selectItem.getInsertDate().isEmpty())
			selectItem = null;

		if (selectItem != null) {
			board_title.setText(selectItem.getTitle());
			// The model field is comma-separated. "A,B" shows as "A ...", while "ALL" or a single
			// model is shown as it is.
			String[] modelName = selectItem.getModel().split(",");

			board_modelName
					.setText(modelName[0].equals("ALL") ? modelName[0] : (modelName.length > 1 ? modelName[0] + " ..."
							: modelName[0]));

			// Only a list of several models that does not start with ALL gets the expand icon and
			// the click listener; the icon follows whether the expandable layout is GONE.
			if (modelName.length > 1 && !modelName[0].equals("ALL")) {
				board_modelName.setCompoundDrawablePadding(5);
				board_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
				board_modelName.setClickable(true);
				board_modelName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (expandableLayout.getVisibility() == View.GONE) {
							expand();
							board_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_collapse, 0);
						} else {
							collapse();
							board_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
						}
					}
				});
			}
			// The full list gets a space after each comma, so "A,B,C" becomes "A, B, C".
			board_modelNameAll.setText(selectItem.getModel().replace(",", ", "));
			// Keeps the first ten characters of the insert date; a non-empty date shorter than
			// that would throw.
			board_insertDate.setText(selectItem.getInsertDate().subSequence(0, 10));
			board_likeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getLike()), "###,###"));
			board_dislikeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getDislike()), "###,###"));
			// JavaScript and automatic window opening are enabled before the body is loaded.
			board_body.getSettings().setJavaScriptEnabled(true);
			board_body.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			// SM content is loaded from its own URL; every other type renders the HTML body text
			// inside the WebView, taken as it is (loadData would read '#' and '%' as URL syntax).
			if (CONTENT_TYPE.equals("SM")) {
				board_body.loadUrl(selectItem.getUrl());
			} else {
				board_body.loadDataWithBaseURL(null, selectItem.getBody(), "text/html", "UTF-8", null);
			}
			board_body.getSettings().setSupportZoom(true);
			board_body.getSettings().setBuiltInZoomControls(true);
			// Each navigation the page starts goes to an ACTION_VIEW intent, and returning true
			// stops the WebView from loading it itself.
			board_body.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			});

			// Marks the post as seen, then sets the vote icons and flags from the server's status.
			Util.setSawContent(mContext, selectItem.getContentIdx());
			board_liekStatus = selectItem.getLikeStatus();
			setLikeStatus(board_liekStatus);
		}
	}

	private void expand() {
		// set Visible
		expandableLayout.setVisibility(View.VISIBLE);

		// Zero-size UNSPECIFIED specs let the layout measure its full natural height, which the
		// animation then grows to from 0 over 500 ms.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		expandableLayout.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimation(0, expandableLayout.getMeasuredHeight());

		mAnimator.setDuration(500);
		mAnimator.start();
	}

	private void collapse() {
		// Shrinks from the current on-screen height to 0; the layout is hidden only when the
		// animation ends, so it stays visible while shrinking.
		int finalHeight = expandableLayout.getHeight();

		ValueAnimator mAnimator = slideAnimation(finalHeight, 0);

		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				expandableLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});

		// to collapse view
		mAnimator.setDuration(500);
		mAnimator.start();
	}

	/**
	 * Each frame writes the animated int into the expandable layout's height, so expand and
	 * collapse differ only in their start and end values.
	 */
	private ValueAnimator slideAnimation(int start, int end) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();

				ViewGroup.LayoutParams layoutParams = expandableLayout.getLayoutParams();
				layoutParams.height = value;
				expandableLayout.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	@SuppressWarnings("deprecation")
	private void alertNetwork() {
		// Built with mContext, which onResume has just pointed at this instance.
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setTitle(getString(R.string.str_common_noti));
		ad.setMessage(getString(R.string.str_network_retry));

		ad.setNegativeButton(getString(R.string.str_common_retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Calling onResume directly repeats the network check, so the alert returns while
				// the device is still offline.
				onResume();
			}
		});

		ad.setPositiveButton(getString(R.string.str_common_end), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Util.exitApp(getApplicationContext());
			}
		});
		ad.show();
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectDrawerItem(position);
		}

	}

	private void selectDrawerItem(final int position) {
		// The drawer closes 300 ms later on the main thread, while the navigation below starts at
		// once.
		ThreadManager.delayOnMainThread(new Runnable() {
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		}, 300);

		// Row 0 returns to MenuActivity, closing any activities above it in the task; with
		// SINGLE_TOP an existing instance there gets the intent through onNewIntent. Rows 7 and 8
		// open dialogs, row 9 does nothing, and rows 1 to 6 open MainActivity with the row index
		// and close this screen.
		if (position == 0) {
			Intent moveMain = new Intent(this, MenuActivity.class);
			moveMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			moveMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(moveMain);
			finish();
		} else if (position == 7) {
			if (!sserviceDialog.isShown()) {
				sserviceDialog.show(getFragmentManager(), "SSERVICE_DIALOG");
			}
		} else if (position == 8) {
			// The settings dialog is checked through a static isShown, unlike the instance check
			// for the other dialog.
			if (!DialogMessagesInfo.SettingsDialogFragment.isShown()) {
				settingDialog.show(getFragmentManager(), "SETTINGS_DIALOG");
			}
		} else if (position == 9) {
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("SELECTED_MENU", position);
			startActivity(intent);
			finish();
		}
		// Runs even after finish(), so the checked row is updated either way.
		handleDrawerItem(position);
	}

	private void handleDrawerItem(int position) {
		// Rows 7 to 9 do not change the content, so the check goes back to the row of the post
		// being shown; any other row becomes the new checked row.
		if ((position != 7) && (position != 8) && (position != 9)) {
			drawerItemPosition = position;
			mDrawerList.setItemChecked(position, true);
		} else {
			mDrawerList.setItemChecked(drawerItemPosition, true);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Does not call the superclass, so only mTitle and the action bar change; onDrawerClosed
		// reapplies mTitle.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the activity state is restored, so the toggle indicator matches whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);

		setSearchView(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The search item is handled by its action view and is consumed here; the home button goes
		// to the drawer toggle, and other items return false.
		if (item.getItemId() == R.id.btn_menu_search) {
			return true;
		}

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	/**
	 * Static, and works through the static mContext and views, so it always acts on whichever
	 * BoardDetailActivity was created last. Tags come from the application cache first and from
	 * the database for the saved language otherwise. When neither has tags, suggestItems keeps its
	 * previous value, which can be null (no suggestions).
	 */
	public static void setSearchView(Menu menu) {
		SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);

		searchItem = menu.findItem(R.id.btn_menu_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// Sets the action view back on the item explicitly.
		searchItem.setActionView(mSearchView);

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionCollapse");
				return false;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionExpand");
				return false;
			}
		});

		searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Util.sLog.d("searchView", "menuItem click");
				return false;
			}
		});

		// Set query hint
		String queryHint = "<font color='#C5EAF8'>" + mContext.getString(R.string.str_search_hint) + "</font>";
		mSearchView.setQueryHint(Html.fromHtml(queryHint));

		String tags;
		// The application cache is used first; the database is read only when the cache has no
		// tags.
		if (ativHelp.getTags() == null) {
			DBHandler dbHandler = DBHandler.open(mContext);
			tags = dbHandler.selectTAGS(Util.getPreference(mContext, "language"));
			dbHandler.close();
		} else {
			tags = ativHelp.getTags();
		}

		if (tags != null) {
			// Tags are split on commas without trimming: "wifi, battery" gives "wifi" and "
			// battery".
			suggestItems = new ArrayList<String>(Arrays.asList(tags.split(",")));
		}

		// Search intents are routed through the searchable info of the activity mContext points
		// at.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) mContext).getComponentName()));

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Only a non-empty query collapses and resets the view; returning false lets the
				// SearchView carry out its default submit.
				if (query.length() > 0) {
					searchItem.collapseActionView();
					if (mContext instanceof SearchResultActivity)
						((Activity) mContext).finish();
					mSearchView.setQuery(null, false);
					mSearchView.setIconified(true);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// The suggestion cursor is rebuilt on every change to the text.
				loadSuggestion(query);
				return false;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the search icon closes the drawer before expanding the search view.
				mDrawerLayout.closeDrawers();
				searchItem.expandActionView();
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				Util.sLog.d("searchView", "OnCloseListener()");
				return false;
			}
		});
	}

	/**
	 * Rows get consecutive _ID values starting at 0, one for each tag that contains the query,
	 * matched without regard to case. An empty query, or no tags at all, produces an empty cursor.
	 */
	private static void loadSuggestion(String query) {
		int key = 0;
		MatrixCursor matrixCursor = new MatrixCursor(new String[] { BaseColumns._ID, "text" });
		// Example: tags "Wifi", "BIOS", "wireless" and query "wi" give rows (0, "Wifi") and (1,
		// "wireless"); both sides are lowercased with the default locale.
		if (!query.equals("")) {
			if (query.length() > 0 && suggestItems != null) {
				for (String term : suggestItems) {
					if (term.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault())) >= 0) {
						matrixCursor.addRow(createCursorRow(key, term));
						key++;
					}
				}
			}
		}
		// A new adapter is set on each call and is also given the query.
		mSearchView.setSuggestionsAdapter(new SuggestionAdapter(mContext, matrixCursor, searchItem, mSearchView, query));
	}

	/**
	 * The values go in the same order as the cursor's columns: _ID, then text.
	 */
	private static Object[] createCursorRow(Integer key, String suggest_item) {
		Object[] temp = new Object[2];
		temp[0] = key;
		temp[1] = suggest_item;
		return temp;
	}

	@Override
	public void onBackPressed() {
		// Back closes an expanded search view first, then an open drawer, and only then leaves the
		// screen.
		if (!mSearchView.isIconified()) {
			mSearchView.onActionViewCollapsed();
		} else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setLikeStatus(String status) {
		// Any status other than "", "L" or "D" leaves the icons and both flags unchanged.
		if (status.equals("")) {
			board_like.setImageResource(R.drawable.ic_like);
			status_like = false;
			board_dislike.setImageResource(R.drawable.ic_unlike);
			status_dislike = false;

		} else if (status.equals("L")) {
			board_like.setImageResource(R.drawable.ic_like_touched);
			status_like = true;
			board_dislike.setImageResource(R.drawable.ic_unlike);
			status_dislike = false;

		} else if (status.equals("D")) {
			board_like.setImageResource(R.drawable.ic_like);
			status_like = false;
			board_dislike.setImageResource(R.drawable.ic_unlike_touched);
			status_dislike = true;

		}
	}
}
