/*
 * Shows menu categories as tiles in a RecyclerView, each with a name and an image fetched by Glide
 * from the category's image string. The caller passes the list and the row layout. The holder
 * looks up txt_menu_name and image_menu in that layout, so any layout passed here must contain
 * both ids. Taps are forwarded, with the tile's adapter position, to a listener that is installed
 * later through setClickListener.
 */
package com.oblavo.housefull.home.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblavo.housefull.R;
import com.oblavo.housefull.clickListener.MenuCategoryClickListener;
import com.oblavo.housefull.home.menu.model.MenuCategoryResponse;

import java.util.List;

/**
 * Binds menu category tiles into the row layout passed by the caller (food_item). A tap on a tile
 * goes to the listener.
 */
public class MenuCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MenuCategoryResponse> menuList;
    private int rowLayout;
    private Context context;
    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private MenuCategoryClickListener clickListener;

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        ImageView imageView;

        public CustomViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_menu_name);
            imageView = itemView.findViewById(R.id.image_menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View itemView) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item has been
                // removed and layout has not run yet, so the listener can receive -1.
                clickListener.onMenuCategoryClick(itemView, getAdapterPosition());
            }
        }
    }

    public MenuCategoryAdapter(List<MenuCategoryResponse> menuList, int rowLayout, Context context) {
        this.menuList = menuList;
        this.context = context;
        this.rowLayout = rowLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new MenuCategoryAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder viewHolder = (CustomViewHolder) holder;
        MenuCategoryResponse menu = menuList.get(position);
        viewHolder.name.setText(menu.getMenuName());
        // If the image string is null, length() throws inside this try and the catch handles it,
        // so the tile shows only its name.
        try {
            // menu_image is loaded as the server sends it (a full URL).
            String menuImage = menu.getMenuImage();
            if (menuImage.length() != 0) {
                Glide.with(context)
                        .load(menuImage)
                        .crossFade()
                        .placeholder(R.drawable.ic_background_filler)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClickListener(MenuCategoryClickListener menuCategoryClickListener) {
        this.clickListener = menuCategoryClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (null == menuList ? 0 : menuList.size());
    }
}
