package com.jalralin.collagemaker.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service. A purchase answers unpaid unless a test's own call
 * to pay has paid for that product; the answer comes through the listener on the main thread.
 */
public enum BillingManager {
    INSTANCE;

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mPaid = new HashSet<>();

    /** The buyer's payment for the product goes through. */
    public void pay(String productId) {
        mPaid.add(productId);
    }

    public boolean isPurchased(String productId) {
        return mPaid.contains(productId);
    }

    public void purchase(final String productId, final PurchaseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, isPurchased(productId));
            }
        });
    }
}
