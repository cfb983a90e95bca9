/*
 * Feeds the featured-servers ViewPager with fragments over a looping range of PAGES * LOOPS
 * positions, each mapped back to a featured server by taking the position modulo PAGES. While the
 * user scrolls, it finds the current and next page views through the tags the fragment pager
 * assigns and rescales them by the scroll offset. Each fragment gets its server as JSON and a
 * reference back to this adapter for clicks.
 */
package com.valnevan.serversforminecraft2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;

import java.util.List;

public class FeaturedServersPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private float scale;

    private FragmentManager fm;
    private MainActivity context;
    private List<Server> servers;

    private FeaturedServersCarouselLayout cur = null;
    private FeaturedServersCarouselLayout next = null;
    private Gson gson;


    public FeaturedServersPagerAdapter(MainActivity context, List<Server> servers, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.servers = servers;
        gson = new Gson();
    }

    @Override
    public Fragment getItem(int position) {
        FeaturedServersFragment fragment = null;
        // Only the middle start position gets BIG_SCALE; both constants are 1.0, so every page
        // starts at the same size.
        if (position == context.FIRST_PAGE) {
            this.scale = context.BIG_SCALE;
        }
        else {
            this.scale = context.SMALL_SCALE;
        }
        // Example: pager position 2503 becomes index 3. The featured list must hold at least PAGES
        // servers, or get throws for the higher indexes.
        position = position % context.PAGES;
        fragment = (FeaturedServersFragment) FeaturedServersFragment.newInstance(context, position, this.scale, gson.toJson(servers.get(position)));
        fragment.setup(this.context, this);
        return fragment;
    }

    // Maps a looping pager position onto an index into the featured servers
    public int getItemPosition(int fakePosition) {
        return fakePosition % context.PAGES;
    }

    @Override
    public int getCount() {
        return context.PAGES * context.LOOPS;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scale follows the offset linearly: the current page shrinks by DIFF_SCALE times it while
        // the next grows by the same amount; with DIFF_SCALE at 0 both stay at 1.0.
        if (positionOffset >= 0f && positionOffset <= 1f) {
            this.cur = getRootView(position);

                this.cur.setScaleBoth(context.BIG_SCALE - context.DIFF_SCALE * positionOffset);


            // The last position has no next page to scale.
            if (position < getCount()-1) {
                this.next = getRootView(position +1);
                this.next.setScaleBoth((context.SMALL_SCALE) + context.DIFF_SCALE * positionOffset) ;
            }
        }
    }

    public String getServer(int pos) {
        pos = getItemPosition(pos);
        Gson gson = new Gson();
        return gson.toJson(servers.get(pos));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private FeaturedServersCarouselLayout getRootView(int position)
    {
        return fm.findFragmentByTag(this.getFragmentTag(position)).getView().findViewById(R.id.root);
    }

    private String getFragmentTag(int position)
    {
        // Builds the tag FragmentPagerAdapter gives each fragment it adds, from the pager's id and
        // the position, which is the default item id.
        return "android:switcher:" + context.pager.getId() + ":" + position;
    }

    @Override
    public void onPageSelected(int i) {
    }
}
