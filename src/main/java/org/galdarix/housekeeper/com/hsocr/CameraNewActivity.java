package org.galdarix.housekeeper.com.hsocr;

import android.app.Activity;

public class CameraNewActivity extends Activity {
}
