/*
 * A TextPaint that receives style values (color, brush, draw style, shadow, text decoration) and
 * applies them to itself. It keeps the last value applied for each one, so a repeated call with an
 * equal value does no work. The color and brush paths share the brush, shaderSize and shaderLazy
 * fields: a solid or specified color clears them, and a shader brush rebuilds its derived shader
 * only when the brush or size changes. Stroke and shader settings go through the PaintWrapper
 * delegate, which is created lazily.
 */
package app.text

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import colors.ColorMath
import drawing.DrawStyle
import drawing.FillStyle
import drawing.StrokeStyle
import geometry.OffsetMath
import geometry.PackedSize
import graphics.BrushSpec
import graphics.GraphicsUtils
import graphics.PaintDelegate
import graphics.PaintWrapper
import graphics.ShaderBrushSpec
import graphics.ShadowSpec
import graphics.SolidColorSpec
import state.States
import state.ValueState
import style.TextDecoration

class TextStylePaint : TextPaint {

    constructor(flags: Int) : super(flags)

    var paintWrapper: PaintWrapper? = null

    var brush: BrushSpec? = null
    var shaderLazy: ValueState<Shader?>? = null
    var shaderSize: PackedSize? = null
    var colorValue: Int = 0
    var shadow: ShadowSpec? = null
    var drawStyle: DrawStyle? = null
    var textDecoration: TextDecoration? = null

    /**
     * Creates one PaintWrapper around this paint on first read and reuses it, so all stroke and
     * shader settings go to the same wrapper.
     */
    val delegate: PaintDelegate
        get() = this.paintWrapper ?: PaintWrapper(this).also { this.paintWrapper = it }

    fun applyColor(color: Int) {
        // Compares with GraphicsUtils.modesEqual rather than ==, and calls setMode and records the
        // value only when they differ, so repeating a value does nothing.
        if (!GraphicsUtils.modesEqual(color, this.colorValue)) {
            (delegate as PaintWrapper).setMode(color)
            this.colorValue = color
        }
    }

    fun applyBrush(brush: BrushSpec?, size: Long, alpha: Float) {
        when (brush) {
            null -> {
                this.shaderLazy = null
                this.brush = null
                this.shaderSize = null
                setShader(null)
            }
            is SolidColorSpec -> {
                applyColorValue(ColorMath.modulateAlpha(brush.color, alpha))
            }
            is ShaderBrushSpec -> {
                val currentSize = this.shaderSize
                // The shader is rebuilt only when the brush or size differs from the cached key.
                // An unspecified size keeps the old cache untouched.
                if (this.brush != brush || currentSize == null || !PackedSize.areEqual(currentSize.packed, size)) {
                    // 9205357640488583168L marks a size that is not specified
                    if (size != 9205357640488583168L) {
                        this.brush = brush
                        this.shaderSize = PackedSize(size)
                        this.shaderLazy = States.derived(BrushShaderInitializer(brush, size, 0))
                    }
                }

                val wrapper = delegate as PaintWrapper
                // The lazy state is read on every call, so the shader is reapplied even when the
                // key is unchanged. If no cache was ever built, the shader is null.
                val shader = this.shaderLazy?.value
                wrapper.cachedShader = shader
                wrapper.internalPaint.setShader(shader)

                AlphaUtils.applyAlpha(this, alpha)
            }
        }
    }

    fun applyColorValue(color: Long) {
        // 16L marks a color that is not specified
        if (color != 16L)
        {
            // A specified color replaces any shader brush and clears the brush key, so the next
            // shader brush rebuilds its shader.
            setColor(GraphicsUtils.toArgb(color))
            this.shaderLazy = null
            this.brush = null
            this.shaderSize = null
            setShader(null)
        }
    }

    fun applyDrawStyle(style: DrawStyle?) {
        if (style == null) return
        // Only a changed style is applied. Styles other than fill and stroke are recorded without
        // changing the paint.
        if (this.drawStyle != style)
        {
            this.drawStyle = style
            if (style == FillStyle.instance)
            {
                setStyle(Paint.Style.FILL)
            }
            else if (style is StrokeStyle)
            {
                val wrapper = delegate as PaintWrapper

                wrapper.setPaintingStyle(1)

                wrapper.internalPaint.setStrokeWidth(style.width)
                wrapper.internalPaint.setStrokeMiter(style.miter)

                wrapper.setCap(style.cap)

                wrapper.setJoin(style.join)

                // Any path effect is removed, so strokes set here draw without one.
                wrapper.internalPaint.setPathEffect(null)
            }
        }
    }

    fun applyShadow(shadow: ShadowSpec?) {
        if (shadow == null) return
        if (this.shadow != shadow)
        {
            this.shadow = shadow
            if (shadow == ShadowSpec.none)
            {
                clearShadowLayer()
            } else {
                // A zero blur becomes Float.MIN_VALUE because Paint.setShadowLayer removes the
                // shadow when the radius is 0.
                setShadowLayer(
                    if (shadow.blurRadius == 0.0f) Float.MIN_VALUE else shadow.blurRadius,
                    OffsetMath.x(shadow.offset),
                    OffsetMath.y(shadow.offset),
                    GraphicsUtils.toArgb(shadow.color)
                )
            }
        }
    }

    fun applyTextDecoration(textDecoration: TextDecoration?) {
        if (textDecoration == null) return
        if (this.textDecoration != textDecoration)
        {
            this.textDecoration = textDecoration

            // bit 1 is underline, bit 2 is strike-through
            val mask = textDecoration.mask
            // A bit is set when OR-ing it in leaves the mask unchanged. For example, mask 2 gives
            // underline off (2 or 1 = 3) and strike-through on (2 or 2 = 2).
            this.isUnderlineText = (mask or 1) == mask
            this.isStrikeThruText = (mask or 2) == mask
        }
    }

}
