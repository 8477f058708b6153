// Stand-in for the Naver Cafe SDK's write Content model (com.naver.glink:cafe-sdk); only imported.
package com.naver.plug.cafe.ui.write.model;

public class Content {
}
