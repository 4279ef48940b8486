package org.galdarix.housekeeper.com.zing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
