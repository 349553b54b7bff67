/*
 * Shows search results for the query in the launching intent's "query" extra, in a pull-to-refresh
 * grid whose column count follows the orientation and whether the device is a phone. onCreate
 * reads the query and builds the category spinner. Choosing a spinner entry, including the first
 * one picked from the "searchFrom" preference, calls setData to load page one. Pulling from the
 * end runs AddDataAsyncTask to append the next page, and setModeChange allows further pulls only
 * after a full page. The static setSearchView and loadSuggestion share the static fields, so they
 * need onCreate to have set mContext and ativHelp first.
 */
package com.samsung.ativhelp;

import static com.samsung.ativhelp.common.Util.sLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.samsung.ativhelp.activity.adapter.DrawerAdapter;
import com.samsung.ativhelp.activity.adapter.SearchAdapter;
import com.samsung.ativhelp.activity.adapter.SpinnerAdapter;
import com.samsung.ativhelp.activity.adapter.SuggestionAdapter;
import com.samsung.ativhelp.common.DialogMessagesInfo.SettingsDialogFragment;
import com.samsung.ativhelp.common.DialogMessagesInfo.SserviceDialogFragment;
import com.samsung.ativhelp.common.ThreadManager;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo.ContentInfo;
import com.samsung.ativhelp.db.DataInfo.DrawerItem;
import com.samsung.ativhelp.db.DataInfo.SpinnerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchResultActivity extends Activity {
	/**
	 * Static so the static search-view methods can reach resources, system services and finish().
	 * Each onCreate replaces it with the newest instance.
	 */
	public static Context mContext;
	private static DrawerLayout mDrawerLayout;
	private static ListView mDrawerList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	private static ATIVHelpApplication ativHelp;
	private List<DrawerItem> menuList;
	private DrawerAdapter adapter;

	private TextView emptyViewText;
	private GridView mGridView;
	private SearchAdapter searchAdapter;
	private PullToRefreshGridView mPullToRefreshGridView;

	/**
	 * Page size. A fetched page shorter than this is taken as the last one, and setModeChange then
	 * turns off pulling.
	 */
	private final int ITEM_COUNT = 20;
	/**
	 * One-based index of the next result to request. setData resets it to 1, and both loaders add
	 * the number of items received, so after two pages of 20 it is 41.
	 */
	private int startIdx = 1;

	/**
	 * listItem backs the SearchAdapter. arrayItem holds the last fetched page, whose size
	 * setModeChange checks.
	 */
	private ArrayList<ContentInfo> listItem;
	private ArrayList<ContentInfo> arrayItem;
	private TextView txtLoading;

	private Spinner contentSpinner;
	/**
	 * An empty string means all types. Otherwise it holds the two-letter key of the chosen spinner
	 * entry and is sent as the filter to Util.getDataFromServer.
	 */
	private String searchContentType = "";

	private String searchWord;
	private Intent searchIntent;

	private SettingsDialogFragment settingDialog = new SettingsDialogFragment();
	private SserviceDialogFragment sserviceDialog = new SserviceDialogFragment();

	private static MenuItem searchItem;
	private static SearchView mSearchView;
	private static ArrayList<String> suggestItems;
	boolean isPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.enableDefaults();
		mContext = SearchResultActivity.this;
		sLog.d("SearchResultActivity", "onCreate()");
		sLog.d("SearchResultActivity", "searchFrom : " + Util.getPreference(mContext, "searchFrom"));
		setContentView(R.layout.activity_search_result);
		
		
		ativHelp = (ATIVHelpApplication) getApplicationContext();
		
		isPhone = Util.isPhone(mContext);

		txtLoading = (TextView) findViewById(R.id.txtLoading);

		// Must run before setContentSpinner, because the spinner counts and every fetch use
		// searchWord.
		getNewIntent(getIntent());

		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.list_search_result);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		emptyViewText = (TextView) findViewById(R.id.emptyView_text);
		// When online, the next page loads in the background. When offline, the spinner stops, the
		// pull mode is recomputed from the last page, and the network dialog appears.
		mPullToRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (Util.getNetworkStatus(SearchResultActivity.this)) {
					new AddDataAsyncTask().execute();
				} else {
					mPullToRefreshGridView.onRefreshComplete();
					setModeChange();
					alertNetwork();
				}
			}
		});

		// set list view
		listItem = new ArrayList<ContentInfo>();

		// set CATEGORY SPINNER
		setContentSpinner();

		sLog.d("searchResultActivity", "searchWord : " + searchWord);
		
		searchAdapter = new SearchAdapter(SearchResultActivity.this, listItem);
		mGridView.setAdapter(searchAdapter);
		sLog.d("orientation", getResources().getConfiguration().orientation+"");
		setViewMode();
		
		mGridView.setEmptyView(emptyViewText);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//open detail view page
				if (Util.getNetworkStatus(mContext)) {

					// Maps the item's type code to a number, but only 5 changes the routing below.
					// Any unlisted code stays 0 and opens BoardDetailActivity.
					int contentType = 0;
					if (listItem.get(position).getContentType().equals("AV")) {
						// AV
						contentType = 5;
					} else if (listItem.get(position).getContentType().equals("FQ")) {
						// FQ
						contentType = 3;
					} else if (listItem.get(position).getContentType().equals("SM")) {
						// SM
						contentType = 6;
					} else if (listItem.get(position).getContentType().equals("NO")) {
						// NO
						contentType = 1;
					} else if (listItem.get(position).getContentType().equals("LU")) {
						// LU
						contentType = 2;
					} else if (listItem.get(position).getContentType().equals("TP")) {
						// TP
						contentType = 4;
					}

					// Raises the view count in memory and writes it straight into the tapped cell,
					// so the grid shows the new count without a reload.
					listItem.get(position).setViewCnt(listItem.get(position).getViewCnt()+1);
					TextView tv = (TextView)v.findViewById(R.id.search_list_viewCnt);
					tv.setText(Util.numberFormat(Integer.toString(listItem.get(position).getViewCnt()),"###,###"));

					// Type 5 opens VideoDetailActivity when a video ID is present, or
					// VideoDetailChinaActivity when only a URL is. With both empty nothing opens,
					// though the count above was already raised.
					if (contentType == 5) {
						if (!listItem.get(position).getVideoID().isEmpty()) {
							Intent videoIntent = new Intent(SearchResultActivity.this, VideoDetailActivity.class);
							videoIntent.putExtra("CONTENT_IDX", listItem.get(position).getContentIdx());
							videoIntent.putExtra("step1_code", "ALL");
							videoIntent.putExtra("KEYWORD", searchWord);
							startActivity(videoIntent);
						} else if (!listItem.get(position).getUrl().isEmpty()) {
							Intent videoIntent = new Intent(SearchResultActivity.this, VideoDetailChinaActivity.class);
							videoIntent.putExtra("CONTENT_IDX", listItem.get(position).getContentIdx());
							videoIntent.putExtra("CONTENT_FROM", "INTENT");
							videoIntent.putExtra("KEYWORD", searchWord);
							startActivity(videoIntent);
						}
					} else {
						// all other content types
						Intent intent = new Intent(SearchResultActivity.this, BoardDetailActivity.class);
						intent.putExtra("CONTENT_IDX", listItem.get(position).getContentIdx());
						intent.putExtra("CONTENT_TYPE", listItem.get(position).getContentType());
						intent.putExtra("CONTENT_FROM", "INTENT");
						intent.putExtra("KEYWORD", searchWord);
						startActivity(intent);
					}
				} else {
					alertNetwork();
				}
			}
		});

 
		// Runs last because it creates mDrawerToggle, which onPostCreate and
		// onConfigurationChanged use.
		setDrawerLayout();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		sLog.d("SearchResultActivity", "onResume()");
		// The Retry button in alertNetwork also calls this, so the network check repeats and the
		// dialog reappears while still offline.
		Util.checkLocale(this);
		if (!Util.getNetworkStatus(SearchResultActivity.this)) {
			alertNetwork();
		}

}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
		// Recomputes the grid columns for the new orientation.
		setViewMode();
	}

	// set CATEGORY SPINNER
	private void setContentSpinner() {
		contentSpinner = (Spinner) findViewById(R.id.spin_search);
		final ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();
		String[] items = getResources().getStringArray(R.array.search_result_item);


		// Entries 0 to 5 of the list belong to NO, LU, FQ, TP, AV and SM, as used below. ALL is
		// their sum, so counts 3, 0, 2, 1, 4, 0 give 10. The order must match the string array and
		// the positions in setSelection.
		ArrayList<Integer> countList = Util.getSearchContentCount(mContext,searchWord);
		int contentCnt = 0;
		for(int temp : countList){
			contentCnt += temp;
		}
		
		list.add(new SpinnerItem("ALL",items[0],Integer.toString(contentCnt))); 		
		list.add(new SpinnerItem("NO",items[1],Integer.toString(countList.get(0)))); 	
		list.add(new SpinnerItem("LU",items[2],Integer.toString(countList.get(1)))); 
		list.add(new SpinnerItem("FQ",items[3],Integer.toString(countList.get(2)))); 	
		list.add(new SpinnerItem("TP",items[4],Integer.toString(countList.get(3)))); 	
		list.add(new SpinnerItem("AV",items[5],Integer.toString(countList.get(4)))); 	
		list.add(new SpinnerItem("SM",items[6],Integer.toString(countList.get(5)))); 	
		
		SpinnerAdapter adapter = new SpinnerAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, list);
		contentSpinner.setAdapter(adapter);

		contentSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// ALL becomes the empty filter. Every selection reloads from the first page
				// through setData.
				if (list.get(position).getSpin_key().equals("ALL")) {
					searchContentType = "";
				} else {
					searchContentType = list.get(position).getSpin_key();
				}
				sLog.d("searchResultActivity", "selected :" + searchContentType);
				setData(searchWord);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		setSelection();
	}
	//set searchFrom
	private void setSelection(){
		// The "searchFrom" preference picks the first spinner entry. A value that is none of the
		// listed keys leaves the spinner's default selection.
		String searchFrom = Util.getPreference(mContext, "searchFrom");
		if(searchFrom.equals("")){
			contentSpinner.setSelection(0);
		}else if(searchFrom.equals("NO")){
			contentSpinner.setSelection(1);			
		}else if(searchFrom.equals("LU")){
			contentSpinner.setSelection(2);			
		}else if(searchFrom.equals("FQ")){
			contentSpinner.setSelection(3);			
		}else if(searchFrom.equals("TP")){
			contentSpinner.setSelection(4);			
		}else if(searchFrom.equals("AV")){
			contentSpinner.setSelection(5);			
		}else if(searchFrom.equals("SM")){
			contentSpinner.setSelection(6);			
		}
	}

	/**
	 * Tablets get 2 columns in portrait and 3 in landscape, phones 1 and 2. Any other orientation
	 * value leaves the column count as it was.
	 */
	private void setViewMode() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!isPhone) {
				mGridView.setNumColumns(2);
				sLog.d("status","portrait-tablet");
			} else {
				mGridView.setNumColumns(1);
				sLog.d("status","portrait-phone");
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!isPhone) {
				mGridView.setNumColumns(3);
				sLog.d("status","landscape-tablet");
			} else {
				mGridView.setNumColumns(2);
				sLog.d("status","landscape-phone");
			}
		}
	}

	private void setDrawerList() {

		String[] items = getResources().getStringArray(R.array.main_menus);

		// DB Open
		DBHandler dbHandler = DBHandler.open(this);

		boolean showAv = Util.isBadgeShow(mContext, "AV");
		boolean showFQ = Util.isBadgeShow(mContext,"FQ");
		boolean showSM = Util.isBadgeShow(mContext,"SM");
		boolean showLU = Util.isBadgeShow(mContext,"LU");
		boolean showNO = Util.isBadgeShow(mContext,"NO");
		boolean showTP = Util.isBadgeShow(mContext,"TP");

		// DB Close
		dbHandler.close();

		// Cleared first so a rebuild does not add duplicate rows. selectDrawerItem depends on
		// these positions: 0 is home, 7 and 8 open dialogs, 9 does nothing, and 1 to 6 carry
		// badges and open MainActivity.
		menuList.clear();
		menuList.add(new DrawerItem(items[0], R.drawable.smenu_ic_home,false));
		menuList.add(new DrawerItem(items[1], R.drawable.smenu_ic_notice,showNO));
		menuList.add(new DrawerItem(items[2], R.drawable.smenu_ic_update,showLU));
		menuList.add(new DrawerItem(items[3], R.drawable.smenu_ic_faq,showFQ));
		menuList.add(new DrawerItem(items[4], R.drawable.smenu_ic_tip,showTP));
		menuList.add(new DrawerItem(items[5], R.drawable.smenu_ic_movie,showAv));
		menuList.add(new DrawerItem(items[6], R.drawable.smenu_ic_virtual, showSM));
		menuList.add(new DrawerItem(items[7], R.drawable.smenu_ic_sservice,false));
		menuList.add(new DrawerItem(items[8], R.drawable.smenu_ic_setting,false));
		menuList.add(new DrawerItem(items[9], R.drawable.bi_maintop_gray,false));

		adapter = new DrawerAdapter(this, R.layout.drawer_item , menuList);
		mDrawerList.setAdapter(adapter);
	}


	private void setDrawerLayout() {
		menuList = new ArrayList<DrawerItem>();
		// Both titles are taken before setTitle below changes it. Opening the drawer shows this
		// saved title.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.search_drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.search_menu_frame);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		setDrawerList();

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getActionBar().setTitle(mTitle);
				// Overrides the line above, so a closed drawer always shows the search-result
				// title.
				getActionBar().setTitle(R.string.str_searchResult);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Collapses an expanded search view when the drawer opens. mSearchView is set by
				// setSearchView from onCreateOptionsMenu.
				if(!mSearchView.isIconified()){
					mSearchView.onActionViewCollapsed();
				}
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);
		setTitle(R.string.str_searchResult);
	}

	/**
	 * Fetches the first page for the current filter and word on the calling thread. On success it
	 * replaces listItem. It hides the loading text on every path.
	 */
	private void setData(String searchWord) {
		if (Util.getNetworkStatus(SearchResultActivity.this)) {

			// Because startIdx is reset here, the startIdx == 1 test below always holds, so old
			// results are cleared before a new page is added.
			startIdx = 1;
			mGridView.setVisibility(View.VISIBLE);

			// DB Open
			DBHandler dbHandler = DBHandler.open(this);

			arrayItem = Util.getDataFromServer(this, searchContentType, "", "", startIdx,searchWord);

			int arrayCount = arrayItem.size();

			if (arrayItem != null && arrayCount > 0) {
				sLog.d("setData", "arrayItem size : " + arrayCount);
				if (startIdx == 1) {
					listItem.clear();
				}
		
				for (ContentInfo tempItem : arrayItem) {
					listItem.add(tempItem);
				}
				// After a first page of 20 this becomes 21, which the next pull requests.
				startIdx += arrayCount;

				runOnUiThread(new Runnable() {
					public void run() {
						sLog.d("setData", "notifyDataSetChanged()");
						// Posted through runOnUiThread, and the adapter is told to invalidate its
						// data.
						searchAdapter.notifyDataSetInvalidated();
					}
				});
				mPullToRefreshGridView.onRefreshComplete();
				setModeChange();
			} else {
				sLog.d("listItem", "null");
				// With no results the grid is hidden, and the earlier contents of listItem stay as
				// they were.
				mGridView.setVisibility(View.INVISIBLE);
			}
			// DB Close
			dbHandler.close();
		} else {
			alertNetwork();

		}
		txtLoading.setVisibility(View.INVISIBLE);
	}

	private void setModeChange() {
		// A page of 20 keeps PULL_FROM_END, while a page of 7 turns pulling off.
		if (arrayItem.size() < ITEM_COUNT) {
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		sLog.d("SearchResultActivity", "onNewIntent()");
		super.onNewIntent(intent);
		getNewIntent(intent);

	}

	/**
	 * Only updates searchIntent and searchWord. Neither onNewIntent nor this method reloads the
	 * grid or the spinner counts.
	 */
	private void getNewIntent(Intent intent) {
		searchIntent = intent;
		if (searchIntent != null) {
			searchWord = searchIntent.getExtras().getString("query");
			sLog.d("Searchable | SearchResultActivity", "searchWord : " + searchWord);
		}
	}



	/**
	 * Retry dismisses the dialog and calls onResume directly, which checks the network again. End
	 * dismisses it and calls Util.exitApp.
	 */
	private void alertNetwork() {
		AlertDialog.Builder alert = new AlertDialog.Builder(SearchResultActivity.this);
		alert.setTitle(getString(R.string.str_common_noti));
		alert.setMessage(getString(R.string.str_network_retry));
		alert.setNegativeButton(getString(R.string.str_common_retry), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onResume();
			}
		});
		alert.setPositiveButton(getString(R.string.str_common_end), new DialogInterface.OnClickListener() {     
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Util.exitApp(getApplicationContext());
			}
		});
		alert.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer indicator in line with the drawer state after restore.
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
		// The search item is consumed here and never reaches the toggle. The toggle handles the
		// home button, and anything else returns false.
		switch (item.getItemId()) {
		case R.id.btn_menu_search:
			return true;
		}

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return false;
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectDrawerItem(position);
		}
	}

	private void selectDrawerItem(final int position) {

		// The drawer closes after 300 ms on the main thread. The navigation below starts at once.
		ThreadManager.delayOnMainThread(new Runnable () {
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		}, 300);
		
		// Home clears activities above MenuActivity and reuses it if it is on top, then closes
		// this one.
		if(position==0){
			//main
			Intent menuIntent = new Intent(this, MenuActivity.class);
			menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			menuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(menuIntent);
            finish();
		}else if (position == 7) {
			if (!sserviceDialog.isShown())
				sserviceDialog.show(getFragmentManager(), "SSERVICE_DIALOG");
		} else if (position == 8) {
			if (!SettingsDialogFragment.isShown())
				settingDialog.show(getFragmentManager(), "SETTINGS_DIALOG");
		} else if (position != 9) {
			Intent intent = new Intent (SearchResultActivity.this, MainActivity.class) ;
			intent.putExtra("SELECTED_MENU",position);
			startActivity(intent);
			finish();
		}
		// Unchecks the tapped row so no drawer entry stays highlighted.
		handleDrawerItem(position);
	}

	private void handleDrawerItem(int position) {
		mDrawerList.setItemChecked(position, false);
	}
	
	/**
	 * Static and driven by the static fields. It needs mContext and ativHelp from onCreate, and it
	 * fills searchItem, mSearchView and suggestItems for loadSuggestion and the drawer callbacks.
	 */
	public static void setSearchView(Menu menu){
		final SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
		searchItem = menu.findItem(R.id.btn_menu_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		searchItem.setActionView(mSearchView);
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
					sLog.d("searchView", " MenuItemCompat : onMenuItemActionExpand");				
				return false;
			}
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
					sLog.d("searchView", " MenuItemCompat : onMenuItemActionCollapse");
				return false;
			}
		});

		searchItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {		
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				sLog.d("searchView","menuItem click");
				return false;
			}
		});

		String hint = "<font color='#C5EAF8'>"+mContext.getString(R.string.str_search_hint)+"</font>";
		mSearchView.setQueryHint(Html.fromHtml(hint));

		String tags = null;
		//get tags to suggests
		if(ativHelp.getTags()==null){
			DBHandler dbHandler = DBHandler.open(mContext);
			tags = dbHandler.selectTAGS(Util.getPreference(mContext, "language"));
			dbHandler.close();

		}else{
			tags =ativHelp.getTags();
		}
		if(tags!=null){
			suggestItems = new ArrayList<String>(Arrays.asList(tags.split(",")));                                 
		}
		// Takes the searchable configuration of this activity's component, which decides where a
		// submitted query is sent.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) mContext).getComponentName()));

		mSearchView.setOnQueryTextListener(new OnQueryTextListener() {			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// A non-empty submit collapses the view and finishes this activity, then clears
				// the query text. Returning false lets SearchView run its default submit, which
				// launches the search intent.
				if(query.length()>0){
					searchItem.collapseActionView();
					if (mContext instanceof SearchResultActivity) {
						((Activity) mContext).finish();
					}
					mSearchView.setQuery(null, false);
					mSearchView.setIconified(true);
				}
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Every change to the text rebuilds the suggestion cursor.
				loadSuggestion(newText);
				return false;
			}
		});

		mSearchView.setOnSearchClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Closes the drawer when the search icon is tapped, so the two never show
				// together.
				mDrawerLayout.closeDrawers();
				searchItem.expandActionView();
			}
		});
	
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				sLog.d("searchView","OnCloseListener()");
				return false;
			}
		}); 



	}
	/**
	 * Matches are case-insensitive substring hits in the default locale. Row IDs count 0, 1, 2
	 * over the matches only. An empty query, or no tags at all, gives an empty cursor, which clears
	 * the suggestions.
	 */
	private static void loadSuggestion(String query) {
		final String[] columns = { BaseColumns._ID, "text" };

		MatrixCursor cursor = new MatrixCursor(columns);
		// The two tests both mean a non-empty query. Without tags, suggestItems is null and no
		// rows are added.
		if (!query.equals("") && query.length()>0 && suggestItems != null) {
			int i = 0;
			for (String tag : suggestItems) {
				// The query "wi" matches "WiFi" and "Wireless" and gives rows 0 and 1.
				if (tag.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault())) >= 0) {
					cursor.addRow(createCursorRow(i++, tag));
				}
			}
		}
		// A new adapter is set on every call, and it is also passed the menu item, the view and
		// the query.
		mSearchView.setSuggestionsAdapter(new SuggestionAdapter(mContext, cursor, searchItem, mSearchView,query));
	}

	private static Object[] createCursorRow(Integer wordNum, String word) {
		return new Object[] { wordNum, word };
	}
	@Override
	public void onBackPressed() {
		// Back collapses the search view first, then closes an open drawer, and only then does the
		// default back action.
		if(!mSearchView.isIconified()){
			mSearchView.onActionViewCollapsed();
		}else if(mDrawerLayout.isDrawerOpen(Gravity.START)){
			mDrawerLayout.closeDrawers();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//open DrawableMenuLayout when key press menu button
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Loads the next page for a pull from the end. onPostExecute, on the main thread, appends it
	 * to listItem and advances startIdx without clearing, unlike setData, and tells the adapter. A
	 * page whose content type the spinner has changed in the meantime is dropped.
	 */
	public class AddDataAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the filter in force when the task was created, so onPostExecute can detect a
		 * spinner change.
		 */
		private final String filter = searchContentType;
		private ArrayList<ContentInfo> page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			sLog.d("setData", "startIdx doInBackground start : " + startIdx);

			// Reads startIdx, searchWord and the current filter when it runs, and writes only
			// page.
			page = Util.getDataFromServer(mContext, searchContentType, "", "", startIdx,
					searchWord);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the spinner changed while the fetch ran, the page is dropped, and listItem and
			// startIdx stay unchanged.
			if (filter.equals(searchContentType)) {
				arrayItem = page;
				int arrayCount = arrayItem.size();

				if (arrayItem != null && arrayCount > 0) {
					sLog.d("setData", "arrayItem onPostExecute : " + arrayCount);
					for (ContentInfo tempItem : arrayItem) {
						listItem.add(tempItem);
					}
					startIdx += arrayCount;
				}

				sLog.d("setData", "startIdx onPostExecute end : " + startIdx);
				searchAdapter.notifyDataSetChanged();
				setModeChange();
			}
			// Always stops the refresh indicator, even when the page was dropped.
			mPullToRefreshGridView.onRefreshComplete();
		}
	}   
}
