package org.galdarix.housekeeper.com.activity;

import android.app.Activity;

public class CashierActivity extends Activity {
}
