package com.samsung.ativhelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.ativhelp.activity.adapter.VideoListAdapterDetail;
import com.samsung.ativhelp.common.DialogMessagesInfo;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DataInfo;

import java.util.ArrayList;

/**
 * Detail screen of a video with a YouTube id: the embed player in a WebView, the content
 * information, and below it the related videos of the same filter (step1_code, step2_code,
 * KEYWORD). Tapping a related video shows it in this screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VideoDetailActivity extends Activity {

	private final String activityTAG = "VideoDetailActivity";
	private static final String EMBED_URL = "https://www.youtube.com/embed/";
	public static Context mContext;
	private static ATIVHelpApplication ativHelp;
	private TextView video_title, video_modelName, video_modelNameAll, video_insertDate;
	private ImageView video_share, video_comment, video_like, video_dislike;
	private TextView video_likeCnt, video_dislikeCnt;
	private WebView video_body;
	private ListView video_related;

	private LinearLayout detailInfo;

	private String CONTENT_FROM;
	private int CONTENT_IDX = 0;
	private final String CONTENT_TYPE = "AV";
	private String step1_code, step2_code, KEYWORD;
	private boolean showDetailInfo = false;
	private DataInfo.ContentInfo selectItem;
	private boolean status_like = false;
	private boolean status_dislike = false;

	/* 관련 동영상 목록 */
	private ArrayList<DataInfo.ContentInfo> relatedList = new ArrayList<DataInfo.ContentInfo>();
	private VideoListAdapterDetail relatedAdapter;

	LinearLayout expandableLayout;

	/* 커스텀 다이얼로그 처리용 클래스 */
	private DialogMessagesInfo.EvaluationDialog evaluationDialog = new DialogMessagesInfo.EvaluationDialog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Util.sLog.d(activityTAG, "onCreate()");
		setContentView(R.layout.activity_video_detail);

		// This swaps in a log-only thread policy. It has to run before setData and setRelatedList
		// below, which fetch from the server on the main thread: under the default policy that
		// throws NetworkOnMainThreadException, and under this one it is only logged.
		StrictMode.enableDefaults();

		// setData, the click listeners and alertNetwork all use mContext, so it is set before any
		// of them can run.
		mContext = this;

		// This must come before setData and setRelatedList, which read CONTENT_IDX and the filter
		// codes set here.
		handleIntent(getIntent());

		// The share button builds its link from this application's server URI.
		ativHelp = (ATIVHelpApplication) getApplicationContext();

		/* 동영상 메뉴 이름을 제목으로 (공유 chooser 제목에도 쓰인다) */
		setTitle(getResources().getStringArray(R.array.main_menus)[5]);

		video_title = (TextView) findViewById(R.id.video_detail_title);
		video_modelName = (TextView) findViewById(R.id.video_detail_modelName);
		video_modelNameAll = (TextView) findViewById(R.id.video_detail_modelName_all);
		video_modelNameAll.setMovementMethod(new ScrollingMovementMethod());
		video_insertDate = (TextView) findViewById(R.id.video_detail_insertDate);
		video_share = (ImageView) findViewById(R.id.video_detail_share);
		video_comment = (ImageView) findViewById(R.id.video_detail_comment);
		video_like = (ImageView) findViewById(R.id.video_detail_like);
		video_dislike = (ImageView) findViewById(R.id.video_detail_dislike);
		video_likeCnt = (TextView) findViewById(R.id.video_detail_likeCount);
		video_dislikeCnt = (TextView) findViewById(R.id.video_detail_dislikeCount);
		detailInfo = (LinearLayout) findViewById(R.id.video_detail_info);
		expandableLayout = (LinearLayout) findViewById(R.id.expandableLayout);
		video_related = (ListView) findViewById(R.id.video_detail_related);

		/* 플레이어: 화면 폭에 맞춘 16:9 WebView */
		video_body = (WebView) findViewById(R.id.video_detail_body);
		// The height is 9/16 of the screen width, using integer division. For example, 1080 px
		// wide gives 1080 * 9 / 16 = 607 px.
		video_body.getLayoutParams().height = Util.getScreenSize(this).widthPixels * 9 / 16;
		// The YouTube embed page needs JavaScript to play. The lint warning is suppressed on the
		// class.
		video_body.getSettings().setJavaScriptEnabled(true);

		video_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the arrow drawable change together, so the arrow always matches the
				// visibility of detailInfo.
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
				/* 공유하기 누적 count */
				Util.setShareCount(mContext, selectItem.getContentIdx());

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
				startActivity(Intent.createChooser(sendIntent,
						getActionBar().getTitle() + " " + getString(R.string.str_share)));
			}
		});

		/* 평가하기 */
		video_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This guard stops a second tap from showing the dialog again while it is already
				// open.
				if (!evaluationDialog.isShown()) {
					/* 평가 전송을 위한 필수 정보 */
					Bundle arg = new Bundle();
					arg.putInt("contentLangIdx", selectItem.getContentIdx());
					evaluationDialog.setArguments(arg);

					/* 평가 dialog 보여주기 */
					evaluationDialog.show(getFragmentManager(), "EVALUATION_DIALOG");
				}
			}
		});

		/* 좋아요: same toggling as VideoDetailChinaActivity, at most one of the two flags is true */
		video_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 놓기 */
				if (status_like) {
					// An empty status removes the like. The current dislike flag is passed along
					// because pressing one button can change the other.
					Util.setLikeStatus(mContext, video_like, video_dislike, video_likeCnt, video_dislikeCnt,
							selectItem.getContentIdx(), "", "LIKE", status_dislike);
				}
				/* 누르기 */
				else {
					Util.setLikeStatus(mContext, video_like, video_dislike, video_likeCnt, video_dislikeCnt,
							selectItem.getContentIdx(), "L", "LIKE", status_dislike);
					// Pressing like clears dislike, so at most one of the two flags is true.
					if (status_dislike)
						status_dislike = false;
				}
				// The flag flips only after Util.setLikeStatus has been given the old state.
				status_like = !status_like;
			}
		});

		/* 싫어요 */
		video_dislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		/* 관련 동영상: 선택하면 이 화면에서 그 동영상을 보여준다 */
		relatedAdapter = new VideoListAdapterDetail(this, relatedList);
		video_related.setAdapter(relatedAdapter);
		video_related.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Util.getNetworkStatus(mContext)) {
					// Only the content index changes here. The filter codes stay the same, so the
					// related list is not reloaded.
					CONTENT_IDX = relatedList.get(position).getContentIdx();
					setData();
					// setData marked the video as seen, so its NEW mark goes away in the list.
					relatedAdapter.notifyDataSetChanged();
				} else {
					alertNetwork();
				}
			}
		});

		setData();
		setRelatedList();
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
	protected void onDestroy() {
		super.onDestroy();
		Util.sLog.d(activityTAG, "onDestroy()");

		/* 메모리에서 webView 제거 */
		video_body.destroy();
		video_body = null;
	}

	private void handleIntent(Intent intent) {
		/* 내부 화면 또는 push 알림에서 전달된 경우 */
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
			// getInt gives 0 when the key is missing.
			CONTENT_IDX = intent.getExtras().getInt("CONTENT_IDX");
			CONTENT_FROM = intent.getExtras().getString("CONTENT_FROM");
			step1_code = intent.getExtras().getString("step1_code");
			step2_code = intent.getExtras().getString("step2_code");
			KEYWORD = intent.getExtras().getString("KEYWORD");
		}

		// Util.getDataFromServer calls equals on both codes ("PRO" even on step2_code), so a
		// missing value becomes "ALL" (no filter) or ""; a null KEYWORD is handled there.
		if (step1_code == null)
			step1_code = "ALL";
		if (step2_code == null)
			step2_code = "";

		Util.sLog.d("CONTENT_FROM", CONTENT_FROM == null ? "null" : CONTENT_FROM);
	}

	private void setData() {
		/* 컨텐츠 상세정보 가져오기 */
		selectItem = Util.getContentFromServer(mContext, CONTENT_IDX);
		Util.sLog.d(activityTAG, "content idx(setData) : " + CONTENT_IDX);
		// A failed request returns an empty ContentInfo (no insert date); nothing is filled in then.
		if (selectItem != null && !selectItem.getInsertDate().isEmpty()) {
			Util.sLog.d(activityTAG, "title : " + selectItem.getTitle() + ", videoID : " + selectItem.getVideoID());
			video_title.setText(selectItem.getTitle());

			// For example, "A,B" shows "A ..." with the full list "A, B". An empty model splits to
			// [""] and is shown as empty.
			String[] modelNameSplit = selectItem.getModel().split(",");

			// "ALL" or a single model is shown as is, otherwise the first one plus " ..." and the
			// full list opens below it.
			if (modelNameSplit[0].equals("ALL") || modelNameSplit.length <= 1) {
				video_modelName.setText(modelNameSplit[0]);
			} else {
				video_modelName.setText(modelNameSplit[0] + " ...");
			}

			// A previous video may have left the list open and the arrow set, so both are reset.
			expandableLayout.setVisibility(View.GONE);
			video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			video_modelName.setOnClickListener(null);
			video_modelName.setClickable(false);

			if (modelNameSplit.length > 1 && !modelNameSplit[0].equals("ALL")) {
				// The padding is 5 px between the text and the expand arrow.
				video_modelName.setCompoundDrawablePadding(5);
				video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
				video_modelName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (expandableLayout.getVisibility() == View.GONE) {
							expandableLayout.setVisibility(View.VISIBLE);
							video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_collapse, 0);
						} else {
							expandableLayout.setVisibility(View.GONE);
							video_modelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_expand, 0);
						}
					}
				});
			}

			video_modelNameAll.setText(selectItem.getModel().replace(",", ", "));
			// This keeps the first 10 characters, the yyyy-MM-dd part. The stored date needs at
			// least 10 characters.
			video_insertDate.setText(selectItem.getInsertDate().subSequence(0, 10));
			video_likeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getLike()), "###,###"));
			video_dislikeCnt.setText(Util.numberFormat(Integer.toString(selectItem.getDislike()),
					"###,###"));

			/* YouTube embed page 재생 (id가 없는 URL 동영상은 그 URL) */
			if (!selectItem.getVideoID().isEmpty()) {
				video_body.loadUrl(EMBED_URL + selectItem.getVideoID());
			} else {
				video_body.loadUrl(selectItem.getUrl());
			}

			/* 본 내용 여부 DB에 저장 */
			Util.setSawContent(mContext, selectItem.getContentIdx());

			/* 좋아요 status */
			setLikeStatus(selectItem.getLikeStatus());
		}
	}

	/* 관련 동영상 목록 (첫 페이지) */
	private void setRelatedList() {
		// The adapter holds this same list object, so the list is refilled in place rather than
		// replaced.
		relatedList.clear();
		// Only page 1 of the results is loaded. The content type is always "AV".
		relatedList.addAll(Util.getDataFromServer(mContext, CONTENT_TYPE, step1_code, step2_code, 1, KEYWORD));
		relatedAdapter.notifyDataSetChanged();
		Util.sLog.d(activityTAG, "related videos : " + relatedList.size());
	}

	/* Netword 사용 여부 체크 */
	private void alertNetwork() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.str_common_noti));
		builder.setMessage(getString(R.string.str_network_retry));
		builder.setNegativeButton(getString(R.string.str_common_retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dial, int id) {
				dial.dismiss();
				// Calling onResume again re-runs the locale check and the network check, and can
				// show this dialog once more.
				onResume();
			}
		});
		builder.setPositiveButton(getString(R.string.str_common_end), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dial, int id) {
				dial.dismiss();
				Util.exitApp(getApplicationContext());
			}
		});
		builder.show();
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
