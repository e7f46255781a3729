package com.pelveno.musikerhelfer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** Konvertiert dp zu Pixeln basierend auf der aktuellen Bildschirmdichte */
fun View.dpToPx(dp: Float): Float {
    return dp * this.resources.displayMetrics.density
}

/**
 * Strokes for all pages live in one list tagged with pageNumber; only the current page is drawn,
 * saved or loaded.
 */
class DrawingView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val storablePaths = ArrayList<StorablePath>()

    private var currentPath: Path? = null
    private var currentPoints = ArrayList<PointData>()

    /**
     * Last accepted touch point; it is also the control point of the next quadratic segment.
     */
    private var m_lastX: Float = 0f
    private var m_lastY: Float = 0f

    // Diese sind die "aktiven" Werte, die über setPaintColor/setStrokeWidth geändert werden
    private var currentStrokeWidth: Float = 2.0f
    private var currentColor: Int = Color.RED

    // --- Paints ---
    val drawPaint = PathConverter.styleToPaint(currentColor, currentStrokeWidth).apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    // --- Variablen für den Radiergummi ---
    @set:JvmName("setIsErasing")
    var isErasing: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    // Breite des Radiergummis in dp
    private val eraserDpWidth: Float = 15.0f
    // Der Modus, der das Zeichnen unsichtbar macht
    private val eraseXferMode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    // Paint-Objekt wird lazy initialisiert, wenn dpToPx verfügbar ist
    private val erasePaint: Paint by lazy {
        // Lazy because dpToPx needs resources; 15 dp gives 45 px at density 3.
        PathConverter.styleToPaint(Color.TRANSPARENT, dpToPx(eraserDpWidth)).apply {
            this.xfermode = eraseXferMode // Setze den Erase-Modus
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    // --- Multiseiten-Unterstützung ---
    var currentPageNumber: Int = 1
        set(value) {
            field = value
            // Neu zeichnen, damit nur die Pfade der neuen Seite angezeigt werden
            invalidate()
        }

    // --- LOGIK FÃœR UNGESPEICHERTE Ã„NDERUNGEN ---
    private var hasUnsavedChanges = false

    // ----------------------------------------------------------------
    // --- START DER INITIALISIERUNG ---
    // ----------------------------------------------------------------

    init {
        // Deaktiviere Hardware-Beschleunigung fÃ¼r dieses View, um PorterDuffXfermode zu erlauben
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Setzt das Flag, das angibt, ob das Zeichnen aktiviert ist.
     */
    private var isDrawingEnabled: Boolean = false

    /**
     * While disabled, onTouchEvent returns false, so touches are not consumed by this view.
     */
    fun setIsDrawingEnabled(enabled: Boolean) {
        this.isDrawingEnabled = enabled
    }

    /**
     * Gibt an, ob ungespeicherte Ã„nderungen seit dem letzten `setDrawingPathsFromJson` vorhanden sind.
     */
    fun hasChanges(): Boolean {
        return hasUnsavedChanges
    }

    /** Löscht das Flag für ungespeicherte Änderungen. */
    fun clearUnsavedChanges() {
        hasUnsavedChanges = false
    }


    // --- Public API (API fÃ¼r Ihre UI) ---

    fun setPaintColor(color: Int) {
        currentColor = color
        // Ã„ndere direkt das Paint-Objekt fÃ¼r sofortige visuelle RÃ¼ckmeldung
        drawPaint.color = color
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        currentStrokeWidth = width
        // Ã„ndere direkt das Paint-Objekt
        drawPaint.strokeWidth = width
        invalidate()
    }

    fun clearCanvas() {
        // Entfernt nur Pfade der aktuellen Seite
        storablePaths.removeAll { it.pageNumber == currentPageNumber }
        currentPath = null
        currentPoints.clear()
        // Marks the page as changed even if it held no strokes.
        hasUnsavedChanges = true // Ã„nderung gemacht
        invalidate()
    }

    // --- Persistenz-API (Nutzt PathConverter) ---

    fun getDrawingPathsAsJson(): String {
        // Only the current page is serialized; strokes held for other pages are left out.
        val pathsToSave = storablePaths.filter { it.pageNumber == currentPageNumber }
        return PathConverter.toJson(pathsToSave)
    }

    /**
     * Replaces only the current page's strokes; entries in the JSON for other pages are dropped.
     * Blank or "[]" input skips parsing, and unparsable JSON leaves the page empty. Either way the
     * page counts as saved afterwards.
     */
    fun setDrawingPathsFromJson(json: String) {
        // Lade NUR die Zeichnungen der aktuellen Seite
        storablePaths.removeAll { it.pageNumber == currentPageNumber }

        if (json.isNotEmpty() && json != "[]") {
            try {
                val loadedPaths = PathConverter.fromJson(json)
                val pathsForCurrentPage = loadedPaths.filter { it.pageNumber == currentPageNumber }
                storablePaths.addAll(pathsForCurrentPage)
            } catch (e: Exception) {
                // Ungültiges JSON: die Seite bleibt ohne Zeichnung
            }
        }

        clearUnsavedChanges()
        invalidate()
    }

    // ----------------------------------------------------------------
    // --- TOUCH EVENT HANDLING: Stylus Isolation ---
    // ----------------------------------------------------------------

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Wenn deaktiviert, ignoriere Touch
        if (!isDrawingEnabled) {
            return false
        }

        // For MOVE the action index is 0, so the first pointer's tool type decides.
        val pointerIndex = event.actionIndex
        val toolType = event.getToolType(pointerIndex)

        // 1. Bestimme, ob der aktuelle Zeiger ein Stylus/S-Pen ist
        val isStylus = (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER)

        // 2. SCHUTZFAKTOR: Wenn mehrere Finger (ohne Stylus) erkannt werden, den laufenden Strich beenden
        if (!isStylus && event.pointerCount > 1) {
            // A second finger ends the running stroke and stores it rather than discarding it.
            if (currentPath != null) {
                touchUp(event.action)
                invalidate()
            }
            // Wir geben 'false' zurück, damit die Geste nicht von diesem View verbraucht wird.
            return false
        }

        val x = event.x
        val y = event.y
        val pressure = event.pressure // StiÃŸkraft fÃ¼r Varianz

        // We consume all valid touch events when drawing is enabled
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over mid-stroke; released again on UP and
                // CANCEL.
                parent?.requestDisallowInterceptTouchEvent(true)
                touchStart(x, y, event.action, isStylus, pressure)
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                
                // HISTORICAL POINTS: process the intermediate samples of this move event
                val historySize = event.historySize
                // Batched samples are replayed oldest first so fast strokes keep their shape; the
                // current position is added last.
                for (i in 0 until historySize) {
                    val hx = event.getHistoricalX(i)
                    val hy = event.getHistoricalY(i)
                    val hp = event.getHistoricalPressure(i)
                    touchMove(hx, hy, event.action, isStylus, hp)
                }
                
                touchMove(x, y, event.action, isStylus, pressure)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                touchUp(event.action)
                invalidate()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // Unlike UP, CANCEL drops the unfinished stroke without storing it.
                currentPath = null
                currentPoints.clear()
                invalidate()
                return true
            }
        }
        return true
    }

    // --- Touch HandhabungslÃ¶gik (mit PointData, Toollogik und Pressure) ---

    private fun touchStart(x: Float, y: Float, action: Int, isStylus: Boolean, pressure: Float) {
        currentPath = Path()
        currentPoints.clear()

        currentPath!!.moveTo(x, y)
        m_lastX = x
        m_lastY = y

        // Stroke-Stil anpassen (fÃ¼r Drücken-Varianz)
        adjustStrokeWidthForPressure(isStylus, pressure)

        // The first point is stored, so a tap without movement still yields a stored stroke of two
        // points.
        currentPoints.add(PointData(x, y, action))

        // --- Ã„NDERUNG GEMACHT ---
        hasUnsavedChanges = true
    }

    private fun touchMove(x: Float, y: Float, action: Int, isStylus: Boolean, pressure: Float) {
        val dx = abs(x - m_lastX)
        val dy = abs(y - m_lastY)
        // Höhere Empfindlichkeit für Stylus-Eingaben
        val threshold = if (isStylus) 0.5f else 2f

        // Moves below the threshold on both axes are dropped: 0.5 px for stylus, 2 px for finger.
        if (dx >= threshold || dy >= threshold) {
            val controlX = (m_lastX + x) / 2
            val controlY = (m_lastY + y) / 2
            // The previous point is the control and the midpoint is the end, so segments join
            // smoothly; for example, last (0,0) and new (10,4) end at (5,2).
            currentPath!!.quadTo(m_lastX, m_lastY, controlX, controlY)

            m_lastX = x
            m_lastY = y

            adjustStrokeWidthForPressure(isStylus, pressure)

            currentPoints.add(PointData(x, y, action))
        }
    }

    private fun adjustStrokeWidthForPressure(isStylus: Boolean, pressure: Float) {
        if (isStylus && pressure > 0) {
            // Width = base × max(2·pressure, 0.8); base 2 gives 1.6 at pressure 0.2, 2 at 0.5 and
            // 4 at 1.0. Only the live paint changes; the stored stroke keeps currentStrokeWidth.
            val strokeWidth = (currentStrokeWidth * (pressure * 2f).coerceAtLeast(0.8f))
            drawPaint.strokeWidth = strokeWidth
        } else {
            drawPaint.strokeWidth = currentStrokeWidth
        }
    }

    private fun touchUp(action: Int) {
        currentPath?.let { path ->
            // WICHTIG: Bezier-Kurve abschlieÃŸen
            path.lineTo(m_lastX, m_lastY)
            // The live curve stops at the last midpoint; the final point closes it.
            currentPoints.add(PointData(m_lastX, m_lastY, action))

            // Hier wird das `isErasing`-Flag verwendet, um den Stroke korrekt zu speichern
            val newStorablePath = StorablePath(
                points = currentPoints,
                color = if (isErasing) Color.TRANSPARENT else currentColor,
                strokeWidth = if (isErasing) dpToPx(eraserDpWidth) else currentStrokeWidth,
                isEraser = isErasing, // Flag für den Radiergummi speichern
                pageNumber = currentPageNumber
            )
            storablePaths.add(newStorablePath)

            currentPath = null
            // Use a new list, not clear(), because the stored path keeps this list and touchStart
            // clears currentPoints.
            currentPoints = ArrayList()
        }
    }


    // ----------------------------------------------------------------
    // --- START DER ONDRAW-LOGIK ---
    // ----------------------------------------------------------------

    override fun onDraw(canvas: Canvas) {
        // CLEAR removes pixels only inside the layer saved below, so erasing never reaches what
        // lies under this view.
        super.onDraw(canvas)

        // Zeichne in einem separaten Layer, um PorterDuffXfermode.CLEAR zu nutzen
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        // Aktiven Stil merken, da drawPaint für gespeicherte Pfade umgestellt wird
        val liveColor = drawPaint.color
        val liveStrokeWidth = drawPaint.strokeWidth

        // 1. Zeichne alle gespeicherten Pfade (und wende XferMode an)
        val pathsToDraw = storablePaths.filter { it.pageNumber == currentPageNumber }

        // Strokes are drawn in stored order, so an eraser stroke clears only strokes stored before
        // it.
        pathsToDraw.forEach { storable ->
            val path = PathConverter.pointsToPath(storable.points)

            // --- Prüfe das isEraser-Flag des gespeicherten Pfades ---
            val paintToUse = if (storable.isEraser) {
                erasePaint // Verwendet das CLEAR-Paint-Objekt
            } else {
                // Sorgt dafür, dass der XferMode zurückgesetzt wird
                drawPaint.apply {
                    color = storable.color
                    strokeWidth = storable.strokeWidth
                    xfermode = null
                }
            }
            canvas.drawPath(path, paintToUse)
        }

        // Stored strokes overwrote drawPaint; restoring keeps the live stroke and the values from
        // setPaintColor and setStrokeWidth.
        drawPaint.color = liveColor
        drawPaint.strokeWidth = liveStrokeWidth

        // 2. Zeichne den aktuellen Pfad (Live-Feedback)
        currentPath?.let {
            // Live-Zeichnung oder Löschen basierend auf dem globalen isErasing-Status
            val paintToUse = if (isErasing) erasePaint else drawPaint
            // A live eraser stroke uses erasePaint at once, matching how touchUp stores it.
            canvas.drawPath(it, paintToUse)
        }

        // ZurÃ¼ck zum vorherigen Layer
        canvas.restoreToCount(saveCount)
    }
}
