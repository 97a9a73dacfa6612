// Stand-in for FrescoImageViewer (the library is not served by Maven Central): a full-screen
// dialog that pages through the images with a ViewPager of Fresco views.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageViewer {
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Dialog dialog;

    private ImageViewer(final Builder<?> builder) {
        final Context context = builder.context;
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page here is a plain SimpleDraweeView, so there is no pinch zoom and no
                // swipe-to-dismiss, both of which FrescoImageViewer's pages offer.
                SimpleDraweeView image = builder.hierarchyBuilder != null
                        ? new SimpleDraweeView(context, builder.hierarchyBuilder.build()) : new SimpleDraweeView(context);
                image.setImageURI(String.valueOf(builder.images.get(position)));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.startPosition);

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (builder.dismissListener != null) builder.dismissListener.onDismiss();
            }
        });
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private OnDismissListener dismissListener;
        private GenericDraweeHierarchyBuilder hierarchyBuilder;
        private int startPosition;

        /** The images' URLs are the items' String.valueOf. */
        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** Each page gets its own hierarchy built from this builder. */
        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder hierarchyBuilder) {
            this.hierarchyBuilder = hierarchyBuilder;
            return this;
        }

        public Builder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
