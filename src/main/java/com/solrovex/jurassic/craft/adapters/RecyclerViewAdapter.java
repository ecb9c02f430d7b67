/*
 * Renders a mixed list in one RecyclerView: AddonModel entries as item_level_select rows and every
 * other element as an ad_item row bound from a Data object. getItemViewType picks the kind from
 * the element's class and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder asks getItemViewType again to choose the cast and the fields to fill. Every
 * non-AddonModel element is cast to Data when bound, so the list may hold only those two types.
 * Icons are loaded with Picasso and fitted to the image view.
 */
package com.solrovex.jurassic.craft.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovex.jurassic.craft.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Typed as Object so addon and ad entries can be interleaved. The adapter reads this list
     * directly and keeps no copy.
     */
    private final List<Object> mAddonsList;


    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so all three must stay in step.
     */
    private static final int ADDON_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public RecyclerViewAdapter(Context context, List<Object> addonsList) {
        this.mContext = context;
        this.mAddonsList = addonsList;
    }

    @Override
    public int getItemCount() {
        return mAddonsList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any element that is not an AddonModel counts as an ad: a list of addon, data, addon
        // gives types 0, 1, 0.
        if (mAddonsList.get(position) instanceof AddonModel) {
            return ADDON_ITEM_VIEW_TYPE;
        } else {
            return AD_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder viewHolder;

        // RecyclerView pools holders by view type, so a holder made here is only bound to
        // positions of the same type, which is what makes the casts in onBindViewHolder hold.
        switch (viewType) {
            case ADDON_ITEM_VIEW_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select, parent, false);
                viewHolder = new AddonModelViewHolder(v);
                break;
            case AD_VIEW_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
                viewHolder = new AdViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select, parent, false);
                viewHolder = new AddonModelViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the element rather than read from the holder. The two agree
        // as long as the list is never changed without notifying the adapter.
        switch (getItemViewType(position)) {
            case ADDON_ITEM_VIEW_TYPE:
                AddonModel addonModel = (AddonModel) mAddonsList.get(position);
                // Hiding on a null name is undone when the holder is reused for a named row.
                if (addonModel.getmAddonName() != null) {
                    ((AddonModelViewHolder) holder).mAddonName.setVisibility(View.VISIBLE);
                    ((AddonModelViewHolder) holder).mAddonName.setText(addonModel.getmAddonName());
                } else {
                    ((AddonModelViewHolder) holder).mAddonName.setVisibility(View.GONE);
                }
                // An icon of 0 means no icon; the hidden image is likewise shown again on reuse.
                if (addonModel.getmAddonIcon() != 0) {
                    ((AddonModelViewHolder) holder).mIcon.setVisibility(View.VISIBLE);
                    // fit() waits until the image view is measured and scales the drawable to its
                    // bounds, so the row layout decides the icon size.
                    Picasso.with(mContext).load(addonModel.getmAddonIcon()).fit().into(((AddonModelViewHolder) holder).mIcon);
                } else {
                    ((AddonModelViewHolder) holder).mIcon.setVisibility(View.GONE);
                }
                break;
            case AD_VIEW_TYPE:
                // Throws ClassCastException if the element is neither an AddonModel nor a Data.
                Data data = (Data) mAddonsList.get(position);
                if (data.getName() != null) {
                    ((AdViewHolder) holder).mAddonName.setVisibility(View.VISIBLE);
                    ((AdViewHolder) holder).mAddonName.setText(data.getName());
                } else {
                    ((AdViewHolder) holder).mAddonName.setVisibility(View.GONE);
                }

                // Only the image content is replaced here; the ad row's image view keeps the
                // visibility its layout gives it.
                Picasso.with(mContext).load(data.getIcon()).fit().into(((AdViewHolder) holder).mIcon);
                break;
        }
    }

    public static class AddonModelViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mAddonName;

        AddonModelViewHolder(View itemView) {
            super(itemView);
            mAddonName = (TextView) itemView.findViewById(R.id.txt_title);
            mIcon = (ImageView) itemView.findViewById(R.id.img_title);
        }
    }

    /**
     * Both holders look up txt_title and img_title, so item_level_select and ad_item must each
     * define views with those ids.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mAddonName;

        AdViewHolder(View itemView) {
            super(itemView);
            mAddonName = (TextView) itemView.findViewById(R.id.txt_title);
            mIcon = (ImageView) itemView.findViewById(R.id.img_title);
        }
    }

}
