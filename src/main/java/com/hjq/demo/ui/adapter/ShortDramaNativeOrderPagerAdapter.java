/*
 * Supplies ViewPager2 with income fragments for an order screen, held in the host fragment's child
 * fragment manager and bound to its lifecycle. createFragment maps PAGE_AD to the ad income
 * fragment and PAGE_RECHARGE to the recharge fragment, and any other position falls back to the ad
 * fragment. getItemCount reports PAGE_COUNT, which is 1.
 */
package com.hjq.demo.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.hjq.demo.ui.fragment.ShortDramaNativeIncomeAdFragment;
import com.hjq.demo.ui.fragment.ShortDramaNativeIncomeRechargeFragment;

public class ShortDramaNativeOrderPagerAdapter extends FragmentStateAdapter {

    public static final int PAGE_AD = 0;
    public static final int PAGE_RECHARGE = 1;
    private static final int PAGE_COUNT = 1;

    public ShortDramaNativeOrderPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case PAGE_AD:
                return ShortDramaNativeIncomeAdFragment.newInstance();
            case PAGE_RECHARGE:
                return ShortDramaNativeIncomeRechargeFragment.newInstance();
            default:
                return ShortDramaNativeIncomeAdFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
