// Stand-in for Facebook's Audience Network, an ad service that is not rebuilt: no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
