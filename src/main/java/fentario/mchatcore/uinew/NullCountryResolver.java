/*
 * Country source whose lookup always returns null rather than an empty string.
 */
package fentario.mchatcore.uinew;

final class NullCountryResolver implements CountryNameSource {

    final RegByPhoneNumActivity activity;

    NullCountryResolver(RegByPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getIsoCountryCode() {
        return null;
    }
}
