/*
 * Stateless one-line helpers that build strings through StringBuilder appends, add integers, mask
 * or set single bits, map a float linearly, throw ClassCastException on given input, create a
 * ViewModel through a factory, and get a canonical ASN.1 object identifier. No member keeps state,
 * so they can be called in any order.
 */
package unnamed

import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.ViewModel as u0_2
import androidx.lifecycle.ViewModelProvider.Factory as x0_2
import java.io.IOException
import androidx.fragment.app.Fragment as r_2
import org.bouncycastle.asn1.ASN1ObjectIdentifier as q_2
import androidx.lifecycle.viewmodel.CreationExtras as d_2
import androidx.recyclerview.widget.RecyclerView.ViewHolder as j1_2
import kotlin.reflect.KClass

/** Small helpers, called as GeneralUtils.x (Java: static). */
object GeneralUtils {

fun addStringLength(source: Int, text: String?): Int {
    // Kotlin's toString() on a null String? gives "null", so a null text adds 4; source 3 with
    // "ab" gives 5, with null gives 7.
    return source + text.toString().length
}

fun combineFlagsWith80(a: Int, b: Int, c: Int): Int {
    // Bit 0x80 is always set in the result; a=1, b=2, c=4 gives 0x87 (135).
    return a or b or c or 0x80
}

fun appendMessage(exception: IOException, buffer: StringBuilder): String {
    buffer.append(exception.message)
    return buffer.toString()
}

fun appendExceptionString(exception: Exception, buffer: StringBuilder): String {
    buffer.append(exception.toString())
    return buffer.toString()
}

fun hashMultiply(value: String, multiplier: Int, base: Int): Int {
    // Int arithmetic wraps on overflow; "a" (hash 97) with multiplier 3 and base 31 gives 100 * 31
    // = 3100.
    return (value.hashCode() + multiplier) * base
}

fun concatStringInts(value: String, capacity: Int, hash: Int): String {
    // Capacity only presizes the buffer; "id" with hash 42 gives "id42".
    return StringBuilder(capacity).append(value).append(hash).toString()
}

fun throwClassCast(obj: Any?) {
    throw ClassCastException()
}

fun appendFour(buffer: StringBuilder, a: String, b: String, c: String, d: String) {
    buffer.append(a)
    buffer.append(b)
    buffer.append(c)
    buffer.append(d)
}

fun concat(a: String, b: String?): String {
    // A null b is appended as the text "null".
    return StringBuilder(a).append(b).toString()
}

fun extractFlag40(flags: Int): Int {
    // The result is either 0 or 0x40, never another value.
    return flags and 0x40
}

fun concat3(a: String, b: String, c: String): String {
    return StringBuilder(a).append(b).append(c).toString()
}

fun <T : u0_2> createViewModel(
    viewModelProvider: x0_2,
    modelClass: KClass<T>,
    extras: d_2
): u0_2 {
    return viewModelProvider.create(
        modelClass.java,
        extras
    )
}

fun concatWithCapacity(capacity: Int, a: String, b: String, c: String): String {
    return StringBuilder(capacity).append(a).append(b).append(c).toString()
}

fun scaleOffset(factor: Float, base: Float, offset: Float, start: Float): Float {
    // Maps factor from a range starting at base onto one starting at start; factor 0.5, base 0,
    // offset 10, start 2 gives 7.
    return ((factor - base) * offset) + start
}

fun newBuilderWithInt(initialValue: Int, text: String, suffix: String): StringBuilder {
    // Returns the builder itself so callers can keep appending; (5, "n=", ";") gives "n=5;".
    return StringBuilder(text).append(initialValue).append(suffix)
}

fun newBuilderFour(
    capacity: Int,
    text1: String,
    text2: String,
    text3: String,
    text4: String
): StringBuilder {
    return StringBuilder(capacity).append(text1).append(text2).append(text3).append(text4)
}

fun newBuilderThree(text1: String, text2: String, text3: String): StringBuilder {
    return StringBuilder(text1).append(text2).append(text3)
}

fun newBuilderFive(
    text1: String,
    text2: String,
    text3: String,
    text4: String,
    text5: String
): StringBuilder {
    return StringBuilder(text1).append(text2).append(text3).append(text4).append(text5)
}

fun requireHolder(holder: j1_2) {
}

fun wrapAndParse(value: String): q_2 {
    // intern() returns a shared canonical instance, so equal identifier strings yield the same
    // object.
    return q_2(value).intern()
}

@JvmStatic
fun appendIntSuffix(value: Int, suffix: String): String {
    // The suffix comes first in the output: (7, "v") gives "v7".
    return StringBuilder(suffix).append(value).toString()
}

fun sumFour(a: Int, b: Int, c: Int, d: Int): Int {
    return a + b + c + d
}

fun getFromEnd(index: Int, list: ArrayList<*>): Any? {
    // Counts back from the end: index 1 is the last element; index 0 or above size throws
    // IndexOutOfBoundsException.
    return list[list.size - index]
}

fun extractFlag80(flags: Int): Int {
    return flags and 0x80
}

fun logWarning(message: String, capacity: Int, hash: Int, tag: String) {
    Log.w(
        tag,
        StringBuilder(capacity).append(message).append(hash).toString()
    )
}

fun throwIfParcelableNonNull(parcelable: Parcelable?) {
    // Only a null argument returns normally.
    if (parcelable != null) {
        throw ClassCastException()
    }
}

fun throwIfNonNull(arg: Any?) {
    if (arg != null) {
        throw ClassCastException()
    }
}

fun concatWithObject(value: String, text: r_2, suffix: String): String {
    return StringBuilder(value).append(text).append(suffix).toString()
}

/** A cast whose target type is lost; the value passes through. */
@JvmStatic
fun checkCast(obj: Any?): Any? = obj
}
