// Stand-in for Facebook's Audience Network: the error an ad listener is handed.
package com.facebook.ads;

public class AdError {
}
