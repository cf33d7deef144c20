/*
 * Shows one image per list entry in a RecyclerView, where each entry is a drawable resource id.
 * The item count is the list size, and each bind sets the id at that position.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.demo.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Only the reference is stored, so changes made to the list elsewhere appear only after a
     * notify call.
     */
    private final List<Integer> imageList;
    private LayoutInflater inflater;

    public CardAdapter(Context context, List<Integer> imageList) {
        this.imageList = imageList;
        // The inflater is built once from the constructor's context and reused for every new row.
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_center_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        int imageResId = imageList.get(position);
        holder.imageView.setImageResource(imageResId);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public CardViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
