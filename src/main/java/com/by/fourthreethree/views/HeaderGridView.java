package com.by.fourthreethree.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the items. Each header fills one row of the grid: it
 * takes the row's first position and the other positions of that row are invisible, disabled
 * placeholders. Each header shows one of the adapter's leading rows itself, so the adapter leaves
 * those rows out of its count and the grid skips them: with one header and three columns, grid
 * position 0 is the header (row 0) and position p from 3 on shows adapter row p - 2.
 */
public class HeaderGridView extends GridView {

    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * Set by the GridView constructor through setNumColumns, before field initializers run, so it
     * has none.
     */
    private int mRequestedColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /**
     * Must come before setAdapter, which wraps the adapter only when headers exist.
     */
    public void addHeaderView(View v) {
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        mHeaderViews.add(container);
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(mHeaderViews.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * Measures its header at the grid's full width instead of one column's.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            HeaderGridView grid = HeaderGridView.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                    heightMeasureSpec);
        }
    }

    private class HeaderAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int columns() {
            return Math.max(mRequestedColumns, 1);
        }

        private int headerPositions() {
            return mHeaderViews.size() * columns();
        }

        /**
         * The adapter position a grid position past the header rows shows.
         */
        private int adapterPosition(int position) {
            return position - headerPositions() + mHeaderViews.size();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // Adapters report -1 for an empty or missing cursor.
            return headerPositions() + (mAdapter == null ? 0 : Math.max(mAdapter.getCount(), 0));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions()) return position % columns() == 0;
            return mAdapter.isEnabled(adapterPosition(position));
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPositions()) return null;
            return mAdapter.getItem(adapterPosition(position));
        }

        @Override
        public long getItemId(int position) {
            if (position < headerPositions()) return -1;
            return mAdapter.getItemId(adapterPosition(position));
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerPositions()) {
                View header = mHeaderViews.get(position / columns());
                if (position % columns() == 0) return header;
                View placeholder = convertView != null ? convertView : new View(parent.getContext());
                placeholder.setVisibility(View.INVISIBLE);
                placeholder.setMinimumHeight(header.getHeight());
                return placeholder;
            }
            return mAdapter.getView(adapterPosition(position), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerPositions()) {
                // Placeholders share the type past the adapter's own types; headers are not recycled.
                return position % columns() == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : placeholderType();
            }
            return mAdapter.getItemViewType(adapterPosition(position));
        }

        private int placeholderType() {
            return mAdapter == null ? 0 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getViewTypeCount() {
            return placeholderType() + 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
