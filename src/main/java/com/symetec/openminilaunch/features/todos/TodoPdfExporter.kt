package com.symetec.openminilaunch.features.todos

import android.content.Context
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.graphics.withTranslation
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.TodoItem

// The to-do list as an A4 PDF (sizes in points), wrapped and paged.
object TodoPdfExporter {
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 48f

    fun write(context: Context, uri: Uri, todos: List<TodoItem>): Boolean =
        runCatching {
            context.contentResolver.openOutputStream(uri)!!.use { output ->
                val document = PdfDocument()
                // The document is closed in finally so its resources are freed even when drawing
                // or writing throws; use closes the output stream.
                try {
                    val title = context.getString(R.string.todo_export_title, context.getString(R.string.app_name))
                    val titlePaint = textPaint(context.getColor(R.color.todo_export_title), 20f).apply { isFakeBoldText = true }
                    val bodyPaint = textPaint(context.getColor(R.color.todo_export_body), 12f)
                    // Page numbers start at 1 and come from the count of pages already finished.
                    fun newPage() = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, document.pages.size + 1).create())
                    var page = newPage()
                    var y = MARGIN
                    (listOf(title to titlePaint) + todos.map { todoExportLine(it) to bodyPaint }).forEach { (text, paint) ->
                        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, PAGE_WIDTH - 2 * MARGIN.toInt()).build()
                        // The text width is 595 - 2 × 48 = 499 points. A block at y = 760 with
                        // height 40 would end at 800, past 842 - 48 = 794, so it moves to a new
                        // page. A block taller than a whole page is still drawn from the top
                        // margin.
                        if (y + layout.height > PAGE_HEIGHT - MARGIN) {
                            document.finishPage(page)
                            page = newPage()
                            y = MARGIN
                        }
                        page.canvas.withTranslation(MARGIN, y) { layout.draw(this) }
                        // The gap after a block is half its text size: 10 points after the title
                        // and 6 after each to-do.
                        y += layout.height + paint.textSize / 2
                    }
                    document.finishPage(page)
                    document.writeTo(output)
                } finally {
                    document.close()
                }
            }
        }.isSuccess

    private fun textPaint(color: Int, size: Float) =
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textSize = size
        }
}
