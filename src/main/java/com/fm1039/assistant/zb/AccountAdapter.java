/*
 * Turns an array of account usernames into list rows, each with an icon and a name that make that
 * account the default and a delete button that asks for confirmation first. The default username
 * is read once when the adapter is built, so a row is highlighted only if it matched at that
 * moment. Both listener classes cast their context to AccountActivity to call refresh, so the
 * inflater must come from that activity.
 */
package com.fm1039.assistant.zb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm1039.assistant.lyg.R;

final class AccountAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String defaultUsername;
	private String list[];

	public AccountAdapter(LayoutInflater inflater, String[] list) {
		this.inflater = inflater;
		this.list = list;
		// Element 0 of the default account array is taken as the username and compared with each
		// item in getView.
		defaultUsername = AccountManager.getInstance(inflater.getContext())
				.getDefaultAccount()[0];
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = list[position];
		// A new row is inflated on every call and convertView is never reused, so a highlighted
		// background set for the default row cannot carry over into another row.
		convertView = inflater.inflate(R.layout.layout_account_item, parent,
				false);
		// One AccountDefault instance serves both the icon and the name text, so tapping either
		// one sets the same account as default.
		AccountDefault ad = new AccountDefault(inflater.getContext(), item);
		ImageView iv = convertView
				.findViewById(R.id.image_icon_account);
		iv.setOnClickListener(ad);

		// Only the default account's row gets the highlighted icon; other rows keep the layout's
		// own background.
		if (item.equals(defaultUsername))
			iv.setBackgroundResource(R.drawable.image_icon_account_hd);

		TextView tv = convertView
				.findViewById(R.id.text_account_username);
		tv.setOnClickListener(ad);
		tv.setText(item);

		Button btn = convertView
				.findViewById(R.id.button_account_delete);
		// The delete listener handles both the pressed look and the click that opens the
		// confirmation dialog.
		AccountDelete delete = new AccountDelete(inflater.getContext(), item);
		btn.setOnClickListener(delete);
		btn.setOnTouchListener(delete);
		return convertView;
	}

	private final class AccountDelete implements View.OnClickListener,
			View.OnTouchListener {

		private Context context;
		private String username = "";

		public AccountDelete(Context context, String username) {
			this.context = context;
			this.username = username;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.image_button_list_delete_hd);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(R.drawable.image_button_list_delete);
				break;
			default:
				break;
			}
			// Returning false lets the click still reach onClick after the background change.
			return false;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("警告");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(String.format("是否删除 %s 用户信息？", username));
			builder.setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list is refreshed and the dialog dismissed only when remove
							// reports success.
							if (AccountManager.getInstance(context).remove(username)) {
								((AccountActivity) context).refresh();
								dialog.dismiss();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

	private final class AccountDefault implements View.OnClickListener {

		private Context context;
		private String username;

		public AccountDefault(Context context, String username) {
			this.context = context;
			this.username = username;
		}

		@Override
		public void onClick(View v) {
			// Sets the default first, then refresh builds a new adapter that reads the new default
			// and moves the highlight.
			AccountManager.getInstance(context).setDefault(username);
			((AccountActivity) context).refresh();
		}

	}

}
