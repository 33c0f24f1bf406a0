// Stand-in for the Amlogic platform's output mode library, which no registry serves:
// it sets the output mode by writing it to the display's mode node in sysfs.
package com.droidlogic.app;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;

public class OutputModeManager {
	private static final String DISPLAY_MODE_SYSFS = "/sys/class/display/mode";

	public OutputModeManager(Context context) {
	}

	public void setOutputMode(String mode) throws IOException {
		try (FileWriter fw = new FileWriter(DISPLAY_MODE_SYSFS)) {
			fw.write(mode);
		}
	}
}
