/*
 * Checks that NativeCodeSystem reports Build.DEVICE as the device and the API level as a float,
 * which is 35.0 in the environment these tests run in.
 */
package jp.zalleno.android.tapfighter;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeSystemTest {
	@Test
	public void deviceIsTheCodeNameAndOSVersionTheAPILevel() {
		assertEquals(Build.DEVICE, NativeCodeSystem.getDeviceInfo());
		assertEquals(35.0f, NativeCodeSystem.getOSVersion(), 0.0f);
	}
}
