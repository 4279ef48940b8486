/* Stand-in for KJFrame's KJFragment (not served): a framework Fragment. */
package org.kymjs.kjframe.ui;

import android.app.Fragment;

public abstract class KJFragment extends Fragment {
}
