// Stand-in for NotchFit's OnNotchCallBack (com.wcl:notchfit).
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
