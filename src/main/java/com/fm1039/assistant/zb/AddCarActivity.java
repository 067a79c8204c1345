/*
 * Form for adding a car or editing a stored one: license plate, engine number, a car type icon and
 * name picked on CarTypeActivity, and a car type id picked from a spinner filled from the server.
 * The FLAG extra chooses the mode; in edit mode the LICENSE extra selects a JSON record from
 * CarManager that fills the fields, and a missing or unparsable record drops back to add mode. A
 * background task fetches the type list through Api.getCarTypes in both modes. On finish, edit
 * mode first removes the old record under the original plate and then saves the fields, so a
 * changed plate replaces the car rather than adding a second one.
 */
package com.fm1039.assistant.zb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fm1039.assistant.lyg.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆管理界面-添加车辆
 */
public final class AddCarActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * True means add mode. It starts from the FLAG extra, can switch to true in onCreate when the
     * edit lookup fails, and decides in onClick whether the old record is removed before saving.
     */
    private boolean isAdd;
    private Button buttonBack;
    private Button buttonFinish;
    private EditText editLicense;
    private EditText editEngine;
    private ImageView imageIcon;
    private TextView textName;
    /**
     * id is the car type id used for the name lookup; type is the icon key passed to loadIcon and
     * saved with the car. In edit mode both start from the stored "type" value, and
     * onActivityResult sets them from separate extras.
     */
    private String id = "";
    private String type = "";
    /**
     * The plate the screen was opened with in edit mode, used to remove the old record on save; it
     * stays empty in add mode.
     */
    private String license = "";
    private LinearLayout layoutRootFrame;
    private Spinner spinnerCarType;
    
    /**
     * Parallel arrays filled from the car type response: carTypeNames holds display names and
     * carTypeIds holds ids at the same index. The spinner listener reads both by position.
     */
    private String carTypeNames[];
    private String carTypeIds[];// 车型id
    /**
     * Car type id sent on save. It stays "02", or the stored id in edit mode, until the spinner
     * reports a selection.
     */
    private String carType = "02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_car);
        // A missing FLAG extra means add mode.
        isAdd = getIntent().getBooleanExtra("FLAG", true);
        layoutRootFrame = findViewById(R.id.layout_root_frame);
        buttonBack = findViewById(R.id.button_back);
        buttonFinish = findViewById(R.id.button_finish);
        editLicense = findViewById(R.id.edit_add_car_license);
        editEngine = findViewById(R.id.edit_add_car_engine);
        imageIcon = findViewById(R.id.image_add_car_type_icon);
        textName = findViewById(R.id.text_add_car_type_name);
        // 车型选择
        spinnerCarType=findViewById(R.id.sn_cartype);
        spinnerCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Both arrays are filled before the adapter is attached in onPostExecute, so they
				// are set by the time a position is reported here.
				Toast.makeText(AddCarActivity.this, "你选了:"+carTypeNames[position], Toast.LENGTH_LONG).show();
				carType=carTypeIds[position];
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        // 设置主题背景
        final ThemeManager themeManager = ThemeManager.getInstance(this);
        // A system theme is a resource id applied at once; a custom theme is loaded in a posted
        // Runnable, and if it comes back null the blue default background is used instead.
        if (themeManager.isSystem()) {
            layoutRootFrame.setBackgroundResource(themeManager.getSystemTheme());
        } else {
            layoutRootFrame.post(new Runnable() {
                @Override
                public void run() {
                    Drawable bg = themeManager.getCustomTheme(AddCarActivity.this);
                    if (bg == null)
                        layoutRootFrame
                                .setBackgroundResource(R.drawable.image_theme_bg_blue);
                    else
                        layoutRootFrame.setBackgroundDrawable(bg);
                }
            });
        }

        // Both buttons get touch listeners for the pressed look and click listeners for their
        // actions; onTouch returns false so clicks still arrive.
        buttonBack.setOnTouchListener(this);
        buttonFinish.setOnTouchListener(this);
        buttonBack.setOnClickListener(this);
        buttonFinish.setOnClickListener(this);
        findViewById(R.id.button_add_car_type_select).setOnClickListener(this);

        if (!isAdd) {
            license = getIntent().getStringExtra("LICENSE");
            String car = CarManager.getInstance(this).getCar(license);
            // A blank result from getCar counts as no stored car, and switching to add mode means
            // save will not try to remove a record.
            if (car.trim().length() == 0) {
                isAdd = true;
            } else {
                try {
                    JSONObject json = new JSONObject(car);
                    editLicense.setText(json.getString("license"));
                    editEngine.setText(json.getString("engine"));
                    // The stored "type" value fills both id and type, so the same value is used
                    // for the icon file and the name lookup.
                    id = type = json.getString("type");
                    // If the record has no "cartype" key, carType keeps its current value, "02".
                    carType = json.optString("cartype", carType);
                    // The icon is loaded off the UI thread; params[0] is the context and params[1]
                    // the file key, and the bitmap is set on the UI thread in onPostExecute.
                    new AsyncTask<Object, Void, Bitmap>() {

                        @Override
                        protected Bitmap doInBackground(Object... params) {
                            String filename = params[1].toString();
                            return CarTypeManager.getInstance((Context) params[0])
                                    .loadIcon(filename);
                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            imageIcon.setImageBitmap(result);
                        }

                    }.execute(this, id);
                    textName.setText(CarTypeManager.getInstance(this).getName(
                            id));
                } catch (Exception e) {
                    // On any failure while filling the form, the license field is enabled and the
                    // screen behaves as add mode.
                    editLicense.setEnabled(true);
                    isAdd = true;
                    e.printStackTrace();
                }
            }
        } else {
            // In add mode with a default city set, the plate field is prefilled with that city's
            // plate prefix and the cursor is put after it; for a two-character prefix the
            // selection goes to index 2, so the user types the rest.
            String city = CityManager.getInstance(this).getDefaultCity();
            if (!city.equalsIgnoreCase("")) {
                String areaPlate = Constant.getAreaPlate(city);
                editLicense.setText(areaPlate);
                editLicense.setSelection(areaPlate.length());
            }
        }

        // The type list is fetched in both add and edit mode, after the fields above are filled.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return Api.getCarTypes();
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // The spinner is filled only when "status" is true and a "list" key exists;
                    // otherwise it stays empty and carType keeps its current value.
                    if (jb.has("status") && jb.getBoolean("status")) {
                        if (jb.has("list")) {
                            // The list is read as a string and parsed again, and each element is
                            // parsed again from its string form.
                            JSONArray ja = new JSONArray(jb.getString("list"));
                            carTypeNames = new String[ja.length()];
                            carTypeIds = new String[ja.length()];
                            for (int i = 0; i < ja.length(); i++) {
                                // Names and ids are stored at the same index i, which keeps the
                                // two arrays in step for the spinner listener.
                                JSONObject jb2 = new JSONObject(ja.get(i)
                                        .toString());
                                carTypeNames[i] = jb2.getString("name");
                                carTypeIds[i] = jb2.getString("id");
                            }

                            // ArrayAdapter的第一个参数指定Context,必须指定,
                            // 为创建的spinner选项.每个spinner选项都是String对象,
                            // 这里Android已经预置好了每个文本选项的布局。

                            ArrayAdapter<String> bAdapter = new ArrayAdapter<String>(
                                    AddCarActivity.this,
                                    android.R.layout.simple_spinner_item, carTypeNames);
                            bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCarType.setAdapter(bAdapter);
                            // Preselects the stored entry in edit mode, else the second entry,
                            // position 1.
                            int stored = isAdd ? -1 : Arrays.asList(carTypeIds).indexOf(carType);
                            spinnerCarType.setSelection(stored < 0 ? 1 : stored);
                        }

                    }

                } catch (JSONException e) {
                    // Only JSON parse errors are caught here; they are printed and the spinner
                    // stays as it was.
                    e.printStackTrace();
                }
            }

        }.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker leaves id, type, the icon and the name
        // unchanged.
        if (resultCode == RESULT_OK) {
            // CARTYPEID becomes id for the name lookup and KEY_IMG_ID becomes type for the icon
            // and the saved record.
            id = data.getExtras().getString("CARTYPEID");
            type = data.getExtras().getString("KEY_IMG_ID");
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... params) {
                    String filename = params[1].toString();
                    return CarTypeManager.getInstance((Context) params[0])
                            .loadIcon(filename);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    imageIcon.setImageBitmap(result);
                }

            }.execute(this, type);
            // The name is set at once, while the icon arrives later from the background task.
            textName.setText(CarTypeManager.getInstance(this).getName(id));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.button_back:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.image_button_back_hd);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.image_button_back);
                        break;
                    default:

                        break;
                }
                break;
            case R.id.button_finish:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.drawable.image_button_finish_hd);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundResource(R.drawable.image_button_finish);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // RESULT_CANCELED tells the caller nothing was saved.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.button_finish:
                // The license is checked before the engine number, so only the first empty field
                // is reported.
                if (editLicense.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "车牌号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (editEngine.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "发动机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isAdd) {
                        // In edit mode the old record is removed under the original plate before
                        // saving; if the plate is unchanged, the save that follows stores it
                        // again.
                        CarManager.getInstance(AddCarActivity.this).remove(license);
                    }
                    // Saves the trimmed plate and engine number with a fixed city name, the icon
                    // key held in type, and the spinner's carType. In add mode type stays empty
                    // unless a type was picked on CarTypeActivity.
                    CarManager.getInstance(AddCarActivity.this).save("连云港",
                            editLicense.getText().toString().trim(),
                            editEngine.getText().toString().trim(), type,carType);
                    // RESULT_OK tells the caller that the car list changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case R.id.button_add_car_type_select:
                // Request code 6 is not checked in onActivityResult; any RESULT_OK return is
                // treated as a type pick.
                startActivityForResult(
                        new Intent(this, CarTypeActivity.class), 6);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // The back key takes the same path as the back button and returns RESULT_CANCELED.
                onClick(buttonBack);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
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
