/*
 * Receives Firebase Cloud Messaging traffic for the app. onMessageReceived hands each message's
 * data payload to sendNotification, which builds one notification whose tap opens either
 * MenuActivity or a video or board detail screen. onNewToken keeps the token in the "FCMToken"
 * preference, then sendFCMDeviceInfo reads that preference back to post the token and device
 * details to the server. The "alarm_push" preference decides whether a built notification is
 * actually shown.
 */
package com.samsung.ativhelp.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.ativhelp.ATIVHelpApplication;
import com.samsung.ativhelp.BoardDetailActivity;
import com.samsung.ativhelp.MenuActivity;
import com.samsung.ativhelp.R;
import com.samsung.ativhelp.VideoDetailActivity;
import com.samsung.ativhelp.common.JSONParser;
import com.samsung.ativhelp.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FCMMessaging extends FirebaseMessagingService{
    private final static String TAG = "FCMMessaging";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Util.sLog.d("FCM", "Call onMessageReceived()");
        // The data payload keys read below are type, AtivTitle, AtivMsg, uri and content.
        Map<String, String> dataMap = message.getData();
        Util.sLog.d("FCM", "dataMap : " + dataMap);

        sendNotification(dataMap);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // The server is registered and the "all" topic subscribed when no token has been stored
        // yet, and again when the token changes, so pushes keep reaching this device.
        String FCMInitToken = Util.getPreference(getApplicationContext(), "FCMToken");
        if(FCMInitToken == null || !FCMInitToken.equals(s))
        {
            Util.putPreference(getApplicationContext(), "FCMToken", s);
            Util.sLog.d("FCM", "token 저장 : " + s);

            // The endpoint is the application's server base URL with "FCMDeviceInfo.asp" appended,
            // and the cast requires the application context to be an ATIVHelpApplication.
            String url =((ATIVHelpApplication)getApplicationContext()).getServerURL()+"FCMDeviceInfo.asp";
            sendFCMDeviceInfo(url);

            // Topic 설정
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            Util.sLog.d("FCM", "Topic설정 : all");
        }
    }

    private void sendFCMDeviceInfo(String url)
    {
        HashMap<String, String> deviceInfo = Util.getFCMDeviceInfo(getApplicationContext());
        List<NameValuePair> params = new ArrayList<>();
        // The token is read back from preferences, so putPreference in onNewToken must run before
        // this call for the new token to be sent.
        params.add(new BasicNameValuePair("tokenID",Util.getPreference(this, "FCMToken")));
        params.add(new BasicNameValuePair("status","Y"));
        params.add(new BasicNameValuePair("brand",deviceInfo.get("brand")));
        params.add(new BasicNameValuePair("language",deviceInfo.get("language")));
        params.add(new BasicNameValuePair("country",deviceInfo.get("country")));
        // Spaces are stripped from the model name, so "AB 12" is sent as "AB12".
        params.add(new BasicNameValuePair("model",deviceInfo.get("model").replace(" ","")));
        params.add(new BasicNameValuePair("version",deviceInfo.get("version")));
        JSONParser jParser = new JSONParser();
        jParser.getJSONFromUrl(true, url, params);
        Util.sLog.d("FCM", "FCMDeviceInfo 전송 : " + Util.getPreference(this, "FCMToken"));
    }

    private void sendNotification(Map<String, String> dataMap) {
        Intent intent;
        NotificationManager notificationManager = (NotificationManager)getSystemService( NOTIFICATION_SERVICE );

        // An empty data map builds and shows nothing.
        if(!dataMap.isEmpty())
        {
            // Type "MENU" opens the menu screen with the title and message. Any other type is
            // handled as a content link described by the "uri" value.
            if(dataMap.get("type").equals("MENU"))
            {
                Util.sLog.d("FCM", "알림 : 일반");
                Util.sLog.d("FCM", "알림 : 일반, title => "+dataMap.get("AtivTitle"));
                Util.sLog.d("FCM", "알림 : 일반, message => "+dataMap.get("AtivMsg"));
                intent = new Intent(this.getApplicationContext(), MenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", dataMap.get("AtivTitle"));
                intent.putExtra("msg",dataMap.get("AtivMsg"));
            }
            else
            {
                    // The uri's query supplies both values, so "...?contentType=x&contentIdx=42"
                    // gives contentType "x" and contentIdx 42. contentIdx must be a decimal
                    // integer, otherwise parseInt throws NumberFormatException.
                    Uri uri = Uri.parse(dataMap.get("uri"));
                    Util.sLog.d("FCM", "알림 : 컨텐츠 연결, uri => "+uri.getQuery());
                    String contentType = uri.getQueryParameter("contentType");
                    int contentIdx =Integer.parseInt(uri.getQueryParameter("contentIdx"));
                    Util.sLog.d("FCM", "알림 : 컨텐츠 연결, contentType => "+contentType);
                    Util.sLog.d("FCM", "알림 : 컨텐츠 연결, contentIdx => "+contentIdx);

                    // The target screen is chosen by the "content" key and not by contentType.
                    // "video" opens the video detail, and every other value opens the board detail
                    // with contentType passed along.
                    if(dataMap.get("content").equals("video"))
                    {
                        Util.sLog.d("FCM", "알림 : 컨텐츠 연결 => 동영상");
                        intent = new Intent(this.getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("CONTENT_IDX", contentIdx);
                        intent.putExtra("step1_code", "ALL");
                        intent.putExtra("step2_code", "");
                        intent.putExtra("LINK_TYPE", "INNER");
                    }
                    else
                    {
                        Util.sLog.d("FCM", "알림 : 컨텐츠 연결 => 게시판");
                        intent = new Intent(this.getApplicationContext(), BoardDetailActivity.class);
                        intent.putExtra("CONTENT_IDX", contentIdx);
                        intent.putExtra("CONTENT_TYPE", contentType);
                        intent.putExtra("CONTENT_FROM", "FCM");
                    }

                    // Title and message extras are attached in both content branches, so every
                    // target activity receives them.
                    intent.putExtra("title", dataMap.get("AtivTitle"));
                    intent.putExtra("msg",dataMap.get("AtivMsg"));
            }

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending PendingIntent is
            // reused with its extras replaced by this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // AtivMsg serves as both the collapsed text and the expanded BigTextStyle text. The
            // light blinks 0x6699FF for 500 ms on and 5000 ms off, and vibration waits 0 ms and
            // then runs for 500 ms.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSound(soundUri)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(dataMap.get("AtivTitle"))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(dataMap.get("AtivMsg")))
                            .setContentText(dataMap.get("AtivMsg"))
                            .setAutoCancel(true)
                            .setLights(0x6699FF, 500, 5000)
                            .setVibrate(new long[]{0, 500})
                            .setContentIntent(pendingIntent);

            // 오레오 버전 이상일 경우
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // On Android O and later a notification posted to a channel id that has no channel
                // is not shown. Creating a channel that already exists keeps the importance it
                // has.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_HIGH);

                // 채널 설정
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Util.sLog.d("FCM", "check");
            // 알림 푸시 설정이 켜져 있을 때만 표시
            if(Util.getPreference(getBaseContext(), "alarm_push").equals("Y"))
            {
                // The fixed id 1 makes each new notification replace the previous one rather than
                // stack.
                notificationManager.notify(1, notificationBuilder.build());
                Util.sLog.d("FCM", "Notification 보냄");
            }
        }
    }
}
