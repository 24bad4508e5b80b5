// Stand-in for the Facebook Audience Network SDK's AdError: why an ad failed to load.
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
