/*
 * Forwards a click on one feature row to its adapter, carrying the product that row was bound to,
 * so the adapter can open that product's detail.
 */
package com.allefen.automate.inappbilling;

import android.view.View;

final class FeatureClickListener implements View.OnClickListener{
  private final PremiumFeatureAdapter adapter;
  private final PremiumProduct product;

  FeatureClickListener(PremiumFeatureAdapter adapter, PremiumProduct product) {
    this.adapter = adapter;
    this.product = product;
  }

  @Override public void onClick(View view) {
    adapter.onProductClicked(product, view);
  }

}
