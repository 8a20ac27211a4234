/*
 * Arranges child views in wrapping rows (horizontal orientation) or wrapping columns (vertical
 * orientation). All placement is worked out while measuring: onMeasure runs one pass that walks
 * the children in index order, groups their indices into lines, sizes MATCH_PARENT and weighted
 * children, and writes each child's final left/top into its LayoutParam. onLayout only copies
 * those stored positions, so it relies on a measure pass having run first. The running totals for
 * the open line are instance fields shared by the measure, record and new-line helpers. Each line
 * must be opened with newLine/newVerticalLine and closed with
 * recordHorizontalLine/recordVerticalLine.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流水布局。你可以定义每一行/列有多少个childview，或者设置延展等属性，
 * 使其看上去比布局内的childview更美观，同时，support横向和纵向的流式布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * -1 marks a spacing or gravity as not given. The spacing getters treat a global -1 as 0, and
     * a per-child -1 as "use the global value".
     */
    public static final int UNSET_VALUE = -1;
    public static final int ORIENTATION_HORIZONTAL = 2;
    public static final int ORIENTATION_VERTICAL = 3;
    /**
     * Gravity sets where each line starts along its main axis. GRAVITY_CENTER centres it, and
     * GRAVITY_RIGHT and GRAVITY_BOTTOM both push it to the far end in either orientation. Any
     * other value, including GRAVITY_LEFT, GRAVITY_TOP and the unset default, starts it at the
     * padding edge.
     */
    public static final int GRAVITY_LEFT = 1;
    private static final int DEFAULT_GRAVITY = UNSET_VALUE;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_RIGHT = 3;
    public static final int GRAVITY_TOP = 4;
    public static final int GRAVITY_BOTTOM = 5;

    /**
     * 水平放置时，当前行已占用的宽度
     */
    private int currentLineWidth = 0;

    /**
     * 水平放置时，当前行的高度
     */
    private int currentLineHeight = 0;

    /**
     * 记录单行最大宽度，作为flowlayout最大的preferred宽度
     */
    private int maxWidth = 0;

    /**
     * <code>orientation</code>为{@link #ORIENTATION_VERTICAL}即垂直放置时，改变量记录长度1列的宽度
     */
    private int currentColumnWidth = 0;

    /**
     * <code>orientation</code>为{@link #ORIENTATION_VERTICAL}即垂直放置时，改变量记录当前列已占用的高度
     */
    private int currentColumnHeight = 0;

    /**
     * <code>orientation</code>为{@link #ORIENTATION_VERTICAL}即垂直放置时，记录单列最大高度
     */
    private int maxHeight = 0;

    /**
     * 去掉左右padding后的可用宽度，在{@link #onMeasure(int, int)}中被设置
     */
    private int availableWidth;

    /**
     * 去掉上下padding后的可用高度，在{@link #onMeasure(int, int)}中被设置
     */
    private int availableHeight;

    /**
     * 当前的一行中，总的设定的权重数，用于{@link LayoutParam#weight}扩张时候使用
     * 当此属性为0的时候表名本行里的child view的宽度直接是自己的宽度
     * 否则就按照权重来对现有的容器进行划分
     */
    private float totalWeight = 0.0f;

    /**
     * 用于控制放置是水平还是垂直，水平表示一个一个往右放置，当到达最大可显示的宽度时，就自动另起一行
     */
    private int orientation = ORIENTATION_HORIZONTAL;

    /**
     * 用于控制每一行/列中child view的对齐方式
     */
    private int gravity = DEFAULT_GRAVITY;

    /**
     * 代表着一行中每一个child view之间的横向距离
     */
    public int horizontalSpacing = 0;

    /**
     * 代表着一行中每一个child view之间的纵向距离
     */
    public int verticalSpacing = 0;

    private boolean layoutDirty = false;


    /**
     * 现在正在构建的新行，包含了新行所有的child view的位置
     */
    private List<Integer> currentLineChildren;

    /**
     * Indices of the children in the column being built during the vertical pass; it plays the
     * same role as currentLineChildren.
     */
    private List<Integer> currentColumnChildren;

    /**
     * 本layout涉及到的所有行
     */
    private List<List<Integer>> horizontalLines;

    /**
     * 每一行的行高的集合
     */
    private List<Integer> lineHeights;

    /**
     * 每一行中child view测量宽度之和的集合
     */
    private List<Integer> lineWidths;

    /**
     * 本layout涉及到的所有列
     */
    private List<List<Integer>> verticalLines;

    /**
     * 每一列的列宽的集合
     */
    private List<Integer> columnWidths;
    /**
     * 每一列中child view测量高度之和的集合
     */
    private List<Integer> columnHeights;

    /**
     * 正在新建的一行中有设置了权重的child view的位置集合
     */
    private List<Integer> weightedChildren;

    /**
     * {@link LayoutParam#lineNum}的默认值
     */
    private int lineNum = LayoutParam.UNSET_LINE_NUM;

    /**
     * Constructs a new <code>FlowLayout</code> with the given
     * <code>Context</code>, and the specified attribute set.
     *
     * @param context the context
     * @param attrs   the attribute set
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new <code>FlowLayout</code> with the given
     * <code>Context</code>, and the specified attribute set and
     * style.
     *
     * @param context  the context
     * @param attrs    the attribute set
     * @param defStyle the style
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    /**
     * 从xml中读参数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Both spacings default to UNSET_VALUE rather than 0, so
        // getHorizontalSpacing/getVerticalSpacing can tell "not given" from an explicit 0.
        // Recycling in finally releases the TypedArray even if a read throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout,
                defStyle, 0);
        try {
            orientation = ta.getInt(R.styleable.FlowLayout_florientation, ORIENTATION_HORIZONTAL);
            gravity = ta.getInt(R.styleable.FlowLayout_flgravity, DEFAULT_GRAVITY);
            verticalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, UNSET_VALUE);
            horizontalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, UNSET_VALUE);
        } finally {
            ta.recycle();
        }
    }

    public FlowLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 按照不同方向测量各个child
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The switch has no default branch. For any orientation other than the two constants, the
        // provisional size set by super.onMeasure stays, and no child position is written.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        switch (this.orientation) {
            case ORIENTATION_HORIZONTAL:
                measureHorizontal(widthMeasureSpec, heightMeasureSpec);
                break;
            case ORIENTATION_VERTICAL:
                measureVertical(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }


    /**
     * Determines the width and height of this view.  A view's width and height
     * depends on the width and height modes as well as the padding value.
     *
     * @param widthMeasureSpec  A packed integer that describes the desired width
     *                          and the mode for that width.
     * @param heightMeasureSpec A packed integer that describes the desired height
     *                          and the mode for that height.
     */
    private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        // 解析出测量值和模式
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 减去padding得到真正可用的测量值
        availableWidth = specWidth - getPaddingLeft() - getPaddingRight();


        // Row bookkeeping is rebuilt on every measure. Entry i of horizontalLines, lineHeights and
        // lineWidths describes the same row, because recordHorizontalLine appends to all three
        // together.
        horizontalLines = new ArrayList<List<Integer>>();
        lineHeights = new ArrayList<Integer>();
        lineWidths = new ArrayList<Integer>();

        maxWidth = 0;
        // Resetting to UNSET_LINE_NUM means children with the default lineNum never trigger a
        // break. If the first child has an explicit lineNum (say 5), the check in the loop closes
        // the still-empty starting row, which adds a row of height 0.
        lineNum = LayoutParam.UNSET_LINE_NUM;
        weightedChildren = new ArrayList<Integer>();

        // Opens the first row, so currentLineChildren exists before the loop adds to it.
        newLine();

        for (int viewIndex = 0; viewIndex < getChildCount(); ++viewIndex) {
            final View child = getChildAt(viewIndex);
            LayoutParam lp = (LayoutParam) child.getLayoutParams();
            // Children get an EXACTLY height spec. The one exception is when this view's height is
            // UNSPECIFIED and the child's height is 0; then the child is measured UNSPECIFIED so
            // it can pick its own height.
            int newModeHeight = MeasureSpec.EXACTLY;
            int childWidth = lp.width;
            int childHeight = lp.height;

            // Spacing is resolved per child. The full hSpacing is added to the width the child
            // occupies, and half of it is later added to its left, so the gap is split on both
            // sides.
            int hSpacing = getHorizontalSpacing(child);
            int vSpacing = getVerticalSpacing(child);

            if (heightMode == MeasureSpec.UNSPECIFIED && childHeight == 0) {
                newModeHeight = MeasureSpec.UNSPECIFIED;
            }

            //lineNum与上一个child view不同时，另起一行
            if (lp.lineNum != lineNum) {
                // A change of lineNum closes the current row early. Its unused width
                // (availableWidth - currentLineWidth) goes to the row's weighted children.
                recordHorizontalLine(availableWidth - currentLineWidth);
                newLine();
                lineNum = lp.lineNum;
            }

            // A MATCH_PARENT child takes whatever width is left on the row and then ends the row.
            // For example, with no padding, availableWidth 300, 120 already used, margins 10+10
            // and no spacing, the child is measured at 300-120-20 = 160.
            if (lp.width == LayoutParams.MATCH_PARENT) {
                //假如当前行的（当前已有的宽+父控件的宽），已经大于了我们能够提供的内容，那么只能强制移下一行
                if (currentLineWidth + lp.leftMargin + lp.rightMargin + hSpacing <= availableWidth) {
                    //如果是MATCH_PARENT，意味着弹性的布局，那么剩下什么就用什么
                    int preciseWidth = availableWidth - currentLineWidth - lp.leftMargin - lp.rightMargin - hSpacing;
                    currentLineChildren.add(viewIndex);

                    //本行一直占用到右侧padding为止
                    currentLineWidth = specWidth - getPaddingRight();
                    if (lp.width != LayoutParams.WRAP_CONTENT) {
                        //如果子控件不是自适应内容，那么优先按照设置的宽高为准
                        child.measure(
                                MeasureSpec.makeMeasureSpec(preciseWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, newModeHeight));
                        child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    currentLineHeight = Math.max(currentLineHeight, lp.topMargin + childHeight + lp.bottomMargin + vSpacing);
                    // The row closes with 0 leftover, so any weighted children already on it get a
                    // share of 0 width. newLine then makes the next child start a fresh row.
                    recordHorizontalLine(0);
                    newLine();
                } else {
                    // Not even the margins fit on the current row. That row is closed first, and
                    // the child gets a row of its own, spanning availableWidth minus its margins
                    // and spacing.
                    recordHorizontalLine(0);
                    newLine();

                    int preciseWidth = availableWidth - lp.leftMargin - lp.rightMargin - hSpacing;
                    currentLineChildren.add(viewIndex);

                    currentLineWidth += preciseWidth + lp.leftMargin + lp.rightMargin + hSpacing;
                    if (lp.width != LayoutParams.WRAP_CONTENT) {
                        child.measure(
                                MeasureSpec.makeMeasureSpec(preciseWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, newModeHeight));
                        child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    currentLineHeight = Math.max(currentLineHeight, lp.topMargin + childHeight + lp.bottomMargin + vSpacing);
                    recordHorizontalLine(0);
                    newLine();
                }
            } else if (lp.width == 0 && lp.weight != 0.0f) {
                //这里意味着按照权重进行分割剩余空间
                totalWeight += lp.weight;
                weightedChildren.add(viewIndex);
                currentLineChildren.add(viewIndex);
            } else {
                //如果当前这个lineNum的totalWeight没有设置，说明本行不需要对现有空间进行再分配
                //缺省的，我们可以直接根据其宽高来预设
                if (childWidth == LayoutParams.WRAP_CONTENT) {
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, newModeHeight));

                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }

                // Fit test on the whole occupied width. For example, with availableWidth 300 and
                // 250 used, a child 40 wide with margins 5+5 and no spacing needs exactly 300 and
                // stays; at 41 wide it moves to a new row.
                if (currentLineWidth + lp.leftMargin + childWidth + lp.rightMargin + hSpacing <= availableWidth) {
                    //即使我们已经不能通过剩下的空间来自适应宽度，或者说本来设定的宽度就是固定的，那么此时剩下的量就是剩下的内容的总宽
                    currentLineChildren.add(viewIndex);
                    currentLineWidth += childWidth + lp.leftMargin + lp.rightMargin + hSpacing;
                    if (lp.width != LayoutParams.WRAP_CONTENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, newModeHeight));

                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    // A child whose width plus margins is 0 does not raise the row height, so an
                    // invisible zero-width entry adds no blank stripe.
                    if (childWidth + lp.leftMargin + lp.rightMargin != 0) {
                        currentLineHeight = Math.max(currentLineHeight, lp.topMargin + childHeight + lp.bottomMargin + vSpacing);
                    }
                } else {
                    // Overflow: the current row closes, and its leftover width is shared among its
                    // weighted children. The child then opens a new row. A child wider than
                    // availableWidth still lands alone on that new row at its own width.
                    recordHorizontalLine(availableWidth - currentLineWidth);
                    newLine();
                    currentLineChildren.add(viewIndex);
                    currentLineWidth = childWidth + lp.leftMargin + lp.rightMargin + hSpacing;
                    if (lp.width != LayoutParams.WRAP_CONTENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, newModeHeight));

                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    currentLineHeight = Math.max(currentLineHeight, lp.topMargin + childHeight + lp.bottomMargin + vSpacing);
                }
            }
        }

        // Closes the last row after the loop, so at least one row is recorded even when there are
        // no children.
        recordHorizontalLine(availableWidth - currentLineWidth);

        // Second phase: walks the recorded rows top to bottom and stores each child's position in
        // its LayoutParam for onLayout.
        int top = getPaddingTop();
        for (int i = 0; i < horizontalLines.size(); i++) {
            List<Integer> horizontalLine = horizontalLines.get(i);
            currentLineHeight = lineHeights.get(i);
            int currentWidth = lineWidths.get(i);

            switch (gravity) {
                case GRAVITY_CENTER:
                    //居中
                    currentLineWidth = (availableWidth - currentWidth) / 2 + getPaddingLeft();
                    break;
                case GRAVITY_RIGHT:
                case GRAVITY_BOTTOM:
                    //居右
                    currentLineWidth = availableWidth - currentWidth + getPaddingLeft();
                    break;
                default:
                    currentLineWidth = getPaddingLeft();
                    break;
            }
            for (Integer childIndex : horizontalLine) {
                View child = getChildAt(childIndex);
                LayoutParam ccLp = (LayoutParam) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                //需要加上竖直方向的间距使其均为两边
                ccLp.top = top + ccLp.topMargin + (getVerticalSpacing(child) / 2);
                ccLp.left = currentLineWidth + ccLp.leftMargin + (getHorizontalSpacing(child) / 2);

                currentLineWidth += childWidth + ccLp.leftMargin + ccLp.rightMargin + getHorizontalSpacing(child);
            }
            // Rows stack by their recorded height, which already includes the tallest child's
            // margins and vertical spacing.
            top += currentLineHeight;
        }

        // 如果模式要求自适应大小，那么测量大小要大于内容测量值
        int width = (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) ? (maxWidth + getPaddingLeft() + getPaddingRight()) : specWidth;
        // Under UNSPECIFIED or AT_MOST, the size follows the content. The width is the widest
        // recorded row (maxWidth) plus both paddings, and the height is the bottom of the last row
        // plus bottom padding. Under EXACTLY the spec size is used.
        int height = (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) ? (top + getPaddingBottom()) : specHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * Closes the current row. Weighted children are measured first, so the width sum that follows
     * includes their new widths. The children list is stored by reference. That is why newLine
     * must allocate a fresh list rather than clear this one.
     */
    private void recordHorizontalLine(int leftSpace) {
        distributeWeightHorizontal(weightedChildren, leftSpace, totalWeight);
        int tmpHeight = 0;
        for (Integer childIndex : currentLineChildren) {
            tmpHeight += getChildAt(childIndex).getMeasuredWidth();
        }
        lineWidths.add(tmpHeight);
        horizontalLines.add(currentLineChildren);
        lineHeights.add(currentLineHeight);
        maxWidth = Math.max(currentLineWidth, maxWidth);
    }

    /**
     * Resets only the open-row state. totalWeight goes back to 0 so weights never carry over to
     * the next row. weightedChildren is emptied by the distribute step, not here.
     */
    private void newLine() {
        // 开辟新行
        currentLineChildren = new ArrayList<Integer>();
        currentLineHeight = 0;
        currentLineWidth = getPaddingLeft();
        totalWeight = 0.0f;
    }

    /**
     * Each weighted child gets (weight / total) * leftSpace, truncated by the int cast. For
     * example, weights 1 and 2 sharing 100 px give 33 and 66, leaving 1 px unassigned. Entries are
     * removed from the head as they are sized, so the shared list is empty again for the next row.
     */
    private void distributeWeightHorizontal(List<Integer> weightChildren, int leftSpace, float lineTotalWeight) {
        while (weightChildren.size() > 0) {
            View view = getChildAt(weightChildren.get(0));
            LayoutParam lp = (LayoutParam) view.getLayoutParams();
            int delta = (int) ((lp.weight / lineTotalWeight) * leftSpace);
            int childWidth = lp.height;
            if (delta + lp.leftMargin + lp.rightMargin != 0) {
                currentLineHeight = Math.max(currentLineHeight, lp.topMargin + lp.height + lp.bottomMargin);
            }
            view.measure(MeasureSpec.makeMeasureSpec(delta, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY));
            weightChildren.remove(0);
        }
    }

    /**
     * Mirror of measureHorizontal with the axes swapped. Children fill columns top to bottom, a
     * column closes when the next child does not fit in availableHeight, and columns run left to
     * right.
     */
    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        // 解析出测量值和模式
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 减去padding得到真正可用的测量值
        availableHeight = specHeight - getPaddingTop() - getPaddingBottom();

        // Column bookkeeping is rebuilt on each measure. Entry i of verticalLines, columnWidths
        // and columnHeights describes the same column.
        weightedChildren = new ArrayList<Integer>();
        verticalLines = new ArrayList<List<Integer>>();
        columnWidths = new ArrayList<Integer>();
        columnHeights = new ArrayList<Integer>();
        maxHeight = 0;

        newVerticalLine();

        for (int viewIndex = 0; viewIndex < getChildCount(); ++viewIndex) {
            final View child = getChildAt(viewIndex);
            LayoutParam lp = (LayoutParam) child.getLayoutParams();
            int newModeWidth = MeasureSpec.EXACTLY;
            int childWidth = lp.width;
            int childHeight = lp.height;
            int hSpacing = getHorizontalSpacing(child);
            int vSpacing = getVerticalSpacing(child);

            // Children get an EXACTLY width spec. Only when this view's width is UNSPECIFIED and
            // the child's width is 0 does the child measure its own width.
            if (widthMode == MeasureSpec.UNSPECIFIED && childWidth == 0) {
                newModeWidth = MeasureSpec.UNSPECIFIED;
            }

            // A change of lineNum closes the current column, and its unused height is shared among
            // that column's weighted children.
            if (lp.lineNum != lineNum) {
                recordVerticalLine(availableHeight - currentColumnHeight);
                newVerticalLine();
                lineNum = lp.lineNum;
            }

            // A MATCH_PARENT-height child takes the rest of the column, then closes it. With no
            // padding, availableHeight 400, 150 used, margins 5+5 and no spacing, it is measured
            // 240 tall.
            if (lp.height == LayoutParams.MATCH_PARENT) {
                if (currentColumnHeight + lp.topMargin + lp.bottomMargin + vSpacing <= availableHeight) {
                    int preciseHeight = availableHeight - currentColumnHeight - lp.topMargin - lp.bottomMargin - vSpacing;

                    currentColumnChildren.add(viewIndex);
                    // Marks the column as filled down to the bottom padding edge, so maxHeight
                    // records a full-height column.
                    currentColumnHeight = specHeight - getPaddingBottom();
                    if (lp.height != LayoutParams.WRAP_CONTENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, newModeWidth),
                                MeasureSpec.makeMeasureSpec(preciseHeight, MeasureSpec.EXACTLY));

                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    currentColumnWidth = Math.max(currentColumnWidth, lp.leftMargin + childWidth + lp.rightMargin + hSpacing);
                    recordVerticalLine(0);
                    newVerticalLine();
                } else {
                    // Not even the margins fit. The current column closes, and the child gets a
                    // column of its own spanning availableHeight minus its margins and spacing.
                    recordVerticalLine(0);
                    newVerticalLine();

                    int preciseHeight = availableHeight - lp.topMargin - lp.bottomMargin - vSpacing;

                    currentColumnChildren.add(viewIndex);
                    currentColumnHeight += preciseHeight + lp.topMargin + lp.bottomMargin + vSpacing;
                    if (lp.height != LayoutParams.WRAP_CONTENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, newModeWidth),
                                MeasureSpec.makeMeasureSpec(preciseHeight, MeasureSpec.EXACTLY));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    currentColumnWidth = Math.max(currentColumnWidth, lp.leftMargin + childWidth + lp.rightMargin + hSpacing);
                    recordVerticalLine(0);
                    newVerticalLine();
                }
            } else if (lp.height == 0 && lp.weight != 0.0f) {
                currentColumnChildren.add(viewIndex);
                totalWeight += lp.weight;
                weightedChildren.add(viewIndex);
            } else {
                // A WRAP_CONTENT-height child is measured first, so the fit test below uses real
                // measured values.
                if (childHeight == LayoutParams.WRAP_CONTENT) {
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, newModeWidth),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }

                // Fit test on the occupied height. For example, with availableHeight 400 and 360
                // used, a 30 px child with margins 5+5 needs exactly 400 and fits; at 31 it starts
                // a new column.
                if (currentColumnHeight + lp.topMargin + childHeight + lp.bottomMargin + vSpacing <= availableHeight) {
                    currentColumnChildren.add(viewIndex);
                    currentColumnHeight += childHeight + lp.topMargin + lp.bottomMargin + vSpacing;
                    if (lp.height != LayoutParams.WRAP_CONTENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, newModeWidth),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }

                    // A child whose height plus margins is 0 does not widen the column.
                    if (lp.topMargin + childHeight + lp.bottomMargin != 0) {
                        currentColumnWidth = Math.max(currentColumnWidth, lp.leftMargin + childWidth + lp.rightMargin + hSpacing);
                    }
                } else {
                    // Overflow: the current column closes, sharing its leftover height among its
                    // weighted children, and this child starts the next column.
                    recordVerticalLine(availableHeight - currentColumnHeight);
                    newVerticalLine();
                    currentColumnChildren.add(viewIndex);
                    currentColumnHeight = childHeight + lp.topMargin + lp.bottomMargin + vSpacing;
                    if (lp.height != LayoutParams.WRAP_CONTENT) {
                        child.measure(MeasureSpec.makeMeasureSpec(childWidth, newModeWidth),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    currentColumnWidth = Math.max(currentColumnWidth, lp.leftMargin + childWidth + lp.rightMargin + hSpacing);
                }
            }
        }

        // Closes the last column, so at least one column is always recorded.
        recordVerticalLine(availableHeight - currentColumnHeight);

        int left = getPaddingLeft();
        for (int i = 0; i < verticalLines.size(); i++) {
            List<Integer> verticalLine = verticalLines.get(i);
            currentColumnWidth = columnWidths.get(i);
            int currentHeight = columnHeights.get(i);
            // In this pass CENTER centres each column vertically, and RIGHT or BOTTOM push it to
            // the bottom. For example, with availableHeight 400, a column height of 300 and
            // paddingTop 0, CENTER starts it at 50.
            switch (gravity) {
                case GRAVITY_CENTER:
                    //居中
                    currentColumnHeight = (availableHeight - currentHeight) / 2 + getPaddingTop();
                    break;
                case GRAVITY_RIGHT:
                case GRAVITY_BOTTOM:
                    //居底
                    currentColumnHeight = availableHeight - currentHeight + getPaddingTop();
                    break;
                default:
                    currentColumnHeight = getPaddingTop();
                    break;
            }
            for (Integer childIndex : verticalLine) {
                View child = getChildAt(childIndex);
                LayoutParam ccLp = (LayoutParam) child.getLayoutParams();
                int childHeight = child.getMeasuredHeight();
                // Half of each spacing goes before the child; the full spacing is consumed when
                // advancing, so the gap is split evenly.
                ccLp.top = currentColumnHeight + ccLp.topMargin + (getVerticalSpacing(child) / 2);
                ccLp.left = left + ccLp.leftMargin + (getHorizontalSpacing(child) / 2);
                currentColumnHeight += childHeight + ccLp.topMargin + ccLp.bottomMargin + getVerticalSpacing(child);
            }
            // Columns advance by their recorded width, which includes the widest child's margins
            // and horizontal spacing.
            left += currentColumnWidth;
        }
        // 如果模式要求自适应大小，那么测量大小要大于内容测量值
        int width = widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST ? left + getPaddingRight() : specWidth;
        // Under UNSPECIFIED or AT_MOST, the width is the right edge of the last column plus right
        // padding, and the height is the tallest column (maxHeight) plus both paddings. Under
        // EXACTLY the spec size is used.
        int height = heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST ? maxHeight + getPaddingTop() + getPaddingBottom() : specHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * Closes the current column. Weighted children are sized first, so the height sum includes
     * them. The list is stored by reference, so newVerticalLine must allocate a new one.
     */
    private void recordVerticalLine(int leftSpace) {
        distributeWeightVertical(weightedChildren, leftSpace, totalWeight);
        int tmpWidth = 0;
        for (Integer childIndex : currentColumnChildren) {
            tmpWidth += getChildAt(childIndex).getMeasuredHeight();
        }
        columnHeights.add(tmpWidth);
        verticalLines.add(currentColumnChildren);
        columnWidths.add(currentColumnWidth);
        maxHeight = Math.max(currentColumnHeight, maxHeight);
    }

    /**
     * Resets the open-column state: height starts at the top padding, width at 0, and weight at 0
     * so weights do not leak into the next column.
     */
    private void newVerticalLine() {
        // 开辟新列
        currentColumnChildren = new ArrayList<Integer>();
        currentColumnWidth = 0;
        currentColumnHeight = getPaddingTop();
        totalWeight = 0.0f;
    }

    /**
     * Each weighted child's height is (weight / total) * leftSpace, truncated. For example,
     * weights 1 and 1 sharing 101 px give 50 each. The width is taken exactly from lp.width. The
     * list is drained so it is empty for the next column.
     */
    private void distributeWeightVertical(List<Integer> weightChildren, int leftSpace, float lineTotalWeight) {
        while (weightChildren.size() > 0) {
            View view = getChildAt(weightChildren.get(0));
            LayoutParam lp = (LayoutParam) view.getLayoutParams();
            int delta = (int) ((lp.weight / lineTotalWeight) * leftSpace);
            int childWidth = lp.width;
            if (lp.topMargin + delta + lp.bottomMargin != 0) {
                currentColumnWidth = Math.max(currentColumnWidth, lp.leftMargin + lp.width + lp.rightMargin);
            }
            view.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(delta, MeasureSpec.EXACTLY));
            weightChildren.remove(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The positions stored during measure are already in this view's own coordinates, which is
        // what child.layout expects, so the l/t/r/b bounds are not added.
        layoutChildren(changed, l, t, r, b);
    }

    /**
     * 按测量时记录在{@link LayoutParam}中的位置放置每个可见的child view
     */
    private void layoutChildren(boolean changed, int l, int t, int r, int b) {
        for (int viewIndex = 0; viewIndex < getChildCount(); ++viewIndex) {
            final View child = getChildAt(viewIndex);

            // Only GONE children are skipped, and only here. The measure passes do not check
            // visibility, so a GONE child still takes space in its line.
            if (child.getVisibility() != GONE) {
                LayoutParam lp = (LayoutParam) child.getLayoutParams();
                int left = lp.left;
                int top = lp.top;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Sets the gravity for this flow layout container.
     *
     * @param gravity the new gravity
     */
    public void setGravity(int gravity) {
        // Requests layout only when the value really changes. Alignment is computed during
        // measure, so the new gravity takes effect on the remeasure that requestLayout triggers.
        final boolean changed = gravity != this.gravity;
        this.gravity = gravity;

        if (changed) {
            requestLayout();
        }
    }

    /**
     * A per-child value other than -1 wins; otherwise the global value is used, with a global -1
     * read as 0. For example, global unset and child 8 gives 8, while global 12 and child unset
     * gives 12. Params created in code keep a per-child spacing of 0, so for them the global value
     * never applies.
     */
    private int getHorizontalSpacing(View child) {
        LayoutParam lp = (LayoutParam) child.getLayoutParams();
        int globalSpacing = horizontalSpacing == UNSET_VALUE ? 0 : horizontalSpacing;
        return lp.horizontalSpacing != UNSET_VALUE ? lp.horizontalSpacing : globalSpacing;
    }

    private int getVerticalSpacing(View child) {
        LayoutParam lp = (LayoutParam) child.getLayoutParams();
        int globalSpacing = verticalSpacing == UNSET_VALUE ? 0 : verticalSpacing;
        return lp.verticalSpacing != UNSET_VALUE ? lp.verticalSpacing : globalSpacing;
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParamsFromAttributes(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParamsFrom(p);
    }

    /**
     * The default is MATCH_PARENT in both directions. In horizontal mode such a child takes a
     * whole row on its own.
     */
    protected LayoutParam createDefaultLayoutParams() {
        return new LayoutParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Only the width and height come from the source params. weight (-1), lineNum (unset) and both
     * spacings (0) keep their field defaults.
     */
    protected LayoutParam createLayoutParamsFrom(LayoutParams attrs) {
        return new LayoutParam(attrs);
    }

    public LayoutParam createLayoutParamsFromAttributes(AttributeSet attrs) {
        return new LayoutParam(getContext(), attrs);
    }

    /**
     * Per-child params that carry both inputs (weight, lineNum, per-child spacing) and outputs.
     * left and top are written by the measure pass and read by layoutChildren.
     */
    public static class LayoutParam extends MarginLayoutParams {
        /**
         * Integer.MIN_VALUE is the shared default, so children without a lineNum all count as one
         * group and never force a line break by themselves.
         */
        public static final int UNSET_LINE_NUM = Integer.MIN_VALUE;
        //权重
        public float weight = UNSET_VALUE;
        //行号，使得在设置该值的时候可以把同一组的几个child view放置到同一行中，
        //防止出现动态改变child view的时候，因为节点的排序而导致可用区间的混乱
        public int lineNum = UNSET_LINE_NUM;
        public int horizontalSpacing = 0;
        public int verticalSpacing = 0;

        /**
         * Stay -1 until a measure pass has positioned the child.
         */
        public int left = -1;
        public int top = -1;

        public LayoutParam(int width, int height) {
            super(width, height);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Constructs a new <code>LayoutParam</code> from a set of layout
         * attributes.
         *
         * @param c     the context
         * @param attrs the source attributes
         */
        public LayoutParam(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Child attributes are read from the same FlowLayout styleable as the container's own
            // attributes. Weight defaults to 0 here, unlike the -1 for params built in code, so an
            // XML child with width 0 and no weight is not treated as weighted. Spacings default to
            // -1 so the container's global spacing applies.
            TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);
            try {
                weight = ta.getInt(R.styleable.FlowLayout_weight, 0);
                lineNum = ta.getInt(R.styleable.FlowLayout_lineNum, UNSET_LINE_NUM);
                horizontalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_childHorizontalSpacing, UNSET_VALUE);
                verticalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_childVerticalSpacing, UNSET_VALUE);
            } finally {
                ta.recycle();
            }
        }

        public LayoutParam(LayoutParams p) {
            super(p);
        }
    }
}
