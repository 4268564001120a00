/*
 * Holds one account row and forwards its clicks with the row's last bound position.
 */
package com.talvemex.fqgamesdk.login.fqaccount;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class FqAccountViewHolder extends RecyclerView.ViewHolder {
    private TextView accountText;
    private FqAccountAdapter.OnItemClickListener listener;
    private int position;

    public FqAccountViewHolder(View itemView, FqAccountAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        // The click listener is set once here but reads the position field at click time. After
        // bind reuses this holder for another row, the new position is the one reported.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FqAccountViewHolder.this.listener.onItemClick(FqAccountViewHolder.this.position);
            }
        });
        this.accountText = (TextView) itemView.findViewById(AppUtils.getResourceId("fq_account_tv", "id"));
    }

    public void bind(String account, int position) {
        this.position = position;
        this.accountText.setText(account);
    }
}
