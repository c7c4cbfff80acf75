// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper),
// which the build cannot have: how the picture is fitted while cropping.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }
}
