/*
 * Shows one row per drawable id in the given array, reusing row views and starting one of two
 * loaded animations on each icon, chosen by the row position's parity.
 */
package com.DravoTor.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.DravoTor.ImageVideo.R;

public class AppListAdapter extends BaseAdapter {

    Context mContext;
    private int[] appImage;
    Animation am1, am2;

    /**
     * Both animations are loaded once here, and the same two instances are shared by every row.
     */
    public AppListAdapter(Context context, int[] appImage) {

        this.mContext = context;
        this.appImage = appImage;
        am1 = AnimationUtils.loadAnimation(mContext, R.anim.exit_scale_anim1);
        am2 = AnimationUtils.loadAnimation(mContext, R.anim.exit_scale_anim2);
    }

    @Override
    public int getCount() {
        return appImage.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable resource id boxed as an Integer, not a view or bitmap.
        return appImage[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.row_applist, parent, false);
        }

        ImageView imgAppIcon = v.findViewById(R.id.imgAppIcon);
        imgAppIcon.setImageResource(appImage[position]);
        // Even positions run am2 and odd ones am1, so the icon at position 4 runs am2 and the one
        // at position 5 runs am1.
        if (position % 2 == 0) {
            imgAppIcon.startAnimation(am2);
        }
        else {
            imgAppIcon.startAnimation(am1);
        }
        return v;
    }
}
