// Put aside from src/main/java/app/runner/SubtitleUtils.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 98
        /**
         * Lays out the lines of a paragraph and returns the state of the last laid out line.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun layoutParagraph(
            control: Control, doc: Document, docAttr: DocAttr, pageAttr: PageAttr, paraAttr: ParaAttr,
            para: ParagraphView, startOffset: Long, width: Int, height: Int, flag: Int
        ): Int {
            var left = paraAttr.leftIndent
            val remaining = width - left - paraAttr.rightIndent
            val lineWidth = if (remaining < 0) width else remaining
            var state = 0
            var maxWidth = if ((flag ushr 3 and 1) == 1) 0 else width
            val element: Element = para.element
            val endOffset = element.getEndOffset()
            val preView: IView? = para.preView
            var heightLeft = height
            var available: Int
            if (preView == null) {
                val before = paraAttr.beforeSpace
                available = heightLeft - before
                para.topIndent = before
                para.bottomIndent = paraAttr.afterSpace
                para.y += before
            } else {
                val before = paraAttr.beforeSpace
                if (before > 0) {
                    // Space before collapses with the space after the previous paragraph
                    val max = Math.max(0, before - preView.getAfterSpace())
                    heightLeft -= max
                    para.topIndent = max
                    para.y += max
                }
                val after = paraAttr.afterSpace
                available = heightLeft - after
                para.bottomIndent = after
            }
            var mustLayout = (flag and 1) == 1
            if (available < 0 && !mustLayout) {
                return 1
            }
            var line = ViewFactory.createView(control, element, element, 6) as LineView
            line.startOffset = startOffset
            para.appendChildView(line)
            val lineFlag = flag or 1 or flag
            val keepLines = (lineFlag ushr 1 and 1) == 1
            var totalHeight = 0
            var isFirstLine = true
            var offset = startOffset
            var y = 0
            var bulletWidth = -1
            while (available > 0 && offset < endOffset && (state != 3 && state != 4)) {
                var bullet: BulletView?
                if (isFirstLine && startOffset == element.getStartOffset()) {
                    if (paraAttr.listId >= 0 && paraAttr.listLevel >= 0 || paraAttr.bulletTextIndex >= 0) {
                        val bulletView = ViewFactory.createView(control, null, null, 13) as BulletView
                        synchronized(bulletView) {
                            bulletView.x = paraAttr.listTextIndent + left
                            bulletView.y = y
                            val paraElement: Element? = para.element
                            var text: String?
                            val leaf: Element?
                            if (paraAttr.listId >= 0) {
                                val listHolder: DataHolder = para.getControl().getSysKit().getListHolder()
                                var listData = (listHolder.data as LinkedHashMap<Int, ListData?>)[paraAttr.listId]
                                if (listData == null) {
                                    return@synchronized
                                }
                                val styleId = listData.linkStyleId
                                if (styleId >= 0) {
                                    val style: Style? = StyleManager.instance.getStyle(styleId.toInt())
                                    if (style != null) {
                                        val listId = AttributeHelper.getListId(style.attributes)
                                        val styleListHolder: DataHolder = para.getControl().getSysKit().getListHolder()
                                        listData = (styleListHolder.data as LinkedHashMap<Int, ListData?>)[listId]
                                        if (listData == null || listData.levels.size == 0) {
                                            return@synchronized
                                        }
                                    }
                                }
                                leaf = doc.getLeaf(paraElement!!.getEndOffset() - 1L)
                                val level: ListLevel? = listData.getLevel(paraAttr.listLevel)
                                if (level == null) {
                                    return@synchronized
                                }
                                text = ListTextBuilder.buildText(listData, level, docAttr, paraAttr.listLevel)
                                var lastLevel = if (docAttr.rootType == 1) listData.specialLastLevel else listData.normalLastLevel
                                var levelIndex = paraAttr.listLevel
                                if (levelIndex < lastLevel) {
                                    // Restart the counters of all deeper levels
                                    levelIndex++
                                    while (levelIndex < 9) {
                                        if (docAttr.rootType == 1) {
                                            listData.getLevel(levelIndex).specialCounter = 0
                                        } else {
                                            listData.getLevel(levelIndex).normalCounter = 0
                                        }
                                        levelIndex++
                                    }
                                } else if (levelIndex > lastLevel) {
                                    while (++lastLevel < paraAttr.listLevel) {
                                        val skippedLevel = listData.getLevel(lastLevel)
                                        if (docAttr.rootType == 1) {
                                            skippedLevel.specialCounter++
                                        } else {
                                            skippedLevel.normalCounter++
                                        }
                                    }
                                }
                                if (docAttr.rootType == 1) {
                                    level.specialCounter++
                                    listData.specialLastLevel = paraAttr.listLevel
                                } else {
                                    level.normalCounter++
                                    listData.normalLastLevel = paraAttr.listLevel
                                }
                                bulletView.listLevel = level
                            } else if (paraAttr.bulletTextIndex >= 0) {
                                leaf = doc.getLeaf(paraElement!!.getStartOffset())
                                val table: BulletTextTable = para.getControl().getSysKit().getBulletTexts()
                                val index = paraAttr.bulletTextIndex
                                if (index >= 0) {
                                    if (index < table.texts.size) {
                                        text = table.texts[index] as String?
                                    } else {
                                        text = null
                                    }
                                } else {
                                    text = null
                                }
                                if (text == null) {
                                    text = ""
                                }
                            } else {
                                text = ""
                                leaf = null
                            }
                            if (paraElement != null && leaf != null) {
                                AttributeHelper.fillLeafAttr(bulletView.leafAttr, paraElement.getAttribute(), leaf.getAttribute())
                            }
                            val leafAttr: LeafAttr = bulletView.leafAttr
                            val bold = leafAttr.isBold
                            if (bold && leafAttr.isItalic) {
                                bulletView.paint.textSkewX = -0.2f
                                bulletView.paint.isFakeBoldText = true
                            } else if (bold) {
                                bulletView.paint.isFakeBoldText = true
                            } else if (leafAttr.isItalic) {
                                bulletView.paint.textSkewX = -0.25f
                            }
                            bulletView.paint.typeface = Typeface.create(Typeface.SERIF, 0)
                            val paint: Paint = bulletView.paint
                            val sizeAttr: LeafAttr = bulletView.leafAttr
                            val fontSize = sizeAttr.fontSize
                            paint.textSize = sizeAttr.fontScale / 100.0f * fontSize * Units.pointToPixel
                            bulletView.paint.color = bulletView.leafAttr.fontColor
                            val length = text!!.length
                            val widths = FloatArray(length)
                            bulletView.paint.getTextWidths(text, widths)
                            var textWidth = 0.0f
                            for (k in 0 until length) {
                                textWidth += widths[k]
                            }
                            // Extend the bullet text up to the next tab stop
                            val right = bulletView.x + textWidth
                            val tabWidth = Units.defaultTabWidth
                            val remainder = (right % tabWidth).toInt()
                            if (remainder > 0) {
                                textWidth += tabWidth - remainder
                            }
                            val round = Math.round(textWidth)
                            val textHeight = Math.ceil((bulletView.paint.descent() - bulletView.paint.ascent()).toDouble()).toInt()
                            bulletView.width = round
                            bulletView.height = textHeight
                            bulletView.text = text
                        }
                        para.bulletView = bulletView
                        bullet = bulletView
                    } else {
                        bullet = null
                    }
                    if (bullet != null) {
                        bulletWidth = bullet.width
                    }
                } else {
                    bullet = null
                }
                var indent: Int
                if (isFirstLine) {
                    if (bulletWidth <= 0) {
                        indent = 0
                    } else {
                        indent = bulletWidth
                    }
                    val special = paraAttr.specialIndent
                    if (special > 0) {
                        indent += special
                    }
                } else if (!isFirstLine && paraAttr.specialIndent < 0) {
                    if (bulletWidth > 0 && control.getViewMode() == 2) {
                        indent = bulletWidth
                    } else {
                        indent = -paraAttr.specialIndent
                    }
                } else {
                    indent = 0
                }
                if (bullet != null && paraAttr.leftIndent + indent == paraAttr.listAlignIndent) {
                    if (AttributeHelper.hasAttribute(element.getAttribute(), 4104.toShort()) && AttributeHelper.getSpecialIndent(element.getAttribute()) < 0
                        || AttributeHelper.hasAttribute(element.getAttribute(), 4097.toShort())
                    ) {
                        bullet.x = 0
                        left = 0
                        indent = bulletWidth
                    }
                }
                line.leftIndent = indent
                line.x = left + indent
                line.y = y
                val lineAvailableWidth = lineWidth - indent
                state = layoutLine(control, doc, docAttr, pageAttr, paraAttr, line, bullet, lineAvailableWidth, available, endOffset, lineFlag)
                var lineHeight = line.getLayoutSpan(1.toByte())
                if ((state == 3 || state == 4) && lineHeight == line.topIndent + line.bottomIndent) {
                    lineHeight = 0
                }
                if (!keepLines && !mustLayout && (available - lineHeight < 0 || line.childView == null || lineAvailableWidth <= 0)) {
                    para.deleteView(line)
                    state = 1
                    break
                }
                totalHeight += lineHeight
                y += lineHeight
                available -= lineHeight
                offset = line.endOffset
                maxWidth = Math.max(maxWidth, line.getLayoutSpan(0.toByte()))
                if (offset < endOffset && available > 0) {
                    line = ViewFactory.createView(control, element, element, 6) as LineView
                    line.startOffset = offset
                    para.appendChildView(line)
                }
                mustLayout = false
                isFirstLine = false
            }
            para.width = maxWidth
            para.height = totalHeight
            para.endOffset = offset
            return state
        }


// ---- first commit, from line 351

        @JvmStatic
        fun createPreferencesDataStore(name: String, corruptionHandler: DataHolder?): J2.c_2 {
            val dispatcher = Fd.P_2.b
            val job = A0_2()
            val scope = Fd.C_2.a(ld.g_2.a_2.a_3.c(dispatcher, job))
            val produceMigrations = J2.a_2.d
            return J2.c_2(name, corruptionHandler, produceMigrations, scope)
        }

        /**
         * Removes the entry for [key] (and [value], when [vals] is given) from a compact hash table
         * and returns its index, or -1 when there is no such entry.
         */
        @JvmStatic
        fun removeHashEntry(
            key: Any?, value: Any?, mask: Int, keyRef: Any,
            values: IntArray, keys: Array<Any?>, vals: Array<out Any?>?
        ): Int {
            val h = HashUtil.smearedHash(key)
            val slot = h and mask

            var ref = readArrayValue(slot, keyRef)
            if (ref == 0) return -1                 // empty slot

            val hashMask = mask.inv()
            val stored = h and hashMask             // stored hash part
            var before = -1

            while (true) {
                val cur = ref - 1
                val h32 = values[cur]

                if ((h32 and hashMask) == stored) {
                    if (equalsNullable(key, keys[cur])) {
                        if (vals == null || equalsNullable(value, vals[cur])) {
                            val next = h32 and mask
                            if (before == -1) {
                                writeArrayValue(slot, next, keyRef)   // first in chain
                            } else {
                                values[before] = mergeBits(values[before], next, mask)
                            }
                            return cur
                        }
                    }
                }

                val nextRef = h32 and mask
                if (nextRef == 0) return -1        // reached end
                before = cur
                ref = nextRef
            }
        }

// ---- first commit, from line 419
        }

        /**
         * Starts [block] inside [coroutine] with its timeout scheduled.
         */
        @JvmStatic
        fun runWithTimeout(coroutine: E0_2<*, *>, block: (Any?, Any?) -> Any?): Any? {
            val handle = Fd.K_2.b(coroutine.d.context).r(coroutine.e, coroutine, coroutine.c)
            coroutine.x(Fd.U_2(handle))
            var outcome: Any? = try {
                block(coroutine, coroutine)
            } catch (e: Throwable) {
                Fd.q_2(false, e)
            }
            var result: Any? = md.a_2.COROUTINE_SUSPENDED
            if (outcome !== result) {
                val state = coroutine.b0(outcome)
                if (state !== Fd.Z_2.d) {
                    if (state is Fd.q_2) {
                        val cause = state.a
                        if (cause !is D0_2 || cause.a !== coroutine) {
                            throw cause
                        }
                        if (outcome is Fd.q_2) {
                            throw outcome.a
                        }
                    } else {
                        outcome = Fd.Z_2.a(state)
                    }
                    result = outcome
                }
            }
            return result

// ---- first commit, from line 470
        /**
         * Runs [block] and returns null when it does not finish within [timeMillis].
         */
        @JvmStatic
        suspend fun withTimeout(timeMillis: Long, block: (Any?, Any?) -> Any?): Any? {
            if (timeMillis <= 0L) return null
            var coroutine: E0_2<*, *>? = null
            try {
                return suspendCoroutineUninterceptedOrReturn { cont ->
                    val timeoutCoroutine = E0_2<Any?, Any?>(timeMillis, cont)
                    coroutine = timeoutCoroutine
                    runWithTimeout(timeoutCoroutine, block)
                }
            } catch (e: D0_2) {
                if (e.a !== coroutine) {
                    throw e
                }
                return null
            }
        }


// ---- first commit, from line 584
        /**
         * Escapes the bytes as they would appear in a C-style string literal.
         */
        @JvmStatic
        fun escapeBytes(bytes: androidx.datastore.preferences.protobuf.g_2): String {
            val builder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                val b = bytes.a(i)
                when (b.toInt()) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> {
                        if (b >= 32 && b <= 126) {
                            builder.append(b.toInt().toChar())
                        } else {
                            // Octal escape
                            builder.append('\\')
                            builder.append(((b.toInt() ushr 6 and 3) + 48).toChar())
                            builder.append(((b.toInt() ushr 3 and 7) + 48).toChar())
                            builder.append(((b.toInt() and 7) + 48).toChar())
                        }
                    }
                }
            }
            return builder.toString()
        }


// ---- first commit, from line 625
        }

        @JvmStatic
        fun generationalIdOf(spec: E4.w_2): E4.o_2 {
            return E4.o_2(spec.a, spec.t)

// ---- first commit, from line 922
        fun hasSameComparator(collection: Collection<*>, comparator: Comparator<*>): Boolean {
            val comparator1: Comparator<*>?
            if (collection is SortedSet<*>) {
                comparator1 = collection.comparator() ?: T8.M_2.a
            } else {
                if (collection !is T8.a0_2<*>) {
                    return false
                }
                comparator1 = collection.comparator()
            }
            return comparator == comparator1
        }

        @JvmStatic

// ---- first commit, from line 945
        /**
         * Stacks the child views of [root] vertically with a 5px gap, centering them when the
         * zoomed content is narrower than the view.
         */
        @JvmStatic
        fun layoutChildViews(root: PageRootView?, zoom: Float) {
            if (root != null) {
                val first: AbstractView? = root.childView
                var view: IView? = first
                if (view != null) {
                    val word: Word = root.word
                    var width = first!!.width
                    val wordWidth = word.width
                    val viewWidth = (if (wordWidth == 0) word.getWordWidth() else wordWidth).toFloat()
                    val contentWidth = width.toFloat()
                    val x: Int
                    var y: Int
                    if (viewWidth > contentWidth * zoom) {
                        x = (viewWidth / zoom - contentWidth - 10.0f).toInt() / 2 + 5
                        y = 5
                    } else {
                        x = 5
                        y = 5
                    }
                    while (view != null) {
                        view.setLocation(x, y)
                        y += view.getHeight() + 5
                        view = view.getNextView()
                    }
                    width += 10
                    root.width = width
                    root.height = y
                    val rootWord: Word = root.word
                    rootWord.contentWidth = width
                    rootWord.contentHeight = y
                }
            }
        }

        /**
         * Lays out the leaves of one line and returns the state of the last laid out leaf.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun layoutLine(
            control: Control, doc: Document, docAttr: DocAttr, pageAttr: PageAttr, paraAttr: ParaAttr, line: LineView,
            bullet: BulletView?, width: Int, height: Int, endOffset: Long, flag: Int
        ): Int {
            val start = line.startOffset
            val element: Element = line.element
            var mustLayout = (flag and 1) == 1
            var lineFlag = flag
            val parent: AbstractView? = line.parentView
            val paraElement: Element? = if (parent is ParagraphView) parent.element else null
            val attributes: AttributeSet? = if (paraElement != null) paraElement.getAttribute() else null
            var available = width
            var offset = start
            var tabIndex = 0
            var x = 0
            var lineWidth = 0
            var state = 0
            var maxHeight = 0
            var textHeight = 0
            while (available >= 0 && offset < endOffset || mustLayout) {
                val leaf: Element? = doc.getLeaf(offset)
                if (leaf == null) {
                    if (line.endOffset != endOffset) {
                        line.endOffset = endOffset
                    }
                    break
                }
                val leafView = ViewFactory.createView(control, leaf, element, 7) as LeafView?
                if (leafView == null) {
                    break
                }
                line.appendChildView(leafView)
                leafView.startOffset = offset
                leafView.x = x
                leafView.y = 0
                var removed = false
                if (available == 0) {
                    // With no room left only a shape with wrap type 6 or 3 may still go on the line
                    val shapeStore: ShapeStore = control.getSysKit().getShapeStore()
                    var shapeId = (leaf.getAttribute() as AttributeSetImpl).getValue(13.toShort(), true)
                    if (shapeId == Int.MIN_VALUE) {
                        shapeId = -1
                    }
                    val shape: Shape?
                    if (shapeId >= 0) {
                        val shapes = shapeStore.shapes as HashMap<Int, Shape?>
                        if (shapeId < shapes.size) {
                            shape = shapes[shapeId]
                        } else {
                            shape = null
                        }
                    } else {
                        shape = null
                    }
                    if (shape == null || shape.getType() != 0 || shape !is WrapShape) {
                        line.deleteView(leafView)
                        removed = true
                    } else {
                        val wrapType = shape.wrapType
                        if (wrapType.toInt() != 6 && wrapType.toInt() != 3) {
                            line.deleteView(leafView)
                            removed = true
                        }
                    }
                }
                if (!removed) {
                    state = leafView.doLayout(docAttr, pageAttr, available, lineFlag)
                    if (leafView.getType() != 8 && leafView.getType() != 13 || state != 1) {
                        offset = leafView.endOffset
                        line.endOffset = offset
                        var leafWidth: Int
                        if (leaf.getType() == 15) {
                            var tabPosition: Int
                            if (attributes != null) {
                                val tabs = (attributes as AttributeSetImpl).tabPositions
                                if (tabs != null && tabIndex < tabs.size) {
                                    tabPosition = tabs[tabIndex]
                                } else {
                                    tabPosition = -1
                                }
                                tabIndex++
                            } else {
                                tabPosition = -1
                            }
                            if (tabPosition > lineWidth) {
                                leafWidth = tabPosition - lineWidth
                            } else {
                                val tabWidth = Units.defaultTabWidth
                                leafWidth = (tabWidth - lineWidth % tabWidth).toInt()
                                if (leafWidth == 0) {
                                    leafWidth = tabWidth.toInt()
                                }
                            }
                        } else {
                            leafWidth = leafView.getLayoutSpan(0.toByte())
                        }
                        lineWidth += leafWidth
                        x += leafWidth
                        maxHeight = Math.max(maxHeight, leafView.getLayoutSpan(1.toByte()))
                        if (leafView.getType() != 8 && leafView.getType() != 13) {
                            textHeight = Math.max(textHeight, leafView.getLayoutSpan(1.toByte()))
                        }
                        available -= leafWidth
                        if (state != 1 && state != 2 && state != 3 && state != 4) {
                            lineFlag = lineFlag and (lineFlag.inv() or 1).inv()
                            mustLayout = false
                            continue
                        }
                        break
                    }
                    line.deleteView(leafView)
                }
                state = 0
                break
            }
            line.width = lineWidth
            line.height = maxHeight
            line.textHeight = textHeight
            if (state == 1) {
                // Move the line end back to the last word break
                val text = element.getText()
                val elementStart = element.getStartOffset()
                if (start >= elementStart) {
                    val rest = text.substring((start - elementStart).toInt())
                    val breaker = LineBreaker.instance
                    var breakIndex = (offset - start).toInt()
                    synchronized(breaker) {
                        breaker.iterator.setText(rest)
                        breaker.iterator.following(breakIndex)
                        val previous = breaker.iterator.previous()
                        if (previous != 0) {
                            breakIndex = previous
                        }
                    }
                    val breakOffset = breakIndex + start
                    var view: IView? = line.childView
                    if (view != null) {
                        while (view!!.getNextView() != null) {
                            view = view.getNextView()
                        }
                    }
                    var lineViewWidth = line.width
                    while (view != null && view.getStartOffset() >= breakOffset) {
                        val previousView = view.getPreView()
                        lineViewWidth -= view.getWidth()
                        line.deleteView(view)
                        view = previousView
                    }
                    if (view != null && view.getEndOffset() > breakOffset) {
                        view.setEndOffset(breakOffset)
                        val remaining = lineViewWidth - view.getWidth()
                        val round = Math.round((view as LeafView).getTextWidth())
                        view.setWidth(round)
                        lineViewWidth = remaining + round
                    }
                    line.endOffset = breakOffset
                    line.width = lineViewWidth
                }
            }
            line.layoutAlignment(pageAttr, paraAttr, bullet, width, lineFlag, true)
            return state
        }

// ---- first commit, from line 1153
    fun isSupportedSubtitleFormat(format: S2.m_2): Boolean {
        val mimeType = format.l
        return mimeType == "text/x-ssa" || mimeType == "text/vtt"
            || mimeType == "application/x-mp4-vtt" || mimeType == "application/x-subrip"
            || mimeType == "application/x-quicktime-tx3g" || mimeType == "application/pgs"
            || mimeType == "application/dvbsubs" || mimeType == "application/ttml+xml"
    }

    override fun a(listener: D5.g_2) {
    }

    override fun b(listener: D5.g_2) {
        listener.onStart()
    }

    override fun c() {
    }

    override fun getAmount(): Int {
        return 1
    }

    override fun getType(): String {
        return ""
    }

    override fun l(resource: q5.s_2<B5.c_2>, options: o5.h_2): q5.s_2<ByteArray> {
        val buffer = resource.get().a.a.a.d.asReadOnlyBuffer()
        val bufferRef = K5.a_2.a
        val safeArray: K5.a_2.b_2?
        if (!buffer.isReadOnly && buffer.hasArray()) {
            safeArray = K5.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            safeArray = null
        }
        val bytes: ByteArray
        if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.size) {
            bytes = buffer.array()
        } else {
            val readOnly = buffer.asReadOnlyBuffer()
            bytes = ByteArray(readOnly.limit())
            (readOnly as Buffer).position(0)
            readOnly.get(bytes)
        }
        return y5.b_2(bytes)
    }

    override fun m() {
    }
