/*
 * Common interface for the resolvers that supply a country value for phone registration.
 */
package fentario.mchatcore.uinew;

interface CountryNameSource {
    String getIsoCountryCode();
}
