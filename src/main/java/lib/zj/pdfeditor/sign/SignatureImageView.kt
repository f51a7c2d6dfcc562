package lib.zj.pdfeditor.sign

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A signature image placed over a PDF page; the sign container passes it the touches inside its corners. */
class SignatureImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
