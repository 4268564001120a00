/*
 * Delete handler for one account row; it forwards its stored position to the adapter's listener.
 */
package com.talvemex.fqgamesdk.login.second.select;

import android.view.View;

class AccountDeleteListener implements View.OnClickListener {
    int position;
    AccountAdapter adapter;

    @Override
    public void onClick(View v) {
        adapter.listener.onAccountDelete(position);
    }
}
