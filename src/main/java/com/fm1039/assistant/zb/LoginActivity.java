/*
 * Reuses the add-account form. It prefills the form from the default account once the base
 * onCreate has found the fields. Its store saves the account and then makes that username the
 * default.
 */
package com.fm1039.assistant.zb;

import android.os.Bundle;

/**
 * 登录界面: the account form, filled with the default account. Signing in stores the account and
 * makes it the default; no sign-in server is asked.
 */
public final class LoginActivity extends AddAccountActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run after super.onCreate, which assigns editUsername and editPassword; with no
		// default, both fields are cleared.
		String[] account = AccountManager.getInstance(this).getDefaultAccount();
		editUsername.setText(account[0]);
		editPassword.setText(account[1]);
	}

	@Override
	void store(String username, String password) {
		super.store(username, password);
		AccountManager.getInstance(this).setDefault(username);
	}
}
