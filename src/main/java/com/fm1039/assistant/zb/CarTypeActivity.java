/*
 * Shows the names in car_type_names. A tap returns the id at the same position in car_type_ids, so
 * the two arrays must keep the same length and order. The id is returned under both extras.
 */
package com.fm1039.assistant.zb;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fm1039.assistant.lyg.R;

/**
 * 车型选择界面: lists the car types by name; a pick returns RESULT_OK with its id as CARTYPEID and
 * KEY_IMG_ID.
 */
public final class CarTypeActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.car_type_names)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes car_type_ids directly, so the fourth row (position 3) returns the
		// fourth id.
		String typeId = getResources().getStringArray(R.array.car_type_ids)[position];
		setResult(RESULT_OK, new Intent().putExtra("CARTYPEID", typeId).putExtra("KEY_IMG_ID", typeId));
		finish();
	}
}
