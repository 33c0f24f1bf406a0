// Stand-in for the Amlogic platform's "system_write" service, which no registry serves:
// it reads the box's sysfs nodes (stubs/sysfs stands in for those).
package android.app;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemWriteManager {
	/** The node's value: its first line, without the newline; "" when it can't be read. */
	public String readSysfs(String path) {
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line = br.readLine();
			return line == null ? "" : line;
		} catch (IOException e) {
			return "";
		}
	}
}
