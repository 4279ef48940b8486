/* Stand-in for KJFrame's image loader (not served); the app only creates it. */
package org.kymjs.kjframe;

public class KJBitmap {
}
