/*
 * A TextView that shows its content cut to maxLineCount lines with a tappable expand link, or in
 * full with a tappable collapse link. The work happens in onMeasure. After the normal measure, it
 * lays out content with StaticLayout at the available width and, when that takes more than
 * maxLineCount lines, rewrites the text as a SpannableString. A ClickableSpan in that text flips
 * expanded and requests layout, so the next measure pass rebuilds the text. Content must be set
 * through setTextAndExpanded, because onMeasure rebuilds from the stored content and not from the
 * displayed text.
 */
package net.telnorel.ns.view.section

import android.content.Context
import android.graphics.Rect
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import net.telnorel.app.R

/**
 * A TextView that can expand and collapse by a given max line count.
 *
 * Its content is set with [setTextAndExpanded], which also decides its initial expanded state.
 */
class NsExpandTextView : TextView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val ellipsis = "..."
    private var expanded = false
    /**
     * Undecorated source text. The displayed text holds the ellipsis and link, so every rebuild
     * starts from here.
     */
    private var content = ""
    private val suffix = "x"
    private val suffixColor: Int = context.getColor(R.color.forum_expand_suffix)

    var maxLineCount = 3

    /**
     * The setter re-appends suffix, so expandText always ends with it. onMeasure colors that last
     * character separately with suffixColor.
     */
    var expandText = context.getString(R.string.forum_expand) + suffix
        set(value) {
            field = value + suffix
        }

    var collapseText: String = context.getString(R.string.forum_collapse)

    var expandTextColor: Int = context.getColor(R.color.forum_expand_text)
    var collapseTextColor: Int = context.getColor(R.color.forum_expand_text)

    init {
        // LinkMovementMethod is what routes taps to the ClickableSpans built in onMeasure.
        setupMovementMethod()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (content.isEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }

        val layout = createLayout(content)
        if (layout.lineCount > maxLineCount) {
            if (expanded) {
                text = content

                // The collapse link goes after an ellipsis at the end of the full text.
                val str = "$content$ellipsis$collapseText"
                val spannableString = SpannableString(str)
                val collapseClickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        expanded = !expanded
                        requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }
                // The span covers exactly the last collapseText.length characters, which is the
                // collapse link.
                spannableString.setSpan(collapseClickableSpan, str.length - collapseText.length, str.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableString.setSpan(ForegroundColorSpan(collapseTextColor), str.length - collapseText.length, str.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                text = spannableString

                setMeasuredDimension(measuredWidth, measuredHeight)
            } else {
                // These are the character offsets of the last allowed line within content. This is
                // valid because lineCount exceeds maxLineCount here.
                val lineStart = layout.getLineStart(maxLineCount - 1)
                val lineEnd = layout.getLineEnd(maxLineCount - 1)

                // Shorten the last visible line until it fits on one line together with the ellipsis and expand text
                var str = content.substring(lineStart, lineEnd)
                var tmpLayout: Layout
                // Each pass measures str and drops one character only when it did not fit, so when
                // the loop ends str is the longest version that fitted.
                do {
                    tmpLayout = createLayout(str + ellipsis + expandText)
                    if (tmpLayout.lineCount > 1) str = str.substring(0, str.length - 1)
                } while (tmpLayout.lineCount > 1)

                // Lines before the last allowed one are kept whole, then the trimmed line, the
                // ellipsis and expandText follow.
                str = content.substring(0, lineStart) + str + ellipsis + expandText

                val spannableString = SpannableString(str)
                val expandClickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        expanded = !expanded
                        requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }
                spannableString.setSpan(expandClickableSpan, str.length - expandText.length, str.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                // expandText minus its final suffix character gets expandTextColor, and the next
                // span gives that character suffixColor.
                spannableString.setSpan(ForegroundColorSpan(expandTextColor), str.length - expandText.length, str.length - 1, SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableString.setSpan(ForegroundColorSpan(suffixColor), str.length - 1, str.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spannableString

                // Collapsed height: the first maxLineCount lines with some extra room, plus padding
                var height = 0
                for (idx in 0 until maxLineCount) {
                    val lineBounds = Rect()
                    layout.getLineBounds(idx, lineBounds)
                    height += lineBounds.height()
                }
                // Example: three 40px lines with 8px top and bottom padding give 16 + 132 = 148.
                // toInt truncates.
                height = (paddingTop + paddingBottom + height * 1.1).toInt()

                setMeasuredDimension(measuredWidth, height)
            }
        } else {
            // The content fits, so it is shown plain with no link, at the size from
            // super.onMeasure.
            text = content
        }

    }

    /**
     * Records the content and the starting state. The raw text shown by setText is replaced in the
     * next onMeasure.
     */
    fun setTextAndExpanded(text: String, expanded: Boolean) {
        content = text
        this.expanded = expanded
        setText(text)
    }

    private fun setupMovementMethod() {
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun createLayout(text: String): Layout {
        // The width comes from measuredWidth, so this is only meaningful after super.onMeasure.
        // Using the view's own paint and line spacing makes the line breaks match what is drawn.
        return StaticLayout(text, paint, measuredWidth - paddingLeft - paddingRight, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false)
    }

}
