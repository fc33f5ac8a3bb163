/*
 * Returns the country of the default JVM locale, which is an empty string when that locale carries
 * no country.
 */
package fentario.mchatcore.uinew;

import java.util.Locale;

final class LocaleCountryResolver implements CountryNameSource {

    final RegByPhoneNumActivity activity;

    LocaleCountryResolver(RegByPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getIsoCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
