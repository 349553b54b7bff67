/*
 * Shows one video content item, fetched by index, in a WebView together with its title, model
 * list, date and like and dislike counts, plus share, evaluate, like and dislike actions, a
 * navigation drawer and a search box with tag suggestions. onCreate calls handleIntent first,
 * which fills CONTENT_IDX and CONTENT_FROM from intent extras or a URI. It then binds the views,
 * builds the drawer, and calls setData to fetch and display the item. The static context, search
 * view, menu item and suggestion list are shared between the static search methods and the
 * instance handlers, so setSearchView must run, via onCreateOptionsMenu, before the drawer-open or
 * back handlers touch mSearchView.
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
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
 * setData turns JavaScript on for the WebView; this annotation silences the lint warning for that
 * call.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VideoDetailChinaActivity extends Activity {

	/**
	 * Tag for the lifecycle log lines of this activity.
	 */
	private final String activityTAG = "VideoDetailChinaActivity";
	public static final String MENU_NAME = "menuName";
	/**
	 * Points at this activity once onCreate runs; the static setSearchView and loadSuggestion use
	 * it as their context, and so do the click handlers.
	 */
	public static Context mContext;
	/**
	 * The application object, cast in onCreate; it supplies the server URI for the share text and
	 * the cached tag string for suggestions.
	 */
	private static ATIVHelpApplication ativHelp;
	private TextView video_title, video_modelName, video_modelNameAll, video_insertDate;
	private ImageView video_share, video_comment, video_like, video_dislike;
	private TextView video_likeCnt, video_dislikeCnt;
	private WebView video_body;

	private LinearLayout detailInfo;

	/**
	 * Holds the extra "CONTENT_FROM", or "URI" for a link; handleIntent turns it into the
	 * "searchFrom" preference.
	 */
	private String CONTENT_FROM;
	/**
	 * Stays 0 when no extra or URI supplies an index; setData fetches whatever index is held here.
	 */
	private int CONTENT_IDX = 0;
	private final String CONTENT_TYPE = "AV";
	/**
	 * Starts false, so the first tap on the title shows the detail panel.
	 */
	private boolean showDetailInfo = false;
	/**
	 * Null until setData gets an item with an insert date; every action listener returns early
	 * while it is null.
	 */
	private DataInfo.ContentInfo selectItem;
	/**
	 * Server value: "" for neither, "L" for liked, "D" for disliked; setLikeStatus maps it to the
	 * button images and flags.
	 */
	private String video_liekStatus = "";
	/**
	 * The two flags mirror which button is pressed; setLikeStatus and the listeners never leave
	 * both true, because pressing one clears the other.
	 */
	private boolean status_like = false;
	private boolean status_dislike = false;

	/* drawerLayout 전용 */
	private static DrawerLayout mDrawerLayout;
	/**
	 * Static so handleDrawerItem and the drawer listener can reach the list; setDrawerLayout
	 * assigns it.
	 */
	private static ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Both start as the activity title; onDrawerOpened shows mDrawerTitle, and onDrawerClosed
	 * restores mTitle, which setTitle keeps current.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	/**
	 * Ten items in a fixed order; selectDrawerItem and handleDrawerItem rely on those positions (0
	 * home, 5 videos, 7 dialog, 8 settings, 9 no action).
	 */
	private List<DataInfo.DrawerItem> menuList;
	private DrawerAdapter adapter;

	/* searchView 전용 */
	private static SearchView mSearchView;
	private static MenuItem searchItem;
	/**
	 * Tag strings split on commas; stays null if no tag string was found, which loadSuggestion
	 * checks.
	 */
	private static ArrayList<String> suggestItems;

	/**
	 * Holds the full model list; GONE means collapsed, which is what the model-name click checks
	 * before choosing expand or collapse.
	 */
	LinearLayout expandableLayout;
	boolean isExpandable = false;

	/* 커스텀 다이얼로그 처리용 클래스 */
	private DialogMessagesInfo.SettingsDialogFragment settingDialog = new DialogMessagesInfo.SettingsDialogFragment();
	/**
	 * Created once per activity and reused; each show is guarded by isShown so a second tap does
	 * not add a second dialog.
	 */
	private DialogMessagesInfo.SserviceDialogFragment sserviceDialog = new DialogMessagesInfo.SserviceDialogFragment();
	private DialogMessagesInfo.EvaluationDialog evaluationDialog = new DialogMessagesInfo.EvaluationDialog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Util.sLog.d(activityTAG, "onCreate()");
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.activity_video_detail_china);

		// Turns on the platform's default StrictMode detection and logging for this thread and VM.
		StrictMode.enableDefaults();
		
		// Set before handleIntent because handleIntent writes a preference through mContext.
		mContext = this;

		// Must run before setData so CONTENT_IDX holds the requested index when the item is
		// fetched.
		handleIntent(getIntent());

		ativHelp = (ATIVHelpApplication) getApplicationContext();

		video_title = (TextView) findViewById(R.id.video_detail_title);
		video_modelName = (TextView) findViewById(R.id.video_detail_modelName);
		video_modelNameAll = (TextView) findViewById(R.id.video_detail_modelName_all);
		// Lets the full model list scroll inside its own TextView when it is longer than the view.
		video_modelNameAll.setMovementMethod(new ScrollingMovementMethod());
		video_insertDate = (TextView) findViewById(R.id.video_detail_insertDate);
		video_share = (ImageView) findViewById(R.id.video_detail_share);
		video_comment = (ImageView) findViewById(R.id.video_detail_comment);
		video_like = (ImageView) findViewById(R.id.video_detail_like);
		video_dislike = (ImageView) findViewById(R.id.video_detail_dislike);
		video_likeCnt = (TextView) findViewById(R.id.video_detail_likeCount);
		video_dislikeCnt = (TextView) findViewById(R.id.video_detail_dislikeCount);

		expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);

		video_body = (WebView) findViewById(R.id.video_detail_body);

		video_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is looked up on each tap; showDetailInfo decides whether to hide or
				// show it and which arrow to draw.
				detailInfo = (LinearLayout) findViewById(R.id.video_detail_info);

				if (showDetailInfo) {
					detailInfo.setVisibility(View.GONE);
					video_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
					showDetailInfo = false;
				} else {
					detailInfo.setVisibility(View.VISIBLE);
					video_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_collapse, 0);
					showDetailInfo = true;
				}
			}
		});

		/* 공유하기 */
		video_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to share until setData has loaded an item.
				if (selectItem == null)
					return;
				/* 공유하기 누적 count */
				Util.setShareCount(mContext, selectItem.getContentIdx());

				Util.sLog.d("share", selectItem.getTitle() + " ");
				Util.sLog.d("share", selectItem.getContentIdx() + " ");
				Util.sLog.d("share", selectItem.getContentType() + " ");
				Util.sLog.d("share", ativHelp.getServerURI() + " ");

				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[Samsung PC Help]");
				sendIntent.putExtra(Intent.EXTRA_TITLE, "[Samsung PC Help]");

				/* param = 제목(한줄), 내용(한줄), row link : itemUrl 정보 공유 */
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						selectItem.getTitle()
								+ "\n"
								+ ativHelp.getServerURI()
								+ "ativ.asp?p=v:" 
								+ selectItem.getContentIdx()
								+ ":"
								+ selectItem.getContentType());

				sendIntent.setType("text/plain");
				// The chooser title joins the action bar title, the video menu name set by
				// setDrawerLayout, with the share label.
				startActivity(Intent.createChooser(sendIntent,
						getActionBar().getTitle() + " " + getString(R.string.str_share)));
			}
		});

		/* 평가하기 */
		video_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				if (!evaluationDialog.isShown()) {
					/* 평가 전송을 위한 필수 정보 */
					Bundle arg = new Bundle();
					// The evaluation dialog needs the content index under the key
					// "contentLangIdx".
					arg.putInt("contentLangIdx", selectItem.getContentIdx());
					evaluationDialog.setArguments(arg);

					/* 평가 dialog 보여주기 */
					evaluationDialog.show(getFragmentManager(), "EVALUATION_DIALOG");
				}
			}
		});

		/* 좋아요 */
		video_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				/* 놓기 */
				if (status_like) {
					Util.setLikeStatus(mContext, video_like, video_dislike, video_likeCnt, video_dislikeCnt,
							selectItem.getContentIdx(), "", "LIKE", status_dislike);
				}
				/* 누르기 */
				else {
					Util.setLikeStatus(mContext, video_like, video_dislike, video_likeCnt, video_dislikeCnt,
							selectItem.getContentIdx(), "L", "LIKE", status_dislike);
					if (status_dislike)
						status_dislike = false;
				}
				status_like = !status_like;
			}
		});

		/* 싫어요 */
		video_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				/* 놓기 */
				if (status_dislike) {
					Util.setLikeStatus(mContext, video_like, video_dislike, video_likeCnt, video_dislikeCnt,
							selectItem.getContentIdx(), "", "DISLIKE", status_like);
				}
				/* 누르기 */
				else {
					Util.setLikeStatus(mContext, video_like, video_dislike, video_likeCnt, video_dislikeCnt,
							selectItem.getContentIdx(), "D", "DISLIKE", status_like);
					if (status_like)
						status_like = false;
				}
				status_dislike = !status_dislike;
			}
		});
		
		/* drawerLayout 설정 */
		setDrawerLayout();
		setData();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Util.sLog.d(activityTAG, "onNewIntent()");
		// Stores the new intent so later getIntent calls return it; handleIntent then updates only
		// the stored index, source and preference, and this method does not call setData.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Util.sLog.d(activityTAG, "onStart()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Util.sLog.d(activityTAG, "onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.sLog.d(activityTAG, "onResume()");
		
		/* 언어 변경 여부 확인 */
		Util.checkLocale(this);

		/* 네트워크 사용 여부 확인 */
		if ((!Util.getNetworkStatus(mContext))) {
			alertNetwork();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Util.sLog.d(activityTAG, "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.sLog.d(activityTAG, "onDestroy()");

		/* 메모리에서 webView 제거 */
		video_body.destroy();
		video_body = null;
	}

	private void handleIntent(Intent intent) {
		/* 내부에서 전달된 경우 */
		if (intent.getExtras() != null) {
			Util.sLog.d("VideoDetailActivity_getExtra",
					"CONTENT_IDX (int) : " + intent.getExtras().getInt("CONTENT_IDX"));
			Util.sLog.d("VideoDetailActivity_getExtra",
					"CONTENT_FROM : " + intent.getExtras().getString("CONTENT_FROM"));
			Util.sLog.d("VideoDetailActivity_getExtra",
					"step1_code : " + intent.getExtras().getString("step1_code"));
			Util.sLog.d("VideoDetailActivity_getExtra",
					"step2_code : " + intent.getExtras().getString("step2_code"));
			Util.sLog.d("VideoDetailActivity_getExtra",
					"KEYWORD : " + intent.getExtras().getString("KEYWORD"));
			Util.sLog.d("VideoDetailActivity_getExtra",
					"-----------------------------------------------------------------------");
			// Bundle.getInt returns 0 when the key is absent, so an extras intent without an index
			// also ends at index 0.
			CONTENT_IDX = intent.getExtras().getInt("CONTENT_IDX");
			CONTENT_FROM = intent.getExtras().getString("CONTENT_FROM");
		}

		/* 외부에서 전달된 경우 */
		if (intent.getData() != null) {
			Util.sLog.d("VideoDetailActivity_getData",
					"contentIdx : " + intent.getData().getQueryParameter("contentIdx"));
			Util.sLog.d("VideoDetailActivity_getData",
					"contentType : " + intent.getData().getQueryParameter("contentType"));
			Util.sLog.d("VideoDetailActivity_getData",
					"-----------------------------------------------------------------------");
			// A missing or non-numeric contentIdx gives index 0, which the server does not know, so
			// the screen stays empty. When both extras and data are present, the URI values win
			// because this block runs second.
			try {
				CONTENT_IDX = Integer.parseInt(intent.getData().getQueryParameter("contentIdx"));
			} catch (NumberFormatException e) {
				CONTENT_IDX = 0;
			}
			CONTENT_FROM = "URI";
		}

		// If neither extras nor data were present, CONTENT_FROM keeps its earlier value, which is
		// null on first creation.
		Util.sLog.d("CONTENT_FROM", CONTENT_FROM == null ? "null" : CONTENT_FROM);

		Util.sLog.d("videoChina","content idx :" + CONTENT_IDX);
		
		/* 검색 출처 저장 */
		if (CONTENT_FROM != null && CONTENT_FROM.equals("INTENT")) {
			Util.putPreference(mContext, "searchFrom", "AV");
		} else {
			Util.putPreference(mContext, "searchFrom", "");
		}
	}

	/* 메뉴 데이터 할당작업 */
	private void setDrawerList() {
		// The array must have at least ten entries, since indices 0 to 9 are read below.
		String[] drawerModuleTextArray = getResources().getStringArray(R.array.main_menus);

		// The handler is opened around the six badge checks and closed right after.
		DBHandler dbHandler = DBHandler.open(this);
		boolean isBadgeShow1 = Util.isBadgeShow(getBaseContext(), "AV");
		boolean isBadgeShow2 = Util.isBadgeShow(getBaseContext(), "FQ");
		boolean isBadgeShow6 = Util.isBadgeShow(getBaseContext(), "SM");
		boolean isBadgeShow3 = Util.isBadgeShow(getBaseContext(), "LU");
		boolean isBadgeShow4 = Util.isBadgeShow(getBaseContext(), "NO");
		boolean isBadgeShow5 = Util.isBadgeShow(getBaseContext(), "TP");
		dbHandler.close();

		// Cleared first so repeated calls rebuild the ten items instead of appending more.
		menuList.clear();

		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[0], R.drawable.smenu_ic_home, false));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[1], R.drawable.smenu_ic_notice, isBadgeShow4));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[2], R.drawable.smenu_ic_update, isBadgeShow3));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[3], R.drawable.smenu_ic_faq, isBadgeShow2));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[4], R.drawable.smenu_ic_tip, isBadgeShow5));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[5], R.drawable.smenu_ic_movie, isBadgeShow1));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[6], R.drawable.smenu_ic_virtual, isBadgeShow6));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[7], R.drawable.smenu_ic_sservice, false));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[8], R.drawable.smenu_ic_setting, false));
		menuList.add(new DataInfo.DrawerItem(drawerModuleTextArray[9], R.drawable.bi_maintop_gray, false));

		// A new adapter is made on each call and replaces the old one on the list.
		adapter = new DrawerAdapter(this, R.layout.drawer_item, menuList);
		mDrawerList.setAdapter(adapter);
	}

	private void setDrawerLayout() {
		// Created here, before setDrawerList fills it.
		menuList = new ArrayList<DataInfo.DrawerItem>();

		mDrawerTitle = mTitle = getTitle();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.detail_drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.detail_menu_frame);

		/* shadow 설정 */
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		/* 새로운 adapter를 이용한 menu 설정 */
		setDrawerList();

		/* onItemClick 설정 */
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		/* Drawer Toggle 버튼을 위한 설정 */
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		/* actionBar drawer 열기/닫기 */
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.string.drawer_open, /* "open drawer" description */
				R.string.drawer_close /* "close drawer" description */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActionBar().setTitle(mTitle);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				/* search버튼 눌렀을DML sideMenu 선택 */
				if (!mSearchView.isIconified()) {
					mSearchView.onActionViewCollapsed();
				}

				getActionBar().setTitle(mDrawerTitle);
				// Rebuilds the options menu while the drawer is open.
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);

		/* 동영상 메뉴를 기본 선택으로 설정 */
		setTitle(menuList.get(5).getItemName());
		mDrawerList.setItemChecked(5, true);

	}

	private void setData() {
		/* 컨텐츠 상세정보 가져오기 */
		selectItem = Util.getContentFromServer(mContext, CONTENT_IDX);
		Util.sLog.d("videoChina","content idx(setData) :" + CONTENT_IDX);
		// A failed fetch returns an empty ContentInfo (no insert date); selectItem is then null,
		// the screen stays empty and the share, comment, like and dislike listeners do nothing.
		if (selectItem.getInsertDate().isEmpty())
			selectItem = null;
		if (selectItem != null) {
			Util.sLog.d("videoChina","title : " + selectItem.getTitle());
			Util.sLog.d("videoChina","url : " + selectItem.getUrl());
			video_title.setText(selectItem.getTitle());

			// Example: "A,B,C" splits into three names, so the label shows "A ..." with an expand
			// arrow and the hidden list shows "A, B, C"; "ALL" or a single name is shown as is,
			// with no arrow.
			String[] modelNameSplit = selectItem.getModel().split(",");
			String modelName = "";

			if (modelNameSplit[0].equals("ALL") || modelNameSplit.length <= 1) {
				modelName = modelNameSplit[0];
			} else {
				modelName = modelNameSplit[0] + " ...";
			}
			video_modelName.setText(modelName);
			
			// Only a list of several names that does not start with "ALL" gets the arrow and the
			// tap handler.
			if (modelNameSplit.length > 1 && !modelNameSplit[0].equals("ALL")) {

				video_modelName.setCompoundDrawablePadding(5);
				
				video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.btn_expand, 0);
				video_modelName.setClickable(true);
				video_modelName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(expandableLayout.getVisibility() == View.GONE){
			                //it's collapsed - expand it
			                expand();
			                video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_collapse, 0);
			            }else{
			                //it's expanded - collapse it
			                collapse();
			                video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
			            }
						
					}
				});
			}

			video_modelNameAll.setText(selectItem.getModel().replace(",", ", "));
			// Shows only the first ten characters, so the date string must be at least ten
			// characters long.
			video_insertDate.setText(selectItem.getInsertDate().subSequence(0, 10));
			// Counts are grouped with commas, e.g. 1234 shows as "1,234".
			video_likeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getLike()), "###,###"));
			video_dislikeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getDislike()),
					"###,###"));
			// JavaScript and plugins are enabled before loadUrl so the loaded page runs with them.
			video_body.getSettings().setJavaScriptEnabled(true);
			video_body.getSettings().setPluginState(WebSettings.PluginState.ON);
			video_body.loadUrl(selectItem.getUrl());

			/* 본 내용 여부 DB에 저장 */
			Util.setSawContent(mContext, selectItem.getContentIdx());

			/* 좋아요 status */
			video_liekStatus = selectItem.getLikeStatus();
			// Sets the button images and both flags to match the server's like state before any
			// tap.
			setLikeStatus(video_liekStatus);
			
		}
	}
	
	private void expand() {
		//set Visible
		expandableLayout.setVisibility(View.VISIBLE);
 
        // UNSPECIFIED specs let the layout report its natural height with no parent limit; that
        // height is the animation's end value.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
 
 
        expandableLayout.measure(widthSpec, heightSpec);
 
        ValueAnimator mAnimator = slideAnimation(0, expandableLayout.getMeasuredHeight());
 
        mAnimator.setDuration(500);
        mAnimator.start();
    }
 
    private void collapse() {
        // Starts from the current on-screen height, so a partly expanded layout also shrinks from
        // where it is.
        int finalHeight = expandableLayout.getHeight();
 
        ValueAnimator mAnimator = slideAnimation(finalHeight, 0);
 
        mAnimator.addListener(new Animator.AnimatorListener() {
 
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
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
        mAnimator.setDuration(500);
        mAnimator.start();
    }
 
    /**
     * Builds, but does not start, a 500-ms-ready animator that writes each animated value into the
     * layout's height; callers set the duration and start it.
     */
    private ValueAnimator slideAnimation(int start, int end)
    {
 
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
 
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
 
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
 
                ViewGroup.LayoutParams layoutParams = expandableLayout.getLayoutParams();
                layoutParams.height = value;
                // Reassigning the layout params triggers a new layout pass so each frame's height
                // takes effect.
                expandableLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

	/* Netword 사용 여부 체크 */
	private void alertNetwork() {
		/* Build the dialog */
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.str_common_noti));
		builder.setMessage(getString(R.string.str_network_retry));
		// Retry dismisses the dialog and runs onResume again, which shows this dialog again if
		// still offline.
		builder.setNegativeButton(getString(R.string.str_common_retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dial, int id) {
				dial.dismiss();
				onResume();
			}
		});
		builder.setPositiveButton(getString(R.string.str_common_end), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dial, int id) {
				dial.dismiss();
				// End leaves the app through Util.exitApp.
				Util.exitApp(getApplicationContext());
			}
		});
		builder.show();
	}

	/* drawer 메뉴 선택 처리 */
	private void selectDrawerItem(int position) {
		/* 300ms 후 drawer 닫기 */
		ThreadManager.delayOnMainThread(new Runnable() {
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		}, 300);

		/* 홈 메뉴를 선택했을때 */
		if (position == 0) {
			// CLEAR_TOP with SINGLE_TOP returns to an existing home activity instead of stacking a
			// new one, and this screen finishes.
			Intent intent = new Intent(this, MenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		/* smart service 메뉴를 선택 했을 때 */
		else if (position == 7) {
			if (!sserviceDialog.isShown()) {
				sserviceDialog.show(getFragmentManager(), "SSERVICE_DIALOG");
			}
		}
		/* setting menu 를 선택했을 때 */
		else if (position == 8) {
			// The settings check uses the dialog class's static isShown, not the instance.
			if (!DialogMessagesInfo.SettingsDialogFragment.isShown()) {
				settingDialog.show(getFragmentManager(), "SETTINGS_DIALOG");
			}
		} else if (position == 9) {
			/* 9번 메뉴는 아무 동작 없음 */
		} else {
			/* 메뉴를 선택했을 때 */
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("SELECTED_MENU", position);
			startActivity(intent);
			finish();
		}

		// Runs after every branch so the drawer's checked row matches the choice.
		handleDrawerItem(position);
	}

	private void handleDrawerItem(int position) {
		/* position 7,8,9 는 선택하지 않고 5를 선택 상태로 둔다. */
		if (position == 7 || position == 8 || position == 9) {
			mDrawerList.setItemChecked(5, true);
			return;
		}

		mDrawerList.setItemChecked(position, true);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Stored so onDrawerClosed can put this title back.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle was created in setDrawerLayout during onCreate, so it exists by this point.
		super.onPostCreate(savedInstanceState);
		/* Sync the toggle state after onRestoreInstanceState has occurred. */
		mDrawerToggle.syncState();
	}

	/* optionMenu 보여주는 작업 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		// Assigns the static searchItem and mSearchView that the drawer, back and search handlers
		// use.
		setSearchView(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/* search 버튼 클릭했을때 */
		if (item.getItemId() == R.id.btn_menu_search) {
			// The search item is consumed with no extra action; any other item goes to the drawer
			// toggle, which handles the home button.
			return true;
			/* side menu 클릭했을때 */
		} else if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	/**
	 * sreaech View 관련작업>>>
	 * 
	 * @param menu
	 */
	@SuppressWarnings("deprecation")
	public static void setSearchView(Menu menu) {
		// mContext is this activity, so the searchable info below comes from its own component.
		SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
		searchItem = menu.findItem(R.id.btn_menu_search);

		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchItem.setActionView(mSearchView);

		/* search 열림 *단말 menu 아이템의 열림 이벤트를 가져오기 위한 리스너 */
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionExpand");
				return false;
			}

			/* search 닫힘 *단말 menu 아이템의 닫힘 이벤트를 가져오기 위한 리스너 */
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionCollapse");
				return false;
			}
		});

		searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Util.sLog.d("searchView", "menuItem click");
				// Returning false leaves the click unconsumed for other handlers.
				return false;
			}
		});

		/* searchview hint text font color */
		String hinttext = "<font color='#C5EAF8'>" + mContext.getString(R.string.str_search_hint) + "</font>";
		mSearchView.setQueryHint(Html.fromHtml(hinttext));

		/* suggestio item 설정 */
		String tags = "";
		// Uses the tags cached in the application when present, otherwise reads them from the
		// database for the stored language.
		if (ativHelp.getTags() == null) {
			DBHandler db = DBHandler.open(mContext);
			tags = db.selectTAGS(Util.getPreference(mContext, "language"));
			db.close();
		} else {
			tags = ativHelp.getTags();
		}

		if (tags != null) {
			// Example: "a,b" becomes the list ["a", "b"].
			suggestItems = new ArrayList<String>(Arrays.asList(tags.split(",")));
		}

		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) mContext).getComponentName()));
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// For a non-empty query the box is collapsed, reset and iconified; returning false
				// lets the SearchView run its default submit through the searchable info.
				if (query.length() > 0) {
					searchItem.collapseActionView();
					if (mContext instanceof SearchResultActivity) {
						((Activity) mContext).finish();
					}

					/* search버튼 보여주도록 */
					mSearchView.setQuery(null, false);
					mSearchView.setIconified(true);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				/* 입력값에 맞는 suggestion 표시 */
				loadSuggestion(query);
				return false;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the drawer so it and the search box are not open together.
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

	private static void loadSuggestion(String str) {
		/* SearchView에서 suggestion을 보여주기 위해서 필요한 adapter */
		final MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "text" });

		if (!str.equals("") && str.length() > 0 && suggestItems != null) {
			int i = 0;
			// suggestItems is null when the tag source was empty: no suggestions then.
			for (String suggest : suggestItems) {
				// Case-insensitive substring match in the default locale, with ids counting only
				// matches. Example: tags Battery, Bluetooth, Display and query "t" give rows (0,
				// Battery) and (1, Bluetooth).
				if (suggest.toLowerCase(Locale.getDefault())
						.indexOf(str.toLowerCase(Locale.getDefault()))
						>= 0) {
					cursor.addRow(createCursorRow(i++, suggest));
				}
			}
		}
		// An adapter is set even when the cursor is empty, which clears the shown suggestions.
		mSearchView.setSuggestionsAdapter(new SuggestionAdapter(mContext, cursor, searchItem, mSearchView, str));
	}

	private static Object[] createCursorRow(Integer id, String text) {
		// Values in column order: _id, then text.
		return new Object[] { id, text };
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectDrawerItem(position);
		}
	}

	/* physical back_btn 이벤트 처리 */
	@Override
	public void onBackPressed() {
		/* Search View off */
		if (!mSearchView.isIconified()) {
			mSearchView.onActionViewCollapsed();
			/* Drawer layout hide */
		} else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	/* physical menu_btn 이벤트 처리 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the drawer; the event is still passed on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			/* 열려있는 메뉴를 닫아주기 위한 처리 */
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
				mDrawerLayout.closeDrawers();
				/* 닫혀있는 메뉴를 열어주기 위한 처리 */
			} else {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* 좋아요/싫어요 선처리 */
	private void setLikeStatus(String status) {
		/* 초기화 상태 */
		if (status.equals("")) {
			video_like.setImageResource(R.drawable.ic_like);
			status_like = false;

			video_dislike.setImageResource(R.drawable.ic_unlike);
			status_dislike = false;

			/* 좋아요 선택 상태 */
		} else if (status.equals("L")) {
			video_like.setImageResource(R.drawable.ic_like_touched);
			status_like = true;

			video_dislike.setImageResource(R.drawable.ic_unlike);
			status_dislike = false;

			/* 싫어요 선택 상태 */
		} else if (status.equals("D")) {
			video_like.setImageResource(R.drawable.ic_like);
			status_like = false;

			video_dislike.setImageResource(R.drawable.ic_unlike_touched);
			status_dislike = true;
		}
	}
}
