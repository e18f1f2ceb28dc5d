package videoholder

/** The video menu row: the same row as the app menu's. */
typealias VideoItemHolder = listing.MenuItemHolder

/** The video preview thumb: the same card as the app preview's. */
typealias VideoPreviewHolder = listing.PreviewCardHolder
