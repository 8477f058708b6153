package com.fennotec;

public final class R
{
    private R(){}
}
