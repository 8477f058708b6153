// Stand-in for the Tapjoy SDK's TJActionRequest (com.tapjoy:tapjoy-android-sdk): a purchase or
// reward request from shown content. The stand-in's content makes none.
package com.tapjoy;

public interface TJActionRequest {
}
