/*
 * Shows a fixed set of fragment pages in a ConfigurableViewPager, with a row of dots that marks
 * and selects the current page. Each page is described by a config entry holding a fragment class
 * and arguments; the adapter creates the fragments lazily and caches them by position. setPager
 * must run before setPage, getPage or any page change, because it creates the dot view, the
 * adapter and the viewPager reference. When the pager selects a page, onPageSelected tells the old
 * fragment it was left, moves the dots, and tells the new fragment it was chosen; tapping a dot
 * drives the pager through setCurrentItem.
 */
package com.rentera.client.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amazon.chime.R;
import com.rentera.client.activity.fragment.RenteraFragment;
import com.rentera.client.view.ConfigurableViewPager;

public class RenteraPageContainer
  implements ViewPager.OnPageChangeListener
{
  protected RenteraFragmentActivity activity;
  protected FragmentPagerPager pager;
  protected int numFragments;
  private ConfigurableViewPager viewPager;
  XFragmentPagerAdapter viewPagerAdapter;
  protected RenteraPageContainerConfig[] config;
  
  /**
   * Describes one page; null args are replaced by an empty Bundle when the fragment is made.
   */
  public static class RenteraPageContainerConfig
  {
    public RenteraPageContainerConfig(Class<? extends RenteraFragment> fragmentClass, Bundle args)
    {
      this.fragmentClass = fragmentClass;
      this.args = args;
    }
    
    public Class<? extends RenteraFragment> fragmentClass;
    public Bundle args;
  }
  
  public RenteraPageContainer(RenteraFragmentActivity activity, RenteraPageContainerConfig... config)
  {
    this.activity = activity;
    this.config = config;
    // Fixed at construction; getCount, the dot count and setPage's accepted range all follow it.
    this.numFragments = config.length;
  }
  
  public void setPager(View frag, boolean slide, boolean showPager, Bundle savedInstanceState)
  {
    ViewGroup pagerContainer = (ViewGroup)frag.findViewById(R.id.fragment_pager_pager);
    pagerContainer.addView(this.pager = new FragmentPagerPager(this.activity));
    
    this.viewPager = ((ConfigurableViewPager)frag.findViewById(R.id.fragment_pager));
    this.viewPager.setOnPageChangeListener(this);
    // With sideswipe off, the page changes shown here come from setPage and dot taps.
    this.viewPager.setEnableSideswipe(false);
    // ViewPager keeps this many pages alive on each side of the current one, so with up to 33
    // pages all of them stay instantiated.
    this.viewPager.setOffscreenPageLimit(32);
    this.viewPagerAdapter = new XFragmentPagerAdapter(this.activity.getSupportFragmentManager());
    this.viewPager.setAdapter(this.viewPagerAdapter);
    // 8 is View.GONE: the dots are hidden for a single page or when showPager is false.
    if ((this.numFragments < 2) || (!showPager)) {
      pagerContainer.setVisibility(8);
    }
  }
  
  public void setPage(int newPage)
  {
    // Out-of-range pages are ignored; with three pages, only 0 to 2 are accepted.
    if ((newPage >= 0) && (newPage <= this.numFragments - 1)) {
      this.viewPager.setCurrentItem(newPage);
    }
  }
  
  public int getPage()
  {
    return this.viewPager.getCurrentItem();
  }
  
  public void onPageSelected(int newPage)
  {
    // The old page is read from the dot view, which still holds the previous selection at this
    // point.
    int oldPage = this.pager.getCurrentPage();
    RenteraFragment oldFragment = (RenteraFragment)this.viewPagerAdapter.getItem(oldPage);
    oldFragment.onFragmentUnselectedInPager(this);
    this.pager.setCurrentPage(newPage);
    // getItem may construct the fragment if none is cached, so isAdded guards the selected
    // callback; the unselected callback above has no such check.
    RenteraFragment fragment = (RenteraFragment)this.viewPagerAdapter.getItem(newPage);
    if (fragment.isAdded()) {
      fragment.onFragmentSelectedInPager(this);
    }
  }
  
  public void onPageScrollStateChanged(int state) {}
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  public class XFragmentPagerAdapter
    extends FragmentPagerAdapter
  {
    private RenteraFragment[] fragments = new RenteraFragment[RenteraPageContainer.this.config.length];
    
    public XFragmentPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }
    
    public int getCount()
    {
      return RenteraPageContainer.this.numFragments;
    }
    
    public Fragment getItem(int position)
    {
      try
      {
        // If newInstance throws, the trace is printed, the slot stays null and null is returned.
        if (this.fragments[position] == null)
        {
          RenteraFragment fragment = RenteraPageContainer.this.config[position].fragmentClass.newInstance();
          Bundle args = RenteraPageContainer.this.config[position].args;
          if (args == null) {
            args = new Bundle();
          }
          fragment.setArguments(args);
          this.fragments[position] = fragment;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return this.fragments[position];
    }
    
    public Object instantiateItem(ViewGroup container, int position)
    {
      Object item = super.instantiateItem(container, position);
      // FragmentPagerAdapter may return a fragment the FragmentManager already holds rather than
      // one from getItem; storing it keeps the cache on the live instance.
      this.fragments[position] = (RenteraFragment)item;
      return item;
    }
    
    // Treat every item as changed so the pager rebuilds it.
    public int getItemPosition(Object object)
    {
      return -1;
    }
  }
  
  class FragmentPagerPager
    extends View
  {
    int numPages = 0;
    int currentPage = 0;
    Paint unselectedPaint;
    Paint selectedPaint;
    int nubWidth;
    int nubMargin;
    /**
     * Holds one {start, end} x range per page, rewritten on every onDraw and read by the touch
     * listener.
     */
    float[][] clickBounds;
    
    public FragmentPagerPager(Context context)
    {
      super(context);
      this.numPages = RenteraPageContainer.this.numFragments;
      
      this.unselectedPaint = new Paint();
      this.unselectedPaint.setARGB(255, 119, 119, 119);
      this.selectedPaint = new Paint();
      this.selectedPaint.setARGB(255, 255, 255, 255);
      this.nubWidth = RenteraPageContainer.this.activity.helper().dipsToPixels(10.0F);
      this.nubMargin = RenteraPageContainer.this.activity.helper().dipsToPixels(10.0F);
      this.clickBounds = new float[this.numPages][];
      
      setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View v, MotionEvent event)
        {
          // Action 0 is ACTION_DOWN, so only the initial touch is handled.
          if (event.getActionMasked() == 0)
          {
            float x = event.getX();
            // A touch left of the first dot's range steps back a page, and one right of the last
            // steps forward; on the first or last page the touch falls through to the range
            // search.
            if (x < FragmentPagerPager.this.clickBounds[0][0])
            {
              if (FragmentPagerPager.this.currentPage != 0)
              {
                RenteraPageContainer.this.viewPager.setCurrentItem(FragmentPagerPager.this.currentPage - 1);
                return true;
              }
            }
            else if ((x > FragmentPagerPager.this.clickBounds[(FragmentPagerPager.this.clickBounds.length - 1)][1]) && (FragmentPagerPager.this.currentPage != FragmentPagerPager.this.numPages - 1))
            {
              RenteraPageContainer.this.viewPager.setCurrentItem(FragmentPagerPager.this.currentPage + 1);
              return true;
            }
            for (int page = 0; page < FragmentPagerPager.this.numPages; page++)
            {
              float rangeStart = FragmentPagerPager.this.clickBounds[page][0];
              float rangeEnd = FragmentPagerPager.this.clickBounds[page][1];
              // Adjacent ranges meet at a shared edge. With 10 px dots and gaps, a dot at x=80
              // covers 70 to 90, and the next, at 100, covers 90 to 110.
              if ((x >= rangeStart) && (x <= rangeEnd))
              {
                RenteraPageContainer.this.viewPager.setCurrentItem(page);
                return true;
              }
            }
          }
          return false;
        }
      });
    }
    
    public void setCurrentPage(int newPage)
    {
      this.currentPage = newPage;
      invalidate();
    }
    
    public int getCurrentPage()
    {
      return this.currentPage;
    }
    
    public void onDraw(Canvas canvas)
    {
      int width = getWidth();
      int height = getHeight();
      
      // Centers the dot row. With three pages and 10 px dots and gaps, the helper below gives 40,
      // so on a 200 px view the dots sit at 80, 100 and 120.
      int pageX = width / 2 - calculateWholePagerWidth() / 2;
      for (int page = 0; page < this.numPages; page++)
      {
        Paint paint = page == this.currentPage ? this.selectedPaint : this.unselectedPaint;
        canvas.drawCircle(pageX, height / 2, this.nubWidth / 2, paint);
        
        this.clickBounds[page] = new float[] { pageX - this.nubWidth / 2 - this.nubMargin / 2, pageX + this.nubWidth / 2 + this.nubMargin / 2 };
        pageX += this.nubWidth + this.nubMargin;
      }
    }
    
    private int calculateWholePagerWidth()
    {
      // This equals (numPages - 1) * (nubWidth + nubMargin), the distance from the first dot's
      // center to the last's.
      return this.numPages * this.nubWidth + (this.numPages - 1) * this.nubMargin - this.nubWidth;
    }
  }
}
