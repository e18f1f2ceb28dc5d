/*
 * Lets code in the binding package refer to e4.AppShopBinding by a readable name.
 */
package binding

typealias AppShopBinding = e4.AppShopBinding
