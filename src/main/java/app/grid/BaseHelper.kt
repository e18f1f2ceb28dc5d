/*
 * Serves several unrelated roles from one abstract class, each using the two untyped slots _stream
 * and _factory in its own way. Depending on the constructor, the slots hold a receiver and an
 * AppCompatDelegate, a Context and a data Class for building a media Uri loader, two
 * SparseIntArray caches, a fragment effect operation and its cancellation signal, or a Context and
 * a menu-item cache. Each method casts the slots to the types its role needs, so an object must be
 * built with the constructor matching the methods it calls, or the casts throw ClassCastException.
 * Receiver handling is ordered: registerReceiver always unregisters first, then creates a fresh
 * receiver and registers it with the delegate's context.
 */
package app.grid

import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.util.SparseIntArray
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.y1_2
import androidx.appcompat.app.AppCompatDelegate
import effects.OperationStates
import java.io.File
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory as LoaderRegistry
import androidx.collection.SimpleArrayMap as ItemMap
import com.bumptech.glide.load.model.stream.QMediaStoreUriLoader
import androidx.core.internal.view.SupportMenuItem as ExtendedMenuItem
import androidx.appcompat.view.menu.MenuItemWrapperICS as WrappedMenuItem
import androidx.core.os.CancellationSignal as EffectSignal
import slots.SlotEntry
import slots.Snapshot

import util.callPrivate
import util.privateField

// The library classes merged here: Glide's QMediaStoreUriLoader.Factory, AppCompat's
// AutoNightModeManager (HostDelegate is its AppCompatDelegate), RecyclerView's SpanSizeLookup,
// DefaultSpecialEffectsController's SpecialEffectsInfo and AppCompat's BaseMenuWrapper; their members
// on the real API, private ones reached by name.
typealias HostDelegate = AppCompatDelegate
typealias LoaderFactory = ModelLoaderFactory<Uri, Any>
typealias Loader = ModelLoader<Uri, Any>
/**
 * Reads the delegate's private Context by field name, since AppCompatDelegate exposes no getter
 * for it.
 */
private val HostDelegate.context: Context get() = privateField("mContext")
/** SimpleArrayMap's own getOrDefault comes with collection 1.1. */
private fun <K, V> ItemMap<K, V>.getOrDefault(key: K, defaultValue: V?) = get(key) ?: defaultValue
/**
 * Renames build so that calls in this file read as creating a loader for a model and data class
 * pair.
 */
private fun <M> LoaderRegistry.create(modelClass: Class<M>, dataClass: Class<Any>) = build(modelClass, dataClass)
/** QMediaStoreUriLoader's constructor is package-private. */
private fun MediaUriLoader(context: Context, fileLoader: ModelLoader<File, Any>, uriLoader: ModelLoader<Uri, Any>, dataClass: Class<Any>): Loader =
  QMediaStoreUriLoader::class.java.declaredConstructors.single().apply { isAccessible = true }
    .newInstance(context, fileLoader, uriLoader, dataClass) as Loader
/** SpecialEffectsController.Operation, which Kotlin code cannot name (internal in fragment 1.6): read by name. */
private typealias EffectOperation = Any
/**
 * This is the live set held by the operation, so removeSignal changes the operation's own state
 * directly.
 */
private val EffectOperation.signals: MutableSet<EffectSignal> get() = privateField("specialEffectsSignals")
private fun EffectOperation.complete() = callPrivate("complete")
private val EffectOperation.fragment get() = callPrivate("getFragment") as Fragment
private val EffectOperation.finalState get() = callPrivate("getFinalState")
private val Fragment.mView get() = view

/**
 * Subclasses supply the span sizes, lifecycle hooks and intent filter that the shared methods
 * below read.
 */
abstract class BaseHelper : LoaderFactory {

  /**
   * Holds a receiver, Context, SparseIntArray or effect operation, depending on the constructor
   * used.
   */
  var _stream: Any? = null
  /**
   * Holds an AppCompatDelegate, data Class, SparseIntArray, cancellation signal or lazily created
   * menu-item map.
   */
  var _factory: Any? = null

  constructor(stream: Any?, factory: Any?) {
    _stream = stream
    _factory = factory
  }

  constructor(context: Context?) {
    _stream = context
    _factory = null
  }

  /**
   * Leaves _stream null, so the receiver is first created by registerReceiver.
   */
  constructor(manager: HostDelegate) {
    _factory = manager
  }

  /**
   * Both slots stay null, and neither argument is stored.
   */
  constructor(baseline: Int, sourceStream: Int) {
  }

  /**
   * Pre-fills the list with one fresh SlotEntry per unit of capacity, for example 3 entries for
   * capacity 3.
   */
  constructor(capacity: Int) {
    _factory = ArrayList<SlotEntry>().also {
      repeat(capacity) { _ ->
        it.add(SlotEntry())
      }
    }
  }

  /**
   * clearSpans clears only the _stream array, so _factory keeps its entries.
   */
  constructor() {
    _stream = SparseIntArray()
    _factory = SparseIntArray()
  }

  abstract fun attach(snapshot: Snapshot)

  abstract fun detach()

  abstract fun refresh()

  abstract fun reset()

  /**
   * Catches the IllegalArgumentException thrown when the receiver is not registered, and nulls
   * _stream in either case.
   */
  fun unregisterReceiver() {
    if (_stream != null) {
      try {
        (_factory as HostDelegate).context.unregisterReceiver(this._stream as y1_2)
      } catch (e: IllegalArgumentException) {
        // No receiver registered
      }

      this._stream = null
    }
  }

  abstract fun onStart()

  abstract fun onStop()

  /**
   * Both the File and Uri loaders are built for the Class in _factory, and _stream must be the
   * Context.
   */
  override fun build(snapshot: LoaderRegistry): Loader {
    val fileLoader = snapshot.create(File::class.java, _factory as Class<Any>)
    val uriLoader = snapshot.create(Uri::class.java, _factory as Class<Any>)
    return MediaUriLoader(_stream as Context, fileLoader, uriLoader, _factory as Class<Any>)
  }

  abstract fun prepare()

  abstract fun measureSpans(lower: LongArray, upper: LongArray)

  abstract fun layoutSpans(currentBounds: LongArray, nextBounds: LongArray)

  abstract fun getSpanCount(): Int

  abstract fun getSpanSize(index: Int): Int

  /**
   * Sums the sizes of the items before position spanCount, treating spanSize as the row width and
   * closing a group when the sum reaches it; an item that overflows the row starts the next group.
   * For example, with width 3, sizes [2, 2, 1] and position 2, the sum is 2, then 4 (over 3, so
   * group 1 with a sum of 2), and 2 + 1 fits, giving 1.
   */
  fun getSpanGroupIndex(spanCount: Int, spanSize: Int): Int {
    var totalGroupCount = 0
    var indexInGroup = 0
    val size = getSpanSize(spanCount)
    for (i in 0 until spanCount) {
      val size2 = getSpanSize(i)
      indexInGroup += size2
      if (indexInGroup == spanSize) {
        totalGroupCount++
        indexInGroup = 0
      } else if (indexInGroup > spanSize) {
        totalGroupCount++
        indexInGroup = size2
      }
    }

    return if (indexInGroup + size > spanSize) totalGroupCount + 1 else totalGroupCount
  }

  /**
   * Uses the same walk as getSpanGroupIndex but returns the column offset. With width 3 and sizes
   * [2, 2, 1], position 2 gets 2, because 2 + 1 ≤ 3; an item that does not fit wraps to offset 0.
   */
  fun getSpanIndex(spanCount: Int, spanSize: Int): Int {
    val size = this.getSpanSize(spanCount)
    // An item as wide as the whole row always starts at offset 0, so the walk is skipped.
    if (size == spanSize) {
      return 0
    }
    var indexInGroup = 0
    for (i in 0 until spanCount) {
      val size2 = this.getSpanSize(i)
      indexInGroup += size2
      if (indexInGroup == spanSize) {
        indexInGroup = 0
      } else if (indexInGroup > spanSize) {
        indexInGroup = size2
      }
    }
    return if (indexInGroup + size <= spanSize) indexInGroup else 0
  }

  fun clearSpans() {
    (_stream as SparseIntArray).clear()
  }

  abstract fun createIntentFilter(): IntentFilter

  /**
   * Once the last pending signal is removed, the operation is completed. Removing a signal that is
   * not in the set does nothing.
   */
  fun removeSignal() {
    val event = _stream as EffectOperation
    val callback = _factory as EffectSignal
    val pendingExecutions = event.signals
    if (pendingExecutions.remove(callback)) {
      if (pendingExecutions.isEmpty()) {
        event.complete()
      }
    }
  }

  /**
   * True when the view's current state is the final state, or when neither is VISIBLE. The states
   * are compared by reference, with ===.
   */
  fun isOperationVisible(): Boolean {
    val eventState = (_stream as EffectOperation).fragment.mView.let {
      OperationStates.stateOf(it)
    }
    val eventValue = (_stream as EffectOperation).finalState
    return eventState === eventValue ||
      eventState !== OperationStates.VISIBLE &&
      eventValue !== OperationStates.VISIBLE
  }

  /**
   * Because unregisterReceiver nulls _stream, the null check always holds, and a new receiver is
   * made each time. If the filter has no actions, the method returns with nothing registered.
   */
  fun registerReceiver() {
    this.unregisterReceiver()
    val newFilter = this.createIntentFilter()
    if (newFilter.countActions() == 0) {
      return
    } else {
      if (_stream == null) {
        _stream = y1_2(this, 2)
      }

      (_factory as HostDelegate).context.registerReceiver(_stream as y1_2, newFilter)
      return
    }
  }

  /**
   * Wrappers are cached by the original item, so the same SupportMenuItem always gets the same
   * wrapper. Other items are returned unchanged.
   */
  fun wrapMenuItem(item: MenuItem): MenuItem {
    if (item is ExtendedMenuItem) {
      if (_factory == null) {
        _factory = ItemMap<Any?, Any?>()
      }
      var wrapped = (_factory as ItemMap<Any?, Any?>).getOrDefault(item, null) as MenuItem?
      if (wrapped == null) {
        wrapped = WrappedMenuItem(_stream as Context, item)
        (_factory as ItemMap<Any?, Any?>).put(item, wrapped)
      }
      return wrapped
    }
    return item
  }

  companion object {

    /**
     * For example, (10 - 4) / 4 gives 1.5. A divisor of 0 gives Infinity, or NaN when value equals
     * offset, because the division is in Float.
     */
    @JvmStatic
    fun fraction(value: Int, offset: Int, divisor: Int): Float =
      (value - offset).toFloat() / divisor
  }
}
