/*
 * Hosts the navigation drawer and the search bar, and swaps section fragments into
 * R.id.content_frame. Drawer taps, a SELECTED_MENU intent extra and data links with a contentIdx
 * query parameter all lead to selectItem. Depending on the position, selectItem starts
 * MenuActivity, replaces the content with a board or video fragment, or shows a dialog, and then
 * handleDrawerItem moves the drawer checkmark. The drawer list, search view, search item and tag
 * list are static fields shared between the instance code and the static
 * setSearchView/loadSuggestion pair. For that reason setDrawerLayout runs in onCreate before
 * handleIntent, and setSearchView relies on mContext and ativHelp already being set.
 */
package com.samsung.ativhelp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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
 * Implements the video list listener so that picking a list entry opens its detail fragment on top
 * of the current content, through videoChinaSelected.
 */
public class MainActivity extends Activity implements VideoListFragment.OnVideoListSelectedListener {
    
    public static boolean isView = true;
        
    /**
     * Static so that the static search click listener can close the drawer; it holds the layout
     * from the most recent setDrawerLayout call.
     */
    private static DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The row checked in this list marks the current section, and that check is set only inside
     * handleDrawerItem.
     */
    private static ListView mDrawerList;
    private DrawerAdapter adapter;
    
    private CharSequence mDrawerTitle;
    
    /**
     * Both dialogs are created once per activity and reused on each tap of their drawer row;
     * selectItem checks isShown first so that a second tap does not show another copy.
     */
    private DialogMessagesInfo.SettingsDialogFragment settingDialog = new DialogMessagesInfo.SettingsDialogFragment();
    private DialogMessagesInfo.SserviceDialogFragment sserviceDialog = new DialogMessagesInfo.SserviceDialogFragment();
    
    /**
     * Tag strings used for search suggestions; setSearchView fills the list and loadSuggestion
     * reads it on every keystroke.
     */
    private static ArrayList<String> suggestItems;
    private static SearchView mSearchView;
    private static MenuItem searchItem;
    
    private CharSequence mTitle;
    /**
     * Tag for the fragment that selectItem commits; it is reset to empty on each call and set per
     * section before the replace.
     */
    private String fragment_tag;
    
    static ATIVHelpApplication ativHelp;
    public static Context mContext;
    
    /**
     * Drawer rows in a fixed order; selectItem's positions 0-9 index into this list, so the order
     * in setDrawerList and the switch cases must stay in step.
     */
    private List<DataInfo.DrawerItem> menuList;
    
    /**
     * Last checked drawer row, starting at 0; onResume re-applies it so the checkmark still shows
     * the section last opened.
     */
    public int drawerItemPosition;
    
    /**
     * Content index parsed from a data link and held here for the selectItem(999) branch.
     */
    private int VIDEO_CHINA_SELECT_IDX;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // Turns on StrictMode's default thread and VM policies for this process, which log
        // violations such as disk or network access on the main thread.
        StrictMode.enableDefaults();
        
        Util.sLog.d("mainActivity", "onCreate()");
        
        setContentView(R.layout.activity_main);
        
        ativHelp = (ATIVHelpApplication)getApplicationContext();
        
        // Configures the shared image loader with LIFO task order, so the most recently requested
        // images load first, and keeps one cached size per image in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
            .threadPriority(3)
            .denyCacheImageMultipleSizesInMemory()
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .writeDebugLogs()
            .build();

        // ImageLoader is a process-wide singleton and must be initialised before any fragment
        // added here asks it to display an image.
        ImageLoader.getInstance().init(config);
        
        // Stored statically so that the static setSearchView can reach resources, system services
        // and the component name.
        mContext = MainActivity.this;
        
        // Builds the drawer before handleIntent runs, because selectItem reads menuList and
        // mDrawerList.
        setDrawerLayout();
        
        // The launch intent goes through the same path that onNewIntent uses for later intents.
        handleIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Util.sLog.d("MainActivity", "onNewIntent()");
        
        if(intent.getData() != null){
            Util.sLog.d("MainActivity_getData", "contentIdx : " + intent.getData().getQueryParameter("contentIdx"));
            Util.sLog.d("MainActivity_getData", "contentType : " + intent.getData().getQueryParameter("contentType"));
            Util.sLog.d("MainActivity_getData", "-----------------------------------------------------------------------");
        }
        
        handleIntent(intent);
        
        Util.sLog.d("MainActivity_title", "mTitle : " + mTitle);
        Util.sLog.d("MainActivity_title", "mDrawerTitle : " + mDrawerTitle);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        Util.sLog.d("MainActivity", "onRestart()");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Util.sLog.d("MainActivity", "onResume()");
        
        Util.checkLocale(this);
        
        // Re-applies drawerItemPosition on every resume. That field never holds 7, 8 or 9, so the
        // call always stores and checks a section row.
        handleDrawerItem(drawerItemPosition);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.sLog.d("MainActivity", "onDestroy()");
    }
    
    private void handleIntent(Intent intent){
        // Replaces the stored intent so that later getIntent calls return this intent rather than
        // the launch one.
        setIntent(intent);
        
        // A SELECTED_MENU of 0 (or absent, as in an intent without extras) selects nothing, so the
        // home item is never opened from an intent.
        if(intent.getIntExtra("SELECTED_MENU", 0) > 0){
            // For example, SELECTED_MENU=3 opens the FAQ board, exactly as a tap on drawer row 3
            // does.
            selectItem(intent.getIntExtra("SELECTED_MENU", 0));
        }
        
        if(intent.getData() != null){
            Util.sLog.d("mainActivity", "video china 수신");
            Util.sLog.d("mainActivity", "video china contentIdx : " + intent.getData().getQueryParameter("contentIdx"));
            Util.sLog.d("mainActivity", "video china contentType : " + intent.getData().getQueryParameter("contentType"));
            
            // The index is kept in a field because selectItem(999) reads it, so it must be set
            // before that call. A link whose contentIdx is missing or not a number opens nothing.
            try {
                // For contentIdx=12 the field becomes 12, and selectItem(999) then opens the
                // detail fragment with SELECT_INDEX 12.
                VIDEO_CHINA_SELECT_IDX = Integer.parseInt(intent.getData().getQueryParameter("contentIdx"));
                selectItem(999);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    
    // NEW 배지 표시를 위해 메인 액티비티 드로어에서 메뉴 리스트 갱신시 사용함
    public void setDrawerList(){
        // 드로어 메뉴 리스트 셋팅
        String[] menuNameList = getResources().getStringArray(R.array.main_menus);

        // A database handle is held open around the badge lookups and closed before the list is
        // rebuilt.
        DBHandler dbHandler = DBHandler.open(this);
        // Each two-letter code is the same CONTENT_TYPE that selectItem passes to that section, so
        // a section's badge and its board share one code.
        boolean avBadgeShow = Util.isBadgeShow(mContext, "AV");
        boolean faqBadgeShow = Util.isBadgeShow(mContext, "FQ");
        boolean smBadgeShow = Util.isBadgeShow(mContext, "SM");
        boolean luBadgeShow = Util.isBadgeShow(mContext, "LU");
        boolean noBadgeShow = Util.isBadgeShow(mContext, "NO");
        boolean tpBadgeShow = Util.isBadgeShow(mContext, "TP");
        
        dbHandler.close();
        
        // Cleared before refilling so that repeated badge refreshes do not append a second set of
        // ten rows.
        menuList.clear();       

        // main_menus must hold at least ten names; a shorter array throws
        // ArrayIndexOutOfBoundsException at one of these lines.
        menuList.add(new DataInfo.DrawerItem(menuNameList[0], R.drawable.smenu_ic_home, false));     // 메인
        menuList.add(new DataInfo.DrawerItem(menuNameList[1], R.drawable.smenu_ic_notice, noBadgeShow)); // 공지사항
        menuList.add(new DataInfo.DrawerItem(menuNameList[2], R.drawable.smenu_ic_update, luBadgeShow)); //실시간 업데이트
        menuList.add(new DataInfo.DrawerItem(menuNameList[3], R.drawable.smenu_ic_faq, faqBadgeShow)); //FAQ
        menuList.add(new DataInfo.DrawerItem(menuNameList[4], R.drawable.smenu_ic_tip, tpBadgeShow)); // 팁
        menuList.add(new DataInfo.DrawerItem(menuNameList[5], R.drawable.smenu_ic_movie, avBadgeShow));  // 동영상 가이드
        menuList.add(new DataInfo.DrawerItem(menuNameList[6], R.drawable.smenu_ic_virtual, smBadgeShow));  // 가상 사용자 체험
        menuList.add(new DataInfo.DrawerItem(menuNameList[7], R.drawable.smenu_ic_sservice, false));  // 애프터 서비스
        menuList.add(new DataInfo.DrawerItem(menuNameList[8], R.drawable.smenu_ic_setting, false));  // 설정
        menuList.add(new DataInfo.DrawerItem(menuNameList[9], R.drawable.bi_maintop_gray, false));  // MAIN BI
        
        
        // A new adapter is set on each refresh so that the list redraws with the current badge
        // flags.
        adapter = new DrawerAdapter(this, R.layout.drawer_item, menuList);

        mDrawerList.setAdapter(adapter);
    }
    
    // 드로어 레이아웃 셋팅
    private void setDrawerLayout(){
        // Created here because setDrawerList only clears and adds to the list and never allocates
        // it.
        menuList = new ArrayList<DataInfo.DrawerItem>();
        
        // Both titles start as the activity title. mTitle follows the open section, while
        // mDrawerTitle stays fixed and is shown while the drawer is open.
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        
        mDrawerList = (ListView)findViewById(R.id.menu_frame);
        
        setDrawerList();
        
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Ties the action bar home button to the drawer: closing the drawer restores the section
        // title and opening it shows the activity title.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        ){
            @Override
            public void onDrawerClosed(View view){
                super.onDrawerClosed(view);
                getActionBar().setTitle(mTitle);
            }

            @Override
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);
                // An expanded search box is collapsed when the drawer opens so that the two do not
                // show at once.
                if(!mSearchView.isIconified()){
                    mSearchView.onActionViewCollapsed();
                }
                
                getActionBar().setTitle(mDrawerTitle);
                // Rebuilding the options menu calls onCreateOptionsMenu again, and that in turn
                // reruns setSearchView.
                invalidateOptionsMenu();
            }
        };

        // Registers the toggle so that its open and close callbacks and the home icon state follow
        // the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
    
    /**
     * Passes the tapped row's position straight to selectItem, so row order equals case number.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            selectItem(position);
        }
    }
    
    /**
     * Positions 0-9 are drawer rows. 999 is a code for the data-link video detail, which is shown
     * under row 5.
     */
    public void selectItem(int position){
        // The drawer closes 300 ms later on the main thread, after the content below has been
        // committed.
        ThreadManager.delayOnMainThread(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawers();
            }
        }, 300);
        
        // Cleared on every call; cases that commit a fragment set their own tag before the
        // replace, and the other cases leave it empty.
        fragment_tag = "";
        
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // The transaction is committed only in the cases that place a fragment, which are 1-6 and
        // 999.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        
        if(position != 999){
            switch(position){
                case 0: // 메인
                    // CLEAR_TOP together with SINGLE_TOP reuses a MenuActivity already in the task
                    // and removes the activities above it, and finish() then closes this one.
                    Intent menuIntent = new Intent(this, MenuActivity.class);
                    menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    menuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(menuIntent);
                    finish();
                    break;
                case 1: // 공지사항
                    setFragmentTag("BOARD_NOTI");
                    
                    // Tablets and phones get different list fragments, but both receive the same
                    // arguments.
                    if(!Util.isPhone(mContext)) fragment = new BoardListTabletFragment();
                    else fragment = new BoardListPhoneFragment();
                    
                    bundle.putString("menuName", menuList.get(position).getItemName());
                    // CONTENT_TYPE selects which board's content is listed; the same code keys
                    // that section's badge in setDrawerList.
                    bundle.putString("CONTENT_TYPE", "NO");
                    bundle.putString("CONTENT_FROM", "INTENT");
                    fragment.setArguments(bundle);
                    
                    // replace removes every fragment currently in content_frame, including a
                    // detail added by videoChinaSelected, and then adds this one under the
                    // section's tag.
                    fragmentTransaction.replace(R.id.content_frame, fragment, getFragmentTag());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                    setTitle(menuList.get(position).getItemName());
                    break;
                case 2: // 실시간 업데이트
                    setFragmentTag("BOARD_LIVEUP");
                    
                    if(!Util.isPhone(mContext)) fragment = new BoardListTabletFragment();
                    else fragment = new BoardListPhoneFragment();
                    
                    bundle.putString("menuName", menuList.get(position).getItemName());
                    bundle.putString("CONTENT_TYPE", "LU");
                    bundle.putString("CONTENT_FROM", "INTENT");
                    fragment.setArguments(bundle);
                    
                    fragmentTransaction.replace(R.id.content_frame, fragment, getFragmentTag());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                    setTitle(menuList.get(position).getItemName());
                    break;
                case 3: // FAQ
                    setFragmentTag("BOARD_FAQ");
                    
                    if(!Util.isPhone(mContext)) fragment = new BoardListTabletFragment();
                    else fragment = new BoardListPhoneFragment();
                    
                    bundle.putString("menuName", menuList.get(position).getItemName());
                    bundle.putString("CONTENT_TYPE", "FQ");
                    bundle.putString("CONTENT_FROM", "INTENT");
                    fragment.setArguments(bundle);
                    
                    fragmentTransaction.replace(R.id.content_frame, fragment, getFragmentTag());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                    setTitle(menuList.get(position).getItemName());
                    break;
                case 4: // 팁
                    setFragmentTag("BOARD_TIP");
                    
                    if(!Util.isPhone(mContext)) fragment = new BoardListTabletFragment();
                    else fragment = new BoardListPhoneFragment();
                    
                    bundle.putString("menuName", menuList.get(position).getItemName());
                    bundle.putString("CONTENT_TYPE", "TP");
                    bundle.putString("CONTENT_FROM", "INTENT");
                    fragment.setArguments(bundle);
                    
                    fragmentTransaction.replace(R.id.content_frame, fragment, getFragmentTag());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                    setTitle(menuList.get(position).getItemName());
                    break;
                case 5: // 비디오
                    setFragmentTag("VIDEO");
                    // The video section uses one fragment for every device, unlike the board
                    // sections.
                    fragment = new VideoListFragment();
                    bundle.putString("menuName", menuList.get(position).getItemName());
                    bundle.putString("CONTENT_TYPE", "AV");
                    bundle.putString("CONTENT_FROM", "INTENT");
                    fragment.setArguments(bundle);
                    
                    fragmentTransaction.replace(R.id.content_frame, fragment, getFragmentTag());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                    setTitle(menuList.get(position).getItemName());
                    break;
                case 6: // 가상 사용자 체험
                    setFragmentTag("SIMULATOR");
                    
                    if(!Util.isPhone(mContext)) fragment = new BoardListTabletFragment();
                    else fragment = new BoardListPhoneFragment();
                    
                    bundle.putString("menuName", menuList.get(position).getItemName());
                    bundle.putString("CONTENT_TYPE", "SM");
                    bundle.putString("CONTENT_FROM", "INTENT");
                    fragment.setArguments(bundle);
                    
                    fragmentTransaction.replace(R.id.content_frame, fragment, getFragmentTag());
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                    setTitle(menuList.get(position).getItemName());
                    break;
                case 7: // 에프터 서비스
                    // Dialog rows leave the content and the title unchanged, and handleDrawerItem
                    // keeps the previous row checked.
                    if(!sserviceDialog.isShown()){
                        sserviceDialog.show(getFragmentManager(), "SSERVICE_DIALOG");
                    }
                    break;
                case 8: // 설정
                    if(!DialogMessagesInfo.SettingsDialogFragment.isShown()){
                        settingDialog.show(getFragmentManager(), "SETTINGS_DIALOG");
                    }
                    break;
                default:
                    break;
            }
        } else {
            
            // The index travels through the static VideoDetailChinaFragment.SELECT_INDEX rather
            // than through arguments, and it is set before the commit.
            fragment = new VideoDetailChinaFragment();
            VideoDetailChinaFragment.SELECT_INDEX = VIDEO_CHINA_SELECT_IDX;
            
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
            
            // Rewritten to 5 so that the title and the drawer checkmark show the video section;
            // menuList has no row 999.
            position = 5;
            setTitle(menuList.get(position).getItemName());
        }
        
        // For example, position 3 stores 3 and checks the FAQ row, while position 8 leaves
        // drawerItemPosition as it was.
        handleDrawerItem(position);
        
        Util.sLog.d("getCheckedItemPosition", "" + mDrawerList.getCheckedItemPosition());
        
        if(mDrawerList.isItemChecked(0)) Util.sLog.d("selectedItem", "선택아이템 : 0");
        else Util.sLog.d("selectedItem", "선택아이템 : 기타");
    }
    
    // 애프터 서비스(7), 설정(8), 메인 BI(9)는 선택 표시를 옮기지 않고 이전 위치를 유지함
    public void handleDrawerItem(int position){
        // Called from selectItem, onResume and videoChinaSelected; any value other than 7, 8 or 9
        // becomes the new remembered row.
        if(position != 7
                && position != 8
                && position != 9){
            drawerItemPosition = position;
            mDrawerList.setItemChecked(position, true);
        } else {
            // Checks the remembered row again so that a tap on 7, 8 or 9 leaves the earlier
            // section marked.
            mDrawerList.setItemChecked(drawerItemPosition, true);
        }
    }
    
    @Override
    public void setTitle(CharSequence title){
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }
    
    // 토글 syncState() 호출을 위해 onPostCreate 오버라이드
    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    // ActionBarDrawerToggle에서 구성 변경 감지 및 처리
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the search menu and then wires up its search view; this runs again whenever
        // invalidateOptionsMenu rebuilds the menu.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        
        setSearchView(menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Lets the toggle consume home-button taps to open or close the drawer; any other item
        // returns false.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed(){
        Log.d("getBackStackEntryCount", getFragmentManager().getBackStackEntryCount()+"");
        // Back first collapses an open search box, then closes an open drawer, and only after that
        // pops the fragment back stack or leaves the activity.
        if(!mSearchView.isIconified()){
            mSearchView.onActionViewCollapsed();
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
    
    public String getFragmentTag(){
        return fragment_tag;
    }
    
    public void setFragmentTag(String fragment_tag){
        this.fragment_tag = fragment_tag;
    }
    
    // 검색바 설정
    public static void setSearchView(Menu menu){
        SearchManager searchManager = (SearchManager)mContext.getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.btn_menu_search);
        
        // Takes the action view declared for the search item; setActionView then attaches that
        // same view again.
        mSearchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        searchItem.setActionView(mSearchView);
        
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Util.sLog.d("searchView", " MenuItemCompat : onMenuItemActionExpand");
                return false;
            }
            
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
                return false;
            }
        });
        
        // hint 텍스트 색상 변경
        String htmlHint = "<font color='#C5EAF8'>" + mContext.getString(R.string.str_search_hint) + "</font>";
        mSearchView.setQueryHint(Html.fromHtml(htmlHint));
        
        String tags = null;

        // 어플리케이션에 저장된 태그 정보가 없으면 DB에서 직접 가져옴
        if(ativHelp.getTags() == null){
            DBHandler dbHandler = DBHandler.open(mContext);
            // Tags are loaded for the language stored in the "language" preference.
            tags = dbHandler.selectTAGS(Util.getPreference(mContext, "language"));
            dbHandler.close();

        } else {
            tags = ativHelp.getTags();
        }
        
        // Tags are a comma-separated list; for example "a,b" gives two suggestions. If no tags are
        // found, suggestItems keeps its earlier value, which can still be null (no suggestions).
        if(tags != null) suggestItems = new ArrayList<String>(Arrays.asList(tags.split(",")));
        
        // Submitted searches are routed through the searchable configuration of the activity held
        // in mContext.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) mContext).getComponentName()));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query is ignored. A non-empty one collapses and clears the box, and
                // returning false lets the SearchView still send its search intent.
                if(query.length() > 0){
                    searchItem.collapseActionView();
                    
                    // When the search box belongs to SearchResultActivity, that activity finishes
                    // on submit.
                    if(mContext instanceof SearchResultActivity){
                        ((Activity) mContext).finish();
                    }
                    
                    mSearchView.setQuery(null, false);
                    mSearchView.setIconified(true);
                }
                return false;
            }
            
            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke rebuilds the suggestion cursor from the tag list.
                loadSuggestion(query);
                return false;
            }
        });
        
        // 검색 뷰를 누르면 드로어를 닫고 검색창을 펼침
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search icon closes the drawer first and then expands the search
                // item.
                mDrawerLayout.closeDrawers();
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
     * Setting Suggestion cursors 
     */ 
    private static void loadSuggestion(String query){
        // Cursor adapters require an _id column; ids are numbered only over the rows that match.
        String[] columns = new String[]{"_id", "text"};

        Object[] row;
        MatrixCursor cursor = new MatrixCursor(columns);
        // An empty query, or a null tag list, yields an empty cursor, so no suggestions are shown.
        if(!query.equals("") && query.length() > 0 && suggestItems != null){
            for(int i = 0, j = 0; i < suggestItems.size(); i++){
                // Matching is a case-insensitive substring test in the default locale. For
                // example, query "wi" against tags "Wi-Fi", "Mail" and "Windows" gives the rows
                // (0,"Wi-Fi") and (1,"Windows").
                if(suggestItems.get(i).toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault())) >= 0){
                    row = createCursorRow(j, suggestItems.get(i));
                    cursor.addRow(row);
                    j++;
                }
            }
        }
        
        // A new adapter is built on each keystroke, and it is given the query together with the
        // search item and view.
        mSearchView.setSuggestionsAdapter(new SuggestionAdapter(mContext, cursor, searchItem, mSearchView, query));
    }
    
    /**
     * Packs one cursor row in the column order _id, text.
     */
    private static Object[] createCursorRow(Integer id, String text){
        return new Object[]{id, text};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The menu key toggles the drawer; the event still goes to super so that the default
        // menu-key handling also runs.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void videoChinaSelected(int idx) {
        Fragment videoDetail = new VideoDetailChinaFragment();
        VideoDetailChinaFragment.SELECT_INDEX = idx;
        
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_frame, videoDetail);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        
        // Marks the video row because the detail belongs to that section.
        handleDrawerItem(5);
    }
}
