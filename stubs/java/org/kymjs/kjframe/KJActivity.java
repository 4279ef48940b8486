/*
 * Stand-in for KJFrame's KJActivity (not served). onCreate runs setRootView(), initData() and
 * initWidget() in that order; aty is the activity itself.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class KJActivity extends Activity {

    public Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void showActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void showActivity(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
