/*
 * Routes clicks on any view it is attached to into MootWriteFragmentView.onPrimaryClick, passing
 * both the captured fragment view and the clicked target.
 */
package com.naver.plug.moot.ui.write;

import android.view.View;

final class MootWriteClickListener implements View.OnClickListener {

    private final MootWriteFragmentView view;

    private MootWriteClickListener(MootWriteFragmentView view){
        this.view = view;
    }

    public static View.OnClickListener create(MootWriteFragmentView view){
        return new MootWriteClickListener(view);
    }

    @Override
    public void onClick(View target) {
        MootWriteFragmentView.onPrimaryClick(view, target);
    }
}
