/*
 * Resolves one device identifier per process by walking a fixed decision chain over manufacturer
 * and brand names, the display and product build strings, system properties, granted permissions
 * and the SDK level, and handing the context to whichever single provider class the chain selects.
 * The result is cached in two volatile static fields under double-checked locking, so only the
 * first successful call does any work. The private predicates combine isManufacturerOrBrand and
 * SystemPropertyReader checks in the same shapes the chain uses. decodeString turns a char array
 * and key into the names, property keys and substrings passed to those checks.
 */
package com.netease.htprotect.device;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

public final class RomVendorDetector {

    /**
     * Build constants are read once at class initialization, so every branch below compares
     * against the same snapshot for the life of the process.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private static final boolean isQOrLater = sdkVersion >= Build.VERSION_CODES.Q;
    private static final boolean isPieOrLater = sdkVersion >= Build.VERSION_CODES.P;
    private static final boolean isOreoOrLater = sdkVersion >= Build.VERSION_CODES.O;
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String brand = Build.BRAND;
    private static final String product = Build.PRODUCT;

    /**
     * Volatile so the unlocked read in getDeviceId sees a completed write from the thread that
     * resolved the id.
     */
    private static volatile boolean resolved = false;
    private static volatile String cachedDeviceId = null;

    // Resolves the device id once and caches it; must not be called on the main thread.
    public static String getDeviceId(Context context) {
        // Fast path without the lock; once resolved is true, even a main-thread call returns the
        // cache instead of throwing.
        if (resolved) {
            // Return the previously cached device id.
            return cachedDeviceId;
        }
        // The lock object is the SystemPropertyReader class, so any other code synchronizing on
        // that class also contends with this resolution.
        synchronized (SystemPropertyReader.class) {
            // Re-checked inside the lock so two threads that both missed the fast path don't both
            // run the provider chain.
            if (!resolved) {
                // The main-thread check sits inside the lock and before any provider call, so it
                // only fires on a call that would actually resolve.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw new IllegalArgumentException(decodeString(new char[]{}, ""));
                }
                // Default kept when a matched branch calls no provider or its guard fails, as in
                // the SDK check just below.
                String did = decodeString(new char[]{}, "");
                // A matching feature ends the chain here; below SDK S, did stays at the default
                // from the line above.
                if (SystemPropertyReader.hasFeature(decodeString(new char[]{}, ""))) {
                    if (sdkVersion >= Build.VERSION_CODES.S) {
                        did = DeviceIdProviderAlpha.getDeviceId(context);
                    }
                } else if (!TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))) {
                    // The same property is read twice, once to test it and once to use its value
                    // directly as the id.
                    did = SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), "");
                } else if (isManufacturerOrBrand(decodeString(new char[]{}, ""))
                        && isQOrLater) {
                    // Java binds && before ||, so the next condition reads (not vendor and
                    // property empty) or SDK below R or a property is set; its else goes to Pi.
                    did = DeviceIdProviderBeta.getDeviceId(context);
                } else if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                        && TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                        || sdkVersion < Build.VERSION_CODES.R
                        || hasPropertyValueNonEmpty()) {
                    // The else of this test, when a vendor matches or a property is set, goes to
                    // Omicron.
                    if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                            && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                            && (!hasPropertyValueNonEmpty()
                            && TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), "")))) {
                        // The else goes to Rho, reached only on Q or later when one of the three
                        // names matches.
                        if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                || !isQOrLater) {
                            // On Q or later, a match on either name or the display substring leads
                            // to the else, which asks RomInfoHolder.
                            if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                    && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                    && !Build.DISPLAY.toUpperCase().contains(decodeString(new char[]{}, ""))
                                    || !isQOrLater) {
                                // On Q or later this name goes straight to Gamma; otherwise the
                                // permission branch below runs unless the product-prefix and
                                // property test passes.
                                if (isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                        && isQOrLater) {
                                    did = DeviceIdProviderGamma.getDeviceId(context);
                                } else if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                        && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                        && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                        && !product.toUpperCase().startsWith(decodeString(new char[]{}, ""))
                                        && TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                                        || sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                                    // Below Lollipop the outer test always passes, so this level's
                                    // lower branches decide by SDK level as much as by vendor.
                                    if (isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                            && isQOrLater) {
                                        did = DeviceIdProviderDelta.getDeviceId(context);
                                    } else if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                            && TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                                            || !isOreoOrLater) {
                                        // Below M this test passes whatever the vendor names or
                                        // property say; otherwise its else sends the device to Nu.
                                        if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                && TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                                                || sdkVersion < Build.VERSION_CODES.M) {
                                            // Each provider in the branches below is reached only
                                            // on Q or later, except through the fallbacks that
                                            // test !isQOrLater.
                                            if (isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                    && isQOrLater) {
                                                did = DeviceIdProviderEpsilon.getDeviceId(context);
                                            } else if (!TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                                                    && isQOrLater) {
                                                did = DeviceIdProviderZeta.getDeviceId(context);
                                            } else if (!isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                    && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                    || !isQOrLater) {
                                                // Two different names are tested here in the same
                                                // shape; the first to match picks Eta, the second
                                                // Theta.
                                                if (isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                        && isQOrLater) {
                                                    did = DeviceIdProviderEta.getDeviceId(context);
                                                } else if (isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                        && isQOrLater) {
                                                    did = DeviceIdProviderTheta.getDeviceId(context);
                                                } else {
                                                    // The property must be non-empty and equal, ignoring
                                                    // case, to the expected value before Iota is used.
                                                    String prop = SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), "");
                                                    if (!TextUtils.isEmpty(prop)
                                                            && prop.equalsIgnoreCase(decodeString(new char[]{}, ""))
                                                            && isQOrLater) {
                                                        did = DeviceIdProviderIota.getDeviceId(context);
                                                    } else if (TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                                                            && !isManufacturerOrBrand(decodeString(new char[]{}, ""))
                                                            || sdkVersion < Build.VERSION_CODES.S_V2) {
                                                        // If the substring test fails or the SDK is below M,
                                                        // no provider runs and did keeps its default.
                                                        if (SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), "")
                                                                .contains(decodeString(new char[]{}, ""))
                                                                && sdkVersion >= Build.VERSION_CODES.M) {
                                                            did = DeviceIdProviderKappa.getDeviceId(context);
                                                        }
                                                    } else {
                                                        // Reached on S_V2 or later when the property is set
                                                        // or the vendor matches.
                                                        did = DeviceIdProviderLambda.getDeviceId(context);
                                                    }
                                                }
                                            } else {
                                                did = DeviceIdProviderMu.getDeviceId(context);
                                            }
                                        } else {
                                            did = DeviceIdProviderNu.getDeviceId(context);
                                        }
                                    } else {
                                        did = DeviceIdProviderXi.getDeviceId(context);
                                    }
                                } else if (!SystemPropertyReader.hasPermission(context, decodeString(new char[]{}, ""))
                                        && !SystemPropertyReader.hasPermission(context, decodeString(new char[]{}, ""))) {
                                    if (SystemPropertyReader.hasPermission(context, decodeString(new char[]{}, ""))) {
                                        did = DeviceIdProviderTau.getDeviceId(context);
                                    }
                                } else {
                                    did = DeviceIdProviderSigma.getDeviceId(context);
                                }
                            } else {
                                // The holder supplies its own romTag to resolve, so the tag and
                                // the lookup always come from the same instance.
                                RomInfoHolder holder = RomInfoHolder.create();
                                did = holder.resolve(context, holder.romTag);
                            }
                        } else {
                            did = DeviceIdProviderRho.getDeviceId(context);
                        }
                    } else {
                        did = DeviceIdProviderOmicron.getDeviceId(context);
                    }
                } else {
                    did = DeviceIdProviderPi.getDeviceId(context);
                }

                // A provider result that is null or empty is swapped for a fallback, so it is
                // never cached as is.
                if (TextUtils.isEmpty(did)) {
                    did = decodeString(new char[]{}, "");
                }
                // The id is stored before the flag; with both fields volatile, a thread that sees
                // resolved true also sees this id.
                cachedDeviceId = did;
                resolved = true;
            }
        }
        return cachedDeviceId;
    }

    private static boolean isVendorA() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    /**
     * True when either of two names matches the manufacturer or brand, or the uppercased display
     * string contains the given substring.
     */
    private static boolean isDisplayOrVendorB() {
        return isManufacturerOrBrand(decodeString(new char[]{}, "")) || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || Build.DISPLAY.toUpperCase().contains(decodeString(new char[]{}, ""));
    }

    private static boolean isVendorC() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    private static boolean isVendorD() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    private static boolean isVendorE() {
        return isManufacturerOrBrand(decodeString(new char[]{}, "")) || isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    private static boolean isVendorF() {
        return isManufacturerOrBrand(decodeString(new char[]{}, "")) || isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    /**
     * Vendor match or a non-empty property; isVendorOrPropertySetH repeats this shape with its own
     * arguments.
     */
    private static boolean isVendorOrPropertySet() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    private static boolean hasPropertyValue() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    private static boolean hasPropertyValueNonEmpty() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    private static boolean isVendorG() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    /**
     * Mirrors the product-prefix condition in getDeviceId: any of three names, the uppercased
     * product prefix, or a non-empty property.
     */
    private static boolean isVendorOrProductMatch() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || product.toUpperCase().startsWith(decodeString(new char[]{}, ""))
                || !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    private static boolean isVendorOrPropertySetH() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    private static boolean hasPropertyValueI() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    /**
     * True on any of four name matches or a non-empty property, the same terms the chain negates
     * before reaching Nu.
     */
    private static boolean isAnyVendorMatch() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""))
                || !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    private static boolean isVendorJ() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    private static boolean hasPropertyValueK() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    /**
     * Substring test on a property read with an empty default, matching the guard before Kappa.
     */
    private static boolean propertyContains() {
        return SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), "")
                .contains(decodeString(new char[]{}, ""));
    }

    private static boolean isPropertySetOrVendorL() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""))
                || isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    private static boolean isVendorM() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    /**
     * Empty or unset values fail before the case-insensitive comparison.
     */
    private static boolean isPropertyValueEqual() {
        String prop = SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), "");
        return !TextUtils.isEmpty(prop) && prop.equalsIgnoreCase(decodeString(new char[]{}, ""));
    }

    private static boolean hasPropertyValueN() {
        return !TextUtils.isEmpty(SystemPropertyReader.getProperty(decodeString(new char[]{}, ""), ""));
    }

    /**
     * Same feature test that opens the decision chain.
     */
    private static boolean isPropertySet() {
        return SystemPropertyReader.hasFeature(decodeString(new char[]{}, ""));
    }

    /**
     * Writes each decoded char back into the given array and returns a String built from it. A
     * non-empty array needs a non-empty key, since i % klen divides by the key length.
     */
    private static String decodeString(char[] chars, String key) {
        int klen = key.length();
        for (int i = 0; i < chars.length; i++) {
            char src = chars[i];
            // Chars above 255 are only XORed with the low byte of the key char; for example 321
            // with key char 97 gives 321 ^ 97 = 288, and the upper bits are kept.
            if (src > 255) {
                int ki = key.charAt(i % klen);
                chars[i] = (char) ((src ^ (255 & ki)) & 65535);
            } else {
                // Rotates the byte right by one; for src 3, (384 | 1) & 255 = 129.
                int b = (src << 7 | src >> 1) & 255;
                // Mixes in the position, so equal chars at different indexes decode differently;
                // at i = 0 with b = 129, c = 129 + 97 = 226.
                int c = (((((b + i) & 255) ^ i) & 255) + 97) & 255;
                // The two shifted parts never share a bit, so the XOR acts as a right rotation by
                // one: 226 becomes 113, and 113 - 159 wraps to 210.
                c = (((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 159) & 255;
                // Rotates left by five: 210 gives 64 | 26 = 90, and XOR with key char 97 yields
                // 59.
                c = (c << 5 & 255 | c >> 3 & 255) & 255;
                int ki = key.charAt(i % klen);
                chars[i] = (char) ((c ^ ki) & 255);
            }
        }
        return new String(chars);
    }

    private static boolean isKnownVendor() {
        return isManufacturerOrBrand(decodeString(new char[]{}, ""));
    }

    /**
     * A null or empty target never matches; otherwise case is ignored and either the manufacturer
     * or the brand is enough.
     */
    private static boolean isManufacturerOrBrand(String target) {
        return target != null && !target.isEmpty()
                && (target.equalsIgnoreCase(manufacturer) || target.equalsIgnoreCase(brand));
    }

}
