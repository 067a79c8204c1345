/*
 * Keeps accounts in one SharedPreferences file, where each key is a username and its value the
 * password, and keeps the default username in a second file. Every caller shares one instance per
 * application context. The default is stored only as a name, so each read checks it against the
 * accounts file.
 */
package com.fm1039.assistant.zb;

import java.util.Arrays;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户账户管理: accounts (username to password) and the default username, kept in
 * SharedPreferences.
 */
final class AccountManager {

	private static AccountManager instance;
	private final Context context;
	private final SharedPreferences accounts;
	private final SharedPreferences settings;

	private AccountManager(Context context) {
		this.context = context;
		accounts = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
		settings = context.getSharedPreferences("account_default", Context.MODE_PRIVATE);
	}

	static synchronized AccountManager getInstance(Context context) {
		// A new instance is made whenever the held context is not the current application context,
		// so the preferences always come from the live application.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new AccountManager(context.getApplicationContext());
		return instance;
	}

	/** The stored usernames, sorted. */
	String[] getAccountList() {
		String[] list = accounts.getAll().keySet().toArray(new String[0]);
		Arrays.sort(list);
		return list;
	}

	/** {username, password} of the default account, {"", ""} when there is none. */
	String[] getDefaultAccount() {
		String username = settings.getString("username", "");
		// A default that was never set, or whose account has since been removed, gives the empty
		// pair instead of a name with no password.
		if (!accounts.contains(username))
			return new String[] { "", "" };
		return new String[] { username, accounts.getString(username, "") };
	}

	void setDefault(String username) {
		settings.edit().putString("username", username).commit();
	}

	void save(String username, String password) {
		// Saving a username that already exists overwrites its password; commit writes
		// synchronously before returning.
		accounts.edit().putString(username, password).commit();
	}

	/** True when the account was stored and is now gone. */
	boolean remove(String username) {
		// The contains check comes first, so removing an unknown name returns false without
		// opening an edit.
		return accounts.contains(username) && accounts.edit().remove(username).commit();
	}
}
