/*
 * Reports and changes the output mode of a main display that offers the HDMI and CVBS interfaces.
 * The active mode string is read from the display sysfs node and mapped to a title through
 * parallel value and title arrays. Mode changes go through OutputModeManager. filterOutputMode
 * rebuilds the static HDMI value and title lists from the HDMI capability file; the constructor
 * and getModelist call it, and getMode looks modes up in the result. The static sw and mom fields
 * are reassigned by each construction and shared by every instance.
 */
package com.android.server.display;

import android.app.SystemWriteManager;
import android.content.Context;

import com.droidlogic.app.OutputModeManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class DisplayDeviceManagementService extends IDisplayDeviceManagementService.Stub {
	public final int MAIN_DISPLAY   = 0;
	public final int AUX_DISPLAY    = 1;
	
	private final int DISPLAY_IFACE_TV = 1;
	private final int DISPLAY_IFACE_YPbPr = 2;
	private final int DISPLAY_IFACE_VGA = 3;
	private final int DISPLAY_IFACE_HDMI = 4;
	private final int DISPLAY_IFACE_LCD = 5;
	private final int DISPLAY_IFACE_CVBS = 6;

	private final String DISPLAY_TYPE_TV = "TV";
	private final String DISPLAY_TYPE_YPbPr = "YPbPr";
	private final String DISPLAY_TYPE_VGA = "VGA";
	private final String DISPLAY_TYPE_HDMI = "HDMI";
	private final String DISPLAY_TYPE_LCD = "LCD";
	private final String DISPLAY_TYPE_CVBS = "CVBS";

	private static final String TAG = "DisplayDeviceManagementService";
	private static final boolean DBG = false;
	private Context mContext;
	/**
	 * Returned as-is by listInterfaces; the constructor fills the main list with HDMI then CVBS
	 * and leaves the aux list empty.
	 */
	private String[] display_iface_main = null;
	private String[] display_iface_aux = null;

	/**
	 * Assigned in the constructor and used by getCurrentInterface, getMode and setMode for sysfs
	 * reads and mode changes.
	 */
	private static SystemWriteManager sw = null;
	private static OutputModeManager mom = null;

	//hdmi mode list.
	private static final String []HDMI_LIST ={
		"1080p60hz",     //0
		"1080p50hz",     //1
		"720p",          //2
		"720p50hz",      //3
		"576p",          //4
		"480p",          //5
		"480i",          //6
		"576i",          //7
		"1080i",         //8
		"1080i50hz",     //9
	}; 

	//hdmi mode name.
	private static final String []HDMI_TITLE ={
		"1920x1080p-60",     //0
		"1920x1080p-50",     //1
		"1280x720p-60",      //2
		"1280x720p-50",      //3
		"720x576p-50",       //4
		"720x480p-60",       //5
		"720x480i-60",       //6
		"720x576i-60",       //7
		"1920x1080i-60",     //8
		"1920x1080i-50",     //9
	};

	//all mode list.
	private static String []ALL_HDMI_MODE_VALUE_LIST;

	//all name list.
	private static String []ALL_HDMI_MODE_TITLE_LIST;


	//cvbs mode list
	private static final String []CVBS_MODE_VALUE_LIST ={
		"576cvbs", 
	};

	//cvbs mode name
	private static final String []CVBS_MODE_TITLE_LIST={
		"720x576p-50",
	};

	private static final String HDMI_MODE_PROP = "ubootenv.var.hdmimode";
	private static final String COMMON_MODE_PROP = "ubootenv.var.outputmode";
	private static final String NO_FILTER_SET = "no_filter_set";
	/**
	 * Holds the active mode string, such as "720p" or "576cvbs", read by getCurrentInterface and
	 * getMode.
	 */
	private static final String DISPLAY_MODE_SYSFS = "/sys/class/display/mode";
	private static final String DISPLAY_MODE_SYSFS_DUAL = "/sys/class/display2/mode";

	public DisplayDeviceManagementService(Context context) {
		 mContext = context;
		 display_iface_main = new String[2];
		 display_iface_aux = new String[0];
		 display_iface_main[0] = DISPLAY_TYPE_HDMI;
		 display_iface_main[1] = DISPLAY_TYPE_CVBS;
		 sw = (SystemWriteManager)mContext.getSystemService("system_write");	  
		 mom = new OutputModeManager(mContext);
		 // Runs last so the filtered HDMI lists exist before getMode or getModelist index into
		 // them.
		 filterOutputMode();
	}

	/**
	 * Display 0 and 1 get the service's own arrays rather than copies; any other display id gets a
	 * new empty array.
	 */
	public String[] listInterfaces(int display) throws IllegalStateException
	{            
		if(display== MAIN_DISPLAY) {
			return display_iface_main;
		} else if(display == AUX_DISPLAY) {
			return display_iface_aux;
		} else {                                                        
			return new String[0];
		}

	}

	public String getCurrentInterface(int display)
		throws IllegalStateException 
	{
		String currentMode = sw.readSysfs(DISPLAY_MODE_SYSFS);
		if (display== MAIN_DISPLAY) {
			// A mode such as "576cvbs" contains "cvbs" and reports CVBS; any other string reports
			// HDMI.
			if (currentMode.contains("cvbs"))
				return DISPLAY_TYPE_CVBS;

			return DISPLAY_TYPE_HDMI;
		}
		// Displays other than the main one always report HDMI without looking at the mode string.
		return DISPLAY_TYPE_HDMI;

	}

	public String[] getModelist(int display, String iface) 
		throws IllegalStateException 
	{
		if (display== MAIN_DISPLAY && iface.equals(DISPLAY_TYPE_HDMI)) {
			// Refilters on every request so the titles follow what the attached HDMI sink
			// advertises at that moment.
			this.filterOutputMode();
			return ALL_HDMI_MODE_TITLE_LIST;
		} 
		else if (display== MAIN_DISPLAY && iface.equals(DISPLAY_TYPE_CVBS)) {
			return CVBS_MODE_TITLE_LIST;
		}
		return new String[0];

	}

	public String getMode(int display, String iface) 
	throws IllegalStateException 
	{
		// The sysfs string picks the table: strings containing "cvbs" are matched against the CVBS
		// values, all others against the filtered HDMI values. The title at the same index is
		// returned, e.g. "720p" gives "1280x720p-60" when unfiltered.
		String currentHdmiMode = sw.readSysfs(DISPLAY_MODE_SYSFS);

		if (currentHdmiMode.contains("cvbs")) {
			for (int i=0; i<CVBS_MODE_VALUE_LIST.length; i++) {
				if(currentHdmiMode.equals(CVBS_MODE_VALUE_LIST[i])){
					return CVBS_MODE_TITLE_LIST[i];
				}	
			}

		}
		else {
			for (int i=0; i<ALL_HDMI_MODE_VALUE_LIST.length; i++) {
				if(currentHdmiMode.equals(ALL_HDMI_MODE_VALUE_LIST[i])){
					return ALL_HDMI_MODE_TITLE_LIST[i];
				}
			}
		}
		// Reached when the active mode is in neither table, including HDMI modes dropped by
		// filtering.
		return "";

	}

	public void enableInterface(int display, String iface, boolean enable)
		throws IllegalStateException 
	{
	}

	/**
	 * Maps a title back to a mode value and applies it through OutputModeManager.
	 */
	public void setMode(int display, String iface, String mode)
		throws IllegalStateException 
	{
		String value = null;
		if (iface.equals(DISPLAY_TYPE_CVBS)) {
			// Falls back to the first CVBS value when the title matches no CVBS entry.
			value = CVBS_MODE_VALUE_LIST[0];
			for (int i = 0; i < CVBS_MODE_TITLE_LIST.length; i++) {
				if (mode.equals(CVBS_MODE_TITLE_LIST[i])) {
					value = CVBS_MODE_VALUE_LIST[i];
					break;
				}
			}
		} else if (iface.equals(DISPLAY_TYPE_HDMI)){
			// Matches against the full HDMI_TITLE table, not the filtered list. An unknown title
			// falls back to "1080p60hz", and "1280x720p-50" gives "720p50hz".
			value = HDMI_LIST[0];
			for (int i = 0; i < HDMI_TITLE.length; i++) {
				if (mode.equals(HDMI_TITLE[i])) {
					value = HDMI_LIST[i];
					break;
				}
			}
		}
		// Only an interface that is neither CVBS nor HDMI leaves value null, so no mode is set.
		if(value == null) {
			return;
		}
		try {
			mom.setOutputMode(value);
		} catch (Exception e) {
			// Failures from setOutputMode are printed and not rethrown to the caller.
			e.printStackTrace();
		}

	}

	public void switchNextDisplayInterface(int display)
		throws IllegalStateException 
	{
	}

	public String getEnableSwitchFB() 
		throws IllegalStateException 
	{
		return "";
	}

	public void setScreenScale(int display,int direction, int value)
	throws IllegalStateException 
	{}
	
	public void setDisplaySize(int display,int width, int height)
	throws IllegalStateException 
	{}

	public int get3DModes(int display, String iface) 
	throws IllegalStateException 
	{
		return 0;
	}

	public int getCur3DMode(int display, String iface) 
	throws IllegalStateException 
	{
		return 0;
	}
	public void set3DMode(int display, String iface, int mode)
	throws IllegalStateException 
	{
	}

	public void setBrightness(int display, int brightness)
	throws IllegalStateException 
	{
	}

	public void setContrast(int display, int contrast)
	throws IllegalStateException 
	{
	}
	public void setSat_con(int display, int sat)
	throws IllegalStateException 
	{
	}
	public void setHue(int display, int s1, int s2)
	throws IllegalStateException 
	{
	}

	/**
	 * Starts from the full static tables and copies every non-null entry, keeping each value and
	 * its title at the same index.
	 */
	public void filterOutputMode() 
	{
		int i;
		List<String> list_value = new ArrayList<String>();
		List<String> list_title= new ArrayList<String>();
		ALL_HDMI_MODE_VALUE_LIST = HDMI_LIST;
		ALL_HDMI_MODE_TITLE_LIST = HDMI_TITLE;
		for (i=0; i<ALL_HDMI_MODE_VALUE_LIST.length; i++) {
			if (ALL_HDMI_MODE_VALUE_LIST[i] != null) {
				list_value.add(ALL_HDMI_MODE_VALUE_LIST[i]);
				list_title.add(ALL_HDMI_MODE_TITLE_LIST[i]);
			}
		}

		/* filter out mode unsupported by hdmi */
		String str_edid = getHdmiSupportList();
		// An empty capability string, a null one, or one containing "null" leaves the full list in
		// place.
		if (str_edid != null && str_edid.length() != 0 && !str_edid.contains("null")) {
			List<String> list_hdmi_mode = new ArrayList<String>();
			List<String> list_hdmi_title = new ArrayList<String>();
			for (i=0; i<list_value.size(); i++) {
				// Matching on the value followed by a comma: from "720p,1080p60hz," the values
				// "1080p60hz" and "720p" are kept with their titles, in HDMI_LIST order.
				if (str_edid.contains(list_value.get(i) + ",")) {
					list_hdmi_mode.add(list_value.get(i));
					list_hdmi_title.add(list_title.get(i));
				}
			}

			int hdmi_modes_count = list_hdmi_mode.size();
			ALL_HDMI_MODE_VALUE_LIST = list_hdmi_mode.toArray(new String[hdmi_modes_count]);
			ALL_HDMI_MODE_TITLE_LIST = list_hdmi_title.toArray(new String[hdmi_modes_count]);
		}
		else {
			int hdmi_modes_count = list_value.size();
			ALL_HDMI_MODE_VALUE_LIST = list_value.toArray(new String[hdmi_modes_count]);
			ALL_HDMI_MODE_TITLE_LIST = list_title.toArray(new String[hdmi_modes_count]);
		}
	}

	/**
	 * Joins the lines of the HDMI capability file, each followed by a comma, and returns null when
	 * the file cannot be opened or read.
	 */
	private String getHdmiSupportList() 
	{
		FileReader fr=null;
		BufferedReader br=null;
		String str = null;
		StringBuilder value = new StringBuilder();
		try  
		{  
			fr = new FileReader("/sys/class/amhdmitx/amhdmitx0/disp_cap");              
			br=new BufferedReader(fr);                      
			try  
			{  
				while((str = br.readLine()) != null) 
			    {  
					if (str != null) {
						// a trailing '*' marks the current mode; strip it
						if (str.contains("*")) {
							// Any line containing '*' loses its last character, so "1080p60hz*"
							// becomes "1080p60hz".
							value.append(str.substring(0, str.length() - 1));
						}
						else
							value.append(str);

						value.append(",");
					}
			    }
				fr.close();         
				br.close();                     
				if (value == null) {
					return null;
				}
				return value.toString();

			}  
			catch (Exception e)  
			{                       
				e.printStackTrace();
			}  
		} 
		catch (Exception e) 
		{  
			e.printStackTrace(); 
		} 
		return null;
	}

	public int getCurrentModeIndex() 
	{
		return 0;
	}

}
