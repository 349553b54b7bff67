/*
 * Shows one pager item: its title and an image area that cycles through the item's main images,
 * and opens a detail screen when tapped. A worker thread walks the image list and sends each path
 * to a handler, which loads the bitmap on the handler's thread every 1500 ms. The thread's isRun
 * flag is shared state: onResume sets or restores it, onStop clears it, and the handler checks it
 * before drawing. The item must come from newInstance or saved state before onCreateView runs.
 */
package com.samsung.ativhelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

public class PageFragment extends Fragment implements View.OnClickListener{

	//PagerItem
	private static final String KEY_ITEM = "PageFragment:item";
	/**
	 * Set by newInstance or restored in onCreate; onCreateView reads it, so it must be present by
	 * then.
	 */
	private DataInfo.PagerItem mItem;
	
	
	private ImageView pager_ani;
	private TextView pager_title;
	
	private ArrayList<String> imageArray;
	/**
	 * Stays null until the first onResume, which creates and starts it.
	 */
	ImageChangeThread imageChangeThread = null;
	/**
	 * Milliseconds per image, so one pass over 4 images takes 6000 ms.
	 */
	private final int imageChangeThreadTimer = 1500;
	

	public PageFragment(){
		
	}
	
	/**
	 * The item goes into a field rather than fragment arguments, so onSaveInstanceState has to
	 * persist it by hand.
	 */
	public static PageFragment newInstance(DataInfo.PagerItem item) {
		PageFragment pageFragment = new PageFragment();
		pageFragment.mItem = item;
		return pageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the item written under KEY_ITEM by onSaveInstanceState when the fragment is
		// recreated.
		if((savedInstanceState != null) && savedInstanceState.containsKey(KEY_ITEM)){
			mItem = (DataInfo.PagerItem)savedInstanceState.getSerializable(KEY_ITEM);
		}
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inliater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View layout = inliater.inflate(R.layout.fragment_page, container, false);
		
		pager_ani = (ImageView)layout.findViewById(R.id.menu_pager_ani);
		pager_title = (TextView)layout.findViewById(R.id.menu_pager_title);
		pager_title.setText(mItem.getContentTitle());
		
		imageArray = mItem.getContentMainImages();
		
		ViewGroup.LayoutParams params = pager_ani.getLayoutParams();
		
		// The preference is stored as text; a value that is not an integer makes parseInt throw
		// NumberFormatException.
		double height = Integer.parseInt(Util.getPreference(getActivity().getBaseContext(), "VLA_Height"));
		
		// The params object is changed in place; for example, a stored height of 1080 gives 1080 /
		// 1.77 = 610.17, cast to 610.
		params.height = (int)(height / 1.77);			// ani 이미지뷰 높이 1.77로 하드코딩
		
	
		// Shows the first image at once, so the view is not blank before the first message
		// arrives; an empty image list makes get(0) throw.
		pager_ani.setImageBitmap(Util.loadImageFromDisk(getActivity(), imageArray.get(0)));
		
		layout.setOnClickListener(this);
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_ITEM, mItem);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		Util.sLog.d("pageFragment", "onResume()");
		
		Util.sLog.d("_thread_imageChange", "onResume() Null : " + (imageChangeThread == null ? "null" : "not null"));
		
		// There are three cases: no thread yet, so one is created; a live thread that onStop
		// paused, so its flag is set back to true; or a thread whose loop has ended, which is
		// replaced because a Thread cannot be started twice.
		if(imageChangeThread == null) {//set thread
			setImageChange();
		}else{
			Util.sLog.d("_thread_imageChange", "onResume() isInterrupted : " + imageChangeThread.isInterrupted());
			Util.sLog.d("_thread_imageChange", "onResume() isAlive : " + imageChangeThread.isAlive());
			if(imageChangeThread.isAlive()) {//already exist
				Util.sLog.d("_thread_imageChange", "onResume() isRun : " + imageChangeThread.isRun);
				//run 상태가 아닐때만 , !run 했을때
				if(!imageChangeThread.isRun) {
					imageChangeThread.actionChange();
				}
			}else{
				imageChangeThread = null;
				setImageChange();
			}
		}
		checkVisible();
	}


	@Override
	public void onPause() {
		super.onPause();
		Util.sLog.d("pageFragment", "onPause()");
		checkVisible();
	}
	
	/**
	 * Marquee scrolling only runs on a selected TextView; -1 repeats it without end, while hidden
	 * pages get a static ellipsis at the end.
	 */
	private void checkVisible(){
		if (isVisible()) {
			Util.sLog.d("checkVisible", "true");
			pager_title.setSelected(true);
			pager_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			pager_title.setMarqueeRepeatLimit(-1);

		}else{
			Util.sLog.d("checkVisible", "false");
			pager_title.setSelected(false);
			pager_title.setEllipsize(TextUtils.TruncateAt.END);
			pager_title.setMarqueeRepeatLimit(0);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Util.sLog.d("_thread_imageChange", "onStop() : " + "중지");
		if(imageChangeThread != null) {
			// Only clears the flag: the thread finishes its current pass over the images before
			// its while check sees it, and the handler ignores messages in the meantime.
			imageChangeThread.isRun = false;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Util.sLog.d("pageFragment", "onDestroy()");
	}
	
	@Override
	public void onClick(View v) {
		// A video ID takes precedence over a URL, and the two targets get different extras; when
		// both are empty, the tap does nothing.
		if (!mItem.getContentVideoID().isEmpty()) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("CONTENT_IDX", mItem.getContentIdx());
			intent.putExtra("CONTENT_FROM", "INTENT");
			intent.putExtra("step1_code", "ALL");
			intent.putExtra("step2_code", "");
			intent.putExtra("KEYWORD", "");
			startActivity(intent);
		}else if(!mItem.getContentURL().isEmpty()){
			Intent intent = new Intent(getActivity(), VideoDetailChinaActivity.class);
			intent.putExtra("CONTENT_IDX", mItem.getContentIdx());
			intent.putExtra("CONTENT_FROM", "INTENT");
			intent.putExtra("KEYWORD", "");
			startActivity(intent);
		}
	}
	
	/**
	 * Its isRun flag is written from the fragment's lifecycle methods and read by this thread and
	 * by the handler.
	 */
	private class ImageChangeThread extends Thread {
		private boolean isRun = false;
		public ImageChangeThread(boolean isRun) {
			this.isRun = isRun;
		}
		//스레드 실행 or 중지  토글하기.
		public void actionChange(){
			// onResume calls this only when isRun is false, so there it always turns the thread
			// back on.
			this.isRun = !isRun;
		}
		
		@Override
		public void run() {
			
			super.run();
			// The flag is checked only between full passes, not between images.
			while(this.isRun){
				int imageArraySize = imageArray.size();
				for (int i = 0; i < imageArraySize; i++) {
					// Any exception, including an interrupted sleep, is swallowed and the loop
					// goes on to the next image.
					try {
						Bundle bundle = new Bundle();
						bundle.putString("data", imageArray.get(i));
						bundle.putString("what", "image");
						Message mes = new Message();
						mes.setData(bundle);
						// Each message carries the path under "data" and the tag "image" under
						// "what".
						imageChangeHandler.sendMessage(mes);
						
						Thread.sleep(imageChangeThreadTimer);
					}catch (Exception e){
					}
				}
			}
		}
	}
	
	
	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
	 * bitmaps are set there, not on the worker.
	 */
	Handler imageChangeHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			String what = msg.getData().getString("what");
			
			if(what.equals("image")) {
				// Drops messages that arrive after onStop cleared the flag, so the image stops
				// changing.
				if (imageChangeThread.isRun) {

					String imgPath = msg.getData().getString("data");
					try {
						pager_ani.setImageBitmap(Util
								.loadImageFromDisk(getActivity(), imgPath));
						Util.sLog.d("_thread_imageChange", "working.. " + imgPath); // dev check source
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	
	/**
	 * The null guard keeps at most one worker started through this method.
	 */
	private void setImageChange() {
		if(imageChangeThread == null) {
			Util.sLog.d("_thread_imageChange", "신규생성 & start "); // dev check source
			imageChangeThread = new ImageChangeThread(true);
			imageChangeThread.start();
		}
	}
	
}
