/*
 * A tablet screen that shows a paged list of content items next to a detail pane for the item
 * chosen from it. The fragment arguments set the content type, an optional search keyword and an
 * optional item to open first. A first spinner, filled per content type, picks a filter key. A
 * second spinner may then narrow that key to a category number or a registered product. Both
 * spinners reset paging and reload the list through setData, which also fills the detail pane.
 * Later pages arrive through AddDataAsyncTask when the user pulls at the end of the list.
 */
package com.samsung.ativhelp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.ativhelp.activity.adapter.BoardAdapter;
import com.samsung.ativhelp.activity.adapter.SpinnerAdapter;
import com.samsung.ativhelp.common.DialogMessagesInfo.EvaluationDialog;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo.ContentDBInfo;
import com.samsung.ativhelp.db.DataInfo.ContentInfo;
import com.samsung.ativhelp.db.DataInfo.SpinnerItem;

import java.util.ArrayList;

/**
 * The fields CONTENT_TYPE, list, spin_step1 and step1_items are static so that the static
 * setSpin1Item can rebuild the first spinner. Each time onCreateView runs, it overwrites them with
 * that view's values.
 */
public class BoardListTabletFragment extends Fragment {
    public static final String TAG = "";
    public static final String MENU_NAME = "menuName";
    public static final String DATA_POSITION = "0";

    /**
     * The content type code from the arguments ("NO", "FQ", "SM", "LU" or "TP" in the branches
     * below). It picks the spinner entries, the category array and how the detail body is loaded.
     */
    private static String CONTENT_TYPE = "";
    private static String CONTENT_FROM = "";

    /**
     * These are the keys of the current spinner selections, which are sent to the server with
     * every page request. A step-2 key is a category number as text or a product name.
     */
    private String step1_code = "";
    private String step2_code = "";

    /**
     * This is the page size. A fetched page shorter than this means the list has reached its end,
     * as setModeChange shows.
     */
    private final int ITEM_COUNT = 20;
    /**
     * This is the 1-based index of the next row to request. It is 1 for a fresh list and grows by
     * each page's size, so after a first page of 20 rows the next request starts at 21.
     */
    private int startIdx = 1;
    /**
     * The search keyword from the "KEYWORD" argument, sent with each request. It stays empty when
     * the argument is absent.
     */
    private String searchWord = "";
    /**
     * The item to open in the detail pane after the first load. At 0, the first row of the list is
     * opened instead.
     */
    private int CONTENT_IDX = 0;

    private TextView txtLoading;
    /**
     * These are the entries of the first spinner. Each entry has a key ("ALL", "CAT", "PRO" or
     * "FAV") and a label taken from step1_items.
     */
    public static ArrayList<SpinnerItem> list;
    static Spinner spin_step1;
    private Spinner spin_step2;
    static String[] step1_items;

    private PullToRefreshListView mListView;
    BoardAdapter boardAdapter;
    /**
     * These are the rows held by boardAdapter. setData and AddDataAsyncTask add to this same list,
     * and only setData clears it, when startIdx is 1.
     */
    private ArrayList<ContentInfo> listItem;
    /**
     * The most recently fetched page. setModeChange reads its size to decide whether more pages
     * can be pulled.
     */
    private ArrayList<ContentInfo> arrayItem;

    private TextView detail_modelName;
    private TextView detail_modelNameAll;

    private TextView detail_category;
    private View detail_ctegory_bar;
    private TextView detail_title;
    private TextView detail_insertDate;
    private TextView detail_viewCnt;
    private ImageView detail_favorite;
    private View detail_favorite_bar;
    private WebView detail_body;
    private ImageView detail_share;
    private ImageView detail_comment;
    private ImageView detail_like;
    private ImageView detail_dislike;
    private TextView detail_likeCnt;
    private TextView detail_dislikeCnt;
    /**
     * A single dialog instance is reused for every item, and the comment button only shows it
     * while it is not already shown.
     */
    private EvaluationDialog evaluationDialog = new EvaluationDialog();
    private String detail_liekStatus = "";
    /**
     * These two flags mirror the like and dislike icons. setLikeStatus sets them from the server
     * status, and each click toggles one of them. They are never both true after a click handler
     * runs.
     */
    private boolean status_like = false;
    private boolean status_dislike = false;
    LinearLayout expandableLayout;
    LinearLayout detail_layout;
    /**
     * This is the item shown in the detail pane. The click handlers read it at click time, so they
     * always act on the item currently displayed.
     */
    private ContentInfo viewContent;
    /**
     * This is true while the full model-name list is expanded. Loading a new detail clears it.
     */
    boolean isExpandable = false;
    /**
     * This is true between onResume and onDestroy. Being static, it can be read without a
     * reference to the fragment.
     */
    public static boolean isShown;
    ATIVHelpApplication ativHelp;

    /**
     * This method reads the arguments, builds the first spinner from the product count in the
     * local database and wires the list, detail and like/dislike listeners. It returns the view
     * with both panes hidden. Data arrives once the first spinner reports a selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        Bundle bundle = getArguments();
        Util.sLog.d("BoardListTabletFragment", "TAG1 : " + bundle.getString(TAG));
        Util.sLog.d("BoardListTabletFragment", "MENU_NAME : " + bundle.getString(MENU_NAME));
        Util.sLog.d("BoardListTabletFragment", "CONTENT_TYPE : " + bundle.getString("CONTENT_TYPE"));
        Util.sLog.d("BoardListTabletFragment", "TAG2 : " + "");
        Util.sLog.d("BoardListTabletFragment", "KEYWORD : " + bundle.getString("KEYWORD"));
        Util.sLog.d("BoardListTabletFragment", "CONTENT_IDX : " + bundle.getString("CONTENT_IDX"));
        Util.sLog.d("BoardListTabletFragment", "CONTENT_FROM : " + bundle.getString("CONTENT_FROM"));
        
        // CONTENT_TYPE must be present: the equals calls below are made on it directly.
        CONTENT_TYPE = bundle.getString("CONTENT_TYPE");
        CONTENT_FROM = bundle.getString("CONTENT_FROM");
        ativHelp = (ATIVHelpApplication) getActivity().getApplicationContext();
        
        // An "INTENT" origin stores the content type as the "searchFrom" preference. Any other
        // origin, including a missing one, stores an empty string.
        if (CONTENT_FROM != null && CONTENT_FROM.equals("INTENT"))
        	Util.putPreference(getActivity().getBaseContext(), "searchFrom",
    				CONTENT_TYPE);
    	else
    		Util.putPreference(getActivity().getBaseContext(), "searchFrom",
    				"");
        
        // The Bundle read here is a String, while the CONTENT_IDX read below is an int. The two
        // arguments are separate.
        if (bundle.getString("KEYWORD") != null)
            searchWord = bundle.getString("KEYWORD");

        // Only positive values replace the default of 0, so a missing or non-positive argument
        // keeps "open the first row" behaviour.
        if (bundle.getInt("CONTENT_IDX") > 0)
            CONTENT_IDX = bundle.getInt("CONTENT_IDX");

        View rootView = inflater.inflate(R.layout.fragment_board_list_tablet,
                container, false);

        /* Spinner */
        txtLoading = (TextView) rootView.findViewById(R.id.txtLoading);
        spin_step1 = (Spinner) rootView.findViewById(R.id.spin_board_setp1);
        spin_step2 = (Spinner) rootView.findViewById(R.id.spin_board_setp2);

        step1_items = getResources().getStringArray(R.array.step_first_item);
        /* list add */
        list = new ArrayList<SpinnerItem>();

        int productCount = 0;

        // Only the number of registered products matters here. It decides whether a "PRO" entry is
        // offered.
        DBHandler db = DBHandler.open(getActivity());
        productCount = db.selectPRODUCTS().size();
        db.close();

        // This branch builds the entries for each content type. Take "FQ" with two registered
        // products: the list is ALL, CAT, PRO, FAV. With none, it is ALL, CAT, FAV. An unknown
        // type leaves the list empty.
        if (CONTENT_TYPE.equals("NO")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
        } else if (CONTENT_TYPE.equals("FQ")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));

        } else if (CONTENT_TYPE.equals("SM")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            list.add(new SpinnerItem("FAV", step1_items[3]));
        } else if (CONTENT_TYPE.equals("LU")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        } else if (CONTENT_TYPE.equals("TP")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        }

        SpinnerAdapter adapters = new SpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, list);

        spin_step1.setAdapter(adapters);

        /* 등록 제품이 있으면 제품 항목을 초기 선택 */
        if (CONTENT_TYPE.equals("NO")) {

        } else if (CONTENT_TYPE.equals("FQ")) {
            // These indexes point at the "PRO" entry built above. It is the third entry (index 2)
            // for "FQ" and "TP", after ALL and CAT, and the second (index 1) for "LU", after ALL.
            if (productCount > 0)
                spin_step1.setSelection(2);
        } else if (CONTENT_TYPE.equals("SM")) {
        } else if (CONTENT_TYPE.equals("LU")) {
            if (productCount > 0)
                spin_step1.setSelection(1);
        } else if (CONTENT_TYPE.equals("TP")) {
            if (productCount > 0)
                spin_step1.setSelection(2);
        }

        spin_step1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The selected position indexes the static list. The adapter must therefore still
                // be backed by that same list, which setSpin1Item keeps by clearing and refilling
                // it rather than replacing it.
                step1_code = list.get(position).getSpin_key();
                Util.sLog.d("spin1 선택아이템", CONTENT_TYPE + " | "
                        + list.get(position).getSpin_key());

                // A new filter starts again from the first row, and setData then clears the old
                // rows because startIdx is 1.
                startIdx = 1;
                setStep2Spinner();

                // The list loads here only when no step-2 choice is needed, or for "PRO", which
                // loads with an empty step-2 code. A "PRO" selection with no registered products
                // also hides the second spinner. For "CAT", loading is left to the second
                // spinner's own selection listener.
                if (spin_step2.getVisibility() == View.INVISIBLE || list.get(position).getSpin_key().equals("PRO")) {
                    setData(CONTENT_TYPE, step1_code, "");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /* LIST */
        listItem = new ArrayList<ContentInfo>();

        mListView = (PullToRefreshListView) rootView
                .findViewById(R.id.board_list);
        // A pull at the end fetches the next page. When offline, the refresh indicator is stopped
        // and the pull mode is reset from the last page, so the list does not stay stuck in a
        // refreshing state.
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (Util.getNetworkStatus(getActivity())) {
                    new AddDataAsyncTask().execute();
                } else {
                    alertNetwork();
                    mListView.onRefreshComplete();
                    setModeChange();
                }
            }
        });

        mListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                    }
                });

        // These settings change only the scroll feel. The friction value and the 400 ms smooth
        // scroll do not affect paging.
        mListView.setFriction(2f);
        mListView.setSmoothScrollDuration(400);

        boardAdapter = new BoardAdapter(getActivity(), R.layout.board_item,
                listItem, CONTENT_TYPE);
        mListView.setAdapter(boardAdapter);

        // Pulling is only possible from the end, because new rows are appended, never prepended.
        // setModeChange later switches it off once a short page arrives.
        mListView.setMode(Mode.PULL_FROM_END);
        mListView.setId(Integer.parseInt(DATA_POSITION));
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // When online, a click marks the row as seen, adds one to its view count in the
                // row and the local database, refreshes the drawer menu and loads the item into
                // the detail pane. The drawer item is handled again whether or not the network is
                // up.
                if (Util.getNetworkStatus(getActivity())) {
                    LinearLayout isNew = (LinearLayout) view
                            .findViewById(R.id.board_list_isNew);
                    isNew.setVisibility(View.GONE);

                    // The click position is one ahead of the row's index in listItem, as every
                    // position - 1 read here shows. The view count is raised only in memory and in
                    // the visible row, without a reload.
                    listItem.get(position - 1).setViewCnt(
                            listItem.get(position - 1).getViewCnt() + 1);
                    ;
                    TextView viewcnt = (TextView) view
                            .findViewById(R.id.board_list_viewCnt);
                    viewcnt.setText(Util.numberFormat(Integer.toString(listItem
                            .get(position - 1).getViewCnt()), "###,###"));

                    // Setting the new flag to 0 in the local database is what lets the drawer
                    // refresh below drop its "new" marker for this item.
                    DBHandler db = DBHandler.open(getActivity());
                    db.setNew(0, listItem.get(position - 1).getContentIdx());
                    db.close();

                    /* NEW 제거 후 메뉴 새로고침 */
                    ((MainActivity) getActivity()).setDrawerList();

                    setDetailView(listItem.get(position - 1));
                } else {
                    alertNetwork();
                }
                ((MainActivity)getActivity()).handleDrawerItem(((MainActivity)getActivity()).drawerItemPosition);
            }

        });

        /* DETAIL */
        detail_title = (TextView) rootView.findViewById(R.id.board_detail_title);
        /* 모델 노출 방식 (1모델노출 + more) */
        detail_modelName = (TextView) rootView.findViewById(R.id.board_detail_modelName);
        detail_modelNameAll = (TextView) rootView.findViewById(R.id.board_detail_modelName_all);
        // The scrolling movement method lets the full model list scroll inside its own bounds.
        // setDetailView scrolls it back to the top for each new item.
        detail_modelNameAll.setMovementMethod(new ScrollingMovementMethod());
        
        detail_category = (TextView) rootView.findViewById(R.id.board_detail_category);
        detail_ctegory_bar = rootView.findViewById(R.id.board_detail_category_bar);
        detail_insertDate = (TextView) rootView.findViewById(R.id.board_detail_insertDate);
        detail_viewCnt = (TextView) rootView.findViewById(R.id.board_detail_viewCnt);

        detail_share = (ImageView) rootView.findViewById(R.id.board_detail_share);
        detail_favorite = (ImageView) rootView.findViewById(R.id.board_detail_favorite);
        detail_comment = (ImageView) rootView.findViewById(R.id.board_detail_comment);

        /* 좋아요, 별로에요 view 선언 */
        detail_like = (ImageView) rootView.findViewById(R.id.board_detail_like);
        detail_dislike = (ImageView) rootView.findViewById(R.id.board_detail_dislike);
        detail_likeCnt = (TextView) rootView.findViewById(R.id.board_detail_likeCount);
        detail_dislikeCnt = (TextView) rootView
                .findViewById(R.id.board_detail_dislikeCount);
        detail_favorite_bar = rootView.findViewById(R.id.board_detail_favorite_bar);
        detail_body = (WebView) rootView.findViewById(R.id.board_detail_body);

        expandableLayout = (LinearLayout) rootView.findViewById(R.id.expandableLayout);
        detail_layout = (LinearLayout) rootView.findViewById(R.id.board_detail_layout);

        // The click handlers pass the icons, counters and content index to Util.setLikeStatus. The
        // status string is "L" to set a like or empty to clear it, and the current dislike flag is
        // passed along too.
        detail_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewContent == null) // no detail has loaded yet
                    return;
                if (status_like) {
                    /* touch 된 경우 */
                    Util.setLikeStatus(getActivity().getBaseContext(),
                            detail_like, detail_dislike, detail_likeCnt,
                            detail_dislikeCnt, viewContent.getContentIdx(), "",
                            "LIKE", status_dislike);
                } else {
                    /* touch되지 않은 경우 */
                    Util.setLikeStatus(getActivity().getBaseContext(),
                            detail_like, detail_dislike, detail_likeCnt,
                            detail_dislikeCnt, viewContent.getContentIdx(), "L",
                            "LIKE", status_dislike);

                    // A like replaces an existing dislike, so the dislike flag is cleared here to
                    // keep the two flags from both being true.
                    if (status_dislike)
                        status_dislike = false;
                }

                // The toggle runs after the call above, which is why that call is given the state
                // before the click.
                status_like = !status_like;
            }

        });

        // This handler mirrors the like handler: "D" sets a dislike, an empty string clears it,
        // and setting a dislike clears the like flag.
        detail_dislike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewContent == null) // no detail has loaded yet
                    return;
                if (status_dislike) {
                    /* touch 된 경우 */
                    Util.setLikeStatus(getActivity().getBaseContext(),
                            detail_like, detail_dislike, detail_likeCnt,
                            detail_dislikeCnt, viewContent.getContentIdx(), "",
                            "DISLIKE", status_like);
                } else {
                    /* touch되지 않은 경우 */
                    Util.setLikeStatus(getActivity().getBaseContext(),
                            detail_like, detail_dislike, detail_likeCnt,
                            detail_dislikeCnt, viewContent.getContentIdx(),
                            "D", "DISLIKE", status_like);

                    if (status_like)
                        status_like = false;
                }

                status_dislike = !status_dislike;
            }

        });

        // Both panes stay hidden until setData gets at least one row.
        mListView.setVisibility(View.INVISIBLE);
        detail_layout.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Loads the next page for pull-from-end off the UI thread; onPostExecute, on the UI thread,
     * appends the rows and tells the adapter. A page whose filter a spinner has changed in the
     * meantime is dropped.
     */
    public class AddDataAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The filter is captured when the task is constructed on the UI thread, for example
         * "CAT|2". If the user then picks another category, the string built in onPostExecute no
         * longer matches, and the stale page is not appended.
         */
        private final String filter = step1_code + "|" + step2_code;
        private ArrayList<ContentInfo> page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * This runs off the UI thread and reads the shared filter fields and startIdx directly.
         * The page is kept in a field for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Util.sLog.d("setData", "startIdx doInBackground start : " + startIdx);
            page = Util.getDataFromServer(getActivity(), CONTENT_TYPE,
                    step1_code, step2_code, startIdx, searchWord);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the filter still matches, the rows are appended, startIdx advances by the page
            // size and the pull mode is re-evaluated. With a 20-row page at startIdx 21, startIdx
            // becomes 41 and pulling stays enabled.
            if (filter.equals(step1_code + "|" + step2_code)) {
                arrayItem = page;
                int arraySize = arrayItem.size();

                if (arrayItem != null && arraySize > 0) {
                    Util.sLog.d("setData", "arrayItem onPostExecute : " + arraySize);

                    for (ContentInfo item : arrayItem) {
                        listItem.add(item);
                    }

                    startIdx += arraySize;
                }

                Util.sLog.d("setData", "startIdx onPostExecute end : " + startIdx);
                boardAdapter.notifyDataSetChanged();

                setModeChange();
            }
            // The refresh indicator is stopped even when the page was dropped, so a filter change
            // during a fetch never leaves the list spinning.
            mListView.onRefreshComplete();
        }

    }

    /**
     * Each resume checks the network and shows the retry dialog when offline. The dialog's retry
     * button calls this method again to repeat the check.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util.sLog.d("BoardListTabletFragment","onResume()");
        if (!Util.getNetworkStatus(getActivity().getBaseContext())) alertNetwork();
        isShown = true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        isShown = false;
    }
    
    /**
     * Rebuilds the step-1 items for the current content type from a static context. It uses the
     * same rules as onCreateView, so the "PRO" entry appears only with registered products, then
     * tells the spinner's adapter and selects the first entry.
     */
    public static void setSpin1Item(int productCount) {
        Util.sLog.d("setSpin1Item", "등록제품수 : " + productCount);
        // The static list is cleared and refilled in place, because both the spinner's adapter and
        // its selection listener index into this same object.
        list.clear();
        if (CONTENT_TYPE.equals("NO")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
        } else if (CONTENT_TYPE.equals("FQ")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));

        } else if (CONTENT_TYPE.equals("SM")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            list.add(new SpinnerItem("FAV", step1_items[3]));
        } else if (CONTENT_TYPE.equals("LU")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        } else if (CONTENT_TYPE.equals("TP")) {
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            if (productCount > 0) {
                list.add(new SpinnerItem("PRO", step1_items[2]));
                
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        }
        
        ((SpinnerAdapter) spin_step1.getAdapter()).notifyDataSetChanged();
        // Selecting the first entry ("ALL" for every branch that adds entries) makes the first
        // spinner report a selection, which reloads the list.
        spin_step1.setSelection(0);
    }

    /**
     * This method rebuilds the second spinner for the current step-1 key. It gets category entries
     * for "CAT", one entry per registered product for "PRO", and no entries for anything else.
     * Each build replaces the adapter and the listener.
     */
    private void setStep2Spinner() {
        /* list add */
        final ArrayList<SpinnerItem> list2 = new ArrayList<SpinnerItem>();

        int productCount = 0;
        // The spinner is re-enabled on every build, because only the "PRO" branch with no products
        // disables it.
        spin_step2.setEnabled(true);

        /* 첫번째 spinner 선택 값에 따라 (String[])배열 필드에서 호출 */

        if (step1_code.equals("CAT")) {
            // The "SM" type has its own category array. Both arrays feed the same key scheme.
            spin_step2.setVisibility(View.VISIBLE);

            String[] step2_item;
            if (CONTENT_TYPE.equals("SM"))
                step2_item = getResources().getStringArray(
                        R.array.step_cate_item_sm);
            else
                step2_item = getResources().getStringArray(
                        R.array.step_cate_item);

            // Keys are 1-based positions as text: the first label gets key "1", the third "3".
            // setDetailView maps an item's category back to a label by subtracting 1.
            for (int i = 0; i < step2_item.length; i++) {
                list2.add(new SpinnerItem(String.valueOf(i + 1), step2_item[i]));
            }
        } else if (step1_code.equals("PRO")) {
            spin_step2.setVisibility(View.VISIBLE);
            DBHandler db = DBHandler.open(getActivity());
            ArrayList<String> products = db.selectPRODUCTSMenuItems();
            db.close();
            /* 등록된 제품이 없으면 step2 스피너 GONE 처리 */

            if (products == null || products.size() < 1) {
                // With no products, the second spinner is removed from layout (GONE), not just
                // hidden. The first spinner's listener has already loaded the list for "PRO".
                spin_step2.setVisibility(View.GONE);
                spin_step2.setEnabled(false);
            } else {
                // Each product name serves as both the key and the label, so the product name
                // itself is sent to the server as step2_code.
                for (productCount = 0; productCount < products.size(); productCount++)
                    list2.add(new SpinnerItem(products.get(productCount), products
                            .get(productCount)));
            }
        } else {
            // Hidden but still taking space keeps the layout steady. The INVISIBLE state is also
            // what tells the first spinner's listener to load data itself.
            spin_step2.setVisibility(View.INVISIBLE);
        }

        SpinnerAdapter adapters2 = new SpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, list2);
        spin_step2.setAdapter(adapters2);
        spin_step2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                step2_code = list2.get(position).getSpin_key();
                Util.sLog.d("spin2", CONTENT_TYPE + " | " + step1_code + " | "
                        + step2_code);
                // Every step-2 choice restarts paging from the first row before loading.
                startIdx = 1;
                setData(CONTENT_TYPE, step1_code, step2_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * This method fetches the page at startIdx for the given filter and, when rows come back,
     * shows both panes. It replaces the rows on a fresh start and appends them otherwise, then
     * updates the pull mode and loads the detail pane. With no rows, both panes are hidden. The
     * loading label is hidden in every case.
     */
    private void setData(String contentType, String step1, String step2) {
        Util.sLog.d("setData", contentType + " : " + step1 + " : " + step2);
        Util.sLog.d("setData", "startIdx : " + startIdx);
        if (Util.getNetworkStatus(getActivity())) {
            mListView.setVisibility(View.VISIBLE);
            detail_layout.setVisibility(View.VISIBLE);

            // The content type sent is the field CONTENT_TYPE, not the contentType parameter.
            // Callers always pass the same value.
            arrayItem = Util.getDataFromServer(getActivity(), CONTENT_TYPE,
                    step1, step2, startIdx, searchWord);
            int arraySize = arrayItem.size();
            if (arrayItem != null && arraySize > 0) {
                Util.sLog.d("setData", "arrayItem size : " + arraySize);
                // Only a fresh start (startIdx 1) drops the old rows, and only after a non-empty
                // page arrives. An empty result leaves them in place behind the hidden list.
                if (startIdx == 1)
                    listItem.clear();
                for (ContentInfo item : arrayItem) {
                    listItem.add(item);
                }
                startIdx += arraySize;

                // The adapter is invalidated rather than just notified, so it rebuilds its views
                // after the list contents are replaced.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boardAdapter.notifyDataSetInvalidated();
                    }
                });

                mListView.onRefreshComplete();

                setModeChange();

                // A non-zero CONTENT_IDX from the arguments opens that item. Otherwise
                // setDetailView receives null and opens the first row, which exists because this
                // branch has at least one row.
                if (CONTENT_IDX == 0) {
                    setDetailView(null);
                } else {
                    setDetailView(Util.getContentFromServer(getActivity(), CONTENT_IDX));
                }
            } else {
                Util.sLog.d("listItem", "null");
                // An empty or missing page hides both panes, and the user is left with the
                // spinners to pick another filter.
                mListView.setVisibility(View.INVISIBLE);
                detail_layout.setVisibility(View.INVISIBLE);
            }
        } else {
            alertNetwork();
        }
        // The loading label is hidden on success, on an empty result and when offline alike.
        txtLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * This method fetches the full item from the server by its content index and reads the local
     * row for its favourite state. It then fills every detail widget and rebinds the share,
     * comment, model and favourite handlers. Passing null shows the first row of listItem.
     */
    private void setDetailView(ContentInfo contentInfo) {
        ContentInfo selectContent = null;
        ContentDBInfo dbInfo = new ContentDBInfo();
        int contentIdx = 0;
        if (contentInfo == null) {
            contentIdx = listItem.get(0).getContentIdx();
        } else {
            contentIdx = contentInfo.getContentIdx();
        }

        // The server copy is used for display, not the list row, so the counts and like status
        // shown here are fresh.
        selectContent = Util.getContentFromServer(getActivity(), contentIdx);
        // A failed fetch returns an empty ContentInfo (no insert date): the pane keeps what it
        // showed.
        if (selectContent.getInsertDate().isEmpty())
            return;
        // The local database row is read only for its content index, which feeds the initial
        // favourite icon.
        DBHandler db = DBHandler.open(getActivity());
        dbInfo = db.selectCONTENTS(contentIdx);
        db.close();

        viewContent = selectContent;

        if (isExpandable) {
            isExpandable = false;
        }
        // The full model list is scrolled back to the top so a new item does not open partway down
        // the previous item's list.
        detail_modelNameAll.scrollTo(0, 0);

        detail_title.setText(viewContent.getTitle());
        // The share handler first counts the share for the item, then offers a plain-text send.
        // The text is the title, a newline, and the server address followed by a path built from
        // the content index and content type.
        detail_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.sLog.d("BoardListTabletFragment", "selectContent : " + viewContent.toString());
                
                /* 공유 카운트 */
                Util.setShareCount(getActivity().getBaseContext(), viewContent.getContentIdx());

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(Intent.EXTRA_SUBJECT, "[Samsung PC Help]");
                intent.putExtra(Intent.EXTRA_TITLE, "[Samsung PC Help]");
                intent.putExtra(Intent.EXTRA_TEXT, viewContent.getTitle() + "\n" + ativHelp.getServerURI()
                        + "ativ.asp?p=b:" + viewContent.getContentIdx() + ":" + viewContent.getContentType());

                intent.setType("text/plain");

                startActivity(Intent.createChooser(intent, getActivity()
                        .getActionBar().getTitle() + " " + getString(R.string.str_share)));
            }

        });
        // The dialog is given the content index under the key "contentLangIdx" before it is shown.
        detail_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!evaluationDialog.isShown()) {
                    Bundle data = new Bundle();
                    data.putInt("contentLangIdx",
                            viewContent.getContentIdx());
                    evaluationDialog.setArguments(data);

                    evaluationDialog.show(getFragmentManager(),
                            "EVALUATION_DIALOG");
                }

            }
        });

        /* 모델명 노출 방식 1모델 노출 + more 버튼 */

        String[] strModelName = viewContent.getModel().split(",");
        // Model names are comma-separated. "A,B,C" shows "A ..." with an expand arrow that toggles
        // the full list. "ALL,B" shows just "ALL" with no arrow, and a single name shows as is.
        detail_modelName.setText((!strModelName[0].equals("ALL")
                && strModelName.length > 1) ? strModelName[0] + " ..."
                : strModelName[0]);
        // The full-list toggle is wired only when there is more than one model and the first is
        // not "ALL". The else branch also closes any list left expanded by the previous item.
        if (strModelName.length > 1 && !strModelName[0].equals("ALL")) {
            detail_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.btn_expand, 0);
            detail_modelName.setClickable(true);
            detail_modelName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (expandableLayout.getVisibility() == View.GONE) {
                        expand();

                        detail_modelName
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.btn_collapse, 0);
                    } else {
                        collapse();

                        detail_modelName
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                        R.drawable.btn_expand, 0);
                    }
                }
            });
        } else {
            detail_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);
            detail_modelName.setClickable(false);
            expandableLayout.setVisibility(View.GONE);
        }
        /* 모델명 전체 노출 */
        detail_modelNameAll.setText(viewContent.getModel());
        // Type "NO" has no favourite control. For every other type, the icon shows the local
        // favourite flag, where 1 means checked.
        if (CONTENT_TYPE.equals("NO")) {
            detail_favorite.setVisibility(View.GONE);
            detail_favorite_bar.setVisibility(View.GONE);
        } else {
            detail_favorite.setVisibility(View.VISIBLE);
            detail_favorite_bar.setVisibility(View.VISIBLE);
            detail_favorite.setImageResource((getFavorite(dbInfo
                    .getContentIdx()) == 1) ? R.drawable.ic_favorite_checked
                    : R.drawable.ic_favorite);
            // A favourite click reads the stored flag, writes its inverse, then reads the flag
            // back to pick the icon. The icon therefore always reflects what the database holds
            // after the write.
            detail_favorite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int contentIdx = viewContent.getContentIdx();
                    int value = 0;
                    value = getFavorite(contentIdx);

                    /* 2. 현재상태변경 */
                    setFavorite(value, contentIdx);

                    /* 3. 즐겨찾기 표시 변경 */
                    ImageView mImageView = (ImageView) v;
                    mImageView
                            .setImageResource(getFavorite(contentIdx) == 1 ? R.drawable.ic_favorite_checked
                                    : R.drawable.ic_favorite);
                }
            });
        }
        // Only "FQ" and "SM" items show a category. The category text is a 1-based number, so "3"
        // shows the third label, categoryName[2].
        if (CONTENT_TYPE.equals("FQ") || CONTENT_TYPE.equals("SM")) {
            String[] categoryName;
            if (CONTENT_TYPE.equals("SM"))
                categoryName = getResources().getStringArray(
                        R.array.step_cate_item_sm);
            else
                categoryName = getResources().getStringArray(
                        R.array.step_cate_item);
            detail_ctegory_bar.setVisibility(View.VISIBLE);
            detail_category.setText(categoryName[Integer.parseInt(viewContent
                    .getCategory()) - 1]);
        }
        // Only the first ten characters of the insert date are shown.
        detail_insertDate.setText(viewContent.getInsertDate().subSequence(0,
                10));
        detail_viewCnt.setText(Util.numberFormat(
                Integer.toString(viewContent.getViewCnt() ), "###,###"));

        // JavaScript, overview mode and zoom controls are set on the shared WebView each time,
        // before the body is loaded.
        WebSettings webSettings = detail_body.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDefaultTextEncodingName("UTF-8"); // mltilanguage

        // The cache and history are cleared so content and back navigation from the previous item
        // do not carry over into this one.
        detail_body.clearCache(true);
        detail_body.clearHistory();
        // SM content is loaded from its URL; the others are rendered from the HTML body with a
        // UTF-8 charset so text in other languages displays correctly, taken as it is (loadData
        // would read '#' and '%' as URL syntax).
        if (CONTENT_TYPE.equals("SM"))
            detail_body.loadUrl(viewContent.getUrl());
        else
            detail_body.loadDataWithBaseURL(null, viewContent.getBody(),
                "text/html", "UTF-8", null); // mltilanguage

        // Every link the page tries to follow is handed to the system as a view intent. Returning
        // true stops the WebView from navigating itself, so the detail pane always keeps the
        // item's own body.
        detail_body.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

        /* Detail 설정 후 읽음 처리 */
        Util.setSawContent(getActivity(), viewContent.getContentIdx());

        /* 좋아요, 별로에요 view 반영 */
        detail_likeCnt.setText(Util.numberFormat(
                Integer.toString(viewContent.getLike()), "###,###"));
        detail_dislikeCnt.setText(Util.numberFormat(
                Integer.toString(viewContent.getDislike()), "###,###"));
        // The like status from the server ("", "L" or "D") sets both icons and both flags. Any
        // other value leaves them as they were for the previous item.
        detail_liekStatus = viewContent.getLikeStatus();

        setLikeStatus(detail_liekStatus);
    }

    /**
     * The layout is measured with unspecified width and height to get its natural height. It is
     * then animated from 0 up to that height over 500 ms.
     */
    private void expand() {
        expandableLayout.setVisibility(View.VISIBLE);

        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        expandableLayout.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimation(0,
                expandableLayout.getMeasuredHeight());

        mAnimator.setDuration(500);
        mAnimator.start();
        isExpandable = true;

    }

    /**
     * The layout animates from its current height down to 0 over 500 ms. It is set to GONE only
     * when the animation ends, so the model-name click handler sees VISIBLE until then.
     */
    private void collapse() {
        int finalHeight = expandableLayout.getHeight();

        ValueAnimator mAnimator = slideAnimation(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Height=0, but it set visibility to GONE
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
        // The flag is cleared at the start, not when the animation ends.
        isExpandable = false;
    }

    /**
     * The returned animator drives the height of expandableLayout only. Callers add the duration,
     * any end listener, and the start.
     */
    private ValueAnimator slideAnimation(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = expandableLayout
                        .getLayoutParams();
                // Each frame writes the animated value into the layout params as an exact pixel
                // height, which the layout keeps after the animation finishes.
                layoutParams.height = value;
                expandableLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * This method stores the inverse of the given flag: 1 becomes 0, and any other value, 0
     * included, becomes 1.
     */
    private void setFavorite(int value, int contentIdx) {
        /* 현재 값을 반전하여 저장 */
        int newValue = (value == 1) ? 0 : 1;

        DBHandler db = DBHandler.open(getActivity());
        db.setFavorite(newValue, contentIdx);
        db.close();
    }

    /**
     * This method returns the stored favourite flag for the content index. The callers treat 1 as
     * a favourite and anything else as not.
     */
    private int getFavorite(int contentIdx) {
        int value = 0;

        DBHandler db = DBHandler.open(getActivity());
        value = db.getFavorite(contentIdx);
        db.close();
        
        Util.sLog.d("isFavorite", "getFavorite value : " + value);
        return value;
    }

    /**
     * The pull mode depends on the size of the last page only. For example, 12 rows is fewer than
     * 20, so pulling is disabled, while exactly 20 rows keeps pull-from-end on. A full last page
     * can therefore allow one more pull that returns nothing.
     */
    private void setModeChange() {
        if (arrayItem.size() < ITEM_COUNT) {
            mListView.setMode(Mode.DISABLED);
        } else {
            mListView.setMode(Mode.PULL_FROM_END);
        }
    }

    /**
     * A new dialog is built on every call. The code does not check whether one is already shown.
     */
    private void alertNetwork() {
        // Alert setting
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_common_noti));
        builder.setMessage(getString(R.string.str_network_retry));
        // Retry calls onResume, which checks the network again and opens a new dialog if it is
        // still down. The list itself is not reloaded.
        builder.setNegativeButton(getString(R.string.str_common_retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 확인 눌러 다시 인터넷 체크 후 없으면 alert 다시
                        onResume();
                    }
                });
        // End leaves the app through Util.exitApp with the application context.
        builder.setPositiveButton(getString(R.string.str_common_end),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 앱 종료
                        Util.exitApp(getActivity().getApplicationContext());
                    }
                });
        builder.show();
    }

    /****** Private Method ********/
    private void setLikeStatus(String liekStatus) {
        // An empty status clears both icons and both flags. "L" marks only like, and "D" marks
        // only dislike.
        if (liekStatus.equals("")) {
            detail_like.setImageResource(R.drawable.ic_like);
            status_like = false;
            detail_dislike.setImageResource(R.drawable.ic_unlike);
            status_dislike = false;
        } else if (liekStatus.equals("L")) {
            detail_like.setImageResource(R.drawable.ic_like_touched);
            status_like = true;
            detail_dislike.setImageResource(R.drawable.ic_unlike);
            status_dislike = false;
        } else if (liekStatus.equals("D")) {
            detail_like.setImageResource(R.drawable.ic_like);
            status_like = false;
            detail_dislike.setImageResource(R.drawable.ic_unlike_touched);
            status_dislike = true;
        }
    }
}
