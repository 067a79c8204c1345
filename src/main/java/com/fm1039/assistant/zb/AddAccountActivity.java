/*
 * Reads the username and password fields, trims both, and rejects an empty one with a toast.
 * Otherwise it passes both to store and finishes with RESULT_OK. LoginActivity overrides the store
 * hook to also set the default.
 */
package com.fm1039.assistant.zb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fm1039.assistant.lyg.R;

/**
 * 添加用户账户界面: stores the account from the form and returns RESULT_OK.
 */
public class AddAccountActivity extends Activity implements View.OnClickListener {

	/**
	 * These fields are package-visible so LoginActivity can prefill them after this onCreate has
	 * assigned them.
	 */
	EditText editUsername;
	EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account);
		editUsername = findViewById(R.id.edit_username);
		editPassword = findViewById(R.id.edit_password);
		findViewById(R.id.button_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String username = editUsername.getText().toString().trim();
		String password = editPassword.getText().toString().trim();
		// Input that is only whitespace counts as empty because of the trim. The username is
		// checked first, and the activity stays open on either refusal.
		if (username.length() == 0) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			store(username, password);
			setResult(RESULT_OK);
			finish();
		}
	}

	void store(String username, String password) {
		AccountManager.getInstance(this).save(username, password);
	}
}
