/*
 * Shows premium products in a pager and two lists, opens a bottom sheet with one product's
 * details, and buys or restores products through an in-app billing processor. onCreate wires the
 * views and adapters, then starts the billing processor. Its callbacks (initialized, error,
 * purchased, history restored) fill prices from the store, record owned products in the injected
 * PremiumManager and refresh both lists. Purchases and restores start from the unlock-all button,
 * the detail price, the restore button or the menu item, and the purchase result comes back
 * through onActivityResult. Back and home collapse the bottom sheet before the screen can close.
 */
package com.allefen.automate.inappbilling;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.lib.CircleIndicator;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class PremiumActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Set by AndroidInjection in onCreate. Supplies the three product lists and the feature map
     * whose prices onBillingInitialized fills, and records purchases.
     */
    @Inject PremiumManager productRepository;
    @Inject ThemeManager themeManager;

    @BindView(R.id.premium_container) CoordinatorLayout premiumContainer;
    @BindView(R.id.premium_viewpager) ViewPager premiumViewpager;
    @BindView(R.id.premium_list_features) RecyclerView premiumListFeatures;
    @BindView(R.id.premium_list_customization) RecyclerView premiumListCustomization;
    @BindView(R.id.premium_viewpager_dots) CircleIndicator premiumCircleIndicator;

    @BindView(R.id.premium_bottom_sheet) NestedScrollView premiumBottomsheet;
    @BindView(R.id.premium_detail_image) ImageView premiumDetailImage;
    @BindView(R.id.premium_detail_icon) ImageView premiumDetailIcon;
    @BindView(R.id.premium_detail_title) TextView premiumDetailTitle;
    @BindView(R.id.premium_detail_price) TextView premiumDetailPrice;
    @BindView(R.id.premium_detail_description) TextView premiumDetailDescription;
    @BindView(R.id.premium_unlock_all) Button premiumUnlockAll;

    /**
     * Taken from the bottom sheet view in onCreate. Back, home, a completed purchase and
     * showProductDetail all drive its collapsed or expanded state.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Created in onCreate and released in onDestroy. restorePurchases and onDestroy check it for
     * null before use.
     */
    private BillingProcessor billingProcessor;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the injected fields are set before anything in
        // the activity's creation can read them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout. The returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        // Each list gets its own adapter with its own header text. refreshAdapters redraws these
        // rows later, once billing reports prices or purchases.
        PremiumFeatureAdapter adapter = new PremiumFeatureAdapter(this, productRepository.getSecondaryFeatures(), themeManager.getCurrentTheme(), AppUtils.getFormattedString(R.string.premium_category_features));
        premiumListFeatures.setAdapter(adapter);
        premiumListFeatures.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PremiumFeatureAdapter(this, productRepository.getCustomizationFeatures(), themeManager.getCurrentTheme(), AppUtils.getFormattedString(R.string.premium_category_customization));
        premiumListCustomization.setAdapter(adapter);
        premiumListCustomization.setLayoutManager(new LinearLayoutManager(this));

        PremiumPagerAdapter pagerAdapter = new PremiumPagerAdapter(this, productRepository.getPrimaryFeatures());
        premiumViewpager.setAdapter(pagerAdapter);
        premiumCircleIndicator.setViewPager(premiumViewpager);

        // initialize() starts the billing connection. The outcome arrives later through
        // onBillingInitialized or onBillingError on this activity, which is passed as the handler.
        billingProcessor = BillingProcessor.newBillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        billingProcessor.initialize();
        bottomSheetBehavior = BottomSheetBehavior.from(premiumBottomsheet);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppUtils.getColorSafe(R.color.ui_dark_gray)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor takes results from its own purchase flow. Any result it does not
        // handle falls through to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses the detail sheet when it is in any state other than collapsed. Only
        // a collapsed sheet lets back close the screen.
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            finish();
        }
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Timber.d("onBillingError() - %s", errorCode);
        // The numeric error code is turned into text and placed into the formatted message. The
        // lists are still refreshed, so they reflect whatever ownership PremiumManager already
        // holds.
        AppUtils.showToast(AppUtils.getFormattedString(R.string.problem_init_billing, "" + errorCode));
        refreshAdapters();
    }

    @Override
    public void onBillingInitialized() {
        Timber.d("onBillingInitialized()");
        if(billingProcessor == null) {
            AppUtils.showToastFromResource(R.string.problem_billing_not_supported);
            return;
        }

        // Reloads owned purchases from the store before prices are filled. The result is only
        // logged, so a failed reload does not stop the price lookup.
        boolean restoreSuccess = billingProcessor.loadOwnedPurchasesFromGoogle();
        Timber.d("Restore purchases successful: - %s", restoreSuccess );

        // fill the prices
        Map<String, PremiumProduct> features = productRepository.getFeatures();

        // Asks the store for details of every product id in the feature map. Each returned entry's
        // price text is written onto the product with the same id, and ids missing from the map
        // are skipped. Example: details for id A with price text P set A's price to P. A null
        // result sets no prices and skips the refresh here.
        List<SkuDetails> all = billingProcessor.getPurchaseListingDetails(new ArrayList<>(features.keySet()));
        if(all != null) {
            for(SkuDetails item : all) {
                Timber.d("setting price - %s", item.productId);
                PremiumProduct feature = features.get(item.productId);
                if(feature != null) {
                    feature.setPrice(item.priceText);
                }
            }

            refreshAdapters();
        }

        // Hides the unlock-all button when the all-in-one product id is already owned.
        // listOwnedProducts() is null-checked before contains().
        if(billingProcessor.listOwnedProducts() != null && billingProcessor.listOwnedProducts().contains("com.allefen.automate.premium")) {
            premiumUnlockAll.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 3217 is matched in onOptionsItemSelected, where it runs restorePurchases.
        menu.add(0, 3217, 0, R.string.restore_purchase)
                .setIcon(R.drawable.ic_history_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();  // Always call the superclass

        // Failures in releasing billing, detaching adapters or unbinding are logged instead of
        // thrown from onDestroy. The adapters are detached before unbind, because unbind clears
        // the view fields they are read from.
        try {
            if (billingProcessor != null) {
                billingProcessor.release();
            }
            premiumListCustomization.setAdapter(null);
            premiumListFeatures.setAdapter(null);
            premiumViewpager.setAdapter(null);
            unbinder.unbind();
        } catch(Exception e) {
            AppUtils.logException(e, "Exception caught in PremiumActivity.onDestroy()");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3217:
                restorePurchases();
                break;
            // Home collapses a non-collapsed detail sheet and consumes the event. With the sheet
            // collapsed it returns false, so the default home handling runs.
            case android.R.id.home:
                if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                }
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        Timber.d("onProductPurchased() - %s", productId);
        // The id is recorded as purchased before the refresh, so the rows' owned state already
        // includes the new purchase. The detail sheet is then collapsed.
        productRepository.purchaseFeature(productId);
        AppUtils.showToastFromResource(R.string.purchase_item_successful);
        refreshAdapters();

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Timber.d("onPurchaseHistoryResponse()");
        // Each owned id is recorded as purchased, then the lists refresh once. With a null or
        // empty owned list nothing is recorded and no toast appears.
        if(billingProcessor.listOwnedProducts() != null && billingProcessor.listOwnedProducts().size() > 0) {
            for(String boughtFeature : billingProcessor.listOwnedProducts()) {
                Timber.d("boughtFeature - %s", boughtFeature);
                productRepository.purchaseFeature(boughtFeature);
            }

            refreshAdapters();
            AppUtils.showToastFromResource(R.string.restore_successful);
        }
    }

    @OnClick(R.id.premium_unlock_all)
    public void onUnlockAllClicked(View view) {
        // Buys the all-in-one product id, the same id onBillingInitialized checks to decide
        // whether to hide this button.
        purchaseProduct("com.allefen.automate.premium");
    }

    @OnClick(R.id.premium_restore)
    public void onRestoreClicked(View view) {
        restorePurchases();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme and rows are reapplied on every resume, so a theme or ownership change made while
        // the screen was away shows on return.
        applyTheme();
        refreshAdapters();
    }

    private void applyTheme() {
        premiumBottomsheet.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());
        premiumContainer.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());
        premiumDetailDescription.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());
        premiumDetailTitle.setTextColor(themeManager.getCurrentTheme().getForegroundPrimary());
    }

    private void purchaseProduct(String productId) {
        // An already-owned id only shows a toast. Otherwise the store's purchase flow is launched,
        // and its result comes back through onActivityResult.
        if (billingProcessor.listOwnedProducts() != null && billingProcessor.listOwnedProducts().contains(productId)) {
            AppUtils.showToastFromResource(R.string.purchase_owned);
        } else {
            billingProcessor.purchase(this, productId);
        }
    }

    private void restorePurchases() {
        if(billingProcessor != null) {
            // Counts as success only when the reload succeeded and at least one product is owned,
            // with a null owned list counting as zero. Example: reload true with 0 owned shows the
            // unsuccessful toast. Nothing runs when billing was never created.
            boolean restoreSuccess = billingProcessor.loadOwnedPurchasesFromGoogle();
            int numOwned = billingProcessor.listOwnedProducts() == null ? 0 : billingProcessor.listOwnedProducts().size();

            if(restoreSuccess && numOwned > 0) {
                refreshAdapters();
                AppUtils.showToastFromResource(R.string.restore_successful);
            } else {
                AppUtils.showToastFromResource(R.string.restore_unsuccessful);
            }
        }
    }

    private void refreshAdapters() {
        // Both lists must have an adapter attached, or neither is refreshed. The casts hold
        // because onCreate sets only PremiumFeatureAdapter on these lists.
        if(premiumListFeatures.getAdapter() != null && premiumListCustomization.getAdapter() != null) {
            PremiumFeatureAdapter adapter = (PremiumFeatureAdapter) premiumListFeatures.getAdapter();
            adapter.refresh();

            adapter = (PremiumFeatureAdapter) premiumListCustomization.getAdapter();
            adapter.refresh();
        }
    }

    // show details page
    public void showProductDetail(final PremiumProduct product) {
        // Called through the feature adapter when a row is tapped. It fills the sheet for this
        // product and then expands it.
        AppUtils.loadImageWithGlide(product.getImageUri(), premiumDetailImage, true, false);
        premiumDetailIcon.setImageDrawable(AppUtils.getDrawableCompat(product.getIconRes()));
        premiumDetailTitle.setText(product.getTitle());
        premiumDetailDescription.setText(product.getDescription());

        // The price view is shared by every product shown, so it is made visible first and hidden
        // again only for an owned product.
        premiumDetailPrice.setVisibility(View.VISIBLE);
        if(product.isOwned()) {
            premiumDetailPrice.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(product.getPrice())) {
            premiumDetailPrice.setText(product.getPrice());
        }

        // The listener is replaced on each call, so tapping the price always buys the product
        // currently shown.
        premiumDetailPrice.setOnClickListener(v -> purchaseProduct(product.getProductId()));

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
