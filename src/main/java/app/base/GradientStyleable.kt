/*
 * Republishes the generated R.styleable attribute arrays as static fields of one object, so Java
 * views can read them as plain fields; each field holds the same array reference that R holds.
 */
package app.base

import all.documentreader.filereader.office.viewer.R

/** The attribute arrays that the app's custom views read (declared in values/02-shell-home.xml). */
object GradientStyleable {
    @JvmField val SplashProgressView: IntArray = R.styleable.SplashProgressView
    @JvmField val RoundRadiusImageView: IntArray = R.styleable.RoundRadiusImageView
    @JvmField val RotatingArcView: IntArray = R.styleable.RotatingArcView
    /**
     * The field name is lower camel case, but it refers to the AnimPointPagerIndicator attribute
     * array.
     */
    @JvmField val animPointPagerIndicator: IntArray = R.styleable.AnimPointPagerIndicator
    @JvmField val LOOP_LIGHT_VIEW: IntArray = R.styleable.LoopLightView
    @JvmField val countDownProgressView: IntArray = R.styleable.CountDownProgressView
    @JvmField val RoundedStrokeImageView: IntArray = R.styleable.RoundedStrokeImageView
    @JvmField val gradientBgView: IntArray = R.styleable.GradientBgView
    @JvmField val PointPagerIndicator: IntArray = R.styleable.PointPagerIndicator
    /**
     * The field is named progressBar, but it holds the CustomProgressBar attribute array.
     */
    @JvmField val progressBar: IntArray = R.styleable.CustomProgressBar
}
