/*
 * Builds a bottom tab bar with a ViewPager filling the space above it, all from XML attributes
 * read in the constructor. Tab labels come from a comma-separated attribute, and tab i shows icon
 * i. Pages are attached later: call setFragmentmanger first, then setFragments, which builds the
 * adapter and wires the listeners. Both a swipe and a tab click end in setSelects, which moves the
 * shared selectedView highlight to the tab whose index matches the page.
 */
package com.quadanix.mobileservice.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanix.mobileservice.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationScrollView extends RelativeLayout {

    private LinearLayout linearLayout;
    private RelativeLayout.LayoutParams linearParams;
    private RelativeLayout.LayoutParams viewPagerParams;
    private LinearLayout.LayoutParams tabParams;

    private TypedArray styledAttributes;
    private ArrayList<Drawable> icons;
    /**
     * Tab views in page order; each view's tag holds its own index, which matches the pager
     * position.
     */
    private ArrayList<TextView> tabViews;
    private ArrayList<Fragment> fragments;
    private ArrayList<Object> builds;
    private List<String> titles;

    private String tabNames;
    private int tabHeight;
    private float textSize;
    private float iconSize;
    private float iconPadding;
    /**
     * The highlighted tab. It stays null until setFragments runs, so setSelects can only be called
     * after that.
     */
    private TextView selectedView;
    private ViewPager viewPager;
    private ColorStateList tabTextColor;
    private Context context;
    private FragmentManager fragmentManager;


    public NavigationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Read throughout initViews and recycled at its end, so no attribute can be read after
        // construction.
        styledAttributes= context.obtainStyledAttributes(attrs,R.styleable.NavigationScrollView);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        // 初始化控件
        linearLayout=new LinearLayout(getContext());
        linearLayout.setId(R.id.linear);
        viewPager=new ViewPager(getContext());
        viewPager.setId(R.id.viewpager);

        // getDimension converts the attribute to pixels, but the fallback 50 is returned as is, so
        // the default height is 50 px rather than 50 dp.
        tabHeight=(int)styledAttributes.getDimension(R.styleable.NavigationScrollView_nsvTabHeight,50);
        tabTextColor=styledAttributes.getColorStateList(R.styleable.NavigationScrollView_nsvTextColor);
        tabNames=styledAttributes.getString(R.styleable.NavigationScrollView_nsvTabNames);
        // The names attribute must be set; for example "Home,Me" yields two tabs, one per entry.
        titles= Arrays.asList(tabNames.split(","));
        //初始化icons
        icons=new ArrayList<>();
        // Only four icon slots exist and tab i takes icon i. More than four names, or a used slot
        // left unset, makes the tab loop fail.
        icons.add(styledAttributes.getDrawable(R.styleable.NavigationScrollView_nsvIcon1));
        icons.add(styledAttributes.getDrawable(R.styleable.NavigationScrollView_nsvIcon2));
        icons.add(styledAttributes.getDrawable(R.styleable.NavigationScrollView_nsvIcon3));
        icons.add(styledAttributes.getDrawable(R.styleable.NavigationScrollView_nsvIcon4));

        textSize=styledAttributes.getDimension(R.styleable.NavigationScrollView_nsvTextSize,8);
        iconSize = styledAttributes.getDimension(R.styleable.NavigationScrollView_nsvIconSize,20);
        iconPadding=styledAttributes.getDimension(R.styleable.NavigationScrollView_nsvIconPadding,5);
        styledAttributes.recycle();

        //创建布局
        linearParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,tabHeight);
        linearParams.addRule(ALIGN_PARENT_BOTTOM);

        viewPagerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPagerParams.addRule(RelativeLayout.ABOVE,R.id.linear);

        //tab标签布局
        tabParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        tabParams.gravity=Gravity.CENTER;

        //创建tab标签
        tabViews=new ArrayList<TextView>();
        int index=0;
        TextView  temp;
        for (String title:titles){
            temp=new TextView(getContext());
            temp.setText(title);
            temp.setTextColor(tabTextColor);
            Drawable icon=icons.get(index++);
            // setCompoundDrawables draws each drawable using its own bounds, so the bounds are set
            // here. For example, an iconSize of 20 gives a 20 by 20 px icon above the label.
            icon.setBounds(0,0,(int)iconSize,(int) iconSize);
            temp.setCompoundDrawables(null,icon,null,null);
            temp.setCompoundDrawablePadding((int)iconPadding);
            temp.setGravity(Gravity.CENTER);
            // index has already been advanced, so index-1 is this tab's position, for example 0
            // for the first tab. The click handler reads this tag back.
            temp.setTag(Integer.valueOf(index-1));
            temp.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            linearLayout.addView(temp,tabParams);
            tabViews.add(temp);
        }
        linearLayout.setBackgroundResource(R.drawable.linear_frame);
        addView(linearLayout,linearParams);
        addView(viewPager,viewPagerParams);
    }

    private void setupViewPager(){
        // Page i is fragments.get(i) and the page count is the list size, so the list has to line
        // up with the tabs.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Keeps up to four pages on each side alive, so with at most four tabs no page is torn
        // down while switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Follows a swipe or a setCurrentItem call by highlighting the tab at the same
                // index.
                setSelects(tabViews.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        for (TextView ts:tabViews){
            ts.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index=(int)v.getTag();
                    // Tapping the highlighted tab does nothing. Otherwise the pager moves and
                    // setSelects runs; a second call from onPageSelected re-selects the same view
                    // and changes nothing.
                    if ((int)selectedView.getTag()==index)return;
                    viewPager.setCurrentItem(index);
                    setSelects((TextView) v);
                }
            });
        }
        // The first tab starts selected, colored with R.color.tab. Later selections use
        // R.color.title, and deselected tabs use R.color.font_normal.
        selectedView=tabViews.get(0);
        selectedView.setTextColor(ContextCompat.getColor(getContext(),R.color.tab));
        selectedView.setSelected(true);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setBuilds(ArrayList<Object> object) {
        this.builds = object;
    }

    /**
     * Must be set before setFragments, because the adapter is built from this manager.
     */
    public  void setFragmentmanger(FragmentManager fm){
        this.fragmentManager=fm;
    }
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments=fragments;
        setupViewPager();

    }

    public void setItem(int position) {
        viewPager.setCurrentItem(position);
    }


    public void setSelects(TextView view){
        selectedView.setSelected(false);
        selectedView.setTextColor(context.getResources().getColor(R.color.font_normal));
        selectedView=view;
        selectedView.setSelected(true);
        selectedView.setTextColor(context.getResources().getColor(R.color.title));
    }
}
