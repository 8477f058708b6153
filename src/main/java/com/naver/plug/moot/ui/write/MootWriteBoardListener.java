/*
 * Adapts a board-selection callback to the fragment view: create wraps the given
 * MootWriteFragmentView, and each selected Board is passed with that view to the static
 * MootWriteFragmentView.onBoardSelected.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;

final class MootWriteBoardListener implements BoardSelector.OnBoardSelectedListener {

    private final MootWriteFragmentView view;

    private MootWriteBoardListener(MootWriteFragmentView view){
        this.view = view;
    }

    public static BoardSelector.OnBoardSelectedListener create(MootWriteFragmentView view){
        return new MootWriteBoardListener(view);
    }

    @Override
    public void onBoardSelected(Board board) {
        MootWriteFragmentView.onBoardSelected(view, board);
    }
}
