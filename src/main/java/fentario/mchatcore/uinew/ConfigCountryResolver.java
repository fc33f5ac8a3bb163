/*
 * Country source for the phone registration screen that returns the value of
 * AppConfig.getSourceUrl() unchanged, with no device lookup.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.AppConfig;

final class ConfigCountryResolver implements CountryNameSource {

    final RegByPhoneNumActivity activity;

    ConfigCountryResolver(RegByPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getIsoCountryCode() {
        return AppConfig.getSourceUrl();
    }
}
