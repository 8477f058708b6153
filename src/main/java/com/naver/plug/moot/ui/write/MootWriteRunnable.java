/*
 * Lets a deferred task be posted as a Runnable; running it calls MootWriteFragmentView.runPending
 * with the captured view.
 */
package com.naver.plug.moot.ui.write;

final class MootWriteRunnable implements Runnable {

    private final MootWriteFragmentView view;

    private MootWriteRunnable(MootWriteFragmentView view){
        this.view = view;
    }

    public static Runnable create(MootWriteFragmentView view){
        return new MootWriteRunnable(view);
    }

    @Override
    public void run() {
        MootWriteFragmentView.runPending(view);
    }
}
