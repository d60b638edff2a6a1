package com.prisario.crop;

/**
 * The name the theme picker starts the crop by; it is Crop.
 */
public class CropHelper extends Crop {

    private CropHelper() {
        super(null, null);
    }

    public static class CropOptions extends Crop.Options {
    }
}
