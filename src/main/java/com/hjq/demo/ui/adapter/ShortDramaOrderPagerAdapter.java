/*
 * Gives a ViewPager2 two pages, ad income first and then recharge income. Each page is a fresh
 * fragment from newInstance, owned by the host fragment's child fragment manager so it follows the
 * host's lifecycle.
 */
package com.hjq.demo.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.hjq.demo.ui.fragment.ShortDramaIncomeAdFragment;
import com.hjq.demo.ui.fragment.ShortDramaIncomeRechargeFragment;

public class ShortDramaOrderPagerAdapter extends FragmentStateAdapter {

    public static final int PAGE_AD = 0;
    public static final int PAGE_RECHARGE = 1;
    private static final int PAGE_COUNT = 2;

    public ShortDramaOrderPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case PAGE_AD:
                return ShortDramaIncomeAdFragment.newInstance();
            case PAGE_RECHARGE:
                return ShortDramaIncomeRechargeFragment.newInstance();
            // PAGE_COUNT is 2, so the pager asks only for positions 0 and 1, both handled above.
            // This fallback to the ad page is not reached through the pager.
            default:
                return ShortDramaIncomeAdFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
