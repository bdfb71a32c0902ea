/*
 * Lists courses in a RecyclerView while hiding every course whose id equals excludedCourseId. Both
 * getItemCount and onBindViewHolder rebuild the filtered list from the backing list on each call,
 * so adapter positions always index that filtered list and never the raw one. Binding shows the
 * top divider only on the first row, and only when showTopDivider is set. It hides the bottom
 * divider on the last filtered row and sends row clicks to the supplied listener. After
 * setExcludedCourseId, later count and bind calls use the new id.
 */
package com.elritor.yamatrackmarshal.presentation.screens.coursesummary.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;

import com.elritor.yamatrackmarshal.R;
import com.elritor.yamatrackmarshal.data.cart.CourseCart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CourseSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final boolean showTopDivider;
    private final Function1<CourseCart, kotlin.Unit> clickListener;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up in the
     * next count or bind.
     */
    private final ArrayList<CourseCart> courses;

    /**
     * May be null. Intrinsics.areEqual treats two nulls as equal, so a null id here hides any
     * course whose own id is null.
     */
    private String excludedCourseId;

    public CourseSummaryAdapter(Context context, boolean showTopDivider, ArrayList<CourseCart> list, Function1<? super CourseCart, kotlin.Unit> clickListener, String excludedCourseId) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(list, "list");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.context = context;
        this.showTopDivider = showTopDivider;
        this.courses = list;
        this.clickListener = (Function1<CourseCart, kotlin.Unit>) clickListener;
        this.excludedCourseId = excludedCourseId;
    }

    @Override
    public int getItemCount() {
        // Counts by building the filtered list, which costs one pass over all courses per call.
        Iterable $receiver$iv = CourseSummaryAdapter.this.courses;
        Collection destination$iv$iv = (Collection) new ArrayList();

        for (Object element$iv$iv : $receiver$iv) {
            CourseCart it = (CourseCart) element$iv$iv;
            // Example: ids [A, B, C] with excludedCourseId B keep A and C, so the count is 2.
            if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) it.getCourseId(), (Object) excludedCourseId)) {
                destination$iv$iv.add(element$iv$iv);
            }
        }

        return ((List) destination$iv$iv).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself; parent is
        // passed only so layout params resolve.
        View v = LayoutInflater.from(this.context).inflate(R.layout.list_item_toolbar, parent, false);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) v, "LayoutInflater.from(cont\u2026m_toolbar, parent, false)");
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof CourseViewHolder) {
            boolean isLast = true;

            Iterable $receiver$iv = CourseSummaryAdapter.this.courses;
            Collection destination$iv$iv = (Collection) new ArrayList();

            for (Object element$iv$iv : $receiver$iv) {
                CourseCart it = (CourseCart) element$iv$iv;
                if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) it.getCourseId(), (Object) excludedCourseId)) {
                    destination$iv$iv.add(element$iv$iv);
                }
            }
            // An empty filtered list gives -1 here, so no position counts as last.
            int lastIndex = ((List) destination$iv$iv).size() - 1;

            if (position != lastIndex) {
                isLast = false;
            }
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;

            Iterable $receiver$iv2 = CourseSummaryAdapter.this.courses;
            Collection destination$iv$iv2 = (Collection) new ArrayList();

            for (Object element$iv$iv2 : $receiver$iv2) {
                CourseCart it = (CourseCart) element$iv$iv2;
                if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) it.getCourseId(), (Object) CourseSummaryAdapter.this.excludedCourseId)) {
                    destination$iv$iv2.add(element$iv$iv2);
                }
            }

            // Example: ids [A, B, C] excluding B, position 1 gets C, with isLast true and no top
            // divider, since the top divider is reserved for position 0.
            courseViewHolder.bind((CourseCart) ((List) destination$iv$iv2).get(position), this.showTopDivider && position == 0, isLast, CourseSummaryAdapter.this.clickListener);
        }
    }

    public final void setExcludedCourseId(String excludedCourseId) {
        this.excludedCourseId = excludedCourseId;
    }

    public static final class CourseViewHolder extends RecyclerView.ViewHolder {
        private final View v;

        public CourseViewHolder(View v) {
            super(v);
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(v, "v");
            this.v = v;
        }

        /**
         * Looks the child views up on each bind, then sets the name, both divider visibilities and
         * the click target for this course.
         */
        public final void bind(final CourseCart courseData, boolean showTopDivider, boolean isLast, final Function1<? super CourseCart, kotlin.Unit> clickListener) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(courseData, "courseData");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
            AppCompatTextView appCompatTextView = (AppCompatTextView) this.v.findViewById(R.id.courseName);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) appCompatTextView, "v.courseName");
            appCompatTextView.setText(courseData.getCourseName());
            View view = this.v.findViewById(R.id.topDivider);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) view, "v.topDivider");
            view.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
            View view2 = this.v.findViewById(R.id.divider);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) view2, "v.divider");
            // isLast ^ true is !isLast, so every row except the last shows its bottom divider.
            view2.setVisibility(isLast ^ true ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind, so a recycled row reports the course it
            // currently shows and not an earlier one.
            this.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    clickListener.invoke(courseData);
                }
            });
        }
    }
}
