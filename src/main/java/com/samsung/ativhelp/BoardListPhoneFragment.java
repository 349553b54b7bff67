/*
 * Shows one board of support content as a paged pull-to-refresh list, filtered by two spinners.
 * onCreateView reads the content type, origin and keyword from the arguments, builds the first
 * spinner's choices from the type and the registered product count, and installs listeners.
 * Choosing a first-step item rebuilds the second spinner through setStep2Spinner, and either that
 * listener or the second spinner's loads page one through setData. Pulling from the end runs
 * AddDataAsyncTask for the next page, with startIdx shared as the running offset, and
 * setModeChange turns paging off after a short page; tapping a row marks it read and opens
 * BoardDetailActivity.
 */
package com.samsung.ativhelp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.ativhelp.activity.adapter.BoardAdapter;
import com.samsung.ativhelp.activity.adapter.SpinnerAdapter;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo.ContentInfo;
import com.samsung.ativhelp.db.DataInfo.SpinnerItem;

import java.util.ArrayList;

public class BoardListPhoneFragment extends Fragment{
    
    public static final String TAG = "";
    public static final String MENU_NAME = "menuName";
    /**
     * Expected full page size; a fetched page shorter than this tells setModeChange there is
     * nothing further to pull.
     */
    private final int ITEM_COUNT = 20;
    /**
     * 1-based index of the next row to request; reset to 1 on every spinner choice and advanced by
     * each page's size, e.g. 1 becomes 21 after a 20-row page.
     */
    private int startIdx = 1;
    private PullToRefreshListView mListView;
    private TextView txtLoading;
    
    private Spinner spin_step2;
    private String searchWord = "";

    /**
     * Static so the static setSpin1Item can read the type of the most recently created view.
     */
    private static String CONTENT_TYPE = "";
    private static String CONTENT_FROM = "";
    
    private static int spin1Selection;
    private int spin2Selection = 0;
    
    private String step1_code = "";
    private String step2_code = "";
    
    /**
     * listItem is the adapter's backing list of every loaded row; arrayItem is only the last page
     * fetched, which setModeChange inspects.
     */
    private ArrayList<ContentInfo> listItem;
    private ArrayList<ContentInfo> arrayItem;
    
    /**
     * Public and static so other code can ask whether an instance is between onResume and
     * onDestroy.
     */
    public static boolean isShown = false;
    
    static String[] step1_items;
    
    /**
     * Static first-spinner entries shared with setSpin1Item, which clears and refills this same
     * list.
     */
    public static ArrayList<SpinnerItem> list;
    static Spinner spin_step1;
    BoardAdapter boardAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        
        Util.sLog.i("BoardListFragment", "onCreateView()");
        
        Util.sLog.d("FragmentBoardList", "TAG1 : " + bundle.getString(TAG));
        Util.sLog.d("FragmentBoardList", "MENU_NAME : " + bundle.getString(MENU_NAME));
        Util.sLog.d("FragmentBoardList", "CONTENT_TYPE : " + bundle.getString("CONTENT_TYPE"));
        Util.sLog.d("FragmentBoardList", "CONTENT_FROM : " + bundle.getString("CONTENT_FROM"));
        Util.sLog.d("FragmentBoardList", "TAG2 : " + "");
       
        // CONTENT_TYPE drives the spinner choices below and is passed to the adapter and to every
        // fetch.
        CONTENT_TYPE = bundle.getString("CONTENT_TYPE");
        CONTENT_FROM = bundle.getString("CONTENT_FROM");
        
        //INTENT로 진입한 경우 검색 출처 저장, 아닐땐 저장된 값 삭제해주기.
        if(CONTENT_FROM != null){
            // The surrounding null check keeps equals off a null origin; any origin other than
            // INTENT, null included, writes an empty searchFrom.
            if(CONTENT_FROM.equals("INTENT")){
                Util.putPreference(getActivity().getBaseContext(), "searchFrom", CONTENT_TYPE);
            }else{
                Util.putPreference(getActivity().getBaseContext(), "searchFrom", "");
            }
        }else{
            Util.putPreference(getActivity().getBaseContext(), "searchFrom", "");
        }
        
        
        // Without a KEYWORD argument searchWord stays empty and every fetch is sent with it as is.
        if(bundle.getString("KEYWORD") != null){
            searchWord = bundle.getString("KEYWORD");
        }
        
        View v = inflater.inflate(R.layout.fragment_board_list_phone, container, false);
    
        txtLoading = (TextView)v.findViewById(R.id.txtLoading);
        
        //스피너1
        spin_step1 = (Spinner)v.findViewById(R.id.spin_board_setp1);
        spin_step2 = (Spinner)v.findViewById(R.id.spin_board_setp2);
        step1_items = getResources().getStringArray(R.array.step_first_item);
        
        list = new ArrayList<SpinnerItem>();
        
        //제품등록 갯수에 따라 아이템 수 결정.
        DBHandler mDbHandler = DBHandler.open(getActivity());
        // Only the count is used: with zero registered products the PRO entry is left out of each
        // list below.
        int productCnt = mDbHandler.selectPRODUCTS().size();
        mDbHandler.close();
        
        // Keys ALL, CAT, PRO and FAV tag each entry, while labels come from step_first_item by
        // fixed index. A type matching none of these branches leaves the list empty.
        if(CONTENT_TYPE.equals("NO")){
            //공지사항 - 전체, 제품등록
            list.add(new SpinnerItem("ALL", step1_items[0]));
            if(productCnt > 0){
                list.add(new SpinnerItem("PRO", step1_items[2]));
            }
        }else if(CONTENT_TYPE.equals("FQ")){
            //FAQ - 전체, 카테고리, 제품등록, 즐겨찾기
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            if(productCnt > 0){
                list.add(new SpinnerItem("PRO", step1_items[2]));
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        }else if(CONTENT_TYPE.equals("SM")){
            //SM - 전체, 카테고리, 즐겨찾기
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            list.add(new SpinnerItem("FAV", step1_items[3]));
        }else if(CONTENT_TYPE.equals("LU")){
            //LU - 전체, 제품등록, 즐겨찾기
            list.add(new SpinnerItem("ALL", step1_items[0]));
            if(productCnt > 0){
                list.add(new SpinnerItem("PRO", step1_items[2]));
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        }else if(CONTENT_TYPE.equals("TP")){
            //TP - 전체, 카테고리, 제품등록, 즐겨찾기
            list.add(new SpinnerItem("ALL", step1_items[0]));
            list.add(new SpinnerItem("CAT", step1_items[1]));
            if(productCnt > 0){
                list.add(new SpinnerItem("PRO", step1_items[2]));
            }
            list.add(new SpinnerItem("FAV", step1_items[3]));
        }
        
        SpinnerAdapter adapter1 = new SpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, list);
        spin_step1.setAdapter(adapter1);

        //등록제품이 있으면 컨디션에 따라 디폴트 제품으로 선택.
        if(!CONTENT_TYPE.equals("NO")){
            // Defaults to PRO when products exist: FQ and TP lists run ALL, CAT, PRO, FAV, so PRO
            // is index 2, while LU runs ALL, PRO, FAV, so it is index 1.
            if(CONTENT_TYPE.equals("FQ")){
                if(productCnt > 0){
                    spin_step1.setSelection(2);
                }
            }else if(CONTENT_TYPE.equals("SM")){
                //선택 변경 없음
            }else if(CONTENT_TYPE.equals("LU")){
                if(productCnt > 0){
                    spin_step1.setSelection(1);
                }
            }else if(CONTENT_TYPE.equals("TP")){
                if(productCnt > 0){
                    spin_step1.setSelection(2);
                }
            }
        }
        
        // The first page loads from here when the spinner reports its initial selection; the list
        // stays hidden until setData finds rows.
        spin_step1.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                
                spin1Selection = parent.getSelectedItemPosition();
                step1_code = list.get(position).getSpin_key();
                
                Util.sLog.d("spin1 선택아이템", CONTENT_TYPE + " | " + list.get(position).getSpin_key());
                
                // A new filter starts from row 1, so setData clears the old rows instead of
                // appending to them.
                startIdx = 1;
                
                setStep2Spinner();
                
                //카테고리를 제외한 텝에서는 step1 데이터를 가져올 수 있도록 처리.
                if( (spin_step2.getVisibility() == 4 ) || list.get(position).getSpin_key().equals("PRO") ){
                    setData(CONTENT_TYPE, step1_code, "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            
        });
        
        listItem = new ArrayList<ContentInfo>();
        
        //listview
        mListView = (PullToRefreshListView)v.findViewById(R.id.board_list);
        // Pulling from the end fetches the next page off the UI thread; offline, the refresh is
        // closed at once so the indicator stops, and the mode is re-evaluated from the last page.
        mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(Util.getNetworkStatus(getActivity())){
                    new AddDataAsyncTask().execute();
                }else{
                    mListView.onRefreshComplete();
                    setModeChange();
                    alertNetwork();
                }
            }
        });

        mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
            }
        });
        
        mListView.setFriction(2f);
        mListView.setSmoothScrollDuration(400); //deceleration smoothly
        
        boardAdapter = new BoardAdapter(getActivity(), R.layout.board_item, listItem, CONTENT_TYPE);
        mListView.setAdapter(boardAdapter);
        // Paging starts enabled; setModeChange disables it once a short page arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        View emptyView = v.findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Offline taps only show the retry dialog, so nothing is marked read or counted.
                if(Util.getNetworkStatus(getActivity())){
                    
                    //NEW object View 
                    LinearLayout llIsNew = (LinearLayout)view.findViewById(R.id.board_list_isNew);
                    llIsNew.setVisibility(View.GONE);

                    // Row positions run one ahead of listItem, so position 1 is listItem's first
                    // element. The count is bumped locally so the row reflects the visit without a
                    // reload.
                    listItem.get(position-1).setViewCnt(listItem.get(position-1).getViewCnt() + 1);
                    TextView tv_viewCnt = (TextView)view.findViewById(R.id.board_list_viewCnt);
                    tv_viewCnt.setText(Util.numberFormat("" + listItem.get(position-1).getViewCnt(), "###,###"));
                    
                    DBHandler mDbHandler = DBHandler.open(getActivity());
                    // Writes 0 as the new flag for this content index before MainActivity rebuilds
                    // its drawer, so the rebuild happens after the row is marked.
                    mDbHandler.setNew(0, listItem.get(position-1).getContentIdx());
                    mDbHandler.close();
                    
                    //클릭만으로 카운트를 올려주기.
                    MainActivity main = (MainActivity)getActivity();
                    main.setDrawerList();
                    
                    //view detail
                    Intent i = new Intent(getActivity(), BoardDetailActivity.class);
                    // Detail is opened with origin INTENT and an empty keyword, under the same
                    // argument names this fragment reads.
                    i.putExtra("CONTENT_IDX", listItem.get(position-1).getContentIdx());
                    i.putExtra("CONTENT_TYPE", CONTENT_TYPE);
                    i.putExtra("CONTENT_FROM", "INTENT");
                    i.putExtra("KEYWORD", "");
                    startActivity(i);
                }else{
                    alertNetwork();
                }
            }
        });
        
        //data 초기 접근을 위해 visibility setting.
        mListView.setVisibility(View.INVISIBLE);
        
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      
      Util.sLog.i("BoardListFragment", "onViewCreated()");
      
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        Util.sLog.i("BoardListFragment", "onSaveInstanceState()");
        
    }

    @Override
    public void onStart() {
        super.onStart();
        
        Util.sLog.i("BoardListFragment", "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        
        Util.sLog.i("BoardListFragment", "onResume()");
        
        // Checked on every resume, which also runs again when the network dialog's retry is
        // pressed.
        if(!Util.getNetworkStatus(getActivity())){
            alertNetwork();
        }
        
        isShown = true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        Util.sLog.i("BoardListFragment", "onPause()");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Util.sLog.i("BoardListFragment", "onDestroy()");
        
        isShown = false;
    }
    
    /**
     * Rebuilds step-1 entries after the product count changes and tells the spinner; it reads the
     * static spinner and list, so it needs a fragment view created first. Same rules as
     * onCreateView.
     */
    public static void setSpin1Item(int productCnt){
         Util.sLog.d("setSpin1Item", "등록제품수 : " + productCnt);
         
         list.clear();
         
         if(CONTENT_TYPE.equals("NO")){
             //공지사항 - 전체, 제품등록
             list.add(new SpinnerItem("ALL", step1_items[0]));
             // Positions shift with the product count, e.g. FQ's FAV moves from index 2 to 3 when
             // the first product appears, which is why the selection is reset to the first entry
             // afterwards.
             if(productCnt > 0){
                 list.add(new SpinnerItem("PRO", step1_items[2]));
             }
         }else if(CONTENT_TYPE.equals("FQ")){
             //FAQ - 전체, 카테고리, 제품등록, 즐겨찾기
             list.add(new SpinnerItem("ALL", step1_items[0]));
             list.add(new SpinnerItem("CAT", step1_items[1]));
             if(productCnt > 0){
                 list.add(new SpinnerItem("PRO", step1_items[2]));
             }
             list.add(new SpinnerItem("FAV", step1_items[3]));
         }else if(CONTENT_TYPE.equals("SM")){
             //SM - 전체, 카테고리, 즐겨찾기
             list.add(new SpinnerItem("ALL", step1_items[0]));
             list.add(new SpinnerItem("CAT", step1_items[1]));
             list.add(new SpinnerItem("FAV", step1_items[3]));
         }else if(CONTENT_TYPE.equals("LU")){
             //LU - 전체, 제품등록, 즐겨찾기
             list.add(new SpinnerItem("ALL", step1_items[0]));
             if(productCnt > 0){
                 list.add(new SpinnerItem("PRO", step1_items[2]));
             }
             list.add(new SpinnerItem("FAV", step1_items[3]));
         }else if(CONTENT_TYPE.equals("TP")){
             //TP - 전체, 카테고리, 제품등록, 즐겨찾기
             list.add(new SpinnerItem("ALL", step1_items[0]));
             list.add(new SpinnerItem("CAT", step1_items[1]));
             if(productCnt > 0){
                 list.add(new SpinnerItem("PRO", step1_items[2]));
             }
             list.add(new SpinnerItem("FAV", step1_items[3]));
         }
         
         ((SpinnerAdapter) spin_step1.getAdapter()).notifyDataSetChanged();
         //첫 아이템으로 모드 전환 처리.
         spin_step1.setSelection(0);
     }
    
    private ArrayList<SpinnerItem> list2;
    
    /**
     * Rebuilds the second spinner for the current step1_code with a fresh list2 and adapter on
     * each call, and decides whether it shows: VISIBLE with category choices for CAT, VISIBLE with
     * product names for PRO or GONE and disabled when none are stored, INVISIBLE otherwise, which
     * the first listener reads as load now.
     */
    private void setStep2Spinner(){
        
        Util.sLog.d("setSpinner2", "호출");
        
        list2 = new ArrayList<SpinnerItem>();
        // Re-enabled each time since the PRO branch may have disabled it on an earlier call.
        spin_step2.setEnabled(true);
        
        if(step1_code.equals("CAT")){
            spin_step2.setVisibility(View.VISIBLE);
            
            String[] spin2_items = null;
            if(CONTENT_TYPE.equals("SM")){
                spin2_items = getResources().getStringArray(R.array.step_cate_item_sm);
            }else{
                spin2_items = getResources().getStringArray(R.array.step_cate_item);
            }
            for(int i=0;i<spin2_items.length;i++){
                // CAT keys are 1-based positions as strings, e.g. the third label gets key 3,
                // which is passed as step2_code to each fetch.
                list2.add(new SpinnerItem(i+1 + "", spin2_items[i]));
            }
            
        }else if(step1_code.equals("PRO")){
            spin_step2.setVisibility(View.VISIBLE);
            
            DBHandler mDbHandler = DBHandler.open(getActivity());
            ArrayList<String> items = mDbHandler.selectPRODUCTSMenuItems();
            mDbHandler.close();
            
            if(items == null || items.size() < 1){
                //products data is null
                spin_step2.setVisibility(View.GONE);
                spin_step2.setEnabled(false);
            }else{
                for(int i=0;i<items.size();i++){
                    Util.sLog.d("spin2", "item selected : " + items.get(i));
                    // For products the name serves as both key and label.
                    list2.add(new SpinnerItem(items.get(i), items.get(i)));
                }
            }
        }
        else{
            spin_step2.setVisibility(View.INVISIBLE);
        }
        
        SpinnerAdapter adapter2 = new SpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, list2);
        spin_step2.setAdapter(adapter2);
        
        spin_step2.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Every second-spinner pick restarts at row 1 and reloads, so setData replaces the
                // list.
                step2_code = list2.get(position).getSpin_key();
                
                Util.sLog.d("spin2", CONTENT_TYPE + " | " + step1_code + " | " + step2_code);
                
                startIdx = 1;

                setData(CONTENT_TYPE, step1_code, step2_code);
                spin2Selection = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    

    /**
     * Fetches the next page off the UI thread; onPostExecute, on the main thread, appends it and
     * tells the adapter. A page whose filter a spinner has changed in the meantime is dropped.
     */
    public class AddDataAsyncTask extends AsyncTask<Void, Void, Void>{
        
        /**
         * Snapshot of both codes taken when the task is created on the UI thread, e.g. CAT|3;
         * compared again once the page returns.
         */
        private final String filter = step1_code + "|" + step2_code;
        private ArrayList<ContentInfo> page;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            
            Util.sLog.d("setData", "startIdx doInBackground start : " + startIdx);
            
            // Reads startIdx and the codes at run time; this runs off the UI thread and only
            // stores the result for onPostExecute.
            page = Util.getDataFromServer(getActivity(), CONTENT_TYPE, step1_code, step2_code, startIdx, searchWord);

            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            // A mismatch means a spinner changed during the fetch; the stale page is not appended
            // and startIdx stays as setData left it.
            if(filter.equals(step1_code + "|" + step2_code)){
                arrayItem = page;
                int arrCnt = arrayItem.size();
                
                if(arrayItem != null && arrCnt > 0){
                    
                    Util.sLog.d("setData", "arrayItem onPostExecute : " + arrayItem.size());

                    for(ContentInfo item : arrayItem){
                        listItem.add(item);
                    }
                    // Advances the offset by what arrived, e.g. 21 plus 20 rows gives 41.
                    startIdx = startIdx + arrCnt;
                }
                Util.sLog.d("setData", "startIdx onPostExecute end : " + startIdx);
                
                boardAdapter.notifyDataSetChanged();
                setModeChange();
            }
            // Runs even for a dropped page so the pull indicator always stops.
            mListView.onRefreshComplete();
        }
    }
    
    /**
     * Loads one page in the caller's thread through Util.getDataFromServer with the shared
     * startIdx and searchWord. Page one replaces listItem and later pages append; an empty result
     * hides the list instead. The loading text is hidden on every path, online or not.
     */
    private void setData(String CONTENT_TYPE, String step1_code, String step2_code){
        
        Util.sLog.d("setData", startIdx + " | " + step1_code + " | " + step2_code);
        
        if(Util.getNetworkStatus(getActivity())){
            mListView.setVisibility(View.VISIBLE);
            arrayItem = Util.getDataFromServer(getActivity(), CONTENT_TYPE, step1_code, step2_code, startIdx, searchWord);
            int arrCnt = arrayItem.size();
            
            if(arrayItem == null || arrCnt < 1){
                Util.sLog.d("listItem", "null");
                mListView.setVisibility(View.INVISIBLE);
            }else{
                
                if(startIdx == 1){
                    listItem.clear();
                }
                
                for(ContentInfo item : arrayItem){
                    listItem.add(item);
                }
                startIdx = startIdx + arrCnt;
                
                // Posted through runOnUiThread so the adapter is told on the UI thread whichever
                // thread calls setData.
                getActivity().runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        boardAdapter.notifyDataSetInvalidated();
                    }
                });
                
                mListView.onRefreshComplete();
                setModeChange();
            }
        }else{
            //네트워크 끊겼을 때
            alertNetwork();
        }
        txtLoading.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Uses the size of the last page only: 13 rows is under ITEM_COUNT (20), so pulling is
     * DISABLED; exactly 20 keeps PULL_FROM_END, and an empty page from the next pull then disables
     * it.
     */
    private void setModeChange(){
        if(arrayItem.size() < ITEM_COUNT){
           mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
           mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }
    
    /**
     * Retry dismisses the dialog and calls onResume directly, which rechecks the network and can
     * show this dialog again; the other button ends the app through Util.exitApp.
     */
    private void alertNetwork(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.str_common_noti));
        alert.setMessage(getString(R.string.str_network_retry));
        alert.setNegativeButton(getString(R.string.str_common_retry), new DialogInterface.OnClickListener() {

            @Override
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
