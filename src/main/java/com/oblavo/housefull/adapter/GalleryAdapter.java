/*
 * Shows gallery thumbnails in a grid, each row loading a resized image through Glide from a fixed
 * thumbnail base URL plus the post's image name. The holders do not deliver taps.
 * RecyclerTouchListener, built with the RecyclerView and a ClickListener, turns raw touch events
 * into onClick and onLongClick calls on that interface. Each call passes the row view under the
 * finger and its position.
 */
package com.oblavo.housefull.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.model.ResultOfGalleryGetResponse;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ResultOfGalleryGetResponse> listOfPosts;
    private Context context;

    /**
     * Callbacks fired by RecyclerTouchListener; position is the child's position in the
     * RecyclerView at the moment of the touch.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public GalleryAdapter(List<ResultOfGalleryGetResponse> listOfPosts, Context context) {
        this.context = context;
        this.listOfPosts = listOfPosts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_layout, parent, false);

        // The holder receives the same list and context references the adapter holds.
        CustomViewHolder viewHolder = new CustomViewHolder(itemView, context, listOfPosts);
        Log.e("GalleryAdapterNew","onCreateViewHolder");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            String imageName = listOfPosts.get(position).getImageName();
            String thumbnailUrl;
            // An empty image name makes no request and shows no image.
            if (imageName.length() != 0) {
                thumbnailUrl = "https://www.images-host.example/restaurants/food-app/public/uploaded-images/thumbnail/" + imageName;
                // Decodes at 120 by 100 pixels, caches the downloaded original on disk, and shows
                // a loading drawable until the image arrives.
                Glide.with(context)
                        .load(thumbnailUrl)
                        .override(120, 100)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.loadingtext)
                        .into(((GalleryAdapter.CustomViewHolder) holder).thumbnail);
            } else {
                // Clearing cancels a load still pending from the holder's previous row, so an old
                // thumbnail can't appear after the image is set to null.
                Glide.clear(((GalleryAdapter.CustomViewHolder) holder).thumbnail);
                ((GalleryAdapter.CustomViewHolder) holder).thumbnail.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of zero.
        return (null != listOfPosts ? listOfPosts.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        Context context;
        List<ResultOfGalleryGetResponse> listOfPosts;

        public CustomViewHolder(View view, Context context, List<ResultOfGalleryGetResponse> listOfPosts) {
            super(view);

            this.context = context;
            this.listOfPosts = listOfPosts;

            view.setOnClickListener(this);
            Log.e("GalleryAdapter", "CustomViewHolder" + listOfPosts.size());
            thumbnail = view.findViewById(R.id.country_photo);

        }

        @Override
        public void onClick(View v){
        }
    }

    /**
     * Watches the touch events of the RecyclerView given to its constructor and reports taps and
     * long presses on its rows, without consuming any event.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private  GalleryAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView,final  GalleryAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector decides what counts as a tap or a long press; returning true from
            // onSingleTapUp makes onTouchEvent report the finger-up of a single tap as handled.
            gestureDetector =new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override public void onLongPress(MotionEvent e) {
                    // Long presses arrive through this callback, not through
                    // onInterceptTouchEvent, so the child is looked up here from the press
                    // coordinates; a press over empty space reports nothing.
                    View child = recycleView.findChildViewUnder(e.getX(),e.getY());
                    if (child != null && clickListener != null){
                        clickListener.onLongClick(child,recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(),e.getY());
            // Only the event the detector reports as handled, the finger-up of a tap, triggers
            // onClick; because of short-circuiting, the detector sees an event only when a child
            // lies under it and a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)){
                clickListener.onClick(child,rv.getChildPosition(child));
            }
            // Returning false never intercepts, so scrolling and the rows' own touch handling
            // still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
    }
}
