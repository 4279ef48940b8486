package org.galdarix.housekeeper.com.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the H5 container screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
