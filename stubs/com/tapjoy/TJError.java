// Stand-in for the Tapjoy SDK's TJError (com.tapjoy:tapjoy-android-sdk): a failed placement
// request's error. Requests do not fail here.
package com.tapjoy;

public class TJError {
}
