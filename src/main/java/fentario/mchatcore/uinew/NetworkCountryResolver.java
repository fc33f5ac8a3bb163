/*
 * Derives a country name from the device IMSI. It matches the start of the IMSI against the
 * mobile_country_codes resource array and returns the entry at the same index in
 * mobile_country_code_names.
 */
package fentario.mchatcore.uinew;

import android.content.res.Resources;

import fentario.mchatcore.MiscRes;
import fentario.mchatcore.util.TelephonyInfo;
import fentario.mchatcore.util.StringUtil;

final class NetworkCountryResolver implements CountryNameSource{
    final RegByPhoneNumActivity activity;
    private Resources resources;

    public NetworkCountryResolver(RegByPhoneNumActivity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public final String getIsoCountryCode() {
        String imsi = TelephonyInfo.getInstance().getImsi();
        String[] codes = resources.getStringArray(MiscRes.mobile_country_codes);
        // Stays empty when the IMSI is empty or no code matches, so callers get "" rather than
        // null.
        String country2 = "";
        if (!StringUtil.isEmpty(imsi)) {
            for (int i = 0; i < codes.length; i++) {
                // The first matching prefix wins: with codes {"31", "310"}, an IMSI starting 3104
                // stops at index 0.
                if (imsi.startsWith(codes[i])) {
                    country2 = resources.getStringArray(MiscRes.mobile_country_code_names)[i];
                    break;
                }
            }
        }
        return country2;
    }
}
