/*
 * Decodes SVG-typed sources into an image sized from the source's dimensions and the decode
 * options, and runs the blocking work so that coroutine cancellation can interrupt it.
 * decodeSource reads the source once and takes its size from the crop bounds or the intrinsic
 * size. It can multiply that size by the density, asks ErrorListener for a target size, then
 * rescales the source size to fit that target. The nested factory creates a decoder only for
 * matching fetch results and passes its three flags into the constructor.
 */
package app.image

import app.decode.BackgroundScheduler
import app.decode.ErrorListener
import app.decode.ImageSource
import app.decode.ScopeLauncher
import app.fetch.FetchResult
import app.geometry.SizeCodec
import app.graphics.ImageLoadParams
import app.graphics.ImageTransforms
import app.options.DecodeOptions
import app.options.SampleSizes
import app.scale.ScaleCheck
import app.svg.DensityScale
import app.svg.ImageReaders
import kotlinx.coroutines.runInterruptible
import kotlin.math.roundToInt

/**
 * Декодер SVG: разбирает источник, вычисляет целевой размер и отрисовывает изображение.
 * Без известных размеров используется 512 по соответствующей стороне.
 */
class ImageDecoder(
    private val source: ImageSource,
    private val options: DecodeOptions,
    private val cropEnabled: Boolean,
    private val useCache: Boolean,
    private val strictMode: Boolean,
) : BackgroundScheduler {

    override suspend fun decode(): ScopeLauncher {
        // runInterruptible runs the blocking decode in the caller's coroutine context and turns
        // cancellation into a thread interrupt.
        return runInterruptible {
            decodeSource()
        }
    }

    private fun decodeSource(): ScopeLauncher {
        // use closes the stream once ImageReaders.read returns or throws.
        val reader = source.source().use { ImageReaders.read(it) }

        val crop = reader.cropBounds
        // With cropping enabled, crop holds left, top, right and bottom, so bounds [10, 20, 110,
        // 70] give 100 by 50.
        var srcWidth = if (cropEnabled && crop != null) {
            (crop[2] - crop[0]).toFloat()
        } else {
            reader.width.toFloat()
        }

        var srcHeight = if (cropEnabled && crop != null) {
            (crop[3] - crop[1]).toFloat()
        } else {
            reader.height.toFloat()
        }

        if (strictMode && ScaleCheck.shouldScale(options.resize)) {
            val densityScale = DensityScale.scaleFor(options.density)
            // Only positive sides are multiplied, so an unknown side stays non-positive and still
            // falls back to 512 below.
            if (srcWidth > 0) srcWidth *= densityScale
            if (srcHeight > 0) srcHeight *= densityScale
        }

        val neededSize = ErrorListener.computeSize(
            if (srcWidth > 0) srcWidth.roundToInt() else 512,
            if (srcHeight > 0) srcHeight.roundToInt() else 512,
            options.resize,
            options.precision,
            SampleSizes.forOptions(options),
        )
        var targetW = SizeCodec.width(neededSize)
        var targetH = SizeCodec.height(neededSize)

        // Both source sides are multiplied by one scale, which keeps the aspect ratio: 100 by 50
        // at scale 2 gives 200 by 100, and toInt drops fractions. If either side is unknown, the
        // unpacked target size is used as is.
        if (srcWidth > 0 && srcHeight > 0) {
            val scale = ErrorListener.computeScale(srcWidth, srcHeight, targetW, targetH, options.precision)
            targetW = (srcWidth * scale).toInt()
            targetH = (srcHeight * scale).toInt()
            if (crop == null) {
                // Without crop bounds, full bounds are set from the size, which may already be
                // density-scaled.
                reader.setCropBounds(floatArrayOf(0f, 0f, srcWidth, srcHeight))
            }
        }

        reader.setWidthRatio("100%")
        reader.setHeightRatio("100%")
        reader.applyOptions(options)

        val rawImage = reader.decode(targetW, targetH)
        val image = if (useCache) {
            // Normalization runs first and its output is dithered; the same flag is also stored in
            // the result.
            ImageTransforms.dither(ImageTransforms.normalize(rawImage))
        } else rawImage

        return ScopeLauncher(image, useCache)
    }

    class ImageDecoderFactory(
        private val allowCropping: Boolean = true,
        private val allowCache: Boolean = true,
        private val allowStrict: Boolean = false,
    ) : BackgroundScheduler.Factory {

        private fun isSupported(result: FetchResult): Boolean {
            // The mime type is checked first, and the stream is inspected only when it does not
            // match.
            return result.mimeType == "image/svg+xml" || ErrorListener.isSvg(result.source.source())
        }
        override fun create(
            result: FetchResult,
            options: DecodeOptions,
            params: ImageLoadParams,
        ): BackgroundScheduler? {
            // Returns null for results that are neither labelled nor detected as SVG.
            if (!isSupported(result)) return null
            return ImageDecoder(result.source, options, allowCropping, allowCache, allowStrict)
        }
    }
}
