/*
 * Holds an integer string resource id as a compile-time constant.
 */
package fentario.pk.voip;

public final class StringIds {
    public static final int app_name = 2131427349;
}
