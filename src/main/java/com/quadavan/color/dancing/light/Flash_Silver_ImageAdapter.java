/*
 * Feeds a ViewPager one center-cropped ImageView per drawable id, with the page count equal to the
 * array length. Each page view is added to the container when it is created and removed when it is
 * destroyed. The view itself serves as the key the pager tracks.
 */
package com.quadavan.color.dancing.light;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Slider pages for the start screen: one image a page, taken from the given drawable ids.
 */
public class Flash_Silver_ImageAdapter extends PagerAdapter {
    private Context mContext;
    private int[] mImages;

    public Flash_Silver_ImageAdapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the ImageView itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position indexes mImages directly, so the pager must only ask for positions below
        // getCount.
        imageView.setImageResource(mImages[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page's own ImageView, so removing it is enough to drop the page.
        container.removeView((View) object);
    }
}
