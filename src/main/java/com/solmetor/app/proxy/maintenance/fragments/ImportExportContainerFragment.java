/*
 * Builds a two-page swipe view from a layout, backed by a nested pager adapter that uses this
 * fragment's child fragment manager. Each time a page becomes selected, a telemetry event is sent.
 * The nested adapter maps position 0 to the template export page and any other position to the
 * template import page. It gives the tabs upper-cased titles, read from string resources through
 * the context it holds.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.helper.TelemetryUiHelper;

public class ImportExportContainerFragment extends Fragment {

    /**
     * Tag string exposed for callers that add or look up this fragment; nothing inside this class
     * reads it.
     */
    public static final String FRAGMENT_TAG = "importExport";

    public static ImportExportContainerFragment newInstance() {
        ImportExportContainerFragment fragment = new ImportExportContainerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View currentFragmentView = inflater.inflate(R.layout.fragment_import_export_container, parent, /*attachToRoot =*/ false);

        ViewPager vpPager;
        vpPager = currentFragmentView.findViewById(R.id.vpPager);

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity; the int 1 is passed through unchanged as the adapter's
        // behavior argument.
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), 1, getContext());
        vpPager.setAdapter(customPagerAdapter);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Only page selection reports telemetry, and it sends the same event path
                // whichever index was selected; the scroll callbacks are deliberately empty.
                TelemetryUiHelper.sendEvent(getActivity(), "docs/templates/export_import_viewpager");
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        return currentFragmentView;
    }

    public static class CustomPagerAdapter extends FragmentPagerAdapter
    {

        private final static int NUMBER_TABS = 2;
        /**
         * Held only to resolve tab titles; getPageTitle dereferences it without a null check, so a
         * non-null context must be passed in.
         */
        private final Context context;

        public CustomPagerAdapter(FragmentManager fragmentManager, int i, Context context) {
            super(fragmentManager, i);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the import page; with getCount fixed at 2 the pager
            // only asks for positions 0 and 1.
            if (position == 0) {
                return TemplateExportFragment.newInstance();
            } else {
                return TemplateImportFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return NUMBER_TABS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources resources = context.getResources();
            if (position == 0) {
                // The no-argument toUpperCase uses the default locale, so the exact title casing
                // follows the device language settings.
                return resources.getString(com.solmetor.lib_string_res.R.string.label_export).toUpperCase();
            } else {
                return resources.getString(com.solmetor.lib_string_res.R.string.label_import_template).toUpperCase();
            }
        }
    }
}
