/*
 * Drives the comment screens and login against the portal's replies. The tests cover paging
 * comments with the header and footer, logging in from the comments and going on to the entry
 * screen, a wrong password, remembering the login and logging out, and posting a review comment
 * that then shows up in the list. State is shared through the static SBDTabActivity.appdata, which
 * the tests set, read or replace directly.
 */
package com.renvelio.sbd;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvelio.db.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends PortalTest {

	private static Intent article(Class<?> screen, String section, long id, String title) {
		// Builds the extras the comment screens read; img is section plus id, for example
		// "news124".
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("id", id)
				.putExtra("title", title).putExtra("name", "Hendra").putExtra("view", "400")
				.putExtra("comment", "1").putExtra("img", section + id).putExtra("SECTION", section);
	}

	private static String commentAt(ListView list, int row) {
		// Rows are offset by the header count, since the title and view count sit in a list
		// header.
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(R.id.vchr_name)).getText().toString();
	}

	/**
	 * Opens a login screen, fills it in, sets the remember box and presses login.
	 */
	private static LoginActivity login(Intent i, String user, String pass, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.edUserName)).setText(user);
		((EditText) login.findViewById(R.id.edPassword)).setText(pass);
		((CheckBox) login.findViewById(R.id.chRememberPassword)).setChecked(remember);
		click(login.getWindow().getDecorView(), R.id.btnLogin);
		return login;
	}

	@Test
	public void commentsListUnderTheHeaderAndPageWithTheFooter() throws Exception {
		// appdata is static, so this page size of 2 is set on the shared object the comment fetch
		// reads.
		SBDTabActivity.appdata.pageIncrement = "2";
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class,
				article(CommentActivity.class, "news", 124, "Hands on")).setup().get();
		ListView list = (ListView) c.findViewById(R.id.commentListView);
		until(() -> rows(list) == 2);
		assertEquals("Yes, mine lasts all day.", commentAt(list, 0));
		assertEquals("Hands on", ((TextView) list.findViewById(R.id.newsTitle)).getText().toString());
		// The view count extra "400" is shown with a " Views" suffix in the header.
		assertEquals("400 Views", ((TextView) list.findViewById(R.id.viewCount)).getText().toString());
		click(c.getWindow().getDecorView(), R.id.btn_banner);
		assertEquals("http://www.newsportal.example/advertise", shadowOf(c).getNextStartedActivity().getDataString());

		click(list, R.id.footerViewNext);
		// The second page of this article holds a single comment.
		until(() -> rows(list) == 1);
		assertEquals("Great review, I will buy one.", commentAt(list, 0));
		click(list, R.id.footerViewPrev);
		until(() -> rows(list) == 2);
		// Refresh goes back to page 1, whose first comment starts with "Yes".
		shadowOf(c).clickMenuItem(R.id.mn_refresh);
		until(() -> rows(list) == 2 && commentAt(list, 0).startsWith("Yes"));
	}

	@Test
	public void loginFromTheCommentsGoesOnToTheEntryScreen() throws Exception {
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class,
				article(CommentActivity.class, "review", 206, "Review")).setup().get();
		// Submitting a comment is hidden until the user is logged in.
		assertEquals(View.GONE, c.findViewById(R.id.btn_submit_comment).getVisibility());
		click(c.getWindow().getDecorView(), R.id.btn_logintoadd_comment);
		Intent toLogin = shadowOf(c).getNextStartedActivity();
		assertEquals(Config.COMMENT_REF, toLogin.getStringExtra(Config.REFERER));

		LoginActivity login = login(toLogin, "budi", "sandi123", false);
		until(() -> login.isFinishing());
		// After a login that came from the comments, the login screen finishes and opens the entry
		// screen with the article's id and section carried through.
		Intent entry = shadowOf(login).getNextStartedActivity();
		assertEquals(CommentEntryActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(206L, entry.getLongExtra("id", 0));
		assertEquals("review", entry.getStringExtra("SECTION"));
		assertTrue(SBDTabActivity.appdata.loginState);
		assertEquals(8, SBDTabActivity.appdata.uid);
		// Only the MD5 of the password is kept in appdata.
		assertEquals(Utils.md5("sandi123"), SBDTabActivity.appdata.mdPass);
	}

	@Test
	public void aWrongPasswordShowsThePortalsMessageAndStays() throws Exception {
		Intent i = new Intent().putExtra(Config.REFERER, Config.HOME_REF);
		LoginActivity login = login(i, "andi", "wrong", false);
		TextView status = (TextView) login.findViewById(R.id.txStatusLogin);
		until(() -> status.getText().length() > 0);
		// The portal's own message is shown, and the screen stays open.
		assertEquals("Wrong username or password", status.getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(SBDTabActivity.appdata.loginState);
	}

	@Test
	public void rememberKeepsTheLoginButNotThePasswordAndLogoutForgetsIt() throws Exception {
		Intent i = new Intent().putExtra(Config.REFERER, Config.HOME_REF);
		LoginActivity first = login(i, "andi", "rahasia", true);
		until(() -> first.isFinishing());
		// Remembering must not put the plain password into the preferences file.
		assertFalse(first.getSharedPreferences("com.renvelio.sbd.TeknoUp", 0).getAll().containsValue("rahasia"));

		// A fresh AppData stands for a new start of the app.
		SBDTabActivity.appdata = new AppData();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		assertEquals("andi", ((EditText) again.findViewById(R.id.edUserName)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.chRememberPassword)).isChecked());
		// Login succeeds without the password being typed again, and mdPass again equals the MD5
		// of the password.
		click(again.getWindow().getDecorView(), R.id.btnLogin);
		until(() -> again.isFinishing());
		assertEquals(Utils.md5("rahasia"), SBDTabActivity.appdata.mdPass);
		click(again.getWindow().getDecorView(), R.id.btnLogout);
		assertFalse(SBDTabActivity.appdata.loginState);
		// Logout clears both the login state and the stored hash.
		assertEquals("", SBDTabActivity.appdata.mdPass);

		LoginActivity last = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		assertEquals("", ((EditText) last.findViewById(R.id.edUserName)).getText().toString());
		assertFalse(((CheckBox) last.findViewById(R.id.chRememberPassword)).isChecked());
	}

	@Test
	public void aPostedReviewCommentShowsInTheReviewsComments() throws Exception {
		// Logged-in state is set directly instead of going through the login screen.
		SBDTabActivity.appdata.loginState = true;
		SBDTabActivity.appdata.uid = 7;
		SBDTabActivity.appdata.mdPass = Utils.md5("rahasia");
		CommentEntryActivity entry = Robolectric.buildActivity(CommentEntryActivity.class,
				article(CommentEntryActivity.class, "review", 205, "Earbuds")).setup().get();
		((EditText) entry.findViewById(R.id.comment_box)).setText("They sound much better now.");
		click(entry.getWindow().getDecorView(), R.id.btn_submit_comment);
		until(() -> entry.isFinishing());

		// A posted comment finishes the entry screen and starts CommentActivity; that intent is
		// then used to open the list.
		Intent back = shadowOf(entry).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), back.getComponent().getClassName());
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, back).setup().get();
		ListView list = (ListView) c.findViewById(R.id.commentListView);
		until(() -> rows(list) == 2);
		assertEquals("They sound much better now.", commentAt(list, 0));
		// The submit button shows because appdata is logged in.
		assertEquals(View.VISIBLE, c.findViewById(R.id.btn_submit_comment).getVisibility());
	}
}
