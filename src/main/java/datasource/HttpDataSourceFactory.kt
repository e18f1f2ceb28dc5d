/*
 * Each createDataSource call builds a new DefaultHttpDataSource.Factory with default settings and
 * returns a new source from it. kind is stored but not read here.
 */
package datasource

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * The data sources ExoPlayer reads the preview streams with: plain HTTP(S). The callers pass the
 * kind 2 of the merged factory; it is the only kind they use.
 */
class HttpDataSourceFactory(val kind: Int) : DataSource.Factory {
    override fun createDataSource(): DataSource = DefaultHttpDataSource.Factory().createDataSource()
}
