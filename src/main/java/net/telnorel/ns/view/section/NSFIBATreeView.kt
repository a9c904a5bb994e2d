/*
 * Draws a knockout bracket by measuring, laying out and drawing views supplied by an adapter into
 * rectangles sized as fractions of this view. Lines join the boxes, and a line's colour and width
 * mark the side that won. Rows run top to bottom: A and B, then AB, FINAL, CD, and finally C and
 * D. groupRects caches each group's box. onDraw fills the cache, onSizeChanged empties it, and
 * onTouchEvent reads it to send taps to adapter.onMatchClicked. Each draw also gives the adapter a
 * callback that invalidates the view, so adapter changes lead to a redraw.
 */
package net.telnorel.ns.view.section

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import net.telnorel.app.R
import net.telnorel.ns.entity.FIBATreeAdapter
import net.telnorel.ns.entity.FIBA_GROUP
import net.telnorel.ns.entity.WIN_TEAM

class NSFIBATreeView(context: Context, attrs: AttributeSet): View(context, attrs) {
    /**
     * Both sizes stay zero until onSizeChanged first runs.
     */
    private var viewWidth = 0F
    private var viewHeight = 0F
    /**
     * One Paint serves every line. It is reset to normal or winner style before each segment.
     */
    private val paintLazy = lazy { Paint() }
    /**
     * Filled during onDraw and reused as touch targets; touches before the first draw find no rect
     * and are ignored. A size change clears them, so the next draw fills them at the new size.
     */
    private val groupRects: HashMap<FIBA_GROUP, RectF> = HashMap()

    /**
     * While this is null, nothing is drawn and taps reach no adapter.
     */
    var adapter: FIBATreeAdapter? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val adapter = adapter?: return
        if (canvas == null) return

        // Reassigned on every draw, so the adapter always holds a callback that points at this
        // view.
        adapter.callback = { invalidate() }

        // For example, width 1000 and height 2000 give legs inset 50 px from the box sides and a
        // bar 60 px above or below the box.
        val marginFront = viewWidth * 0.05F
        val marginTop = viewHeight * 0.03F

        FIBA_GROUP.values().forEach {group->

            var rect = groupRects[group]

            if(rect == null) {
                rect = computeGroupRect(viewWidth, viewHeight, group)
                groupRects[group] = rect
            }

            drawChild(canvas, adapter.getView(group), rect)

            // Only the four first-round groups get a caption box.
            when(group) {
                FIBA_GROUP.A, FIBA_GROUP.B, FIBA_GROUP.C, FIBA_GROUP.D ->
                    drawChild(canvas, adapter.getTextView(group), computeLabelRect(viewWidth, viewHeight, group))
                else -> Unit
            }

            // A and B draw down from their bottom edge toward AB, while C and D draw up toward CD.
            // A and C join the left side of the next box, and B and D join its right side.
            when(group) {
                FIBA_GROUP.A, FIBA_GROUP.B ->
                    drawBottomBracket(canvas, rect, marginFront, marginTop, getPaint(), adapter.getWinTeam(group), group == FIBA_GROUP.A)
                FIBA_GROUP.C, FIBA_GROUP.D ->
                    drawTopBracket(canvas, rect, marginFront, marginTop, getPaint(), adapter.getWinTeam(group), group == FIBA_GROUP.C)
                else -> Unit
            }
        }

        // Drawn last, in normal style, these join AB and CD to FINAL. 0.36h is AB's bottom (0.3 +
        // 0.06), 0.395h is FINAL's top (0.48 − 0.085), 0.565h is FINAL's bottom, and 0.6h is CD's
        // top.
        drawLinesForFinals(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        groupRects.clear()
    }

    /**
     * Hit-tests only the cached group boxes, not the captions, and only on ACTION_UP.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_UP -> {
                FIBA_GROUP.values().forEach {group->
                    groupRects[group]?.let {
                        if (it.contains(event.x, event.y))
                            adapter?.onMatchClicked(group)
                    }
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the matching ACTION_UP reach
        // this view.
        return true
    }

    private fun drawLinesForFinals(canvas: Canvas) {
        val startX = viewWidth * 0.5F
        val startY = viewHeight * 0.36F
        val finalTopY = viewHeight * 0.395F
        val finalBottomY = viewHeight * 0.565F
        val stopY = viewHeight * 0.6F

        setupNormalPaint(getPaint())
        canvas.drawLine(startX, startY, startX, finalTopY, getPaint())
        canvas.drawLine(startX, finalBottomY, startX, stopY, getPaint())
    }

    private fun setupNormalPaint(paint: Paint) {
        paint.color = context.getColor(R.color.line_team_lose)
        paint.strokeWidth = 3F
    }

    private fun setupWinnerPaint(paint: Paint) {
        paint.color = context.getColor(R.color.line_team_win)
        // The winning path is twice as thick as a normal line (6 vs 3 px).
        paint.strokeWidth = 6F
    }

    /**
     * The left arm is highlighted when LEFT won, the right arm when RIGHT won, and the stem
     * whenever either side won. centerX is the x of the box centre, where both arms meet. The
     * stem rises to 0.3h, the centre height of AB.
     */
    private fun drawBottomBracket(canvas: Canvas, rect: RectF, marginLeft: Float, marginTop: Float, paint: Paint, winTeam: WIN_TEAM, isLeftGroup: Boolean) {

        val startX = rect.left + marginLeft
        val stopX = rect.right - marginLeft
        val stopY = rect.bottom
        // The horizontal bar sits marginTop below the box.
        val offsetY = rect.bottom + marginTop
        val centerX = rect.centerX()
        val nextBoxCenterX = viewWidth * 0.5F
        val nextBoxCenterY = viewHeight * 0.3f

        if(winTeam == WIN_TEAM.LEFT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(startX, stopY, startX, offsetY, paint)
        canvas.drawLine(startX, offsetY, centerX, offsetY, paint)

        if(winTeam == WIN_TEAM.RIGHT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(stopX, stopY, stopX, offsetY, paint)
        canvas.drawLine(stopX, offsetY, centerX, offsetY, paint)

        if(winTeam != WIN_TEAM.NONE) setupWinnerPaint(paint) else setupNormalPaint(paint)
        // This box's width matches AB's width (0.38w), so the line ends on AB's edge. For A this
        // is 0.5w − 0.19w = 0.31w, which is AB's left side.
        val nextBoxEdgeX = if(isLeftGroup) (nextBoxCenterX - rect.width()/2) else (nextBoxCenterX + rect.width()/2)
        canvas.drawLine(centerX, offsetY, centerX, nextBoxCenterY, paint)
        canvas.drawLine(centerX, nextBoxCenterY, nextBoxEdgeX, nextBoxCenterY, paint)
    }

    /**
     * Mirrors drawBottomBracket. The legs rise marginTop above the box top, and the stem runs up
     * to 0.66h, the centre height of CD.
     */
    private fun drawTopBracket(canvas: Canvas, rect: RectF, marginFront: Float, marginTop: Float, paint: Paint, winTeam: WIN_TEAM, isLeftGroup: Boolean) {
        val startX = rect.left + marginFront
        val stopX = rect.right - marginFront
        val stopY = rect.top
        val offsetY = rect.top - marginTop
        val centerX = rect.centerX()
        val nextBoxCenterX = viewWidth * 0.5F
        val nextBoxCenterY = viewHeight * 0.66f

        if(winTeam == WIN_TEAM.LEFT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(startX, stopY, startX, offsetY, paint)
        canvas.drawLine(startX, offsetY, centerX, offsetY, paint)

        if(winTeam == WIN_TEAM.RIGHT) setupWinnerPaint(paint) else setupNormalPaint(paint)
        canvas.drawLine(stopX, stopY, stopX, offsetY, paint)
        canvas.drawLine(stopX, offsetY, centerX, offsetY, paint)

        if(winTeam != WIN_TEAM.NONE) setupWinnerPaint(paint) else setupNormalPaint(paint)
        val nextBoxEdgeX = if(isLeftGroup) (nextBoxCenterX - rect.width()/2) else (nextBoxCenterX + rect.width()/2)
        canvas.drawLine(centerX, offsetY, centerX, nextBoxCenterY, paint)
        canvas.drawLine(centerX, nextBoxCenterY, nextBoxEdgeX, nextBoxCenterY, paint)
    }

    /**
     * Width and height are halved into half-extents around a fixed centre. For A at 1000×2000,
     * half sizes of 190 and 120 around (240, 240) give RectF(50, 120, 430, 360). FINAL is larger,
     * at 0.53w × 0.17h.
     */
    private fun computeGroupRect(width: Float, height: Float, group: FIBA_GROUP): RectF {

        val itemWidth = when(group) {
            FIBA_GROUP.FINAL -> width * 0.53F
            else -> width * 0.38F
        }/2

        val itemHeight = when(group) {
            FIBA_GROUP.FINAL -> height * 0.17F
            else -> height * 0.12F
        }/2

        val centerX = when(group) {
            FIBA_GROUP.FINAL,
            FIBA_GROUP.AB,
            FIBA_GROUP.CD -> width * 0.5F
            FIBA_GROUP.A,
            FIBA_GROUP.C -> width * 0.24F
            FIBA_GROUP.B,
            FIBA_GROUP.D -> width * 0.76F
        }

        val centerY = when(group) {
            FIBA_GROUP.AB -> height * 0.3F
            FIBA_GROUP.A,
            FIBA_GROUP.B -> height * 0.12F
            FIBA_GROUP.FINAL -> height * 0.48F
            FIBA_GROUP.CD -> height * 0.66F
            FIBA_GROUP.C,
            FIBA_GROUP.D -> height * 0.84F
        }

        return RectF(centerX - itemWidth, centerY - itemHeight,
                centerX + itemWidth, centerY + itemHeight)
    }

    private fun computeLabelRect(width: Float, height: Float, group: FIBA_GROUP): RectF {
        val itemWidth = width * 0.38F /2
        val itemHeight = height * 0.046F /2

        // Offsetting by 0.06h (half a group box) plus half the caption height places the caption
        // flush against the box. A's caption centre is 0.12h − 0.06h − 0.023h = 0.037h, so its
        // bottom meets A's top at 0.06h.
        val targetY = height * 0.06F + itemHeight

        val centerX = when(group) {
            FIBA_GROUP.A,
            FIBA_GROUP.C -> width * 0.24F
            FIBA_GROUP.B,
            FIBA_GROUP.D -> width * 0.76F
            else -> 0F
        }

        val centerY = when(group) {
            FIBA_GROUP.A,
            FIBA_GROUP.B -> height * 0.12F - targetY
            FIBA_GROUP.C,
            FIBA_GROUP.D -> height * 0.84F + targetY
            else -> 0F
        }

        return RectF(centerX - itemWidth, centerY - itemHeight,
                        centerX + itemWidth, centerY + itemHeight)
    }

    /**
     * The child is never attached to this view, so it is measured to exactly the rect size
     * (truncated to Int) and laid out here. The canvas is translated because draw paints at the
     * child's own origin.
     */
    private fun drawChild(canvas: Canvas, child: View, rect: RectF) {
        child.measure(
                MeasureSpec.makeMeasureSpec(rect.width().toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height().toInt(), MeasureSpec.EXACTLY))
        child.layout(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())

        canvas.save()
        canvas.translate(rect.left, rect.top)
        child.draw(canvas)
        canvas.restore()
    }

    private fun getPaint() = paintLazy.value
}
