/*
 * Forwards each boolean result from a CallbackUtil.BooleanListener caller to
 * MootWriteFragmentView.onFlag, pairing it with the view instance captured by create.
 */
package com.naver.plug.moot.ui.write;

import com.naver.plug.cafe.util.CallbackUtil;

final class MootWriteBooleanListener implements CallbackUtil.BooleanListener {

    private final MootWriteFragmentView view;

    private MootWriteBooleanListener(MootWriteFragmentView view){
        this.view = view;
    }

    public static CallbackUtil.BooleanListener create(MootWriteFragmentView view){
        return new MootWriteBooleanListener(view);
    }

    @Override
    public void onResult(boolean flag) {
        MootWriteFragmentView.onFlag(view, flag);
    }
}
