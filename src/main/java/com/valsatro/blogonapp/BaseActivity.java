package com.valsatro.blogonapp;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the app's screens. Subclasses rely on FragmentActivity for
 * getSupportFragmentManager(); nothing is added here.
 */
public class BaseActivity extends FragmentActivity {

}
