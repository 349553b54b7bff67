/*
 * Runs the board detail screen end to end against the support server. Each test first runs the
 * start screen so the setup download has filled the app's data, then builds BoardDetailActivity
 * from an intent that carries the content index, the board type and the origin. openDetail also
 * hands a push token to the messaging service, and the server keeps like, dislike and comment
 * state per token, so each test uses a token of its own. Checks read view text, the resource id a
 * drawable was made from, and the server's counters before and after taps.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.ativhelp.fcm.FCMMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The board detail screen against the server replacement. */
public class BoardDetailActivityTest extends AppTestBase {

	/** Runs the start screen with a push token of this test's own, then opens a content's detail. */
	private BoardDetailActivity openDetail(String token, int idx, String type) {
		// The intro must run first: it finishes the setup download and starts the home menu, so
		// the detail screen opens on a prepared app.
		runIntro();
		// Passes the token through the service's new-token callback, as a push registration would.
		// Later calls from the screen carry this token; the share test finds it again as the
		// prefix of the stored comment, "token: text".
		Robolectric.buildService(FCMMessaging.class).create().get().onNewToken(token);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity.class);
		i.putExtra("CONTENT_IDX", idx);
		i.putExtra("CONTENT_TYPE", type);
		i.putExtra("CONTENT_FROM", "INTENT");
		i.putExtra("KEYWORD", "");
		BoardDetailActivity d = Robolectric.buildActivity(BoardDetailActivity.class, i).setup().get();
		// setup() has run create, start and resume. Idling then delivers the results that
		// background loads posted to the main looper, so the views are filled before anything is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private static String text(BoardDetailActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id that the ImageView's current drawable was created from. This tells
	 * ic_like from ic_like_touched without comparing images.
	 */
	private static int icon(BoardDetailActivity d, int id) {
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsContentAndLikeThenDislikeUpdatesCounts() {
		BoardDetailActivity d = openDetail("wt2-detail-like", 105, "FQ");
		assertEquals("Battery stops charging at 80%", text(d, R.id.board_detail_title));
		assertEquals("Aster 13 ...", text(d, R.id.board_detail_modelName));
		assertEquals("Aster 13, Aster 15", text(d, R.id.board_detail_modelName_all));
		// Only the yyyy-MM-dd shape is fixed, because the date itself comes from the server data.
		assertTrue(text(d, R.id.board_detail_insertDate).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("FAQ", d.getActionBar().getTitle().toString());
		// the body is shown as it is, "%" included
		assertEquals("<p>Battery care mode is on. Turn it off in <b>Settings &gt; Power</b> to charge to 100%.</p>",
				shadowOf((WebView) d.findViewById(R.id.board_detail_body)).getLastLoadDataWithBaseURL().data);
		// The counts are read, not fixed, because the shared server keeps likes from earlier runs.
		// Only the minimum of 22 is required.
		int likes = Integer.parseInt(text(d, R.id.board_detail_likeCount));
		int dislikes = Integer.parseInt(text(d, R.id.board_detail_dislikeCount));
		assertTrue(likes >= 22);
		assertEquals(R.drawable.ic_like, icon(d, R.id.board_detail_like));

		// the title opens and closes the info block
		View info = d.findViewById(R.id.board_detail_info);
		assertEquals(View.GONE, info.getVisibility());
		d.findViewById(R.id.board_detail_title).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());

		// like: the server counts it; then dislike: the like is taken back and the dislike counted
		d.findViewById(R.id.board_detail_like).performClick();
		// Worked example with likes = 22 and dislikes = 5: like shows 23 and 5; dislike then shows
		// 22 and 6; a second dislike shows 5. Each tap updates both counters and both icons.
		assertEquals(String.valueOf(likes + 1), text(d, R.id.board_detail_likeCount));
		assertEquals(String.valueOf(dislikes), text(d, R.id.board_detail_dislikeCount));
		assertEquals(R.drawable.ic_like_touched, icon(d, R.id.board_detail_like));
		d.findViewById(R.id.board_detail_dislike).performClick();
		assertEquals(String.valueOf(likes), text(d, R.id.board_detail_likeCount));
		assertEquals(String.valueOf(dislikes + 1), text(d, R.id.board_detail_dislikeCount));
		assertEquals(R.drawable.ic_like, icon(d, R.id.board_detail_like));
		assertEquals(R.drawable.ic_unlike_touched, icon(d, R.id.board_detail_dislike));
		// a second tap on dislike takes it back
		d.findViewById(R.id.board_detail_dislike).performClick();
		assertEquals(String.valueOf(dislikes), text(d, R.id.board_detail_dislikeCount));
		assertEquals(R.drawable.ic_unlike, icon(d, R.id.board_detail_dislike));

		// opened again, the screen shows the status the server keeps for this device
		d.findViewById(R.id.board_detail_like).performClick();
		// A new activity built from the same intent has to ask the server for this device's
		// status. The touched icon proves that the like outlived the first screen. Tapping like
		// again takes it back, so the count returns to the value first read.
		BoardDetailActivity again = Robolectric.buildActivity(BoardDetailActivity.class, d.getIntent()).setup().get();
		assertEquals(R.drawable.ic_like_touched, icon(again, R.id.board_detail_like));
		again.findViewById(R.id.board_detail_like).performClick();
		assertEquals(String.valueOf(likes), text(again, R.id.board_detail_likeCount));
	}

	@Test
	public void shareCountsAndOpensChooserAndEvaluationSendsComment() throws Exception {
		BoardDetailActivity d = openDetail("wt2-detail-share", 107, "TP");
		// Reads the share counter before the tap, so the check depends on the server's counter for
		// 107 and not on earlier runs.
		int before = server.getShares(107);
		d.findViewById(R.id.board_detail_share).performClick();
		assertEquals(before + 1, server.getShares(107));
		// Sharing starts a chooser that wraps a plain-text SEND intent.
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Five shortcuts for faster work\n"));
		// The text is the title, a newline, and a link that ends in the content's index and type.
		assertTrue(text, text.endsWith("ativ.asp?p=b:107:TP"));

		// evaluation: the dialog takes a comment (80 characters at most in English) and OK sends it
		d.findViewById(R.id.board_detail_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment eval = (DialogFragment) d.getFragmentManager().findFragmentByTag("EVALUATION_DIALOG");
		AlertDialog dialog = (AlertDialog) eval.getDialog();
		// Two copies of a 49-character sentence make 98 characters, so only the first 80 may reach
		// the server.
		String comment = "Clear and short, the steps worked on my machine. ".repeat(2);
		((EditText) dialog.findViewById(R.id.eval_opinion)).setText(comment);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The server stores each comment as the device token, a colon and the text.
		assertTrue(server.getComments(107).contains("wt2-detail-share: " + comment.substring(0, 80)));
	}

	@Test
	public void linkOrPushWithoutContentShowsEmptyScreenAndNewIntentShowsNewContent() {
		runIntro();
		// a link without a numeric index or a type, and a push for content the server lacks: the
		// screen opens empty and its buttons do nothing
		BoardDetailActivity d = Robolectric.buildActivity(BoardDetailActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("ativhelp://detail?contentIdx=abc"))).setup().get();
		// "abc" is not a number, so no content loads and the title stays empty.
		assertEquals("", text(d, R.id.board_detail_title));
		// A push with index 999 and no type names content the server does not have.
		Intent push = new Intent(app, BoardDetailActivity.class).putExtra("CONTENT_IDX", 999).putExtra("CONTENT_FROM", "FCM");
		ActivityController<BoardDetailActivity> c = Robolectric.buildActivity(BoardDetailActivity.class, push).setup();
		d = c.get();
		assertEquals("", text(d, R.id.board_detail_title));
		for (int id : new int[] {R.id.board_detail_share, R.id.board_detail_comment, R.id.board_detail_like, R.id.board_detail_dislike})
			d.findViewById(id).performClick();
		// None of the four buttons may start an activity while no content is loaded.
		assertNull(shadowOf(d).getNextStartedActivity());

		// a new intent to the open screen shows the new content under its menu
		c.newIntent(new Intent(push).putExtra("CONTENT_IDX", 107).putExtra("CONTENT_TYPE", "TP"));
		// newIntent reaches the open activity d. The title and the action bar follow the new type
		// TP, whose menu is "Tips".
		assertEquals("Five shortcuts for faster work", text(d, R.id.board_detail_title));
		assertEquals("Tips", d.getActionBar().getTitle().toString());
	}
}
