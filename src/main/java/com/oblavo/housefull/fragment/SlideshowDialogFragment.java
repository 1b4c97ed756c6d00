/*
 * Shows a list of gallery entries full-screen, one image per ViewPager page, starting at a chosen
 * index. onCreateView reads the Serializable "images" list and the "position" int from the
 * arguments, so both must be set before the fragment is shown. ImagePagerAdapter builds an
 * ImageView for each page from that same list, and Glide loads each image into it. Every page
 * change calls displayMetaInfo to update the counter and the name labels.
 */
package com.oblavo.housefull.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.model.ResultOfGalleryGetResponse;

import java.util.List;

/**
 * Full-screen pager over the gallery images passed in the "images" argument, opened at the
 * "position" argument. Shows "n of N" and the image name of the current page.
 */
public class SlideshowDialogFragment extends DialogFragment {

    private List<ResultOfGalleryGetResponse> images;
    private ViewPager viewPager;
    private TextView lblCount, lblTitle;
    /**
     * The index opened first; replaced by the "position" argument, which reads as 0 when it was
     * not put.
     */
    private int selectedPosition = 0;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for the full-screen no-title theme
        // to apply.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        lblCount = view.findViewById(R.id.lbl_count);
        lblTitle = view.findViewById(R.id.title);

        // The list travels through the Bundle as Serializable, so the caller must pass a
        // serializable list such as an ArrayList.
        images = (List<ResultOfGalleryGetResponse>) getArguments().getSerializable("images");
        selectedPosition = getArguments().getInt("position");

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });

        // Moves without animation, so the opening page appears directly.
        viewPager.setCurrentItem(selectedPosition, false);
        // setCurrentItem fires onPageSelected only when the page changes. Without this call,
        // opening at position 0 would leave both labels unset.
        displayMetaInfo(selectedPosition);
        return view;
    }

    private void displayMetaInfo(int position) {
        // Example: position 2 of five images reads "3 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
        lblTitle.setText(images.get(position).getImageName());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Same thumbnail path as GalleryAdapter.
            String pic = images.get(position).getImageName();
            // A null or empty name gives a blank page and starts no load.
            if (pic != null && pic.length() != 0) {
                // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, not the resized
                // result.
                Glide.with(container.getContext())
                        .load("https://www.images-host.example/restaurants/food-app/public/uploaded-images/thumbnail/" + pic)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.loadingtext)
                        .into(imageView);
            }

            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public int getCount() {
            // Gives zero pages until the arguments have been read.
            return (images == null) ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
