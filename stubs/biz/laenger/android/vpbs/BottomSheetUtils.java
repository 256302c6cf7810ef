// Stand-in for biz.laenger.android.vpbs.BottomSheetUtils (ViewPagerBottomSheet, not served here):
// keeps the sheet's scrolling view in step with the page a ViewPager in the sheet shows.
package biz.laenger.android.vpbs;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    public static void setupViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                final ViewPagerBottomSheetBehavior<?> behavior = findBehavior(viewPager);
                if (behavior != null) {
                    // After the page change has been laid out.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            behavior.invalidateScrollingChild();
                        }
                    });
                }
            }
        });
    }

    private static ViewPagerBottomSheetBehavior<?> findBehavior(View view) {
        View current = view;
        while (current != null) {
            ViewGroup.LayoutParams params = current.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                return (ViewPagerBottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
