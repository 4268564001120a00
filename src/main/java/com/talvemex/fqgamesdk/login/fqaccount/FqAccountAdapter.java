/*
 * Lists account names in the drop-down RecyclerView; a row click reports its position to the
 * listener the owner supplied.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvemex.fqgamesdk.utils.AppUtils;

import java.util.List;

public class FqAccountAdapter extends RecyclerView.Adapter<FqAccountViewHolder> {
    private List<String> accounts;

    private OnItemClickListener itemListener;

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FqAccountAdapter(List<String> accounts, OnItemClickListener listener) {
        this.accounts = accounts;
        this.itemListener = listener;
    }

    @Override
    public FqAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the AppUtils context and attachToRoot false, since RecyclerView adds the
        // row itself. The one shared listener goes to every holder.
        View view = LayoutInflater.from(AppUtils.getContext()).inflate(
                AppUtils.getResourceId("item_fq_account", "layout"), parent, false);
        return new FqAccountViewHolder(view, itemListener);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(FqAccountViewHolder holder, int position) {
        // Binding stores the position in the holder, so a reused row reports its current index
        // when clicked.
        holder.bind(accounts.get(position), position);
    }
}
