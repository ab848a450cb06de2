/*
 * Loads the paths of the device's images off the main thread, newest first, into a list that the
 * grid adapter reads. Each tap toggles an image's selected flag, while a counter keeps the number
 * selected within the intent's limit. OK collects the flagged images as the result. The toolbar
 * action finishes with no result.
 */
package com.talrimex.capp.mandi.activities;

import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.adapters.ImageSelectAdapter;
import com.talrimex.capp.mandi.binding.ImageSelectBinding;
import com.talrimex.capp.mandi.model.Image;
import com.talrimex.capp.mandi.utils.MessageUtils;

import java.util.ArrayList;

/**
 * Gallery picker: shows the device's images, newest first, and lets up to "limit" of them be
 * picked; OK returns them as the Parcelable list "images".
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageSelectBinding binding;
    private ArrayList<Image> images = new ArrayList<>();
    private ImageSelectAdapter adapter;
    private int limit;
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_select);
        // A missing "limit" extra gives 0, so no image can be selected.
        limit = getIntent().getIntExtra("limit", 0);
        binding.toolbar.titleText.setText(R.string.title_select_images);
        binding.toolbar.ivAction.setOnClickListener(this);
        binding.btnOk.setOnClickListener(this);

        adapter = new ImageSelectAdapter(this, images);
        // Three columns, as the grid declares, less the two gaps between them.
        adapter.setItemSize((getResources().getDisplayMetrics().widthPixels
                - 2 * binding.gridViewImageSelect.getHorizontalSpacing()) / 3);
        binding.gridViewImageSelect.setAdapter(adapter);
        binding.gridViewImageSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Image image = images.get(position);
                // Deselecting is always allowed, but selecting is refused once the count has
                // reached the limit. Example: with limit 3 and three picked, a fourth tap shows
                // the message and changes nothing.
                if (!image.isSelected && selectedCount >= limit) {
                    MessageUtils.showMessage(ImageSelectActivity.this, getString(R.string.msg_image_limit, limit), Toast.LENGTH_SHORT);
                    return;
                }
                image.isSelected = !image.isSelected;
                // The counter moves with the flag, so it equals the number of flagged images.
                selectedCount += image.isSelected ? 1 : -1;
                adapter.notifyDataSetChanged();
            }
        });
        loadImages();
    }

    private void loadImages() {
        binding.progressBarImageSelect.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, ArrayList<Image>>() {
            @Override
            protected ArrayList<Image> doInBackground(Void... voids) {
                ArrayList<Image> list = new ArrayList<>();
                // Reads only the DATA column, the file path, sorted by DATE_ADDED descending so
                // the newest come first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor gives an empty list, which leads to the no-images text.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(new Image(cursor.getString(0), false));
                    }
                    cursor.close();
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<Image> list) {
                binding.progressBarImageSelect.setVisibility(View.GONE);
                // The list is filled on the main thread in onPostExecute, the same thread on which
                // the adapter reads it and taps change it.
                images.addAll(list);
                adapter.notifyDataSetChanged();
                if (images.isEmpty()) {
                    binding.textViewError.setText(R.string.no_images_found);
                    binding.textViewError.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Any other click, the toolbar action, finishes without setResult, so the caller sees the
        // default canceled result.
        if (v.getId() == R.id.btn_ok) {
            ArrayList<Image> selected = new ArrayList<>();
            for (Image image : images) {
                if (image.isSelected) {
                    selected.add(image);
                }
            }
            // The result follows the grid order, newest first, not the order of tapping.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", selected));
        }
        finish();
    }
}
