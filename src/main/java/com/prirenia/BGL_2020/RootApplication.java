package com.prirenia.BGL_2020;

import android.app.Application;
import android.content.Context;

import b.m.a_2;

public class RootApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.l(this);
    }
}
