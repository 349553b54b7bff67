/*
 * Shows the detail page of one content item, picked by the static SELECT_INDEX and fetched through
 * Util the first time the fragment resumes with a new view. The page shows the title, the model
 * list, the date and the like and dislike counts, and loads the item's URL into a WebView.
 * onCreateView binds the views and sets up the WebView. onResume then runs setLayout, which wires
 * the share, comment, like and dislike buttons, and setData, which fills the page; isOpen makes
 * this happen only once per view. The status_like and status_dislike flags are seeded from the
 * server's like status and toggled by the button handlers.
 */
package com.samsung.ativhelp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.ativhelp.common.DialogMessagesInfo;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DataInfo;

public class VideoDetailChinaFragment extends Fragment {

	private String TAG = "VideoDetailChinaFragment";
	/**
	 * Static, so shared by all instances; setData passes it to Util.getContentFromServer, so it
	 * must be set before the fragment first resumes with a new view.
	 */
	public static int SELECT_INDEX;

	private Context mContext;

	private TextView video_title;
	private TextView video_modelName;
	private TextView video_modelNameAll;
	private TextView video_insertDate;

	private ImageView video_share;
	private ImageView video_comment;
	private ImageView video_like;
	private ImageView video_dislike;
	private TextView video_likeCnt;
	private TextView video_dislikeCnt;

	private LinearLayout expandableLayout;
	private ProgressBar video_progress;

	private WebView video_webview;

	/**
	 * One dialog instance per fragment, reused on every comment tap.
	 */
	private DialogMessagesInfo.EvaluationDialog evaluationDialog = new DialogMessagesInfo.EvaluationDialog();
	
	private DataInfo.ContentInfo selectItem;
	private String video_liekStatus = "";

	/**
	 * These flags mirror what the like and dislike icons show; after setLikeStatus or either
	 * handler, at most one of them is true.
	 */
	private boolean status_like = false;
	private boolean status_dislike = false;

	private boolean isOpen = false;
	
	/**
	 * Supplies the server URI used in the share link.
	 */
	private static ATIVHelpApplication ativHelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Util.sLog.d(TAG, "onCreate() : selected index = "+SELECT_INDEX);
		mContext = getActivity();
		
		// The application context must be an ATIVHelpApplication, or this cast throws
		// ClassCastException.
		ativHelp = (ATIVHelpApplication) getActivity().getApplicationContext();
		
		Util.putPreference(mContext, "searchFrom", "AV");
	}

	/**
	 * The view is static, so it is shared by every instance of this class; onDestroyView lets it
	 * go.
	 */
	static View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the caller attaches the returned view.
		view = inflater.inflate(R.layout.fragment_video_detail_china, container, false);

		video_title = (TextView) view.findViewById(R.id.videoChina_detail_title);
		video_modelName = (TextView) view.findViewById(R.id.videoChina_detail_modelName);
		
		video_modelNameAll = (TextView) view.findViewById(R.id.videoChina_detail_modelName_all);
		// Lets the full model list scroll inside its TextView when it is taller than the view.
		video_modelNameAll.setMovementMethod(new ScrollingMovementMethod());
		
		video_insertDate = (TextView) view.findViewById(R.id.videoChina_detail_insertDate);

		video_share = (ImageView) view.findViewById(R.id.videoChina_detail_share);
		video_comment = (ImageView) view.findViewById(R.id.videoChina_detail_comment);
		video_like = (ImageView) view.findViewById(R.id.videoChina_detail_like);
		video_dislike = (ImageView) view.findViewById(R.id.videoChina_detail_dislike);
		video_likeCnt = (TextView) view.findViewById(R.id.videoChina_detail_likeCount);
		video_dislikeCnt = (TextView) view.findViewById(R.id.videoChina_detail_dislikeCount);

		expandableLayout = (LinearLayout) view.findViewById(R.id.expandableLayout);

		video_progress = (ProgressBar) view.findViewById(R.id.videoChina_progress);

		video_webview = (WebView) view.findViewById(R.id.videoChina_detail_body);
		video_webview.getSettings().setJavaScriptEnabled(true);
		video_webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// No cache, so every load of the content page goes to the network.
		video_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		video_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// This client keeps link taps inside the WebView and shows or hides the progress bar;
		// setData replaces it once a content URL is loaded.
		video_webview.setWebViewClient(new WebViewClientClass());
		// Forwards load progress, 0 to 100, to the progress bar.
		video_webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				video_progress.setProgress(progress);
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		Util.sLog.d(TAG, "onResume()");
		super.onResume();

		// The load runs only once per view, so returning to this fragment keeps the page, its
		// playback position and the like state instead of fetching the content again; a new view
		// (onDestroyView clears isOpen) is set up and loaded again.
		if(!(isOpen)){
			setLayout();
			setData();
			isOpen = true;
		}
	}

	@Override
	public void onDestroy() {
		// Runs before super so the WebView from the last onCreateView releases its resources; the
		// field still points to it after onDestroyView.
		video_webview.destroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(view!=null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent!=null) {
				parent.removeView(view);	
			}
		}
		view = null;
		// Clearing the flag makes the next onResume set up and load the new view again.
		isOpen = false;

	}

	/**
	 * Runs before setData, so selectItem can still be null here; each handler reads selectItem
	 * when tapped and returns early while it is null.
	 */
	private void setLayout() {

		video_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				// Records the share before the chooser opens, so it counts even if the user
				// cancels the chooser.
				Util.setShareCount(mContext, selectItem.getContentIdx());
				
				Intent share = new Intent(Intent.ACTION_SEND);
				share.addCategory(Intent.CATEGORY_DEFAULT);
				share.putExtra(Intent.EXTRA_SUBJECT, "[Samsung PC Help]");
				share.putExtra(Intent.EXTRA_TITLE, "[Samsung PC Help]");
				// For content index 42, the link is the server URI followed by ativ.asp?p=vc:42:
				// and then the content type.
				share.putExtra(Intent.EXTRA_TEXT, selectItem.getTitle() + "\n" + ativHelp.getServerURI()+"ativ.asp?p=vc:"+selectItem.getContentIdx()+":"+selectItem.getContentType());
				share.setType("text/plain");

				startActivity(Intent.createChooser(share, getActivity().getActionBar().getTitle()+ " "+getString(R.string.str_share)));
			}
		});

		video_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;
				// Guards against showing the same dialog instance twice.
				if(!(evaluationDialog.isShown())){
					Bundle bundle = new Bundle();
					bundle.putInt("contentLangIdx", selectItem.getContentIdx());
					evaluationDialog.setArguments(bundle);
					evaluationDialog.show(getFragmentManager(), "EVALUATION_DIALOG");
				}

			}
		});

		video_like.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;

				// A tap while liked sends "" to clear the like. Otherwise it sends "L" with the
				// current dislike flag so Util can also reset the dislike. Example: starting
				// disliked (false, true), Util gets "L" with true, then the flags end as (true,
				// false).
				if(status_like){
					Util.setLikeStatus(
							mContext, 
							video_like, 
							video_dislike, 
							video_likeCnt, 
							video_dislikeCnt, 
							selectItem.getContentIdx(), 
							"", 
							"LIKE", 
							status_dislike);
				}
				else {
					Util.setLikeStatus(
							mContext, 
							video_like, 
							video_dislike, 
							video_likeCnt, 
							video_dislikeCnt, 
							selectItem.getContentIdx(), 
							"L", 
							"LIKE", 
							status_dislike);

					if (status_dislike) {
						status_dislike = false;
					}
				}

				// Flipped only after the call, so Util sees the flags as they were before the tap.
				status_like = !status_like;

			}
		});

		video_dislike.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (selectItem == null)
					return;

				// Mirror of the like handler: "" clears a dislike, and "D" sets one and clears any
				// like.
				if(status_dislike){
					Util.setLikeStatus(
							mContext, 
							video_like, 
							video_dislike, 
							video_likeCnt, 
							video_dislikeCnt, 
							selectItem.getContentIdx(), 
							"", 
							"DISLIKE", 
							status_like);
				}
				else {
					Util.setLikeStatus(
							mContext, 
							video_like, 
							video_dislike, 
							video_likeCnt, 
							video_dislikeCnt, 
							selectItem.getContentIdx(), 
							"D", 
							"DISLIKE", 
							status_like);

					if (status_like) {
						status_like = false;
					}
				}

				status_dislike = !status_dislike;

			}
		});

	}

	private void setData() {
		selectItem = Util.getContentFromServer(mContext, SELECT_INDEX);
		// A failed fetch returns an empty ContentInfo (no insert date); selectItem is then null,
		// the page stays empty and the share, comment, like and dislike listeners do nothing.
		if (selectItem.getInsertDate().isEmpty())
			selectItem = null;
		
		Util.sLog.d("videoChina", "content idx(setData) :"+SELECT_INDEX);
		
		if(selectItem != null){
			
			Util.sLog.d("videoChina", "title : "+selectItem.getTitle());
			Util.sLog.d("videoChina", "url : "+selectItem.getUrl());
			
			video_title.setText(selectItem.getTitle());

			Util.sLog.d("getModel", selectItem.toString());
			// An empty model string splits to one empty element, so the name shows blank and no
			// expand arrow is added.
			String model = "";
			if(!(selectItem.getModel().isEmpty())) {	
				model = selectItem.getModel();
			}

			final String[] SPLIT = model.split(",");
			
			// "A,B,C" shows "A ...", "ALL,B" shows "ALL", and "A" shows "A".
			video_modelName.setText(SPLIT[0].equals("ALL") ? SPLIT[0] : (SPLIT.length>1 ? SPLIT[0] + " ..." : SPLIT[0]));

			// Only a list of more than one model that does not start with ALL gets the expand
			// arrow and the tap handler.
			if (SPLIT.length >1 && !(SPLIT[0].equals("ALL"))) {
				video_modelName.setCompoundDrawablePadding(5);
				video_modelName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.btn_expand, 0);
				video_modelName.setClickable(true);
				
				video_modelName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// GONE counts as collapsed; collapse sets GONE only when its animation
						// ends.
						if(expandableLayout.getVisibility() == View.GONE){
							expand();
							video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_collapse, 0);

						}
						else{
							collapse();
							video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
						}
					}
				});
			}
			
			// "A,B,C" becomes "A, B, C" in the scrollable full list.
			video_modelNameAll.setText(selectItem.getModel().replace(",", ", "));

			// Keeps only the first ten characters of the insert date, which must be at least that
			// long.
			video_insertDate.setText(selectItem.getInsertDate().subSequence(0, 10));

			// The count is passed as a string along with the digit-grouping pattern.
			video_likeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getLike()), "###,###"));
			video_dislikeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getDislike()), "###,###"));

			// set webView
			video_webview.invalidate();
			
			final WebSettings webSettings = video_webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);

			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDefaultTextEncodingName("UTF-8");

			// The URL is loaded first and the client swapped afterwards; from then on, every link
			// the page tries to open is handed to an external ACTION_VIEW activity and returns
			// true, so the WebView does not follow it.
			video_webview.loadUrl(selectItem.getUrl());
			
			video_webview.setWebViewClient(new WebViewClient(){
				public boolean shouldOverrideUrlLoading(WebView view, String url){

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);

					return true;
				}
			});
			
			//mark this content as seen.
			Util.setSawContent(mContext, selectItem.getContentIdx());

			// The server status seeds the icons and both flags before any button tap.
			video_liekStatus = selectItem.getLikeStatus();
			setLikeStatus(video_liekStatus);
			
		}
		
		// Dividing by 1048576 (2^20) gives whole megabytes.
		Util.sLog.d(TAG, "TOTAL MEMORY : "+(Runtime.getRuntime().totalMemory()/1048576)+"MB");
		Util.sLog.d(TAG, "FREE MEMORY : "+(Runtime.getRuntime().freeMemory()/1048576)+"MB");
		Util.sLog.d(TAG, "USED MEMORY : "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1048576+"MB");
		
	}

	/**
	 * Measuring with UNSPECIFIED specs gives the panel's natural height, and the animation grows
	 * it from 0 to that height over 500 ms.
	 */
	private void expand() {
		expandableLayout.setVisibility(View.VISIBLE);
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		expandableLayout.measure(widthSpec, heightSpec);

		ValueAnimator mAnimator = slideAnimation(0, expandableLayout.getMeasuredHeight());
		mAnimator.setDuration(500);
		mAnimator.start();
	}

	private void collapse() {
		// Starts from the current on-screen height so the collapse shrinks from wherever the panel
		// is.
		int finalHeight = expandableLayout.getHeight();
		ValueAnimator mAnimator = slideAnimation(finalHeight, 0);

		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				//Height=0, but it set visibility to GONE
				expandableLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationStart(Animator animator) {}
			@Override
			public void onAnimationCancel(Animator animator) {}
			@Override
			public void onAnimationRepeat(Animator animator) {}
		});
		mAnimator.setDuration(500);
		mAnimator.start();
	}

	/**
	 * Each animated value is written into the panel's layout height, and setLayoutParams requests
	 * a new layout so every frame shows the new height.
	 */
	private ValueAnimator slideAnimation(int start, int end) {

		ValueAnimator animator = ValueAnimator.ofInt(start, end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				//Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = expandableLayout.getLayoutParams();
				layoutParams.height = value;
				expandableLayout.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	
	/**
	 * Maps "" to neither icon touched, "L" to liked and "D" to disliked; any other value leaves
	 * the icons and flags as they were.
	 */
	private void setLikeStatus(String liekStatus) {

		if (liekStatus.equals("")) {
			video_like.setImageResource(R.drawable.ic_like);
			status_like = false;
			video_dislike.setImageResource(R.drawable.ic_unlike);
			status_dislike = false;
		}
		else if (liekStatus.equals("L")) {	// Liked
			video_like.setImageResource(R.drawable.ic_like_touched);
			status_like = true;
			video_dislike.setImageResource(R.drawable.ic_unlike);
			status_dislike = false;
		}
		else if (liekStatus.equals("D")) {	// Disliked
			video_like.setImageResource(R.drawable.ic_like);
			status_like = false;
			video_dislike.setImageResource(R.drawable.ic_unlike_touched);
			status_dislike = true;
		}
	}

	private class WebViewClientClass extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Util.sLog.d("webview", "webview : "+(view == null? "null":"not null"));
			Util.sLog.d("webview", "url : "+url);

			// Returning true after loading the URL into the same view marks the navigation as
			// handled by this client.
			view.loadUrl(url);

			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Util.sLog.d(TAG, "setData() : WebViewClientClass onPageStarted()");
			Util.sLog.d("webview", "webview : "+(view == null? "null":"not null"));

			// Shown at each page start and hidden with INVISIBLE when the page finishes, so the
			// bar keeps its space in the layout.
			video_progress.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			video_progress.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}
	}


}
