// Stand-in for Google Play services Api (play-services-base): names an API a GoogleApiClient adds,
// with its options type O.
package com.google.android.gms.common.api;

public class Api<O> {
}
