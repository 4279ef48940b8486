/*
 * Shadows Camera so that open() always throws, letting a test follow the scanner's path for a
 * camera it cannot open.
 */
package org.galdarix.housekeeper.com;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** A camera another app holds: opening it fails as Android's camera service refuses. */
@Implements(Camera.class)
public class ShadowBusyCamera extends ShadowCamera {
    @Implementation
    protected static Camera open() {
        throw new RuntimeException("Fail to connect to camera service");
    }
}
