/*
 * Derives a country name from the SIM's mobile country code. It finds the first entry of
 * mobile_country_codes that is a prefix of that code and returns the entry at the same index in
 * mobile_country_code_names.
 */
package fentario.mchatcore.uinew;

import android.content.res.Resources;

import fentario.mchatcore.MiscRes;
import fentario.mchatcore.util.TelephonyInfo;
import fentario.mchatcore.util.StringUtil;

final class SimCountryResolver implements CountryNameSource {

    final RegByPhoneNumActivity activity;
    private Resources resources;

    public SimCountryResolver(RegByPhoneNumActivity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public final String getIsoCountryCode() {
        String mcc = TelephonyInfo.getInstance().getMobileCountryCode();
        String[] codes = resources.getStringArray(MiscRes.mobile_country_codes);
        // The result stays empty, not null, when the code is empty or no entry matches.
        String country2 = "";
        if (!StringUtil.isEmpty(mcc)) {
            for (int i = 0; i < codes.length; i++) {
                if (mcc.startsWith(codes[i])) {
                    // The names array is read only on a match. It must have at least as many
                    // entries as codes, or this index fails.
                    country2 = resources.getStringArray(MiscRes.mobile_country_code_names)[i];
                    break;
                }
            }
        }
        return country2;

    }
}
