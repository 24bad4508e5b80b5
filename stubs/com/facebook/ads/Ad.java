// Stand-in for the Facebook Audience Network SDK's Ad: anything that can be loaded as an ad.
package com.facebook.ads;

/**
 * Declares no methods here, unlike the SDK's Ad, which has destroy and getPlacementId.
 */
public interface Ad {
}
