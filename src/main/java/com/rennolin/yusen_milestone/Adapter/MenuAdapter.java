/*
 * Feeds a navigation drawer list where row 0 is a header showing a profile image, name and email,
 * and each later row shows one title and icon taken from two parallel arrays. getItemViewType
 * picks the header type only for position 0, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, shifting item positions back by one to index the arrays. Row clicks
 * go to the listener registered through setOnItemClickLister, which receives the clicked view and
 * the row's adapter position.
 */
package com.rennolin.yusen_milestone.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private String[] mNavTitles;
    private int[] mIcons;
    private String name;
    private String email;
    private int profile;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOGOUT = 2;
    private Context context;
    private MenuAdapter.OnItemSelecteListener mListener;

    /**
     * The arrays are stored by reference, not copied; Icons needs at least as many entries as
     * Titles, because each item row reads both arrays at the same index.
     */
    public MenuAdapter(HomeActivity activity,
                      String[] Titles, int[] Icons, String Name,String Email , int Profile){
        mNavTitles = Titles;
        mIcons = Icons;
        name = Name;
        email = Email;
        profile = Profile;
        // Only the application context is kept, so the adapter holds no reference to the activity
        // itself.
        context = activity.getApplicationContext();

    }

    public interface OnItemSelecteListener {
        void onItemSelected(View caller, int index);
    }

    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_list_adapter, parent, false);
            MenuAdapter.ViewHolder viewItem = new MenuAdapter.ViewHolder(view,viewType);
            return viewItem;
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_header_main, parent, false);
            MenuAdapter.ViewHolder vhHeader = new MenuAdapter.ViewHolder(view,viewType);
            return vhHeader;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder holder, int position) {
        // Holderid records the type chosen when the holder was created, so a header holder is
        // bound with profile data and an item holder with array data. Example: with titles A, B
        // and C the rows are header, A, B, C, and position 2 reads index 1, which is B.
        if(holder.Holderid == TYPE_ITEM) {
            holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of our Titles
            holder.imageView.setImageResource(mIcons[position -1]);// Settings the image with array of our icons
        }else{
            holder.profile.setImageResource(profile);
            holder.Name.setText(name);
            holder.email.setText(email);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; with three titles this returns 4.
        return mNavTitles.length+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * This must be called before any row is clicked, because the click handler calls mListener
     * directly.
     */
    public void setOnItemClickLister(OnItemSelecteListener listener) {
        mListener = listener;
    }


    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        int Holderid;
        TextView textView;
        ImageView imageView;
        ImageView profile;
        TextView Name;
        TextView email;
        LinearLayout menu_item,logout;

        public ViewHolder(View itemView,int ViewType) {
            super(itemView);
            if(ViewType == TYPE_ITEM) {
                menu_item = (LinearLayout) itemView.findViewById(R.id.menu_item);
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                Holderid = TYPE_ITEM;
            }
            else{
                Name = (TextView) itemView.findViewById(R.id.Name);
                email = (TextView) itemView.findViewById(R.id.Email);
                profile = (ImageView) itemView.findViewById(R.id.circleView);
                Holderid = TYPE_HEADER;
            }
            // getAdapterPosition is read at click time, so the reported index follows the row's
            // current place; the header reports 0 and item rows report their array index plus one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(v, getAdapterPosition());
                }
            });

        }

    }
}
