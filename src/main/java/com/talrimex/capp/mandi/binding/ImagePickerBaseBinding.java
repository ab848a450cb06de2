package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Base for the image picker: the list of chosen images, the camera and gallery icons and the OK
 * button.
 */
public abstract class ImagePickerBaseBinding extends ViewDataBinding {
    public final ImageView cameraIcon;
    public final ImageView galleryIcon;
    public final RecyclerView imageList;
    public final Button okButton;

    /**
     * The parameter order is camera, gallery, list, button. This differs from the slot order in
     * FragmentSelectImageBinding, where the list is slot 1, so the subclass casts each slot to
     * match.
     */
    protected ImagePickerBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView cameraIcon, ImageView galleryIcon, RecyclerView imageList, Button okButton) {
        super(bindingComponent, root, localFieldCount);
        this.cameraIcon = cameraIcon;
        this.galleryIcon = galleryIcon;
        this.imageList = imageList;
        this.okButton = okButton;
    }
}
