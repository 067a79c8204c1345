/*
 * Exercises AddCarActivity in add and edit modes against a local CarTypeServer on a free port and
 * the real CarManager store, seeded with car 苏G1. AsyncTasks run inline and the main looper is
 * idled after each start, so the car-type fetch and the spinner fill finish before any check.
 * Helpers type the licence and engine, press finish, and read fields back from the stored JSON.
 */
package com.fm1039.assistant.zb;

import static com.fm1039.assistant.zb.AccountActivityTest.background;
import static com.fm1039.assistant.zb.AccountActivityTest.assertPressedLook;
import static com.fm1039.assistant.zb.AccountActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fm1039.assistant.lyg.R;
import com.sun.net.httpserver.HttpServer;

import cartypeserver.CarTypeServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

	private static HttpServer server;
	private CarManager cars;
	private AddCarActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and api.url points Api at it for every test
		// in the class.
		server = CarTypeServer.start(0);
		System.setProperty("api.url", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		// With Runnable::run as the executor, AsyncTask background work runs synchronously on the
		// calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cars = CarManager.getInstance(RuntimeEnvironment.getApplication());
		// The seeded record has city 连云港, licence 苏G1, engine E1, type 2 and cartype 01, which the
		// edit tests read back.
		cars.save("连云港", "苏G1", "E1", "2", "01");
	}

	private void start(Intent intent) {
		activity = Robolectric.buildActivity(AddCarActivity.class, intent).setup().get();
		// Idling delivers work posted to the main thread, such as the fetch result and the
		// spinner's selection callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void startEdit(String license) {
		// Edit mode is requested with FLAG false and the licence to load; an empty intent means
		// add mode.
		start(new Intent().putExtra("FLAG", false).putExtra("LICENSE", license));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void finish(String license, String engine) {
		type(activity, R.id.edit_add_car_license, license);
		type(activity, R.id.edit_add_car_engine, engine);
		activity.findViewById(R.id.button_finish).performClick();
	}

	private String stored(String license, String key) throws Exception {
		return new JSONObject(cars.getCar(license)).getString(key);
	}

	@Test
	public void addPrefillsThePlateFillsTheSpinnerAndStoresTheCar() throws Exception {
		start(new Intent());
		// 苏G is the plate prefix of the default city 连云港.
		assertEquals("苏G", text(R.id.edit_add_car_license));
		Spinner spinner = activity.findViewById(R.id.sn_cartype);
		// The spinner holds the server's four types, and its initial selection has already toasted
		// the first name.
		assertEquals(4, spinner.getCount());
		assertEquals("你选了:小型汽车", ShadowToast.getTextOfLatestToast());
		// The selection listener runs only after the idle that follows.
		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你选了:挂车", ShadowToast.getTextOfLatestToast());
		finish("苏G5", "E5");
		assertEquals(AddCarActivity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("连云港", stored("苏G5", "city"));
		assertEquals("E5", stored("苏G5", "engine"));
		// The spinner's choice is stored under cartype.
		assertEquals("15", stored("苏G5", "cartype"));
	}

	@Test
	public void anEmptyLicenceOrEngineIsToldAndNothingStored() {
		start(new Intent());
		// A space trims to empty, and the licence is checked before the engine.
		finish(" ", "E5");
		assertEquals("车牌号码不能为空", ShadowToast.getTextOfLatestToast());
		finish("苏G5", "");
		assertEquals("发动机号码不能为空", ShadowToast.getTextOfLatestToast());
		// The empty default of getCar shows that no record was written.
		assertEquals("", cars.getCar("苏G5"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withTheServerDownTheSpinnerStaysEmptyAndTheCarIsStored() throws Exception {
		// setProperty returns the old value, which the finally block restores so the later tests
		// keep the server; port 1 normally refuses connections.
		String url = System.setProperty("api.url", "http://localhost:1");
		try {
			start(new Intent());
		} finally {
			System.setProperty("api.url", url);
		}
		// With Api's empty answer the spinner has no entries, yet saving still works, storing
		// cartype 02.
		assertEquals(0, ((Spinner) activity.findViewById(R.id.sn_cartype)).getCount());
		finish("苏G5", "E5");
		assertEquals("02", stored("苏G5", "cartype"));
	}

	@Test
	public void editShowsTheStoredCarAndReplacesItUnderANewLicence() throws Exception {
		startEdit("苏G1");
		assertEquals("苏G1", text(R.id.edit_add_car_license));
		assertEquals("E1", text(R.id.edit_add_car_engine));
		// The seeded type 2 shows as 越野车, along with an icon.
		assertEquals("越野车", text(R.id.text_add_car_type_name));
		assertNotNull(((ImageView) activity.findViewById(R.id.image_add_car_type_icon)).getDrawable());
		finish("苏G2", "E2");
		// Saving under a new licence drops the old record and keeps type and cartype from the
		// stored car.
		assertEquals("", cars.getCar("苏G1"));
		assertEquals("E2", stored("苏G2", "engine"));
		assertEquals("2", stored("苏G2", "type"));
		assertEquals("01", stored("苏G2", "cartype"));
	}

	@Test
	public void editOfAnUnknownLicenceFallsBackToAdd() throws Exception {
		// With no record for 苏G9 the screen acts as add: 苏G1 stays untouched and 苏G3 is new.
		startEdit("苏G9");
		finish("苏G3", "E3");
		assertEquals("E1", stored("苏G1", "engine"));
		assertEquals("E3", stored("苏G3", "engine"));
	}

	@Test
	public void thePickedCarTypeShowsAndIsSaved() throws Exception {
		start(new Intent());
		activity.findViewById(R.id.button_add_car_type_select).performClick();
		// The picker is run by hand with the intent that AddCarActivity sent, and its result code
		// and intent are then delivered back.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		CarTypeActivity types = Robolectric.buildActivity(CarTypeActivity.class, intent).setup().get();
		// Row 3 comes back as type 4 with the name 货车.
		shadowOf(types.getListView()).performItemClick(3);
		assertTrue(types.isFinishing());
		shadowOf(activity).receiveResult(intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("货车", text(R.id.text_add_car_type_name));
		assertNotNull(((ImageView) activity.findViewById(R.id.image_add_car_type_icon)).getDrawable());
		finish("苏G4", "E4");
		assertEquals("4", stored("苏G4", "type"));
	}

	@Test
	public void theBackgroundFollowsTheTheme() throws Exception {
		start(new Intent());
		assertEquals(R.drawable.image_theme_bg_blue, background(activity.findViewById(R.id.layout_root_frame)));
		File image = File.createTempFile("theme", ".png");
		// createTempFile creates the file, so it is deleted first, because Files.copy refuses an
		// existing target.
		image.delete();
		Files.copy(activity.getAssets().open("cartype/1.png"), image.toPath());
		// This writes ThemeManager's custom key directly, and a new activity is started to read
		// it.
		activity.getSharedPreferences("theme", 0).edit().putString("custom", image.getPath()).commit();
		start(new Intent());
		View root = activity.findViewById(R.id.layout_root_frame);
		assertTrue(root.getBackground() instanceof BitmapDrawable);
		// -1 means the background was not built from a resource, so it is the file image.
		assertEquals(-1, background(root));
		// Once the file is gone the stored path cannot load, and the blue system background
		// returns.
		image.delete();
		start(new Intent());
		assertEquals(R.drawable.image_theme_bg_blue, background(activity.findViewById(R.id.layout_root_frame)));
	}

	@Test
	public void backButtonAndKeyCancelAndBackAndFinishShowThePressedLook() {
		start(new Intent());
		View back = activity.findViewById(R.id.button_back);
		assertPressedLook(back, R.drawable.image_button_back, R.drawable.image_button_back_hd);
		assertPressedLook(activity.findViewById(R.id.button_finish), R.drawable.image_button_finish,
				R.drawable.image_button_finish_hd);
		// SEARCH is consumed without closing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, null));
		back.performClick();
		// The back button gives RESULT_CANCELED and finishes.
		assertEquals(AddCarActivity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// A fresh activity is needed because the first one is finishing.
		start(new Intent());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(AddCarActivity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
