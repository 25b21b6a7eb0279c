/*
 * Shows one page per home banner with its image and title. Each page view is also the key object
 * returned to the pager. instantiateItem inflates the view, fills it, adds it to the container and
 * returns it. isViewFromObject matches by identity, and destroyItem removes that same view.
 * Tapping a page starts BannerActivity with the page index in the "pos" extra.
 */
package com.fenrivik.worldradio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fenrivik.worldradio.Activity.BannerActivity;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.item.ItemHomeBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home banners: a page per banner with its image and title; a tap opens its stations.
 */
public class HomePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ItemHomeBanner> banners;

    public HomePagerAdapter(Context context, ArrayList<ItemHomeBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The view returned by instantiateItem is the key object, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.layout_home_banner, container, false);
        ImageView image = page.findViewById(R.id.iv_banner);
        ((TextView) page.findViewById(R.id.tv_banner_title)).setText(banners.get(position).getTitle());
        Picasso.get().load(banners.get(position).getImage()).placeholder(R.drawable.album).into(image);
        page.setOnClickListener(view -> {
            Intent intent = new Intent(context, BannerActivity.class);
            // Only the index is sent, not the banner, so the receiving screen must look the banner
            // up in a list in the same order.
            intent.putExtra("pos", position);
            context.startActivity(intent);
        });
        // A PagerAdapter must add its page to the container itself; the inflate call above did not
        // attach it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned, so removing it undoes the
        // addView there.
        container.removeView((View) object);
    }
}
