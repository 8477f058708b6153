// Stand-in for the Naver Cafe SDK's BoardSelector (com.naver.glink:cafe-sdk): only its listener type.
package com.naver.plug.moot.ui.articles;

import com.naver.plug.moot.model.lounge.Board;

public class BoardSelector {

    public interface OnBoardSelectedListener {
        void onBoardSelected(Board board);
    }
}
