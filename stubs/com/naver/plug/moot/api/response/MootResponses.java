// Stand-in for the Naver Cafe SDK's MootResponses (com.naver.glink:cafe-sdk): the Moot API replies.
package com.naver.plug.moot.api.response;

public class MootResponses {

    /** The reply to posting an article to a board. */
    public static class MootBoardPostResponse {
    }
}
