/*
 * Installs MultiDex right after the base context is attached, so classes in secondary dex files
 * can be loaded.
 */
package com.prirenia.BGL_2020;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class RootApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
