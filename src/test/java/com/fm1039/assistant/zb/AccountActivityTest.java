/*
 * Drives AccountActivity under Robolectric against the real AccountManager preferences, seeded
 * with bob as the default and alice. The helpers lay out the list to reach its rows, read the
 * resource id behind a view's background, and fill and confirm the add-account form. The tests
 * cover sorting, default highlighting, delete confirmation, adding, sign-in through LoginActivity,
 * and key handling.
 */
package com.fm1039.assistant.zb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fm1039.assistant.lyg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	private AccountManager accounts;
	private AccountActivity activity;

	@Before
	public void setUp() {
		// Robolectric gives each test a fresh application with empty preferences, so getInstance
		// builds a new manager here.
		accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
		// Bob is saved before alice so the sorted order is visible: alice must come out first.
		accounts.save("bob", "b2");
		accounts.save("alice", "a1");
		accounts.setDefault("bob");
		// setup runs create, start and resume, so the list is populated before each test.
		activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
	}

	private View row(int position) {
		ListView list = activity.findViewById(R.id.list_account);
		// populateItems lays out the adapter's rows so that getChildAt returns them; calling it on
		// each lookup picks up changes.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private String name(int position) {
		return ((TextView) row(position).findViewById(R.id.text_account_username)).getText().toString();
	}

	private int icon(int position) {
		return background(row(position).findViewById(R.id.image_icon_account));
	}

	static int background(View view) {
		// getCreatedFromResId gives the drawable resource the background was built from, or -1
		// when it was not built from a resource.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void assertPressedLook(View view, int normal, int pressed) {
		// A down event presses the view and a cancel releases it without a click, so both looks
		// are checked and no click handler runs.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(pressed, background(view));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(normal, background(view));
	}

	/**
	 * Takes any Activity so that AddCarActivityTest can reuse it through a static import.
	 */
	static void type(android.app.Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private AddAccountActivity confirm(Intent intent, String username, String password) {
		// The form starts with the intent the list sent, as a real launch would.
		AddAccountActivity form = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
		type(form, R.id.edit_username, username);
		type(form, R.id.edit_password, password);
		form.findViewById(R.id.button_confirm).performClick();
		return form;
	}

	@Test
	public void showsEachAccountWithTheDefaultHighlighted() {
		assertEquals(2, ((ListView) activity.findViewById(R.id.list_account)).getCount());
		// Row 0 is alice because of sorting; only row 1, bob the default, has the _hd icon.
		assertEquals("alice", name(0));
		assertEquals(R.drawable.image_icon_account, icon(0));
		assertEquals(R.drawable.image_icon_account_hd, icon(1));
	}

	@Test
	public void tappingIconOrNameMakesTheDefault() {
		// Tapping alice's name moves the default, and both icons are rechecked so that the old
		// default loses its highlight.
		row(0).findViewById(R.id.text_account_username).performClick();
		assertEquals("alice", accounts.getDefaultAccount()[0]);
		assertEquals(R.drawable.image_icon_account_hd, icon(0));
		assertEquals(R.drawable.image_icon_account, icon(1));
		// The icon is a second tap target and makes bob the default again.
		row(1).findViewById(R.id.image_icon_account).performClick();
		assertEquals(R.drawable.image_icon_account_hd, icon(1));
	}

	@Test
	public void deleteAsksThenRemovesOnDeleteAndKeepsOnCancel() {
		View delete = row(0).findViewById(R.id.button_account_delete);
		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message names the account of the tapped row.
		assertEquals("是否删除 alice 用户信息？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the posted dismissal and list update before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("alice", name(0));
		delete.performClick();
		// After the cancel, the same button asks again, and this time the positive button deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "bob" }, accounts.getAccountList());
		assertEquals("bob", name(0));
	}

	@Test
	public void addOpensTheFormWhoseAccountShowsOnReturn() {
		activity.findViewById(R.id.button_add).performClick();
		// getNextStartedActivityForResult shows that the form was started for a result.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddAccountActivity.class.getName(), intent.getComponent().getClassName());
		AddAccountActivity form = confirm(intent, "carol", "c3");
		assertEquals(AddAccountActivity.RESULT_OK, shadowOf(form).getResultCode());
		// The result is fed back by hand; sorted, carol follows alice and bob as row 2.
		shadowOf(activity).receiveResult(intent, AddAccountActivity.RESULT_OK, null);
		assertEquals("carol", name(2));
	}

	@Test
	public void addFormRefusesAnEmptyField() {
		// A lone space trims to empty, so the username toast comes first, and the password is
		// checked only once the username passes.
		AddAccountActivity form = confirm(new Intent(), " ", "c3");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_username, "carol");
		type(form, R.id.edit_password, "");
		form.findViewById(R.id.button_confirm).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Two accounts remain: neither refusal stored anything.
		assertEquals(2, accounts.getAccountList().length);
	}

	@Test
	public void okClosesTheListAndSignsInThroughLogin() {
		activity.findViewById(R.id.button_ok).performClick();
		assertTrue(activity.isFinishing());
		// The login screen is started plainly, not for a result.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The form is prefilled from the default account, bob with b2.
		assertEquals("b2", ((TextView) login.findViewById(R.id.edit_password)).getText().toString());
		type(login, R.id.edit_username, "carol");
		// Only the username changes, so carol is saved with b2 and becomes the default.
		login.findViewById(R.id.button_confirm).performClick();
		assertArrayEquals(new String[] { "carol", "b2" }, accounts.getDefaultAccount());
		assertTrue(login.isFinishing());
	}

	@Test
	public void cancelAndBackCloseSearchIsSwallowedAndButtonsShowPressed() {
		View cancel = activity.findViewById(R.id.button_cancel);
		assertPressedLook(cancel, R.drawable.image_button_cancel, R.drawable.image_button_cancel_hd);
		assertPressedLook(row(0).findViewById(R.id.button_account_delete), R.drawable.image_button_list_delete,
				R.drawable.image_button_list_delete_hd);
		// SEARCH is consumed, and the activity stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, null));
		assertFalse(activity.isFinishing());
		cancel.performClick();
		assertTrue(activity.isFinishing());
		// A new activity is built because the first one is already finishing.
		activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(activity.isFinishing());
	}
}
