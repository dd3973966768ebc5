/*
 * Supplies the three tabs of the reservations screen: upcoming appointments, the booking form and
 * past appointments, each built for the customer passed in at construction. getItem and
 * getPageTitle both index by tab position, so the order of TAB_TITLES must match the cases of the
 * switch.
 */
package com.galrenor.moj.MOJServices.reservations;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galrenor.moj.MOJServices.appointment.AppointmentFragment;
import com.galrenor.moj.MOJServices.appointment.PastAppointmentsFragment;
import com.galrenor.moj.MOJServices.appointment.UpcomingAppointmentsFragment;
import com.galrenor.moj.R;
import com.galrenor.moj.bean.AppointmentCustomer;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class ReservationPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i holds the title of tab i; getCount keeps positions within 0 to 2, which are exactly
     * the valid indexes of this array.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab_reservation_list, R.string.tab_reserve, R.string.tab_reservation_old_list};
    private final Context context;
    private final AppointmentCustomer customer;

    public ReservationPagerAdapter(Context context, FragmentManager fm, AppointmentCustomer lookup) {
        super(fm);
        this.context = context;
        this.customer = lookup;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its own position and the shared customer; any position outside 0
        // to 2 falls back to the upcoming list.
        switch (position) {
            case 0:
                return UpcomingAppointmentsFragment.newInstance(position, customer);
            case 1:
                return AppointmentFragment.newInstance(position, customer);
            case 2:
                return PastAppointmentsFragment.newInstance(position, customer);
            default:
                return UpcomingAppointmentsFragment.newInstance(position, customer);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
