/*
 * Tests DisplayDeviceManagementService through its AIDL interface, using the sysfs mode and
 * disp_cap files as its inputs and outputs. Before each test, disp_cap is removed and the mode is
 * reset to 720p, so tests do not depend on each other. Each test writes a node, calls the service,
 * and checks either the returned titles or what the service wrote back.
 */
package com.android.server.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.SystemWriteManager;
import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Runs under stubs/sysfs, which gives the box's /sys/class. */
@RunWith(RobolectricTestRunner.class)
public class DisplayDeviceManagementServiceTest {
	private static final Path MODE = Paths.get("/sys/class/display/mode");
	/**
	 * With this node absent, HDMI lists every entry of ALL_HDMI_TITLES; once written, HDMI lists
	 * only the modes it names.
	 */
	private static final Path DISP_CAP = Paths.get("/sys/class/amhdmitx/amhdmitx0/disp_cap");
	/**
	 * The order is checked by assertArrayEquals, so it must match the service's full HDMI list
	 * exactly.
	 */
	private static final String[] ALL_HDMI_TITLES = {
		"1920x1080p-60", "1920x1080p-50", "1280x720p-60", "1280x720p-50", "720x576p-50",
		"720x480p-60", "720x480i-60", "720x576i-60", "1920x1080i-60", "1920x1080i-50",
	};

	@Before
	public void registerSystemWrite() throws Exception {
		// Registered before start() builds the service, so the "system_write" lookup finds a
		// SystemWriteManager.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setSystemService("system_write", new SystemWriteManager());
		Files.deleteIfExists(DISP_CAP);
		setNode(MODE, "720p");
	}

	private static void setNode(Path node, String value) throws Exception {
		// The trailing newline matches how sysfs values end, which is why readbacks below are
		// trimmed.
		Files.writeString(node, value + "\n");
	}

	/** As the system server starts it, and as a client reaches it. */
	private static IDisplayDeviceManagementService start() {
		Context context = RuntimeEnvironment.getApplication();
		// Calls go through the interface the way a client's would.
		return IDisplayDeviceManagementService.Stub.asInterface(new DisplayDeviceManagementService(context));
	}

	@Test
	public void listInterfaces() throws Exception {
		IDisplayDeviceManagementService service = start();
		// Only display index 0 has interfaces; indices 1 and 2 give empty arrays.
		assertArrayEquals(new String[] {"HDMI", "CVBS"}, service.listInterfaces(0));
		assertEquals(0, service.listInterfaces(1).length);
		assertEquals(0, service.listInterfaces(2).length);
	}

	@Test
	public void getCurrentInterface() throws Exception {
		IDisplayDeviceManagementService service = start();
		setNode(MODE, "576cvbs");
		assertEquals("CVBS", service.getCurrentInterface(0));
		setNode(MODE, "1080p60hz");
		assertEquals("HDMI", service.getCurrentInterface(0));
	}

	@Test
	public void getModelist() throws Exception {
		IDisplayDeviceManagementService service = start();
		assertArrayEquals(ALL_HDMI_TITLES, service.getModelist(0, "HDMI"));
		setNode(DISP_CAP, "1080p60hz\n720p50hz*\n480p");
		// The trailing "*" is ignored, a bare "480p" maps to the 60 Hz title, and the output keeps
		// the node's line order.
		assertArrayEquals(new String[] {"1920x1080p-60", "1280x720p-50", "720x480p-60"}, service.getModelist(0, "HDMI"));
		assertArrayEquals(new String[] {"720x576p-50"}, service.getModelist(0, "CVBS"));
		assertEquals(0, service.getModelist(0, "VGA").length);
	}

	@Test
	public void getMode() throws Exception {
		IDisplayDeviceManagementService service = start();
		setNode(MODE, "1080p50hz");
		assertEquals("1920x1080p-50", service.getMode(0, "HDMI"));
		setNode(MODE, "576cvbs");
		assertEquals("720x576p-50", service.getMode(0, "CVBS"));
		setNode(MODE, "panel");
		// A mode matching no title yields "" rather than null.
		assertEquals("", service.getMode(0, "HDMI"));
	}

	@Test
	public void setMode() throws Exception {
		IDisplayDeviceManagementService service = start();
		service.setMode(0, "HDMI", "1280x720p-50");
		assertEquals("720p50hz", Files.readString(MODE).trim());
		assertEquals("1280x720p-50", service.getMode(0, "HDMI"));
		service.setMode(0, "HDMI", "3840x2160p-60");
		// An unlisted title falls back to 1080p60hz.
		assertEquals("1080p60hz", Files.readString(MODE).trim());
		service.setMode(0, "CVBS", "720x576p-50");
		assertEquals("576cvbs", Files.readString(MODE).trim());
		service.setMode(0, "VGA", "1280x720p-60");
		// An unknown interface leaves the node untouched.
		assertEquals("576cvbs", Files.readString(MODE).trim());
	}
}
