/*
 * Gives shared, lazily created access to telephony and Wi-Fi values. The constructor sets
 * mobileDataScore to 50 when mobile data is connected at that moment. Java runs the field
 * initializer before the constructor body, so the 50 is kept, and later changes in data state are
 * not reflected.
 */
package fentario.mchatcore.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import fentario.mchatcore.ShellApp;

public final class TelephonyInfo {

	private static TelephonyInfo instance = null;
	private TelephonyManager telephonyManager = null;

	private TelephonyInfo() {
		telephonyManager = (TelephonyManager) ShellApp.systemService("phone");
		if (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED)
			mobileDataScore = 50;
	}

	public static synchronized TelephonyInfo getInstance() {
		if (instance == null)
			instance = new TelephonyInfo();
		return instance;
	}

	public static String getWifiMacAddress() {
		WifiManager wifiManager = (WifiManager) ShellApp.systemService("wifi");
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return macAddress;
	}

	public final String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	public final String getMobileCountryCode() {
		String countryCode = null;
		if (telephonyManager != null) {
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				countryCode = telephonyManager.getNetworkOperator();
			}
		}
		// The operator string is the country code followed by the network code. At least five
		// characters are required and the first three are returned, e.g. "12345" gives "123";
		// non-GSM phones give "".
		return (countryCode == null || countryCode.length() < 5) ? "" : countryCode
				.substring(0, 3);
	}

	public final String getImsi() {
		return (telephonyManager != null) ? telephonyManager.getSubscriberId()
				: "";
	}

	public final String getPhoneNumber() {
		return (telephonyManager != null) ? telephonyManager.getLine1Number()
				: "";
	}

	protected int mobileDataScore = 0;

}
