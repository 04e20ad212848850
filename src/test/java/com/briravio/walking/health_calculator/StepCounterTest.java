/*
 * Drives the step counter page through simulated accelerometer readings and checks four things:
 * the shown count, the left button's label, the daily pedometer observer's state and the number of
 * visible foot icons. openStepCounter registers a fake accelerometer, opens the page and keeps its
 * fragment in page. walk feeds readings through accelerate, and assertShows, poll and feet read
 * the results back.
 */
package com.briravio.walking.health_calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briravio.walking.AppTest;
import com.briravio.walking.ContentActivity;
import com.briravio.walking.R;
import com.briravio.walking.pedometer_service.PedometerObserver;
import com.briravio.walking.system.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class StepCounterTest extends AppTest {

	/**
	 * The six foot icons counted by feet, so between zero and six can be visible.
	 */
	private static final int[] FEET = { R.id.imgStep1, R.id.imgStep2, R.id.imgStep3, R.id.imgStep4, R.id.imgStep5, R.id.imgStep6 };

	private SensorManager sensors;
	private Sensor accelerometer;
	private ContentActivity activity;
	private Fragment page;

	@Before
	public void openStepCounter() {
		// The accelerometer is added before the page opens, so it already exists when the page
		// starts listening.
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		activity = openPage(SettingManager.PageIndex.Health_Calculators);
		click(activity, R.id.btnStep);
		// The step button must leave the content pager on item 4 before the fragment is searched
		// for.
		assertEquals(4, ((ViewPager) view(activity, R.id.contentPager)).getCurrentItem());
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof HealthCalculatorStepFragment)
				page = fragment;
	}

	private void accelerate(float z) {
		// x and y stay at 0.5, so the magnitude tracks z: z = 12 gives about 12.02 m/s² and z = 8
		// about 8.03.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0.5f, 0.5f, z }).setTimestamp(System.nanoTime()).build());
	}

	/** Each step swings the acceleration above 11.5 m/s² and back below 9. */
	private void walk(int steps) {
		for (int i = 0; i < steps; i++) {
			accelerate(12f);
			accelerate(8f);
		}
	}

	/** Lets the page's 300 ms poll run. */
	private static void poll() throws InterruptedException {
		// 700 ms covers more than two 300 ms polls, so an unchanged count is checked only after
		// the page has refreshed; otherwise assertShows could pass on stale text.
		Thread.sleep(700);
		idle();
	}

	private void assertShows(String steps) throws Exception {
		waitFor(() -> steps.equals(text(page.getView(), R.id.txtStepResult)));
		// Repeats the check after waitFor so a timed-out wait still fails with the expected and
		// actual text.
		assertEquals(steps, text(page.getView(), R.id.txtStepResult));
	}

	private void assertLeftButton(int label) {
		assertEquals(string(activity, label), text(page.getView(), R.id.left));
	}

	private int feet() {
		int shown = 0;
		for (int id : FEET)
			if (view(page, id).getVisibility() == View.VISIBLE)
				shown++;
		return shown;
	}

	@Test
	public void stepCounterStartsPausesResumesAndEnds() throws Exception {
		PedometerObserver daily = activity.getDaliyPedometerObserver();
		assertLeftButton(R.string.start);
		click(view(page, R.id.left));
		assertLeftButton(R.string.pause);
		assertEquals(PedometerObserver.ObserverState.RUNNING, daily.getStatus());
		walk(3);
		assertShows("3");
		assertEquals(1, feet());

		click(view(page, R.id.left));
		assertLeftButton(R.string.resume);
		assertEquals(PedometerObserver.ObserverState.PAUSE, daily.getStatus());
		// steps while paused are not counted
		walk(2);
		poll();
		assertShows("3");

		click(view(page, R.id.left));
		assertLeftButton(R.string.pause);
		poll();
		assertShows("3");
		walk(2);
		assertShows("5");

		click(view(page, R.id.right));
		assertLeftButton(R.string.start);
		assertEquals(PedometerObserver.ObserverState.STOP, daily.getStatus());
		// Stopping resets the observer's last update to zero steps.
		assertEquals(0, daily.getLastUpdate().numOfStep);
		// a new start counts from zero
		click(view(page, R.id.left));
		assertShows("0");
		poll();
		assertEquals(0, feet());
		walk(1);
		assertShows("1");
	}

	@Test
	public void footIconsShowOneUpTo6999StepsThenOneMorePerThousandUpToSix() throws Exception {
		click(view(page, R.id.left));
		assertEquals(0, feet());
		// Cumulative totals and expected icons: 6999 steps still show one, 7000 show two, 9500
		// show four (7000, 8000, 9000), 11999 show six and 13000 stay at six.
		int[][] stepsAndFeet = { { 1, 1 }, { 6999, 1 }, { 7000, 2 }, { 9500, 4 }, { 11999, 6 }, { 13000, 6 } };
		int walked = 0;
		for (int[] expected : stepsAndFeet) {
			// Only the difference from the last total is walked, e.g. 7000 - 6999 = 1 step.
			walk(expected[0] - walked);
			walked = expected[0];
			assertShows(String.valueOf(walked));
			assertEquals(walked + " steps", expected[1], feet());
		}
	}
}
