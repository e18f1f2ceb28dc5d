package f3

/** EmojiCompatInitializer's BackgroundDefaultLoader (package-private in emoji2), held as the metadata loader it is (c1_2 kind 1). */
typealias m_2 = androidx.emoji2.text.EmojiCompat.MetadataRepoLoader
