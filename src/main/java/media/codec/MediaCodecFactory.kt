/*
 * Turns an ExoPlayer codec configuration into a MediaCodec adapter and encodes Glide GIF
 * resources, with kind choosing the adapter path. It also offers static helpers: signed HTTP
 * header maps for the data sources, and FileDownloader task ids built from two strings.
 * createAdapter either hands off to ExoPlayer's asynchronous factory or creates, configures and
 * starts a MediaCodec itself through createCodec. buildHeaders shares one timestamp between the
 * signature payload and the U-T1 header, and it reads the current login state on every call.
 */
package media.codec

import android.app.Activity
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import com.google.android.exoplayer2.mediacodec.SynchronousMediaCodecAdapter
import app.util.encodeBase64
import app.util.randomString
import com.google.android.exoplayer2.mediacodec.DefaultMediaCodecAdapterFactory
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.load.EncodeStrategy
import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.account.UserInfo
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter as CodecAdapter
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter.Factory as CodecAdapterFactory
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter.Configuration as CodecConfiguration
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.TraceUtil
import com.google.android.exoplayer2.util.Util
import org.bouncycastle.jce.provider.BouncyCastleProvider
import com.bumptech.glide.load.engine.Resource as CachedResource
import com.bumptech.glide.load.resource.gif.GifDrawable as GifImage
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * kind is fixed at construction and is read only by createAdapter: 10 asks for the asynchronous
 * path, and any other value takes the synchronous branch.
 */
class MediaCodecFactory(@JvmField val kind: Int) :
    ResourceEncoder<GifImage>, CodecAdapterFactory {

    /**
     * Both arguments are ignored, so every instance built this way has kind 6 and uses the
     * synchronous branch.
     */
    constructor(factory: DefaultMediaCodecAdapterFactory, handle: Any?) : this(6)

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        // A configure or start failure in the synchronous branch releases the codec and rethrows
        // the same exception, so the caller sees the original IOException or RuntimeException.
        when (kind) {
            10 -> {
                // The asynchronous adapter is used only from API 31 on. For example, kind 10 on
                // API 30 falls through to a new instance with kind 12, which runs the else branch.
                if (Util.SDK_INT >= 31) {
                    // The track type comes from the format's sample MIME type and is used only for
                    // the log line.
                    val trackType = MimeTypes.getTrackType(configuration.format.sampleMimeType)
                    val trackTypeName = when (trackType) {
                        -2 -> "none"
                        -1 -> "unknown"
                        0 -> "default"
                        1 -> "audio"
                        2 -> "video"
                        3 -> "text"
                        4 -> "image"
                        5 -> "metadata"
                        6 -> "camera motion"
                        else -> if (trackType >= 10000) "custom ($trackType)" else "?"
                    }
                    Log.i(
                        "DMCodecAdapterFactory",
                        "Creating an asynchronous MediaCodec adapter for track type $trackTypeName"
                    )
                    return DefaultMediaCodecAdapterFactory().forceEnableAsynchronous().createAdapter(configuration)
                }
                return MediaCodecFactory(12).createAdapter(configuration)
            }
            else -> {
                var codec: MediaCodec? = null
                try {
                    codec = createCodec(configuration)
                    TraceUtil.beginSection("configureCodec")
                    // The codec is configured with flag 0, so it is set up as a decoder and not an
                    // encoder. Configure must happen before start.
                    codec.configure(
                        configuration.mediaFormat, configuration.surface, configuration.crypto, 0
                    )
                    TraceUtil.endSection()
                    TraceUtil.beginSection("startCodec")
                    codec.start()
                    TraceUtil.endSection()
                    // SynchronousMediaCodecAdapter wraps only codecs its own factory makes.
                    return SynchronousMediaCodecAdapter.Factory().createAdapter(configuration).also { codec.release() }
                } catch (e: IOException) {
                    codec?.release()
                    throw e
                } catch (e: RuntimeException) {
                    codec?.release()
                    throw e
                }
            }
        }
    }

    fun isSecureAvcSupported(name: String?, mime: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        // Returns true only when name is exactly the secure-playback feature string and mime is
        // exactly the AVC video type.
        return MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback == name && MediaFormat.MIMETYPE_VIDEO_AVC == mime
    }

    fun isTunnelingSupported(): Boolean {
        return false
    }

    fun onCodecAcquired(codec: MediaCodec) {

    }

    fun releaseCodec(codec: MediaCodec) {
        codec.release()
    }

    /**
     * index must lie in 0 until getCodecCount(), the same platform list that getCodecCount reads.
     */
    fun getCodecInfo(index: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(index)
    }

    fun isFormatSupported(name: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
        return false
    }

    fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        return manager.getPackageInfo(packageName, 64).signatures
    }

    fun accepts(sequence: CharSequence): Boolean {
        return false
    }

    /**
     * Writes the GIF's original byte buffer to file unchanged. It returns true on success, and on
     * an IOException it returns false after a warning log, if that log level is enabled.
     */
    override fun encode(
        data: CachedResource<GifImage>,
        file: File,
        options: Options
    ): Boolean {
        val drawable = (data as CachedResource<*>).get() as GifImage
        return try {
            ByteBufferUtil.toFile(
                drawable.buffer,
                file
            )
            true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    /**
     * SOURCE fits encode, which stores the undecoded GIF bytes and not a transformed result.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    fun onActivityAttached(activity: Activity?) {

    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: CodecConfiguration): MediaCodec {
            val codecName = configuration.codecInfo.name
            TraceUtil.beginSection("createCodec:$codecName")
            val codec = MediaCodec.createByCodecName(codecName)
            TraceUtil.endSection()
            return codec
        }

        // Builds the signed request headers; a non-empty authToken replaces the stored login token.
        @JvmStatic
        fun buildHeaders(authToken: String?, params: Map<*, *>?): HashMap<String, String> {
            // The same millisecond value goes into both the signed payload and U-T1.
            val currentTimeMillis = System.currentTimeMillis()
            val headers = HashMap<String, String>()
            headers["U-A"] = encodeBase64(randomString(4) + "YOUR_APP_KEY")
            // Keys must be Strings, or the cast throws ClassCastException. They are sorted and
            // joined with commas, so {b=2, a=1} gives "a,b". Null or empty params give "-". The
            // takeIf guard keeps reduce from seeing an empty list.
            val keyList = params?.takeIf { it.isNotEmpty() }
                ?.map { it.key as String }
                ?.sortedBy { it }
                ?.reduce { acc, key -> "$acc,$key" }
                ?: "-"
            headers["U-K"] = encodeBase64(keyList)
            // Pairs are sorted by key and concatenated with no separator, so {b=2, a=1} gives
            // "a1b2". Null or empty params give "".
            val signedParams = params?.takeIf { it.isNotEmpty() }
                ?.map { Pair(it.key, it.value) }
                ?.sortedBy { it.first as String }
                ?.map { "${it.first}${it.second}" }
                ?.reduce { acc, entry -> acc + entry }
                ?: ""
            val payload = "YOUR_APP_KEYYOUR_APP_SECRET" + signedParams + currentTimeMillis
            // The payload is hashed with SM3 through a new BouncyCastle provider instance on each
            // call.
            val digest = MessageDigest.getInstance("SM3", BouncyCastleProvider())
            val hash = digest.digest(payload.toByteArray(Charsets.UTF_8))
            // Each byte becomes two lowercase hex digits, so the 32-byte SM3 digest gives 64
            // characters.
            val signature = hash.map { String.format("%02x", it) }
                .reduce { acc, part -> acc + part }
            // The signature gets 6 random characters before it and 4 after it, and then the whole
            // string is Base64-encoded.
            headers["U-S"] = encodeBase64(randomString(6) + signature + randomString(4))
            headers["U-T1"] = encodeBase64(randomString(5) + currentTimeMillis)
            headers["U-L"] = DeviceConfig.language + "-" + DeviceConfig.country
            headers["U-R-C"] = DeviceConfig.country
            // The stored login token goes in first when it exists. A non-empty authToken then
            // overwrites U-T2, and with neither one the header is left out.
            val userInfo = LoginManager.userInfoFlow.value as UserInfo?
            userInfo?.token?.let { headers["U-T2"] = it }
            if (!authToken.isNullOrEmpty()) {
                headers["U-T2"] = authToken
            }
            return headers
        }

        // Bit 0 of mask drops params.
        @JvmStatic
        fun buildHeadersOrDefault(params: Map<*, *>?, mask: Int = 0): HashMap<String, String> {
            // authToken is always null here, so only the stored login token can fill U-T2. For
            // example, mask 3 has bit 0 set and sends no params, so U-K encodes "-".
            return buildHeaders(null, if ((mask and 1) != 0) null else params)
        }

        // FileDownloader's task id: hash of the key's MD5, marked when it names a directory.
        @JvmStatic
        fun directoryKey(first: String?, second: String?, isDirectory: Boolean): Int {
            // The MD5 is taken after joining. A null first
            // becomes "null" in the key. The directory case hashes "apb@dir" for ("A","B"), so it
            // never equals the plain key.
            if (isDirectory) {
                return FileDownloadUtils.md5(first + "p" + second + "@dir").hashCode()
            }
            // A null second is likewise written as "null". String.hashCode can be negative, and
            // equal inputs always give the same id.
            return FileDownloadUtils.md5(first + "p" + second).hashCode()
        }
    }
}

/** The signed request headers for these params; the same builder under the name the data sources call. */
fun createHeaders(params: Map<String, *>? = null) = MediaCodecFactory.buildHeaders(null, params)
