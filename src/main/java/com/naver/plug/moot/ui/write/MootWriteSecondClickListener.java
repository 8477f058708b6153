/*
 * Sends clicks to MootWriteFragmentView.onSecondaryClick with the captured view and the clicked
 * target, separate from the primary click route.
 */
package com.naver.plug.moot.ui.write;

import android.view.View;

final class MootWriteSecondClickListener implements View.OnClickListener {

    private final MootWriteFragmentView view;

    private MootWriteSecondClickListener(MootWriteFragmentView view){
        this.view = view;
    }

    public static View.OnClickListener create(MootWriteFragmentView view){
        return new MootWriteSecondClickListener(view);
    }

    @Override
    public void onClick(View target) {
        MootWriteFragmentView.onSecondaryClick(view, target);
    }
}
