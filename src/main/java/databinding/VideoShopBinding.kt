package databinding

/** The video shop's binding, under the name its callbacks use. */
typealias VideoShopBinding = com.galveria.vrplay.databinding.FragmentVideoShopBinding
