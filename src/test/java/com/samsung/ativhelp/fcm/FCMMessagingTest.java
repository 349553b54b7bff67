/*
 * Runs FCMMessaging as a Robolectric service, feeding it new tokens and RemoteMessage data maps,
 * then checks the FCMToken preference, the test server's device registry and notification id 1.
 * push delivers one message through a freshly created service and returns the intent held by that
 * notification's content PendingIntent, which is what a tap would start. message builds each data
 * map with a fixed title and text; only type, content and uri vary between cases.
 */
package com.samsung.ativhelp.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.ativhelp.AppTestBase;
import com.samsung.ativhelp.BoardDetailActivity;
import com.samsung.ativhelp.MenuActivity;
import com.samsung.ativhelp.R;
import com.samsung.ativhelp.VideoDetailActivity;
import com.samsung.ativhelp.common.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Push token registration and push messages turned into notifications. */
public class FCMMessagingTest extends AppTestBase {

	@Test
	public void newAndRotatedTokensAreStoredAndSent() {
		FCMMessaging fcm = Robolectric.buildService(FCMMessaging.class).create().get();
		fcm.onNewToken("token-first");
		assertEquals("token-first", Util.getPreference(app, "FCMToken"));
		Map<String, String> device = server.getDevices().get("token-first");
		assertEquals("Y", device.get("status"));
		// Language and country come out as en and US; the model is sent non-empty and without
		// spaces.
		assertEquals("en", device.get("language"));
		assertEquals("US", device.get("country"));
		assertTrue(!device.get("model").isEmpty() && !device.get("model").contains(" "));

		// a rotated token replaces the stored one and is registered too
		fcm.onNewToken("token-second");
		// The rotated token is registered as a device entry of its own.
		assertEquals("token-second", Util.getPreference(app, "FCMToken"));
		assertEquals("Y", server.getDevices().get("token-second").get("status"));
	}

	@Test
	public void messageBecomesNotificationOpeningItsTarget() {
		// Push has to be on for any notification to appear; the last test covers the off case.
		Util.putPreference(app, "alarm_push", "Y");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// MENU with no content or uri opens MenuActivity and carries the title as an extra.
		Intent home = push(message("MENU", null, null));
		assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Title", home.getStringExtra("title"));
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Title", shadowOf(n).getContentTitle().toString());
		assertEquals("Message", shadowOf(n).getContentText().toString());
		// The default notification channel must exist once a notification has been posted.
		assertNotNull(nm.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));

		// A LINK's uri carries contentType and contentIdx as query parameters; content board opens
		// BoardDetailActivity with the index as an int and FCM as the source.
		Intent board = push(message("LINK", "board", "ativhelp://content?contentType=NO&contentIdx=101"));
		assertEquals(BoardDetailActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(101, board.getIntExtra("CONTENT_IDX", 0));
		assertEquals("NO", board.getStringExtra("CONTENT_TYPE"));
		assertEquals("FCM", board.getStringExtra("CONTENT_FROM"));

		// Content video opens VideoDetailActivity; step1_code comes out as ALL, a value that is
		// not in the uri.
		Intent video = push(message("LINK", "video", "ativhelp://content?contentType=AV&contentIdx=109"));
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(109, video.getIntExtra("CONTENT_IDX", 0));
		assertEquals("ALL", video.getStringExtra("step1_code"));
		// Three messages were posted under the same id, so one notification remains.
		assertEquals(1, shadowOf(nm).size());	// each push replaces the previous one
	}

	@Test
	public void noNotificationWhilePushIsOffOrMessageEmpty() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		FCMMessaging fcm = Robolectric.buildService(FCMMessaging.class).create().get();
		Util.putPreference(app, "alarm_push", "N");
		// With alarm_push N the message is dropped, and with Y an empty data map still posts
		// nothing.
		fcm.onMessageReceived(new RemoteMessage(message("MENU", null, null)));
		Util.putPreference(app, "alarm_push", "Y");
		fcm.onMessageReceived(new RemoteMessage(new HashMap<String, String>()));
		assertEquals(0, shadowOf(nm).size());
	}

	private static Map<String, String> message(String type, String content, String uri) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		data.put("AtivTitle", "Title");
		data.put("AtivMsg", "Message");
		// Content and uri are left out when null, so a MENU message carries only type, title and
		// text.
		if (content != null) data.put("content", content);
		if (uri != null) data.put("uri", uri);
		return data;
	}

	/** Delivers a message and returns the intent its notification opens. */
	private Intent push(Map<String, String> data) {
		Robolectric.buildService(FCMMessaging.class).create().get().onMessageReceived(new RemoteMessage(data));
		// The manager comes from the application context, so it sees notifications from every
		// service instance created by push.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		// The saved intent is the one the PendingIntent wraps, that is, the activity a tap on the
		// notification starts.
		return shadowOf(n.contentIntent).getSavedIntent();
	}
}
