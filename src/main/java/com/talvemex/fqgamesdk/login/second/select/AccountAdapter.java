/*
 * Base for account list adapters; the row listeners below report delete and click through its
 * listener field.
 */
package com.talvemex.fqgamesdk.login.second.select;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AccountAdapter extends RecyclerView.Adapter {
    OnAccountActionListener listener;

    interface OnAccountActionListener {
        void onAccountDelete(int position);

        void onAccountClick(int position);
    }
}
