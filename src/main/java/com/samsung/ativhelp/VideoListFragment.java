/*
 * Shows a paged grid of videos for one content type, filtered by two spinners, and opens the
 * chosen video. onCreateView reads the arguments and builds the step-1 spinner (All, CAT, PRO,
 * FAV). Its selection rebuilds the step-2 spinner from category resources or DB products, and
 * either it or the step-2 listener calls setData to load the first page. Pulling at the grid's end
 * runs AddDataAsyncTask to append the next page from startIdx, and setModeChange turns pulling off
 * after a short page. The static list, step1_items, spin_step1 and isShown let setSpin1Item
 * rebuild the step-1 entries from outside.
 */
package com.samsung.ativhelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.samsung.ativhelp.activity.adapter.SpinnerAdapter;
import com.samsung.ativhelp.activity.adapter.VideoListAdapterList;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo.ContentInfo;
import com.samsung.ativhelp.db.DataInfo.SpinnerItem;

import java.util.ArrayList;

/**
 * 동영상 리스트화면(Fragment) Class
 */
public class VideoListFragment extends Fragment {
	public static final String TAG = "";

	public static final String MENU_NAME = "menuName";
	/**
	 * Set from the fragment arguments in onCreateView; being static, the value from the most
	 * recently created instance is the one read by setData, the spinners and AddDataAsyncTask.
	 */
	private static String CONTENT_TYPE = "";
	private static String CONTENT_FROM = "";

	private TextView txtLoading;
	private GridView mGridView;
	private PullToRefreshGridView mPullToRefreshGridView;
	/**
	 * Static so that setSpin1Item can reach it; onDestroy nulls it, so setSpin1Item needs a live
	 * fragment, which isShown signals.
	 */
	static Spinner spin_step1;
	private Spinner spin_step2;
	static String[] step1_items;
	/**
	 * Page-size threshold: setModeChange treats a fetch returning fewer than 20 items as the last
	 * page.
	 */
	private final int ITEM_COUNT = 20;
	/**
	 * Step-1 entries in adapter order; the step-1 listener indexes it by spinner position, so it
	 * is only ever rebuilt in place.
	 */
	public static ArrayList<SpinnerItem> list;
	private ArrayList<ContentInfo> arrayItem;
	private ArrayList<ContentInfo> listItem;
	/**
	 * 1-based index of the next item to request. Any spinner change resets it to 1, and each
	 * loaded page advances it by the page size, e.g. 41 after two pages of 20.
	 */
	private int startIdx = 1;
	private VideoListAdapterList videoAdapter;
	private Context context;
	private String step1_code = null;
	private String step2_code = null;
	public static boolean isShown = false;

	/**
	 * Host activity, set in onAttach; it receives clicks on items that have a URL but no video ID.
	 */
	OnVideoListSelectedListener mCallback;
	
	// Container Activity must implement this interface
    public interface OnVideoListSelectedListener {
    	public void videoChinaSelected(int contentIdx);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	try {
    		// A host that does not implement the interface fails this cast, and the failure is
    		// rethrown as a ClassCastException naming the activity.
    		mCallback = (OnVideoListSelectedListener) activity;
    	} catch (Exception e) {
    		throw new ClassCastException(activity.toString() + ": OnVideoListSelectedListener를 implement 하세요");
        }
    }
    
	boolean isPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Bundle bundle = getArguments();
    	// The arguments bundle is required, and CONTENT_TYPE must be present because
    	// setStep2Spinner calls equals on it.
    	CONTENT_TYPE = bundle.getString("CONTENT_TYPE");
    	CONTENT_FROM = bundle.getString("CONTENT_FROM");

    	View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
    	
    	context = getActivity().getBaseContext();
    	// The searchFrom preference holds the content type only when opened with CONTENT_FROM
    	// "INTENT"; otherwise it is reset to an empty string.
    	if (CONTENT_FROM != null && CONTENT_FROM.equals("INTENT")) {
    		Util.putPreference(context, "searchFrom", CONTENT_TYPE);
    	} else {
    		Util.putPreference(context, "searchFrom", "");
    	}

    	// Kept so onConfigurationChanged can pick the column count.
    	isPhone = Util.isPhone(context);

    	txtLoading = (TextView) rootView.findViewById(R.id.txtLoading);
    	spin_step1 = (Spinner) rootView.findViewById(R.id.video_step1);
    	spin_step2 = (Spinner) rootView.findViewById(R.id.video_step2);
    	
    	// The spinner's selection callback calls setData, which uses the grid, listItem and
    	// adapter created below; it relies on that callback arriving after onCreateView has
    	// finished.
    	setStep1Spinner();

    	listItem = new ArrayList<ContentInfo>();
		mPullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.videoListView);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		mPullToRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				new AddDataAsyncTask().execute();
			}
		});

		// Pulling up at the bottom loads the next page; setModeChange switches this on or off
		// after each load.
		mPullToRefreshGridView.setMode(Mode.PULL_FROM_END);
		videoAdapter = new VideoListAdapterList(getActivity(), listItem);
		mGridView.setAdapter(videoAdapter);

		// 화면 방향과 폰/태블릿 여부에 따라 열 수 지정
		Util.sLog.d("orientation", getResources().getConfiguration().orientation + "");
		// Column table: portrait phone 1, portrait tablet 2, landscape phone 2, landscape tablet
		// 4. onConfigurationChanged repeats the same table.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isPhone) {
				mGridView.setNumColumns(1);
				Util.sLog.d("status", "portrait-phone");
			} else {
				mGridView.setNumColumns(2);
				Util.sLog.d("status", "portrait-tablet");
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isPhone) {
				mGridView.setNumColumns(2);
				Util.sLog.d("status", "landscape-phone");
			} else {
				mGridView.setNumColumns(4);
				Util.sLog.d("status", "landscape-tablet");
			}
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Util.sLog.d("Video List", "item click..");
				// Without a network the click only shows the retry dialog. With one, the local
				// count and New mark are updated first, then the item is opened.
				if (Util.getNetworkStatus(getActivity())) {					
					// New 마크 제거
		    		LinearLayout isNew = (LinearLayout) view.findViewById(R.id.list_isNew);
		    		isNew.setVisibility(View.GONE);
		    		
		    		// 리스트 내 조회수 증가
		    		listItem.get(position).setViewCnt(listItem.get(position).getViewCnt() + 1);
		    		TextView viewCnt = (TextView) view.findViewById(R.id.list_viewCnt);
		    		viewCnt.setText(Util.numberFormat(Integer.toString(listItem.get(position).getViewCnt()), "###,###"));
		    		
		    		// 메뉴 내 New 마크 갱신
		    		DBHandler db = DBHandler.open(getActivity());
		    		db.setNew(0, listItem.get(position).getContentIdx());
		    		db.close();
		    		((MainActivity) getActivity()).setDrawerList();
		    		
		    		// 중국영상 선택시 다른 액티비티가 아닌 플레이어 화면띄우기
	    			if (!listItem.get(position).getVideoID().isEmpty()) {					
						// Items with a video ID open the detail screen, taking the current step
						// codes and an empty KEYWORD. If both video ID and URL are empty, the
						// click only updates the mark and count.
						Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
						intent.putExtra("CONTENT_IDX", listItem.get(position).getContentIdx());
						intent.putExtra("CONTENT_FROM", "INTENT");
						intent.putExtra("step1_code", step1_code);
						intent.putExtra("step2_code", step2_code);
						intent.putExtra("KEYWORD", "");
						startActivity(intent);
					} else if (!listItem.get(position).getUrl().isEmpty()) {
						mCallback.videoChinaSelected(listItem.get(position).getContentIdx());
					}
				} else {
					alertNetwork();
				}
			}
		});

		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume. The dialog's retry button calls onResume again, so the check
		// repeats until the network returns or the user exits.
		if (!Util.getNetworkStatus(getActivity()))
			alertNetwork();

		// Static flag that reports to other classes whether this screen is currently shown. It is
		// cleared in onDestroy, which also lets the static spinner go.
		isShown = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		isShown = false;
		spin_step1 = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The new column count is applied only when the list holds items; either orientation also
		// sets the zoom transition on the activity.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isPhone) {
				if (listItem.size() > 0)
					mGridView.setNumColumns(1);
			} else {
				if (listItem.size() > 0)
					mGridView.setNumColumns(2);
			}
			getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isPhone) {
				if (listItem.size() > 0)
					mGridView.setNumColumns(2);
			} else {
				if (listItem.size() > 0)
					mGridView.setNumColumns(4);
			}
			getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
	}
	
	private void alertNetwork() {
		// Retry (negative button) reruns the onResume check; End (positive button) exits the app
		// through Util.exitApp.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());				// 다이얼로그
		builder.setTitle(getString(R.string.str_common_noti));
		builder.setMessage(getString(R.string.str_network_retry));
        builder.setNegativeButton(getString(R.string.str_common_retry), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	onResume();
            }
        });
        builder.setPositiveButton(getString(R.string.str_common_end), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	Util.exitApp(getActivity().getApplicationContext());
            }
        });
        builder.show();
	}
	
	/**
	 * 등록된 제품수를 체크하여, 스피너에 제품이 존재하면 카테고리스피너와 제품스피너 표현
	 * @param productCount : 등록된 제품수
	 */
	public static void setSpin1Item(int productCount) {
		Util.sLog.d("setSpin1Item", "등록제품수 : " + productCount);
		// Rebuilt in place so the adapter already on spin_step1 sees the change. With productCount
		// 0 there are three entries and FAV sits at position 2; selection then returns to All.
		list.clear();
		list.add(new SpinnerItem("All", step1_items[0]));		// 전체
		list.add(new SpinnerItem("CAT", step1_items[1]));		// 카테고리별
		if (productCount > 0)
			list.add(new SpinnerItem("PRO", step1_items[2]));	// 제품별
		list.add(new SpinnerItem("FAV", step1_items[3]));		// 찜
		((SpinnerAdapter) spin_step1.getAdapter()).notifyDataSetChanged();
		spin_step1.setSelection(0);
	}
	
	/**
	 * 카테고리단독, 제품단독, 카테고리+제품 구인지에 따라 스피너 처리
	 */
	private void setStep1Spinner() {
		// The resource array needs at least four entries; indexes 0 to 3 map to All, CAT, PRO and
		// FAV.
		step1_items = getResources().getStringArray(R.array.step_first_item);
		list = new ArrayList<SpinnerItem>();	// Drop Down List 아이템을 담기 위함	
		
		DBHandler db = DBHandler.open(getActivity());			// DB 연결
		int productCount = db.selectPRODUCTS().size();			// 제품 리스트 가져오기
		db.close();
		
		list.add(new SpinnerItem("All", step1_items[0]));		// 전체
		list.add(new SpinnerItem("CAT", step1_items[1]));	// 카테고리별
		if (productCount > 0)	// 등록된 제품이 존재하면, 스피너에 제품 추가
			list.add(new SpinnerItem("PRO", step1_items[2]));	// 제품별
		list.add(new SpinnerItem("FAV", step1_items[3]));		// 찜
		
		SpinnerAdapter firstAdp = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
		spin_step1.setAdapter(firstAdp);
		// With products registered, position 2 is PRO and becomes the first selection; otherwise
		// the spinner keeps position 0, All.
		if (productCount > 0)
			spin_step1.setSelection(2);
		
		spin_step1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 스피너1 선택 코드
				step1_code = list.get(position).getSpin_key();
				
				Util.sLog.d("spin1", CONTENT_TYPE + " | " + list.get(position).getSpin_key());

				// A new step-1 choice restarts paging from the first item.
				startIdx = 1;
				
				setStep2Spinner();
				
				// Loads at once when step 2 is hidden (All, FAV) or for PRO with an empty sub key.
				// For CAT, loading waits for the step-2 listener, which fires with the first
				// category.
				if (spin_step2.getVisibility() == View.INVISIBLE || list.get(position).getSpin_key().equals("PRO")){
				setData(CONTENT_TYPE, step1_code, "");
					Util.sLog.d("setData", "시작 - spinner 1");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	private void setStep2Spinner() {
		final ArrayList<SpinnerItem> list2 = new ArrayList<SpinnerItem>();
		spin_step2.setEnabled(true);
		
		// step1_code is set by the step-1 listener just before this call, so it is never null
		// here.
		if (step1_code.equals("CAT")) {
			spin_step2.setVisibility(View.VISIBLE);
			String[] array;
			if (CONTENT_TYPE.equals("SM")) {
				array = getResources().getStringArray(R.array.step_cate_item_sm);
			} else {
				array = getResources().getStringArray(R.array.step_cate_item);
			}
			for (int i = 0, n = array.length; i < n; i++) {
				// Category keys are 1-based position strings, e.g. the third category gets key
				// "3".
				list2.add(new SpinnerItem(String.valueOf(i+1), array[i]));
			}
			SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, list2);
			spin_step2.setAdapter(adapter);
			if (spin_step1.getSelectedItemPosition() == 2)
				spin_step2.setSelection(0);
			
			spin_step2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					step2_code = list2.get(position).getSpin_key();
					Util.sLog.d("spin2", CONTENT_TYPE + " | " + step1_code + " | " + step2_code);
					
					startIdx = 1;
					setData(CONTENT_TYPE, step1_code, step2_code);
					Util.sLog.d("setData", "시작 - spinner 2");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else if (step1_code.equals("PRO")) {
			spin_step2.setVisibility(View.VISIBLE);
			DBHandler db = DBHandler.open(getActivity());			// DB 연결
			ArrayList<String> list = db.selectPRODUCTSMenuItems();	// 제품 리스트 가져오기
			db.close();
			
			// A null product list hides step 2 and leaves list2 empty, but the empty adapter is
			// still installed.
			if (list == null) {
				spin_step2.setVisibility(View.GONE);
				spin_step2.setEnabled(false);
			} else {
				for (int i = 0, n = list.size(); i < n; i++) {
					// The product name serves as both key and label.
					list2.add(new SpinnerItem(list.get(i), list.get(i)));
				}
			}
			SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, list2);
			spin_step2.setAdapter(adapter);
			
			spin_step2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					step2_code = list2.get(position).getSpin_key();
					Util.sLog.d("spin2", CONTENT_TYPE + " | " + step1_code + " | " + step2_code);
					
					startIdx = 1;
					setData(CONTENT_TYPE, step1_code, step2_code);
					Util.sLog.d("setData", "시작 - spinner 2");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the row's space; the step-1 listener tests for
			// INVISIBLE to decide whether to load directly.
			spin_step2.setVisibility(View.INVISIBLE);
		}
	}
	
	// 리스트뷰를 기존에 가지고 있는 Adapter를 이용해 새로 갱신
    private void setData(final String contentType, String listName, String subKey) {
    	Util.sLog.d("setData__", "setData() 호출, startIdx = " + startIdx + ", step1code : " + listName + ", step2code : " + subKey);
    	
    	mGridView.setVisibility(View.VISIBLE);
		// Fetches one page from startIdx. A null or empty result hides the grid and leaves
		// listItem unchanged.
		arrayItem = Util.getDataFromServer(getActivity(), CONTENT_TYPE, listName, subKey, startIdx, "");
		final int size = arrayItem != null ? arrayItem.size() : 0;
		
		if (arrayItem != null && size > 0) {
			Util.sLog.d("setData", "arrayItem size : " + size);
			
			// Page one replaces the list; later pages append.
			if (startIdx == 1) listItem.clear();
			
			for (ContentInfo ci : arrayItem) {
				listItem.add(ci);
			}

			// E.g. startIdx 1 with 20 items becomes 21.
			startIdx = startIdx + size;
			
			// The adapter is notified through the activity's UI thread.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Util.sLog.d("setData", "notifyDataSetInvalidated()");
					videoAdapter.notifyDataSetInvalidated();
				}
			});
			
			// Ends any pull animation still showing before the pull mode is recomputed.
			mPullToRefreshGridView.onRefreshComplete();
			setModeChange();
		} else {
			Util.sLog.d("listItem", "null");
			mGridView.setVisibility(View.INVISIBLE);
			setModeChange();
		}
		
		// The loading text is hidden whether or not the fetch returned items.
		txtLoading.setVisibility(View.INVISIBLE);
    }

	// Pull To Refresh
	public class AddDataAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The step codes at the moment the task is created; onPostExecute compares them with the
		 * current codes.
		 */
		private final String filter = step1_code + "|" + step2_code;
		private ArrayList<ContentInfo> page;

		@Override
		protected Void doInBackground(Void... params) {
			Util.sLog.d("setData", "startIdx doInBackground start : " + startIdx);
			// Reads startIdx and the step codes when the background work runs, not when the task
			// was created.
			page = Util.getDataFromServer(getActivity(), CONTENT_TYPE, step1_code, step2_code, startIdx, "");
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The page is added and the adapter notified here on the UI thread; a page fetched for
			// a filter that changed meanwhile is dropped.
			if (filter.equals(step1_code + "|" + step2_code)) {
				// arrayItem is replaced even for an empty page, so setModeChange sees the latest
				// page size.
				arrayItem = page;
				int size = arrayItem != null ? arrayItem.size() : 0;
				if (arrayItem != null && size > 0) {
					Util.sLog.d("setData", "arrayItem onPostExecute : " + arrayItem.size());
					
					for (ContentInfo ci : arrayItem) {
						listItem.add(ci);
					}
					
					startIdx = startIdx + size;
				}
				Util.sLog.d("setData", "startIdx onPostExecute end : " + startIdx);
				
				// Called even for an empty page so the grid and pull mode reflect the latest
				// fetch.
				videoAdapter.notifyDataSetChanged();
				setModeChange();
			}
			// Runs whether or not the page was kept, so the pull indicator always finishes.
			mPullToRefreshGridView.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private void setModeChange() {
		// Judges only the last fetched page: 20 items keep pulling enabled, while 12 items or a
		// null result disable it.
		if (arrayItem == null || arrayItem.size() < ITEM_COUNT)
			mPullToRefreshGridView.setMode(Mode.DISABLED);
		else
			mPullToRefreshGridView.setMode(Mode.PULL_FROM_END);
	}
}
