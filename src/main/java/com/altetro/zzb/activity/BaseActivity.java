package com.altetro.zzb.activity;

import android.app.Activity;

/**
 * This is an empty base class that adds nothing to Activity.
 */
public class BaseActivity extends Activity {
}
