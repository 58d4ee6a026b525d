package com.gallaria.batterylab.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.MaterialToolbar;

/** The app's top bar: a Material toolbar whose title is centred. */
public class CenteredTopAppBar extends MaterialToolbar {
    public CenteredTopAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitleCentered(true);
    }
}
