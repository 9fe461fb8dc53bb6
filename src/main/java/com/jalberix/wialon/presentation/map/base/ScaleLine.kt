/*
 * Draws a two-unit map scale bar, metric below the bar and imperial above it, sized from the
 * current map projection. Once a map is passed to registerMap, each onDraw converts the view's
 * left and right inset points at mid-height into coordinates through that map, measures the ground
 * distance between them and derives pixels per meter and per foot. Round values from the two step
 * tables become pixel lengths, are doubled until their labels fit, and are painted as
 * white-outlined black labels, a shared horizontal bar and one tick per unit. All three
 * constructors call init, which sets every paint and size before any drawing.
 */
package com.jalberix.wialon.presentation.map.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import android.util.AttributeSet
import android.view.View
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.support.dpToPx

/**
 * Map scale line view.
 */
class ScaleLine: View {
    /**
     * Each black fill paint has a white twin that is painted first, so every label and bar gets a
     * white edge around it.
     */
    private lateinit var mLinePaint: Paint
    private lateinit var mLineStrokePaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mTextStrokePaint: Paint
    /**
     * Set in init from display density: the bar is 1.6 dp thick and the text 12 dp tall.
     */
    private var mLineWidth = 0f
    private var mTextStrokeWidth = 0f
    private var mTextSize = 0f

    private lateinit var mKm: String
    private lateinit var mMeters: String
    private lateinit var mMiles: String
    private lateinit var mFoots: String
    /**
     * mXOffset insets the bar and labels from both side edges; mYOffset keeps the tick ends 8 dp
     * from the top and bottom edges.
     */
    private var mXOffset = 0f
    private var mYOffset = 0f
    /**
     * Null until registerMap is called, and onDraw draws nothing while it stays null.
     */
    private var map: AppMap? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        init()
    }

  /**
   * Sizes are multiplied by displayMetrics.density, so at density 2 the bar is 3.2 px thick and
   * the text 24 px.
   */
  private fun init() {
        val metricsSys = resources.displayMetrics
        mLineWidth = 1.6f * metricsSys.density
        mTextSize = 12 * metricsSys.density
        mXOffset = 2 * metricsSys.density
        mYOffset = 8 * metricsSys.density
        mKm = resources.getString(R.string.km)
        mMeters = resources.getString(R.string.m)
        mMiles = resources.getString(R.string.mi)
        mFoots = resources.getString(R.string.ft)
        // Outline width for both text paints, converted through the dpToPx extension.
        mTextStrokeWidth = 1F.dpToPx()
        mLinePaint = Paint()
        mLinePaint.setColor(Color.BLACK)
        mLinePaint.setAntiAlias(true)
        mLinePaint.setStrokeWidth(mLineWidth)
        mLinePaint.setStyle(Paint.Style.FILL)
        mLineStrokePaint = Paint()
        mLineStrokePaint.setColor(Color.WHITE)
        mLineStrokePaint.setAntiAlias(true)
        mLineStrokePaint.setStrokeWidth(mLineWidth)
        // STROKE style at the same width as the bar, so the white outline surrounds each filled
        // bar rectangle drawn later with mLinePaint.
        mLineStrokePaint.setStyle(Paint.Style.STROKE)
        mLineStrokePaint.setStrokeJoin(Paint.Join.MITER)
        mLineStrokePaint.setStrokeMiter(10f)
        mTextPaint = Paint()
        mTextPaint.setColor(Color.BLACK)
        mTextPaint.setAntiAlias(true)
        mTextPaint.setTextSize(mTextSize)
        mTextPaint.setStyle(Paint.Style.FILL)
        mTextPaint.setStrokeWidth(mTextStrokeWidth)
        mTextStrokePaint = Paint()
        mTextStrokePaint.setColor(Color.WHITE)
        mTextStrokePaint.setAntiAlias(true)
        mTextStrokePaint.setTextSize(mTextSize)
        mTextStrokePaint.setStyle(Paint.Style.STROKE)
        mTextStrokePaint.setStrokeJoin(Paint.Join.MITER)
        mTextStrokePaint.setStrokeMiter(10f)
        mTextStrokePaint.setStrokeWidth(mTextStrokeWidth)
    }

    fun registerMap(map: AppMap) {
        this.map = map
    }

    override fun onDraw(canvas: Canvas) {
        if (map != null) drawScaleLine(canvas)
    }

    /**
     * Labels are right-aligned at width - mXOffset, the imperial one with its baseline at height/2
     * - height/8 and the metric one at height/2 + height/3. The bars follow the labels, with all
     * outlines first and then all fills. The horizontal bar spans the longer segment, the imperial
     * tick rises from the center to mYOffset and the metric tick falls to height - mYOffset, each
     * at the left end of its own segment.
     */
    private fun drawScaleLine(canvas: Canvas) {
        val scaleLineLeftPt = Point(
            mXOffset.toInt(),
            height / 2
        )
        val scaleLineRightPt = Point(
            (width - mXOffset).toInt(),
            height / 2
        )
        val scaleLineGPTLeftPt = map?.fromScreenLocation(
            scaleLineLeftPt.x, scaleLineLeftPt.y
        )
        val scaleLineGPTRightPt = map?.fromScreenLocation(
            scaleLineRightPt.x, scaleLineRightPt.y
        )
        // If either screen point cannot be converted, the method returns before drawing anything.
        if(scaleLineGPTLeftPt == null || scaleLineGPTRightPt == null) return

        // The coordinates are wrapped in Location objects only so that distanceTo can give the
        // ground distance in meters.
        val gptLeft = Location("")
        gptLeft.latitude = scaleLineGPTLeftPt.latitude
        gptLeft.longitude = scaleLineGPTLeftPt.longitude
        val gptRight = Location("")
        gptRight.latitude = scaleLineGPTRightPt.latitude
        gptRight.longitude = scaleLineGPTRightPt.longitude
        // Both points share the same y, so this is just the horizontal gap: width 300 with a 4 px
        // inset gives 296 - 4 = 292 px.
        val scaleLineLengthPx =
            Math.sqrt(Math.pow((scaleLineLeftPt.x - scaleLineRightPt.x).toDouble(), 2.0) + Math.pow(
                (scaleLineLeftPt.y - scaleLineRightPt.y).toDouble(), 2.0
            ))
        // The distance is rounded to whole meters before it is used as a divisor.
        val scaleLineLengthMeters = Math.round(gptLeft.distanceTo(gptRight)).toDouble()
        // For example, 1500 m becomes about 4921 ft.
        val scaleLineLengthFoots = scaleLineLengthMeters * METER_FOOTS
        // Pixels per meter, e.g. 300 px over 1500 m gives 0.2 px/m, so a 1000 m step draws 200 px.
        val scaleLinePxPerMeter = scaleLineLengthPx / scaleLineLengthMeters
        val scaleLinePxPerFoot = scaleLineLengthPx / scaleLineLengthFoots
        var scaleLineMetersResult: Double
        var scaleLineMilesFootsResult: Double
        var scaleLineStrokeResultSize: Double
        // The tables return a round 1-2-5 value no longer than the measured span; continuing the
        // example, 1500 m gives 1000 m and 4921 ft gives 2000 ft.
        var scaleLineMetersValue = getScaleLineValueMeters(scaleLineLengthMeters)
        var scaleLineMilesFootsValue = getScaleLineValueFoots(scaleLineLengthFoots)
        // Converts each round value to its on-screen length, e.g. 1000 m at 0.2 px/m is 200 px.
        scaleLineMetersResult = scaleLineMetersValue * scaleLinePxPerMeter
        scaleLineMilesFootsResult = scaleLineMilesFootsValue * scaleLinePxPerFoot
        // The horizontal bar uses the longer of the two segments so that it reaches both ticks.
        scaleLineStrokeResultSize = if (scaleLineMetersResult > scaleLineMilesFootsResult) scaleLineMetersResult else scaleLineMilesFootsResult
        var scaleStrokeText =
            scaleLineTextMilesFoots(scaleLineMilesFootsValue.toFloat())
        var bounds = Rect()
        // The imperial label is measured first because its width decides whether the value must
        // grow.
        mTextStrokePaint.getTextBounds(scaleStrokeText, 0, scaleStrokeText.length, bounds)
        // grow the value until its label fits over the segment
        while (bounds.width() * 1.1 > scaleLineMilesFootsResult) {
            // Because of the 1.1 factor, a 40 px label needs at least 44 px, so a 30 px segment
            // doubles to 60 px and the loop ends. Doubling can leave the 1-2-5 steps, e.g. 2000 ft
            // becomes 4000 ft.
            scaleLineMilesFootsValue *= 2
            scaleLineMilesFootsResult = scaleLinePxPerFoot * scaleLineMilesFootsValue
            // The shared bar length is recomputed each pass because the imperial segment may now
            // be the longer one.
            scaleLineStrokeResultSize =
                if (scaleLineMetersResult > scaleLineMilesFootsResult) scaleLineMetersResult else scaleLineMilesFootsResult
            scaleStrokeText = scaleLineTextMilesFoots(scaleLineMilesFootsValue.toFloat())
            bounds = Rect()
            mTextStrokePaint.getTextBounds(scaleStrokeText, 0, scaleStrokeText.length, bounds)
        }
        // Outline pass, then fill pass at the same spot; reversing the order would paint the white
        // outline over the black glyphs.
        canvas.drawText(
            scaleStrokeText,
            width - mXOffset - bounds.width(),
            (height / 2 - height / 8).toFloat(),
            mTextStrokePaint
        )
        canvas.drawText(
            scaleStrokeText,
            width - mXOffset - bounds.width(),
            (height / 2 - height / 8).toFloat(),
            mTextPaint
        )
        var scaleText: String? =
            scaleLineTextKmMeters(scaleLineMetersValue.toFloat())
        bounds = Rect()
        // Fits the metric label the same way as the imperial one, and it is also measured with the
        // outline paint.
        mTextStrokePaint.getTextBounds(scaleText, 0, scaleText!!.length, bounds)
        while (bounds.width() * 1.1 > scaleLineMetersResult) {
            scaleLineMetersValue *= 2
            scaleLineMetersResult = scaleLinePxPerMeter * scaleLineMetersValue
            scaleLineStrokeResultSize =
                if (scaleLineMetersResult > scaleLineMilesFootsResult) scaleLineMetersResult else scaleLineMilesFootsResult
            scaleText = scaleLineTextKmMeters(scaleLineMetersValue.toFloat())
            bounds = Rect()
            mTextStrokePaint.getTextBounds(scaleText, 0, scaleText.length, bounds)
        }
        // The metric label sits below the bar, mirroring the imperial label above it, with the
        // same outline-then-fill order.
        canvas.drawText(
            scaleText,
            width - mXOffset - bounds.width(),
            (height / 2 + height / 3).toFloat(),
            mTextStrokePaint
        )
        canvas.drawText(
            scaleText,
            width - mXOffset - bounds.width(),
            (height / 2 + height / 3).toFloat(),
            mTextPaint
        )

        // strokeScale line | kilometers(meters)
        canvas.drawRect(
            (width - mXOffset - scaleLineStrokeResultSize).toInt().toFloat(),
            (height / 2).toFloat() - mLineWidth / 2,
            width - mXOffset,
            height / 2 + mLineWidth / 2,
            mLineStrokePaint
        )
        // strokeScale line | miles(feet)
        canvas.drawRect(
            (width - mXOffset - scaleLineMilesFootsResult).toInt().toFloat(), mYOffset,
            (width - mXOffset - scaleLineMilesFootsResult).toInt().toFloat() + mLineWidth,
            (height / 2).toFloat(), mLineStrokePaint
        )
        // strokeScale line | kilometers(meters) left
        canvas.drawRect(
            (width - mXOffset - scaleLineMetersResult).toInt().toFloat(),
            (height / 2).toFloat(),
            (width - mXOffset - scaleLineMetersResult).toInt().toFloat() + mLineWidth,
            height - mYOffset, mLineStrokePaint
        )

        // scale line | kilometers(meters)
        canvas.drawRect(
            (width - mXOffset - scaleLineStrokeResultSize).toInt().toFloat(),
            height / 2 - mLineWidth / 2,
            width - mXOffset,
            height / 2 + mLineWidth / 2,
            mLinePaint
        )
        // scale line | miles(feet)
        canvas.drawRect(
            (width - mXOffset - scaleLineMilesFootsResult).toInt().toFloat(), mYOffset,
            (width - mXOffset - scaleLineMilesFootsResult).toInt().toFloat() + mLineWidth,
            (height / 2).toFloat(), mLinePaint
        )
        // scale line | kilometers(meters) left
        canvas.drawRect(
            (width - mXOffset - scaleLineMetersResult).toInt().toFloat(),
            (height / 2).toFloat(),
            (width - mXOffset - scaleLineMetersResult).toInt().toFloat() + mLineWidth,
            height - mYOffset, mLinePaint
        )
    }

    /**
     * Values of 1000 or more are shown in kilometers: 2000 gives "2 km", 500 gives "500 m". "%.0f"
     * drops the fraction, and String.format without a locale uses the default one.
     */
    private fun scaleLineTextKmMeters(scaleLineKmMeters: Float): String {
        return if (scaleLineKmMeters >= KM_METERS) String.format(
            "%.0f ",
            scaleLineKmMeters / KM_METERS
        ) + mKm else String.format(
            "%.0f ", scaleLineKmMeters
        ) + mMeters
    }

    /**
     * Values of 5280 or more are shown in miles: 5280 gives "1 mi", 10560 gives "2 mi", 2000 gives
     * "2000 ft".
     */
    private fun scaleLineTextMilesFoots(scaleLineMilesFoots: Float): String {
        return if (scaleLineMilesFoots >= MILE_FOOTS) String.format(
            "%.0f ",
            scaleLineMilesFoots / MILE_FOOTS
        ) + mMiles else String.format(
            "%.0f ", scaleLineMilesFoots
        ) + mFoots
    }

    /**
     * For spans over 5 m this returns the largest 1-2-5 step not above the span: 10 gives 10, 750
     * gives 500, 1500 gives 1000. Spans of 5 m or less give 2, and the value stops growing at
     * 1,000,000 m.
     */
    private fun getScaleLineValueMeters(scaleLineLengthMeters: Double): Int {
        var value: Int
        if (scaleLineLengthMeters <= 5) {
            value = 2
        } else if (scaleLineLengthMeters < 10) {
            value = 5
        } else if (scaleLineLengthMeters < 20) {
            value = 10
        } else if (scaleLineLengthMeters < 50) {
            value = 20
        } else if (scaleLineLengthMeters < 100) {
            value = 50
        } else if (scaleLineLengthMeters < 200) {
            value = 100
        } else if (scaleLineLengthMeters < 500) {
            value = 200
        } else if (scaleLineLengthMeters < KM_METERS) {
            value = 500
        } else if (scaleLineLengthMeters < KM_METERS * 2) {
            value = KM_METERS
        } else if (scaleLineLengthMeters < KM_METERS * 5) {
            value = KM_METERS * 2
        } else if (scaleLineLengthMeters < KM_METERS * 10) {
            value = KM_METERS * 5
        } else if (scaleLineLengthMeters < KM_METERS * 20) {
            value = KM_METERS * 10
        } else if (scaleLineLengthMeters < KM_METERS * 50) {
            value = KM_METERS * 20
        } else if (scaleLineLengthMeters < KM_METERS * 100) {
            value = KM_METERS * 50
        } else if (scaleLineLengthMeters < KM_METERS * 200) {
            value = KM_METERS * 100
        } else if (scaleLineLengthMeters < KM_METERS * 500) {
            value = KM_METERS * 200
        } else if (scaleLineLengthMeters < KM_METERS * 1000) {
            value = KM_METERS * 500
        } else {
            value = KM_METERS * 1000
        }
        return value
    }

    /**
     * Steps run in feet up to 2000 and then in whole-mile multiples, so any span from 2000 ft up
     * to 5280 ft gives 2000 ft. For example, 12000 ft falls below 5 miles and gives 10560 ft (2
     * mi). The value stops growing at 10000 miles.
     */
    private fun getScaleLineValueFoots(scaleLineLengthFoots: Double): Int {
        var value: Int
        if (scaleLineLengthFoots <= 5) {
            value = 2
        } else if (scaleLineLengthFoots < 10) {
            value = 5
        } else if (scaleLineLengthFoots < 20) {
            value = 10
        } else if (scaleLineLengthFoots < 50) {
            value = 20
        } else if (scaleLineLengthFoots < 100) {
            value = 50
        } else if (scaleLineLengthFoots < 200) {
            value = 100
        } else if (scaleLineLengthFoots < 500) {
            value = 200
        } else if (scaleLineLengthFoots < 1000) {
            value = 500
        } else if (scaleLineLengthFoots < 2000) {
            value = 1000
        } else if (scaleLineLengthFoots < MILE_FOOTS) {
            value = 2000
        } else if (scaleLineLengthFoots < MILE_FOOTS * 2) {
            value = MILE_FOOTS
        } else if (scaleLineLengthFoots < MILE_FOOTS * 5) {
            value = MILE_FOOTS * 2
        } else if (scaleLineLengthFoots < MILE_FOOTS * 10) {
            value = MILE_FOOTS * 5
        } else if (scaleLineLengthFoots < MILE_FOOTS * 20) {
            value = MILE_FOOTS * 10
        } else if (scaleLineLengthFoots < MILE_FOOTS * 50) {
            value = MILE_FOOTS * 20
        } else if (scaleLineLengthFoots < MILE_FOOTS * 100) {
            value = MILE_FOOTS * 50
        } else if (scaleLineLengthFoots < MILE_FOOTS * 200) {
            value = MILE_FOOTS * 100
        } else if (scaleLineLengthFoots < MILE_FOOTS * 500) {
            value = MILE_FOOTS * 200
        } else if (scaleLineLengthFoots < MILE_FOOTS * 1000) {
            value = MILE_FOOTS * 500
        } else if (scaleLineLengthFoots < MILE_FOOTS * 2000) {
            value = MILE_FOOTS * 1000
        } else if (scaleLineLengthFoots < MILE_FOOTS * 5000) {
            value = MILE_FOOTS * 2000
        } else if (scaleLineLengthFoots < MILE_FOOTS * 10000) {
            value = MILE_FOOTS * 5000
        } else {
            value = MILE_FOOTS * 10000
        }
        return value
    }

    companion object {
        /**
         * Feet per mile, meters per kilometer and feet per meter, used by the step tables, the
         * label text and the meter-to-foot conversion.
         */
        private const val MILE_FOOTS = 5280
        private const val KM_METERS = 1000
        private const val METER_FOOTS = 3.28084
    }
}
