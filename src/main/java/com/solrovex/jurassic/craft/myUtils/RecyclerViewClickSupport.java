/*
 * Turns taps on RecyclerView rows into callbacks that carry the row's adapter position. One
 * instance is kept per list, in the list's tag under R.id.item_click_support. It sets a shared
 * click listener on each child as that child attaches, so rows created or recycled later are
 * covered too. The listener is read at click time, so it can be set or replaced after addTo.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrovex.jurassic.craft.R;

/**
 * Row taps for a RecyclerView: each attached row reports its adapter position to the listener.
 */
public class RecyclerViewClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at tap time and not stored at attach time, because a recycled
            // view can show another item. NO_POSITION, for example on a row being removed, is
            // dropped.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private RecyclerViewClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Gives the support already attached to this list, so adding twice keeps one listener.
     */
    public static RecyclerViewClickSupport addTo(RecyclerView view) {
        RecyclerViewClickSupport support = (RecyclerViewClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RecyclerViewClickSupport(view);
        }
        return support;
    }

    public RecyclerViewClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
