/*
 * Holds one shared DataBinderMapperImpl, created the first time the object is used.
 */
package binding

import androidx.databinding.DataBinderMapper
import com.galveria.vrplay.DataBinderMapperImpl

/** The mapper from a bound layout's inflated views to its data binding. */
object BindingMapper {
    val mapper: DataBinderMapper = DataBinderMapperImpl()
}
