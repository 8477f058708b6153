// Stand-in for the Naver Cafe SDK's Moot lounge Board (com.naver.glink:cafe-sdk): a board an article
// is written to.
package com.naver.plug.moot.model.lounge;

public class Board {
}
