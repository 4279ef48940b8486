/* Stand-in for Android-Image-Cropper's CropImageView options (not served in a support-library form). */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
