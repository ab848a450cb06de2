package com.talrimex.capp.mandi.transformations;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops profile pictures and avatars to a circle.
 */
public class ImageTransform extends CircleCrop {
}
