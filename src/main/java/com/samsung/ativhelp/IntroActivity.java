/*
 * Shows a splash screen while it prepares local state and pulls startup content from the server,
 * then hands off to MenuActivity. onCreate loads the intro image for the current orientation,
 * registers a package-change receiver, writes device, language, screen and version preferences
 * through setDefaultInfo, and clears the local database. onResume checks the network and compares
 * the installed version with the server's latest. It then either shows an update dialog or starts
 * downloadContentsTask, which fetches intro and menu images into internal storage, syncs content
 * and tag rows, refreshes the latest-version preferences, and finally opens the menu and finishes
 * this activity. Preferences written through Util carry state between these steps.
 */
package com.samsung.ativhelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.samsung.ativhelp.common.JSONParser;
import com.samsung.ativhelp.common.PackageReceiver;
import com.samsung.ativhelp.common.RecycleUtils;
import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.data.DTOInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 고객상담 초기화면 Activity class<br/>
 * 고객상담 서버와 접속을 통해 값들을 가져온다. 앱시작 및 서버에 요청한 값들에 대해,<br/>
 * 메뉴화면으로 이동처리 및 서버로 부터 받은 값들을 로컬DB에 저장하는 Method가 있다.<br/>
 */
public class IntroActivity extends Activity{

	private String FCMToken;

	/**
	 * Sent as the "max" parameter of the setupInfo.asp request built in getSetupInfoFromServer.
	 */
	private final int contentCnt = 20;	//서버에 최신콘텐츠 요청시 호출할 컨텐츠의개수

	private ImageView introImage;
	/**
	 * Both folders are created under getFilesDir() by getSetupInfoFromServer; the intro folder
	 * receives files under the same two names that onCreate and onConfigurationChanged pass to
	 * Util.loadIntroImageFromDisk.
	 */
	private File saveFolder;				//메뉴 사진 저장 경로
	private File saveIntroFolder;			//인트로 이미지 저장 경로

	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check there covers a destroy
	 * that happens before registration.
	 */
	PackageReceiver packageReceiver;
	static HashMap<String,Bitmap> thumbBitmap = new HashMap<String,Bitmap>();

	private Context context;
	/**
	 * Set by checkVersion: true means the update dialog is showing, so onResume skips starting the
	 * download and leaves that to the dialog's close button.
	 */
	private boolean isCheckVersion = false;

	/**
	 * The application object, cast from getApplicationContext(); it supplies the server base URL
	 * for every request and receives the tag string in getTagsFromServer.
	 */
	ATIVHelpApplication ativHelp;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;

		// Phones are locked to portrait; other devices may rotate, and onConfigurationChanged then
		// swaps between the portrait and landscape intro images.
		if(Util.isPhone(context))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_intro);
        Util.sLog.d("IntroActivity", "onCreate()");

	    // FCM Token Log
	    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
		    @Override
		    public void onSuccess(InstanceIdResult instanceIdResult) {
			    // The token is only logged here; it is not stored in the FCMToken field or in any
			    // preference.
			    String newToken = instanceIdResult.getToken();
			    Util.sLog.d("FCM", "FCM Token : " + newToken);
		    }
	    });

		// Turns on the platform's default StrictMode thread and VM policies, which report things
		// such as disk or network access on the main thread.
		StrictMode.enableDefaults();

		//스플래시 이미지 셋팅
		introImage = (ImageView)findViewById(R.id.intro_image);
		// The portrait file is loaded with true and the landscape file with false;
		// onConfigurationChanged uses the same pairs.
		if( Util.isPortrait(context) )
		{
			Util.loadIntroImageFromDisk(context, introImage, "samsung_pchelp_intro.jpg", true);
		}
		else
		{
			Util.loadIntroImageFromDisk(context, introImage, "samsung_pchelp_intro_land.jpg", false);
		}

        //패키지 설치여부 감지를 위한 브로드캐스트 등록
        packageReceiver = new PackageReceiver();
        // The four package actions are matched only together with the "package" data scheme,
        // because these broadcasts carry a package: URI, and a filter without a scheme matches
        // only intents that have no data.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

		ativHelp = (ATIVHelpApplication) getApplicationContext();

        // Progress Bar
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The progress bar is inflated without a parent and laid over the whole content, so it
		// stays visible until the activity finishes.
		View view = inflater.inflate(R.layout.progressbar,null);
		addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    	// Runs before the DB reset and before onResume, so the language and introImageVersion
    	// preferences are in place when the download task sends them to the server.
    	setDefaultInfo(); //디바이스/First/Version등 기본정보 셋팅

		// resetAllData runs on every creation, before onResume starts the task that inserts
		// content and tag rows again.
		DBHandler db = DBHandler.open(IntroActivity.this);
		Util.sLog.d("DB", "기존데이터를 삭제합니다.");
		db.resetAllData();
		db.close();

		//검색 유입 탭 정보 초기화
		Util.putPreference(IntroActivity.this, "searchFrom", "");
	}

	/**
	 * @brief onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Util.sLog.d("IntroActivity", "onResume()");

		// network check
		if( Util.getNetworkStatus(IntroActivity.this) )
		{
			// charging
			Util.chargingToast(context);

			// Must come before the isCheckVersion test, because it sets that flag; the
			// getLastVersion call inside it reads from the server synchronously on this thread.
			checkVersion();

			// onResume runs on every return to the foreground (for example after leaving for the
			// store) and is also called directly by the network retry button, so the version check
			// is repeated each time.
			if(isCheckVersion == false){
				Util.sLog.d("_intro_onResume()", "isCheckVersion : " + isCheckVersion);
				new downloadContentsTask().execute();
			}
		}
		else
			alertNetwork();
	}

	/**
	 * @brief onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		Util.sLog.i("IntroActivity", "onStart()");
	}

	protected void onPause()
	{
		super.onPause();
		Util.sLog.d("IntroActivity", "onPause()");
	}

	/**
	 * When the orientation is neither portrait nor landscape, the image currently shown is kept.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);

	    if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
	    {
			Util.loadIntroImageFromDisk(context, introImage, "samsung_pchelp_intro.jpg", true);
	    }
	    else if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
	    {
	    	Util.loadIntroImageFromDisk(context, introImage, "samsung_pchelp_intro_land.jpg", false);
	    }
	}

	/**
	 * @brief onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Recycles the view tree from the decor view down, then requests a garbage collection so
		// released bitmaps can be reclaimed sooner.
		RecycleUtils.recursiveRecycle( getWindow().getDecorView() );
		System.gc();

		if( packageReceiver != null )		
			unregisterReceiver( packageReceiver );
	}

	/**
	 * @brief 기본정보들을 Preference로 저장하는 method
	 *
	 * @remark
	 *    isFirst : Y - 초기상태. 단말 처음 실행시
	 *              N - 두번째로 실행시
	 *
	 *    setupInfoVersion  : 로컬에 저장된 setupInfo(메뉴이미지) 버전<br/>
	 *
	 *    alarm_push        : PUSH알람 동의 여부<br/>
	 *                        Y - PUSH알림 동의 한 상태<br/>
	 *                        N - PUSH알림을 동의 하지 않은 상태<br/>
	 */
	public void setDefaultInfo()
	{
        // Build.DEVICE is stored under "device" on every launch.
        Util.putPreference(IntroActivity.this, "device", Build.DEVICE);
        String isFirst = Util.getPreference(IntroActivity.this, "isFirst");
        Util.sLog.d("_intro_setDefaultInfo", "isFirst #1 : " + isFirst);
		// A missing or empty value yields "Y", and any stored value yields "N". Trace: first
		// launch reads null and writes "Y"; the second launch reads "Y" and writes "N"; later
		// launches keep "N" unless the language branch below sets "Y" again.
		if(isFirst == null || Util.getPreference(IntroActivity.this, "isFirst").equals(""))
			Util.putPreference(IntroActivity.this, "isFirst", "Y");
		else
			Util.putPreference(IntroActivity.this, "isFirst", "N");
		Util.sLog.d("_intro_setDefaultInfo", "isFirst #2 : " + isFirst);

		//setupInfoVersion 초기화 처리
		if( Util.getPreference(IntroActivity.this, "isFirst").equals("Y") || Util.getPreference(IntroActivity.this, "setupInfoVersion") == null )
			Util.putPreference(IntroActivity.this, "setupInfoVersion", "");
		
		//언어셋팅버젼 변경시 초기화 
		String local = Util.getPreference(IntroActivity.this, "language");
		// The key has the form language_country, e.g. "ko_KR"; it is stored when absent, and a
		// mismatch with the current system locale triggers the reset below.
		if(local == null || local.equals("")){
			Util.putPreference(context, "language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
		} else if(!Util.getPreference(context, "language").equals(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry())) {
			Util.sLog.d("_intro_setDefaultInfo", "language : 저장된 언어와 시스템 언어가 다름");

			//데이타베이스를 초기화 한다.
			Util.putPreference(context, "language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
			// isFirst is set back to "Y" so that the checks at the end of this method treat this
			// launch as a first run.
			Util.putPreference(context, "isFirst", "Y");
			// Content and tag rows are emptied so that entries in the old language are not kept.
			DBHandler db = DBHandler.open(context);
			db.truncateCONTENTS();
			db.truncateTAGS();
			db.close();

			//글,썸네일 이미지,인트로 이미지 정보 초기화
			Util.putPreference(context, "introImageVersion", "2.4.0");
			Util.putPreference(context, "onlineInfoVersion", "2.4.0");
			Util.putPreference(context, "onlineInfoHTML", "");

			//FCM 단말정보 서버전송
			HashMap<String, String> deviceInfo = Util.getFCMDeviceInfo(getApplicationContext());
			// The URL and parameter list are not reassigned, which lets the Runnable below capture
			// them.
			String fcmURL 					= ((ATIVHelpApplication)getApplicationContext()).getServerURL()+"FCMDeviceInfo.asp";
			List<NameValuePair> params 		= new ArrayList<NameValuePair>();

			// The token comes from the "FCMToken" preference, the model is sent with spaces
			// removed, and status is always "Y" on this path.
			params.add(new BasicNameValuePair("tokenID", 	Util.getPreference(IntroActivity.this, "FCMToken")));
			params.add(new BasicNameValuePair("status",	 	"Y"));
			params.add(new BasicNameValuePair("brand", 		deviceInfo.get("brand")));
			params.add(new BasicNameValuePair("language", 	deviceInfo.get("language")));
			params.add(new BasicNameValuePair("country", 	deviceInfo.get("country")));
			params.add(new BasicNameValuePair("model",	 	deviceInfo.get("model").replace(" ", "")));
			params.add(new BasicNameValuePair("version",	 deviceInfo.get("version")));

			// Sent from a worker thread, so onCreate does not wait for the server; the answer is not
			// read.
			new Thread(new Runnable() {
				public void run() {
					JSONParser jsonParser = new JSONParser();
					jsonParser.getJSONFromUrl(true, fcmURL, params);
				}
			}).start();
			Util.sLog.d("FCMDeviceInfo 재송" , "언어변경-" + Util.getPreference(IntroActivity.this, "FCMToken"));		
		}
		Util.sLog.d("_intro_setDefaultInfo", "language : " + Util.getPreference(context, "language"));

		Util.sLog.d("_intro_setDefaultInfo", "isFirst #3 : " + Util.getPreference(IntroActivity.this, "isFirst"));

		//디바이스 높이 저장 (가로,세로 중 짧은 쪽)
		Display display = getWindowManager().getDefaultDisplay(); 
		
		// The shorter screen side is stored, so the value does not depend on orientation:
		// 1080x2220 and 2220x1080 both store "1080".
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		if( width < height )
			Util.putPreference(IntroActivity.this, "VLA_Height", Integer.toString(width));
		else
			Util.putPreference(IntroActivity.this, "VLA_Height", Integer.toString(height));

		// 단말 폰트 사이즈 저장
		Util.putPreference(this, "fontScale", getResources().getConfiguration().fontScale + "");

		// 앱 버전 저장
		try 
		{
            // versionName becomes the "appVersion" that checkVersion compares; if the lookup
            // throws, only the stack trace is printed and any previously stored value remains.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Util.putPreference(IntroActivity.this, "appVersion", info.versionName);
            
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		/****************************사용자 설정 - PUSH알림 동의여부 'Y' 세팅 <섹션 2>****************************/
		if(Util.getPreference(IntroActivity.this, "alarm_push") == null || Util.getPreference(IntroActivity.this, "alarm_push").equals(""))
			Util.putPreference(IntroActivity.this, "alarm_push", "Y");
		/********************************************************************************************/

		if(Util.getPreference(IntroActivity.this, "isFirst").equals("Y") || Util.getPreference(IntroActivity.this, "onlineInfoVersion") == null)
			Util.putPreference(IntroActivity.this, "onlineInfoVersion", "2.4.0");

		if(Util.getPreference(IntroActivity.this, "isFirst").equals("Y") || Util.getPreference(IntroActivity.this, "onlineInfoHTML") == null)
			Util.putPreference(IntroActivity.this, "onlineInfoHTML", "");

		if(Util.getPreference(IntroActivity.this, "isFirst").equals("Y") || Util.getPreference(IntroActivity.this, "introImageVersion") == null)
			Util.putPreference(IntroActivity.this, "introImageVersion", "2.4.0");
	}

	/**
	 * @brief 서버로 부터 최신 버전정보를 가져오는 Method
	 */
	private void getLastVersion()
	{
		// Called synchronously from checkVersion and again from the download task's background
		// thread.
		String strURL = ativHelp.getServerURL()+"lastVersion.asp";
		Util.sLog.d("Server URL", strURL);
		
		JSONParser jsonParser = new JSONParser();		
		JSONObject jObj_Version = jsonParser.getJSONFromUrl(strURL);
		
		try {
			// Stores the server's latest version and the option that controls the update dialog's
			// close button; a missing key throws JSONException, which is printed, and the earlier
			// stored values remain.
			Util.putPreference(context, "lastVersion", jObj_Version.getString("version"));
			Util.putPreference(context, "versionOption", jObj_Version.getString("versionOption"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * @brief 네트워크 재접속 시도를 위한 alert
	 */
	private void alertNetwork()
	{
		// The dialog cannot be cancelled, so the user must either retry or end the activity.
		AlertDialog.Builder addbox = new AlertDialog.Builder(IntroActivity.this);
		addbox.setTitle(getString(R.string.str_common_noti));
		addbox.setMessage(getString(R.string.str_network_retry));
		addbox.setCancelable(false);
		addbox.setNegativeButton(getString(R.string.str_common_retry),
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Retry calls onResume directly, which re-runs the network check without any real
				// lifecycle change.
				onResume();
			}
		});

		addbox.setPositiveButton(getString(R.string.str_common_end),
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				finish();
			}
		});

		addbox.show();
	}

	/**
	 * @brief 앱 최신버전 체크를 하기위한 method
	 */
	private void checkVersion()
	{
		// Refreshes "lastVersion" from the server before it is read on the next line.
		getLastVersion();
		String lastVersion = Util.getPreference(IntroActivity.this,"lastVersion");
		String appVersion = Util.getPreference(IntroActivity.this,"appVersion");
		Util.sLog.d("intro", "currentVersion : " + appVersion);

		// When the server gave nothing, the err_lastVersion string resource is used as the version
		// to compare against.
		if(lastVersion == null || lastVersion.equals(""))
		{
			lastVersion = getString(R.string.err_lastVersion);
		}

		// The versions are compared part by part as numbers. For example, "2.10.0" against "2.9.0"
		// is positive, so no update dialog is shown.
		int compare = Util.compareVersions(appVersion, lastVersion);

        // An installed version equal to or newer than the server's lets onResume start the
        // download; an older one shows the update dialog and holds the download back.
        if (compare >= 0)
        {
            isCheckVersion = false;
        }
        else
        {
        	isCheckVersion = true;
			alertNewVersion().show();
        }

	}

	/**
	 * @brief 새로운 버전의 'Alert' 창을 만드는 method
	 * @return 
	 * 버전 체크후 처리할 3단계.
	 * 1. PlayStore     : 다음 마켓으로 이동 후 종료/설치하는 경우의 수
     * 2. Galaxy Apps   : 다음 마켓으로 이동 후 종료/설치하는 경우의 수
	 * 3. Close(종료)   : PlayStore, Galaxy Apps도 아닌 닫기/예/아니오의 경우의 수
	 */
	private Dialog alertNewVersion()
	{
		// Read once when the dialog is built; it is final so the close button's listener can
		// capture it.
		final String versionOption 	= Util.getPreference(IntroActivity.this,"versionOption");
		Dialog alertDialog 			= null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
		builder.setIcon(R.drawable.smenu_ic_setting);	// dialog 아이콘
		builder.setTitle(getString(R.string.str_settings_content_update));
		builder.setMessage(getString(R.string.str_common_newVersion_exist));		// dialog 내용
		builder.setCancelable(false);//백버튼으로 취소 방지
		// The store buttons only dismiss the dialog and open the store page for this package; the
		// activity stays, so returning to it triggers onResume and the check runs again.
		builder.setNegativeButton(getString(R.string.btn_playStore), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + context.getPackageName()));	//Play Store
				startActivity(i);
			}
		});
		
		builder.setNeutralButton(getString(R.string.btn_galaxyApps), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("samsungapps://ProductDetail/" + context.getPackageName()));	//Galaxy Apps
				startActivity(i);
			}
		});
		
		builder.setPositiveButton(getString(R.string.btn_close), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int button) 
			{
				// Any stored option, the empty one included, is handled; only "force" quits.
				if (versionOption != null)			
				{
					// matches() tests the whole string as a pattern, so only a value of exactly
					// "force" ends the app; any other value starts the download.
					if (versionOption.matches("force"))
					{
						dialog.dismiss();
						finish();
						// The process is killed after finish() so that the app ends completely
						// instead of returning to an earlier activity.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					else {
						dialog.dismiss();

						new downloadContentsTask().execute();
					}
				}
			}
		});
		   
		alertDialog = builder.create();
		return alertDialog;
	}

	@Override
	public void onBackPressed() 
	{
		Util.sLog.d("introActivity", "onBackPressed()");
		
		finish();
		// Back ends the process outright, the same way the forced-update close button does.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// intro 에서 다운로드 받을 컨텐츠 항목
	// 1. 메뉴이미지, 태그, 이미지 다운로드
	private class downloadContentsTask extends AsyncTask<String, Void, Boolean> {
		
		/**
		 * Runs the setup info, tags and latest-version fetches in that order on a background
		 * thread; each stores its results in the DB or preferences and only logs errors.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			
			getSetupInfoFromServer();	// 메뉴이미지, 다운로드
			getTagsFromServer();		// 태그 받아오기
			getLastVersion();           // 최신버젼 업데이트

			// The result is always true, so onPostExecute opens the menu whether or not the
			// fetches succeeded.
			return true;	// 정상구동
		}
		
		@Override
		protected void onPostExecute(Boolean loadForParse) {
			super.onPostExecute(loadForParse);

			if( loadForParse )						// 정상구동
			{			
				Intent menuIntent = new Intent(IntroActivity.this, MenuActivity.class);
				menuIntent.putExtra("isParse", true);

				// CLEAR_TOP with SINGLE_TOP reuses an existing MenuActivity instead of stacking a
				// new one, and finish() removes the intro screen from the back stack.
				menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				menuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(menuIntent);
				finish();
			}			
		}
		
		/**
		 * @brief 메뉴이미지 파싱하는 method<br/>
		 *
		 * 서버(setupInfo.asp)로부터 받아온 인트로 이미지, 메뉴 이미지, 컨텐츠 정보를 파싱하여 로컬에 저장하는 method
		 * 1. 인트로 이미지 버전을 갱신하고 세로/가로 인트로 이미지를 내부저장소에 저장한다.<br/>
		 * 2. 메뉴 이미지 버전이 바뀌었으면 기존 파일을 삭제하고, 로컬에 없는 이미지만 다운로드한다.<br/>
		 * 3. DB에 없는 컨텐츠를 추가하고, noService 컨텐츠는 DB에서 삭제한다.<br/>
		 */
		private void getSetupInfoFromServer()
		{
			Util.sLog.d("_intro_getSetupInfoFromServer", "시작");
			JSONObject jObjTotal;
			String URL_Address;				//이미지 URL주소
			
			//1.receive Data
			{
				// Posts language, max (contentCnt) and the stored introImageVersion to
				// setupInfo.asp.
				JSONParser jsonParser = new JSONParser();				
				String strURL = ativHelp.getServerURL()+"setupInfo.asp";
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("language",	Util.getPreference(IntroActivity.this, "language")));				
				params.add(new BasicNameValuePair("max",		String.valueOf(contentCnt)));				
				params.add(new BasicNameValuePair("version",	Util.getPreference(IntroActivity.this, "introImageVersion")));

				Util.sLog.d("language", 	Util.getPreference(IntroActivity.this, "language"));
				
				// mkdir creates only one level, which is enough here because getFilesDir() already
				// exists.
				saveIntroFolder = new File(getFilesDir().getAbsolutePath() + "/introimages");
				if (!saveIntroFolder.exists()) {
					saveIntroFolder.mkdir();
				}
				
				saveFolder = new File(getFilesDir().getAbsolutePath() + "/menuimages");
				Util.sLog.d("_intro_getSetupInfoFromServer", "저장폴더 : " + getFilesDir().getAbsolutePath().toString());
				Util.sLog.d("_intro_getSetupInfoFromServer", "URL : " + strURL + "?language="+Util.getPreference(IntroActivity.this, "language"));

				if (!saveFolder.exists())
				{
					saveFolder.mkdir();
				}
				
				jObjTotal = jsonParser.getJSONFromUrl(true, strURL, params);
				
				try
				{
                    String statusCode = jObjTotal.getString("statusCode");
                    String statusMsg = jObjTotal.getString("statusMSG");

                    // Only statusCode "0" is processed; any other value logs statusMSG and leaves
                    // all local data unchanged.
                    if (statusCode.equals("0")) // 정상적인 경우
                    {
                    	Util.sLog.d("_intro_getSetupInfoFromServer", "StatusCode : 정상");
						// 인트로 이미지 url, version 정보 가져오기
						JSONObject jIntroObj = jObjTotal.getJSONObject("intorImages");

						String prevVersion = Util.getPreference(IntroActivity.this, "introImageVersion"); // 기존 버전정보
						String newVersion = jIntroObj.getString("introNewVersion");//new version
						Util.sLog.d("introImageVersion-현재 버전 : ", prevVersion);
						if(!newVersion.isEmpty())
						{
							Util.sLog.d("introImageVersion-문서 버전 : ", newVersion);
							// The new version is stored only when it is newer: stored "2.4.0"
							// against server "2.5.0" compares negative, so "2.5.0" is saved.
							if(Util.compareVersions(prevVersion, newVersion) < 0)
							{
								Util.putPreference(IntroActivity.this, "introImageVersion", newVersion);
							}
						}

						// 인트로 이미지 url 다운로드 및 디바이스에 저장
						if(!jIntroObj.getString("portrait").isEmpty() && !jIntroObj.getString("landscape").isEmpty())
						{
							try
							{
								String portrait = jIntroObj.getString("portrait");
								String landscape = jIntroObj.getString("landscape");
								URL portraitURL = new URL(portrait);
								URL landscapeURL = new URL(landscape);
								File portraitImage = new File(saveIntroFolder, "samsung_pchelp_intro.jpg");
								File landscapeImage = new File(saveIntroFolder, "samsung_pchelp_intro_land.jpg");

								{
									InputStream is = portraitURL.openStream();
									OutputStream os = new FileOutputStream(portraitImage, false);
									Util.CopyStream(is, os);

									Util.sLog.d("introImage 다운로드 : ", portraitImage.getName());

									is.close();
									os.flush();
									os.close();
								}
								{
									InputStream is = landscapeURL.openStream();
									OutputStream os = new FileOutputStream(landscapeImage, false);
									Util.CopyStream(is, os);

									Util.sLog.d("introImage 다운로드 : ", landscapeImage.getName());

									is.close();
									os.flush();
									os.close();
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}

						}
						
						// Only logged; the stored intro version is not otherwise read again in
						// this method.
						String nVersion = Util.getPreference(IntroActivity.this, "introImageVersion");

						Util.sLog.d("introImageVersion-신규 버전 : ", nVersion);

						// 메뉴 데이터 가져오기
						{
							// Only the first entry of mainImages is used, for both its image list
							// and its version.
							JSONArray menuArray = jObjTotal.getJSONArray("mainImages");
							JSONArray imageArray = menuArray.getJSONObject(0).getJSONArray("images");
							String updatedVersion = menuArray.getJSONObject(0).getString("version");
							int arrayCnt = imageArray.length();

							if (imageArray != null && imageArray.length() > 0) {
								for (int i = 0; i < arrayCnt; i++) {
									URL_Address = imageArray.get(i).toString();
									
									// The file name is the last path segment of the URL, e.g.
									// ".../menu/a.png" gives "a.png".
									String fileName = URL_Address.split("/")[URL_Address.split("/").length - 1];

									Util.sLog.d("_intro_getSetupInfoFromServer", "저장할파일명 : " + fileName);
									
									try{
										URL imageURL = new URL(URL_Address);
										File saveFile = new File(saveFolder, fileName);

										// setupInfoVersion과 서버 버전이 같지 않으면,
										// 로컬의 파일을 삭제한다.
										if( i == 0 )
										{
											if ( !Util.getPreference(IntroActivity.this, "setupInfoVersion").equals(updatedVersion) )
											{									
												deleteFiles(saveFolder);
												Util.sLog.d("version 2.2", "기존파일 삭제");

												// setupVersion을 로컬에 업데이트 해준다. (버전이다름)
												Util.putPreference(IntroActivity.this, "setupInfoVersion", updatedVersion);

											}
											else 
											{
												Util.sLog.d("version 2.2", "기존파일 삭제안함");
											}

											Util.sLog.d("version 2.2", Util.getPreference(IntroActivity.this, "setupInfoVersion") + " : " + updatedVersion);
										}

										// 현재 없는 이미지만 다운로드, 있는이미지는 패스
										if(!saveFile.exists())
										{
											InputStream is = imageURL.openStream();
											OutputStream os = new FileOutputStream(saveFile);
											Util.CopyStream(is, os);

											Util.sLog.d("_intro_getSetupInfoFromServer", "save file : " +  saveFile.getName());

											is.close();
											os.flush();
											os.close();
										}
									}catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}

							// 컨텐츠 데이터 가져오기
							{
								JSONObject tmpJObj;


								JSONArray itemsArray = jObjTotal.getJSONArray("items");

								if (itemsArray != null && itemsArray.length() > 0){
									DBHandler db = DBHandler.open(IntroActivity.this);

									// DB 세팅
									for (int j = 0; j < itemsArray.length(); j++) {
										tmpJObj = itemsArray.getJSONObject(j);

										String contentType    = tmpJObj.getString("contentType");

										String insertDate       = tmpJObj.getString("insertDate");
										int contentLangIdx      = tmpJObj.getInt("contentLangIdx");

										// Only contentLangIdx values not already in the DB are
										// inserted, with 1 or 0 depending on
										// Util.isNewDate(insertDate) and 0 as the last field.
										if (!db.checkCONTENTS(contentLangIdx)) {
											int result = Util.isNewDate(insertDate) ? 1 : 0;
											db.insertCONTENTS(new DTOInfo.ContentsDBDTO(contentLangIdx, contentType, result, 0));

											Util.sLog.d("getSetupInfoFromServer", "add content : " + contentLangIdx);
										}
									}
									db.close();
								}

								//삭제대상 컨텐츠
								JSONObject noServiceJObj = jObjTotal.getJSONObject("noService");

								// Each entry of the noService list is parsed as an int and its
								// content row is deleted.
								JSONArray imageIndexArray = noServiceJObj.getJSONArray("contentLangIdx");

								if(imageIndexArray != null && imageIndexArray.length() > 0) {
									DBHandler db = DBHandler.open(IntroActivity.this);

									for(int j=0; j< imageIndexArray.length(); j++){

										// 컨텐츠 삭제
										db.deleteCONTENTS(Integer.parseInt(imageIndexArray.get(j).toString()));

										Util.sLog.d("getSetupInfoFromServer", "delete content : " + imageIndexArray.get(j).toString());
									}

									db.close();
								}
							}
						}
					}
					else {
						Util.sLog.d("getSetupInfoFromServer", "error :" + statusMsg);
					}
				}
				catch (JSONException e) {
					// Work done before the JSON error, such as saved images, inserted rows and
					// stored versions, is kept.
					Util.sLog.d("getSetupInfoFromServer", e.getMessage().toString());
				}
			}
		}

        /**
         * 태그 정보 가져오는 method
         */
        private boolean getTagsFromServer()
        {
            // Posts the stored language to tagInfo.asp; on statusCode "0" the tag string of the
            // first item is passed to the application and inserted with the language named in the
            // response's info object.
            JSONParser jsonParser = new JSONParser();
            String strURL = ativHelp.getServerURL() + "tagInfo.asp";

            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("language", Util.getPreference(IntroActivity.this, "language")));

            DBHandler db = DBHandler.open(IntroActivity.this);
            JSONObject jObjTotal;

			try
			{
				jObjTotal = jsonParser.getJSONFromUrl(true, strURL, postParams);

				String statusCode = jObjTotal.getString("statusCode");

				if( statusCode.equals("0") )		//정상
				{
					String language = jObjTotal.getJSONObject("info").getString("language");
					String tag = jObjTotal.getJSONArray("items").getJSONObject(0).getString("tag");
					// A null tag is replaced with an empty string before it is stored.
					if( tag == null ) tag = "";

                    ativHelp.setTags(tag);
                    db.insertTAGS(new DTOInfo.TagsDTO(language, tag));
                }
				
			} catch (JSONException e) {
				e.printStackTrace();				
			}

            // The DB is closed after the try block, so it is closed even after a JSONException.
            db.close();

			// Always returns false; doInBackground ignores the value.
			return false;
		}

		/**
		 * Deletes only the direct entries of the folder, not the contents of subfolders; list()
		 * returns null for a path that is not a directory, and nothing is then deleted.
		 */
		private void deleteFiles(File targetPath) {
			String[] fileList = targetPath.list();

			if(fileList != null){
				for(int i=0; i<fileList.length; i++){
					String filePath = fileList[i];
					File delFile = new File(targetPath, filePath);
					if(delFile.exists()) {
						delFile.delete();

						Util.sLog.d("getSetupInfoFromServer", "delete file : " + delFile.getName());
					}
				}
			}
		}
	}

}
