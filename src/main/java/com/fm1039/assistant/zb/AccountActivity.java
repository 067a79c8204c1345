/*
 * Shows the saved accounts in a list and lets the user close the screen, go on to login, or open
 * the add-account screen. onCreate wires the buttons and calls refresh, which builds a new
 * AccountAdapter from AccountManager's current account list. Every return from a started screen
 * calls refresh again, and the adapter's row listeners call refresh back on this activity after
 * changing the default or deleting an account.
 */
package com.fm1039.assistant.zb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.fm1039.assistant.lyg.R;

/**
 * 用户账户列表界面
 */
public final class AccountActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Receives touch events for the pressed look and clicks to close the screen; onKeyDown closes
	 * it through onClick too.
	 */
	private Button buttonCancel;
	private Button buttonOk;
	private ListView listAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		buttonCancel = findViewById(R.id.button_cancel);
		buttonOk = findViewById(R.id.button_ok);
		listAccount = findViewById(R.id.list_account);

		buttonCancel.setOnTouchListener(this);
		buttonCancel.setOnClickListener(this);
		buttonOk.setOnClickListener(this);
		findViewById(R.id.button_add).setOnClickListener(this);

		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes for any request and result code and ignores the data, so returns from both the
		// add screen (code 0) and login (code 1) redraw the list.
		refresh();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.button_cancel:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.image_button_cancel_hd);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(R.drawable.image_button_cancel);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still gets the tap
		// after the background swap.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_ok:
			finish();
			// The OK button closes this screen and opens login with request code 1.
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
			break;
		case R.id.button_add:
			startActivityForResult(new Intent(this, AddAccountActivity.class), 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// The search key is swallowed and does nothing.
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back goes through the cancel button's click path, so it closes the screen the same
			// way.
			onClick(buttonCancel);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	void refresh() {
		// A new adapter is built on every refresh because the adapter reads the default username
		// only once, in its constructor.
		AccountAdapter adapter = new AccountAdapter(getLayoutInflater(),
				AccountManager.getInstance(this).getAccountList());
		listAccount.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// StatService is told about each resume here and each pause in onPause, as a matched pair.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
