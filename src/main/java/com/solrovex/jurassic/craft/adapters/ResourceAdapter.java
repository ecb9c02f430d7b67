/*
 * Lists Resources entries as dialogue_row_item cards in a RecyclerView. Each card shows the
 * entry's name rendered from HTML and is tinted with the entry's color. The holder finds the card
 * and text view once, and onBindViewHolder sets both for each position.
 */
package com.solrovex.jurassic.craft.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovex.jurassic.craft.R;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ModelViewHolder> {

    List<Resources> models;
    Context mContext;

    public ResourceAdapter(List<Resources> models, Context context) {
        this.models = models;
        this.mContext = context;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialogue_row_item, viewGroup, false);
        return new ModelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int i) {
        // A null name hides the text; a recycled holder with a name shows it again.
        if (models.get(i).getName()!=null){
            holder.mDescription.setVisibility(View.VISIBLE);
            // Html.fromHtml turns markup into styled text, so a name wrapped in bold tags shows in
            // bold.
            holder.mDescription.setText(Html.fromHtml(models.get(i).getName()));
        }else {
            holder.mDescription.setVisibility(View.GONE);
        }
        // Color.parseColor accepts a string such as #FF8800 or a color name it knows and throws
        // IllegalArgumentException on anything else. Every entry needs such a color, and it is
        // applied whether or not the name is shown.
        holder.cv.setCardBackgroundColor(Color.parseColor(models.get(i).getColor()));
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it stands, so changes to it need a notify call before the
        // view catches up.
        return models.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView mDescription;

        ModelViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.card_resource);
            mDescription = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
