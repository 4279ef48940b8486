/* Stand-in for KJFrame's SupportFragment (not served): a support-library Fragment. */
package org.kymjs.kjframe.ui;

import android.support.v4.app.Fragment;

public abstract class SupportFragment extends Fragment {
}
