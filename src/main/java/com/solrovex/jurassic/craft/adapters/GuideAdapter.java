/*
 * Shows a list of AddonModel entries in a RecyclerView, one view_item card per entry with its name
 * and icon. onCreateViewHolder inflates the card and ModelViewHolder looks up its views once.
 * onBindViewHolder then fills them for each position, loading the icon through Picasso at a fixed
 * size taken from dimension resources. The list is held by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.solrovex.jurassic.craft.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovex.jurassic.craft.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ModelViewHolder> {

    List<AddonModel> guidLines;
    Context mContext;


    public GuideAdapter(List<AddonModel> guidLines, Context context) {
        this.guidLines = guidLines;
        this.mContext = context;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false applies the layout's params while
        // leaving the attaching to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item, viewGroup, false);
        return new ModelViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ModelViewHolder holder, int i) {
        // A null name hides the text view; a recycled row with a name shows it again.
        if (guidLines.get(i).getmAddonName() != null) {
            holder.mDescription.setVisibility(View.VISIBLE);
            holder.mDescription.setText(guidLines.get(i).getmAddonName());
        } else {
            holder.mDescription.setVisibility(View.GONE);
        }

        // An icon of 0 is treated as no icon and hides the image; as with the name, a recycled
        // row with an icon shows it again.
        if (guidLines.get(i).getmAddonIcon() != 0) {
            holder.mImage.setVisibility(View.VISIBLE);
            // The icon int is loaded as a drawable resource id. getDimension returns pixels as a
            // float and the int cast truncates, so 96.6 px becomes a 96 px target.
            Picasso.with(mContext).load(guidLines.get(i).getmAddonIcon()).resize((int) mContext.getResources().getDimension(R.dimen.image_width),
                    (int) mContext.getResources().getDimension(R.dimen.image_height)).into(holder.mImage);
        } else {
            holder.mImage.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the count follows changes made to the caller's list.
        return guidLines.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView mDescription;
        ImageView mImage;

        ModelViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            mDescription = (TextView) itemView.findViewById(R.id.tv_guide_name);
            mImage = (ImageView) itemView.findViewById(R.id.img_desc);
        }
    }

}
