package media

/** The preview players' data sources, under the name the app detail imports: one class, HttpDataSourceFactory. */
typealias StreamDataSourceFactory = datasource.HttpDataSourceFactory
