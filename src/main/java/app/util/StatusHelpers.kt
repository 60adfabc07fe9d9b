/*
 * Stateless static helpers that turn small integer codes into names, limits or sums, build billing
 * results and request headers, combine Compose modifiers and bit flags, and create view models
 * through a factory. No function depends on another or on call order. Most code-to-name lookups
 * throw NullPointerException for codes outside their table; creativeTypeName instead returns the
 * text "null".
 */
package app.util

import android.os.Parcelable

import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.adapty.internal.data.cloud.Request
import com.adapty.internal.utils.Logger
import com.adapty.utils.AdaptyLogLevel
import com.android.billingclient.api.BillingResult
import com.google.android.gms.internal.ads.Ba
import com.google.android.gms.internal.ads.DB
import com.google.android.gms.internal.ads.TB
import com.google.android.gms.internal.measurement.B1_2
import com.google.android.gms.internal.measurement.P1_2
import com.google.android.gms.internal.play_billing.L_2
import com.google.android.gms.internal.play_billing.v_2

import java.util.concurrent.ExecutorService

import kotlin.reflect.KClass

object StatusHelpers {
    /** Преобразует код 1 в 0, код 2 в 1, код 3 в 1000 **/
    @JvmStatic
    fun mapToLimitValue(code: Int): Int {
        // Example: code 2 gives 1 and code 3 gives 1000, while 0 or 4 throw NullPointerException.
        return when (code) {
            1 -> 0
            2 -> 1
            3 -> 1000
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun logWithCode(code: Int, prefix: String) {
        // The code is appended as decimal text, so prefix "x" with code 7 passes "x7".
        Ba.x(prefix + code)
    }

    @JvmStatic
    fun checkTbCast(
        value: TB?
    ) {
        // Null passes quietly; any non-null value throws ClassCastException.
        if (value != null) {
            throw ClassCastException()
        }
    }

    /**
     * The sum uses Int arithmetic, so it wraps silently on overflow.
     */
    @JvmStatic
    fun mapAndSumDb(arg: Int, base: Int, extra: Int): Int = DB.c0(arg) + base + extra

    /**
     * Kotlin string concatenation turns a null operand into the text "null", so concatThree(null,
     * "a", "b") gives "nullab".
     */
    @JvmStatic
    fun concatThree(a: String?, b: String?, c: String?): String = a + b + c
    @JvmStatic
    fun concatTwo(a: String, b: String?): String = a + b
    @JvmStatic
    fun mapAndSum3(input: Int, base: Int, extra: Int): Int = B1_2.J(input) + base + extra
    @JvmStatic
    fun timingEventName(eventType: Int): String {
        // Codes 1 to 14 map to timing event names in order; 0, negative numbers and 15 or above
        // throw NullPointerException.
        return when (eventType) {
            1 -> "api-call"
            2 -> "dynamite-enter"
            3 -> "client-signals-start"
            4 -> "client-signals-end"
            5 -> "service-connected"
            6 -> "gms-signals-start"
            7 -> "gms-signals-end"
            8 -> "get-signals-sdkcore-start"
            9 -> "get-signals-sdkcore-end"
            10 -> "get-ad-dictionary-sdkcore-start"
            11 -> "get-ad-dictionary-sdkcore-end"
            12 -> "http-response-ready"
            13 -> "server-response-parse-start"
            14 -> "public-api-callback"
            else -> throw NullPointerException()
        }
    }
    /**
     * Возвращает имя типа крэйтива по его коду.
     */
    @JvmStatic
    fun creativeTypeName(code: Int): String {
        // An unknown code returns the four-letter text "null", not a null reference, and does not
        // throw.
        return when (code) {
            1 -> "HTML_DISPLAY"
            2 -> "NATIVE_DISPLAY"
            3 -> "VIDEO"
            else -> "null"
        }
    }

    @JvmStatic
    fun isTerminalState(state: Int, allowPartial: Boolean): Boolean {
        // Only the low three bits count, so 12 (binary 1100) becomes 4 and is terminal, while 11
        // becomes 3 and is terminal only when allowPartial is true.
        val normalizedState = state and 7
        return normalizedState == 4 || (allowPartial && normalizedState == 3)
    }

    @JvmStatic
    fun mapAndSumBilling(input: Int, base: Int, extra: Int): Int = v_2.m0(input) + base + extra

    /** Возвращает имя типа привязки по его коду. */
    @JvmStatic
    fun anchorTypeName(type: Int): String {
        // Codes 1 to 9 each map to one anchor name; anything else throws NullPointerException.
        return when (type) {
            1 -> "NONE"
            2 -> "LEFT"
            3 -> "TOP"
            4 -> "RIGHT"
            5 -> "BOTTOM"
            6 -> "BASELINE"
            7 -> "CENTER"
            8 -> "CENTER_X"
            9 -> "CENTER_Y"
            else -> throw NullPointerException()
        }
    }

    /**
     * Unwraps the KClass to its Java class and hands the extras to the factory's two-argument
     * create.
     */
    @JvmStatic
    fun <T : ViewModel> createFromKClass(
        factory: ViewModelProvider.Factory,
        modelClass: KClass<T>,
        extras: CreationExtras
    ): T = factory.create(modelClass.java, extras)

    @JvmStatic
    fun <T : ViewModel> createFromClass(
        factory: ViewModelProvider.Factory,
        modelClass: Class<T>,
        extras: CreationExtras
    ): T = factory.create(modelClass)

    /**
     * Modifier here is the empty companion object; the identity check returns modifier itself when
     * other adds nothing, avoiding a needless wrapper.
     */
    @JvmStatic
    fun combineModifiers(modifier: Modifier, other: Modifier): Modifier =
        if (other !== Modifier) CombinedModifier(modifier, other) else modifier

    /**
     * Bit 0x80 is set in every result whatever the inputs, so four zeros give 0x80.
     */
    @JvmStatic
    fun combineFlags(a: Int, b: Int, c: Int, d: Int): Int = a or b or c or 0x80 or d

    /**
     * Keeps only bits 7 and 8: 0x1FF gives 0x180 and 0x7F gives 0.
     */
    @JvmStatic
    fun maskWith0x180(value: Int): Int = value and 0x180

    /**
     * Keeps only bit 6: 0x7F gives 0x40 and 0x3F gives 0.
     */
    @JvmStatic
    fun maskWith0x40(value: Int): Int = value and 0x40

    @JvmStatic
    fun creativeTypeValue(code: Int): String {
        // Same codes as creativeTypeName but camel-case values, and any other code throws
        // NullPointerException.
        return when (code) {
            1 -> "htmlDisplay"
            2 -> "nativeDisplay"
            3 -> "video"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun impressionTypeValue(code: Int): String {
        // Codes 1 to 4 map to impression type values; others throw NullPointerException.
        return when (code) {
            1 -> "beginToRender"
            2 -> "definedByJavascript"
            3 -> "onePixel"
            4 -> "unspecified"
            else -> throw NullPointerException()
        }
    }

    /**
     * Like mapAndSum3 with one more addend, and it wraps on overflow the same way.
     */
    @JvmStatic
    fun mapAndSum4(input: Int, base: Int, extra: Int, more: Int): Int = B1_2.J(input) + base + extra + more

    @JvmStatic
    fun billingResult(responseCode: Int, debugMessage: String): BillingResult {
        // Both fields are set on the same builder before build() fixes them into the returned
        // result.
        val builder = BillingResult.newBuilder()
        builder.setResponseCode(responseCode)
        builder.setDebugMessage(debugMessage)
        return builder.build()
    }

    @JvmStatic
    fun singleHeaderList(name: String, value: String): List<Request.Header> = listOf(Request.Header(name, value))

    @JvmStatic
    fun checkParcelableCast(value: Parcelable?) {
        // Same guard as checkTbCast: null passes, anything else throws ClassCastException.
        if (value != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun logOnExecutor(level: AdaptyLogLevel, message: String, service: ExecutorService) {
        // The handler runs later on the executor's thread, so this returns before the message is
        // handled, and Logger.logHandler is read when the task runs, not when it is queued.
        service.execute { Logger.logHandler.onLogMessageReceived(level, message) }
    }

    @JvmStatic
    fun checkMeasurementCast(value: P1_2?) {
        // Null passes; any non-null value throws ClassCastException.
        if (value != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun checkPlayBillingCast(value: L_2?) {
        // Null passes; any non-null value throws ClassCastException.
        if (value != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun logWithSuffix(suffix: String?, prefix: String) {
        // A null suffix becomes the text "null" in the joined string.
        Ba.x(prefix + suffix)
    }

    @JvmStatic
    fun appendInts(builder: StringBuilder, first: Int, separator: String?, second: Int, suffix: String?) {
        // Writes the four parts in order with no added spacing: 3, "x", 4, "px" appends "3x4px",
        // and a null separator or suffix appends "null".
        builder.append(first)
        builder.append(separator)
        builder.append(second)
        builder.append(suffix)
    }
}
