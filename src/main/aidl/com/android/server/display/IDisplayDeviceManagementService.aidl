package com.android.server.display;

interface IDisplayDeviceManagementService {
	String[] listInterfaces(int display);
	String getCurrentInterface(int display);
	String[] getModelist(int display, String iface);
	String getMode(int display, String iface);
	void enableInterface(int display, String iface, boolean enable);
	void setMode(int display, String iface, String mode);
	void switchNextDisplayInterface(int display);
	String getEnableSwitchFB();
	void setScreenScale(int display, int direction, int value);
	void setDisplaySize(int display, int width, int height);
	int get3DModes(int display, String iface);
	int getCur3DMode(int display, String iface);
	void set3DMode(int display, String iface, int mode);
	void setBrightness(int display, int brightness);
	void setContrast(int display, int contrast);
	void setSat_con(int display, int sat);
	void setHue(int display, int s1, int s2);
}
