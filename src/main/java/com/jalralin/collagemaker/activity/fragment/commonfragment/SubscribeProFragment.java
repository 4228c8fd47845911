/*
 * Shows the pro page: the close button dismisses it, and the buy button starts a purchase of
 * PRODUCT_PRO through BillingManager with this fragment as the listener. onPurchaseResult ignores
 * results that arrive after the fragment has left and shows a hint when the purchase is not paid.
 * On payment it records the SubscribePro flag, dismisses the page and adds ProCelebrateFrament to
 * the same container.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.c;

import com.inshot.neonphotoeditor.R;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.BillingManager;

import unnamed.AppLog;
import unnamed.BaseFragment;

/**
 * The pro page. Subscribing goes through billing; only a paid purchase sets "SubscribePro", which
 * opens every lock (c.i) and tells the open panels, and then the celebration plays.
 */
public class SubscribeProFragment extends BaseFragment implements BillingManager.PurchaseListener {

    public static final String PRODUCT_PRO = "com.inshot.neonphotoeditor.pro";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_pro_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The PRO_FROM argument is only logged, and it is logged as null when there are no
        // arguments.
        AppLog.log("SubscribeProFragment", "from " + (getArguments() == null ? null : getArguments().getString("PRO_FROM")));
        view.findViewById(R.id.pro_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.pro_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager.INSTANCE.purchase(PRODUCT_PRO, SubscribeProFragment.this);
            }
        });
    }

    @Override
    public void onPurchaseResult(String productId, boolean paid) {
        if (!isAdded()) {
            return;
        }
        if (!paid) {
            Toast.makeText(mContext, R.string.pro_not_paid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The container id is read before dismiss, while the view is still attached, so the
        // celebration page can go into the same container.
        int containerId = ((View) getView().getParent()).getId();
        dismiss();
        AppPreferences.getPreferences(mContext).edit().putBoolean("SubscribePro", true).apply();
        c.addFragment(mActivity, ProCelebrateFrament.class, null, containerId, true, false);
    }

    public boolean isShowing() {
        return isAdded() && isVisible();
    }

    public void dismiss() {
        c.removeFragment(mActivity, SubscribeProFragment.class);
    }
}
