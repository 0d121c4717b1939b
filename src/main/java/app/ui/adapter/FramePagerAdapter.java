/*
 * Feeds a ViewPager with one page per image path. Each page is inflated from item_pager, loaded
 * through Glide with a placeholder, added to the container and returned as the page key.
 * destroyItem and isViewFromObject both cast that key to LinearLayout, so the layout's root must
 * be a LinearLayout. setItems swaps the list, and POSITION_NONE makes every page rebuild.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.app.videoeditor.videoallinone.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FramePagerAdapter extends PagerAdapter {


    Context context;
    ArrayList<String> items;
    LayoutInflater inflater;

    public FramePagerAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((LinearLayout) obj);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    // Always reports the page as changed so every page is rebuilt on refresh
    @Override
    public int getItemPosition(Object obj) {
        // After setItems every page is destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The view is not attached during inflation, so the addView below adds it to the container
        // exactly once.
        View inflate = this.inflater.inflate(R.layout.item_pager, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageView);
        DrawableTypeRequest<String> request = Glide.with(this.context).load(this.items.get(i));
        request.placeholder(R.drawable.ic_default_image);
        request.into(imageView);
        viewGroup.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The pager matches a page by identity with the view returned from instantiateItem.
        return view == ((LinearLayout) obj);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
