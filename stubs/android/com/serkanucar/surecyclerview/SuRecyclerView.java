// Stand-in for SuRecyclerView (the library is not served by Maven Central): a RecyclerView with
// pull-to-refresh, load-more at the end of the list, and caller-given empty and error views.
package com.serkanucar.surecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.serkanucar.surecyclerview.i.d_2;
import com.serkanucar.surecyclerview.i.f_2;
import com.serkanucar.surecyclerview.i.j;
import com.serkanucar.surecyclerview.i.l;

public class SuRecyclerView extends RecyclerView {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.DKGRAY, indicatorColor = Color.GRAY, backgroundColor = Color.TRANSPARENT;

    private View emptyView, errorView;
    private d_2 emptyViewClickListener;
    private f_2 errorViewClickListener;
    private l refreshListener;
    private j loadMoreListener;
    private boolean pullRefreshEnabled = true, loadMoreEnabled = true;
    /** loading is a load-more in progress; failed and noMore stop load-more until the next refresh. */
    private boolean refreshing, loading, failed, noMore;
    private float downY;

    public SuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        view.setVisibility(GONE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(GONE);
                if (emptyViewClickListener != null) emptyViewClickListener.a();
            }
        });
    }

    public void setErrorView(View view) {
        errorView = view;
        view.setVisibility(GONE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(GONE);
                failed = false;
                if (errorViewClickListener != null) errorViewClickListener.a();
            }
        });
    }

    public void setEmptyViewClickListener(d_2 listener) { emptyViewClickListener = listener; }

    public void setErrorViewClickListener(f_2 listener) { errorViewClickListener = listener; }

    public void setOnRefreshListener(l listener) { refreshListener = listener; }

    public void setOnLoadMoreListener(j listener) { loadMoreListener = listener; }

    public void setPullRefreshEnabled(boolean enabled) { pullRefreshEnabled = enabled; }

    public void setLoadMoreEnabled(boolean enabled) { loadMoreEnabled = enabled; }

    /** Colour resources of the loading strip: its text, its indicator line and its background. */
    public void a(int textColorRes, int indicatorColorRes, int backgroundColorRes) {
        textColor = ContextCompat.getColor(getContext(), textColorRes);
        indicatorColor = ContextCompat.getColor(getContext(), indicatorColorRes);
        backgroundColor = ContextCompat.getColor(getContext(), backgroundColorRes);
    }

    /** Starts a refresh: hides the empty and error views and calls the refresh listener. */
    public void b() {
        refreshing = true;
        loading = failed = noMore = false;
        if (emptyView != null) emptyView.setVisibility(GONE);
        if (errorView != null) errorView.setVisibility(GONE);
        scrollToPosition(0);
        invalidate();
        if (refreshListener != null) refreshListener.a();
    }

    /** Ends a refresh or load; after delayMillis a list whose end is in sight asks for more. */
    public void a(int delayMillis) {
        refreshing = loading = false;
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLoadMore();
            }
        }, delayMillis);
    }

    /** Ends a load; with noMore, nothing more is asked for until the next refresh. */
    public void a(boolean finished, boolean noMore) {
        if (finished) loading = false;
        this.noMore = noMore;
        invalidate();
    }

    /** Shows the empty view. */
    public void c() {
        if (errorView != null) errorView.setVisibility(GONE);
        if (emptyView != null) emptyView.setVisibility(VISIBLE);
    }

    /** Shows the error view. */
    public void d() {
        failed = true;
        if (emptyView != null) emptyView.setVisibility(GONE);
        if (errorView != null) errorView.setVisibility(VISIBLE);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    private void checkLoadMore() {
        Adapter<?> adapter = getAdapter();
        if (!loadMoreEnabled || loadMoreListener == null || refreshing || loading || failed || noMore
                || adapter == null || adapter.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager))
            return;
        if (((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() != adapter.getItemCount() - 1)
            return;
        loading = true;
        invalidate();
        loadMoreListener.a();
    }

    /** A pull down of 64dp or more on the top of the list starts a refresh. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        else if (event.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                && !canScrollVertically(-1) && event.getY() - downY >= 64 * density)
            b();
        return super.dispatchTouchEvent(event);
    }

    /** While refreshing or loading, a strip at the top or the bottom says so. */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!refreshing && !loading)
            return;
        float height = 24 * density, top = refreshing ? 0 : getHeight() - height;
        paint.setColor(backgroundColor);
        canvas.drawRect(0, top, getWidth(), top + height, paint);
        paint.setColor(indicatorColor);
        canvas.drawRect(0, top + height - 3 * density, getWidth(), top + height, paint);
        paint.setColor(textColor);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Yükleniyor...", getWidth() / 2f, top + 16 * density, paint);
    }
}
