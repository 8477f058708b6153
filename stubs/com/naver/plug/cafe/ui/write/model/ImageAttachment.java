// Stand-in for the Naver Cafe SDK's ImageAttachment (com.naver.glink:cafe-sdk): an image attached
// to an article being written.
package com.naver.plug.cafe.ui.write.model;

public class ImageAttachment {
}
