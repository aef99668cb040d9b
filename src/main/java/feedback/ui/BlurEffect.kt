/*
 * Blurs a bitmap on the GPU without drawing to the screen. The bitmap is recorded into a
 * RenderNode that carries a blur RenderEffect. A HardwareRenderer draws that node into an
 * ImageReader surface, and the frame read back is wrapped as a Bitmap. The reader, node and
 * renderer are created for each call and released before it returns.
 */
package feedback.ui

import android.graphics.Bitmap
import android.graphics.HardwareRenderer
import android.graphics.HardwareRenderer.FrameRenderRequest
import android.graphics.PixelFormat
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader

class BlurEffect(private val blurRadius: Int) : BitmapTransformer {

    override fun transform(bitmap: Bitmap): Bitmap {

        var resultBitmap = bitmap

        // One image slot is enough because only one frame is drawn. The sampled-image usage lets
        // the buffer be wrapped as a bitmap, and the colour-output usage lets the renderer draw
        // into it.
        val imageReader = ImageReader.newInstance(bitmap.width, bitmap.height, PixelFormat.RGBA_8888, 1, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT)

        // The blur is drawn off-screen through a hardware renderer into the image reader
        val renderNode = RenderNode("BlurEffect").apply {
            setPosition(0, 0, imageReader.width, imageReader.height)
            // Each axis gets a quarter of blurRadius, so 20 gives 5f. MIRROR fills samples past
            // the edges by reflecting the image.
            val blurRenderEffect =
                RenderEffect.createBlurEffect(
                    (blurRadius / 4f),
                    (blurRadius / 4f),
                    Shader.TileMode.MIRROR
                )
            setRenderEffect(blurRenderEffect)
            val canvas = beginRecording()
            canvas.drawBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0f, 0f, null)
            endRecording()
        }

        val renderer = HardwareRenderer().apply {
            setSurface(imageReader.surface)
            setContentRoot(renderNode)
        }

        val renderRequest: FrameRenderRequest = renderer.createRenderRequest().apply {
            // Waiting until the frame is presented means acquireNextImage below finds the drawn
            // frame.
            setWaitForPresent(true)
        }

        renderRequest.syncAndDraw()

        val image: Image? = imageReader.acquireNextImage()

        image?.let{ img ->
            img.hardwareBuffer?.let { hwBuffer ->
                val t = Bitmap.wrapHardwareBuffer(hwBuffer, null) ?: bitmap
                resultBitmap = t
                hwBuffer.close()
            }
            img.close()
        }

        imageReader.close()

        renderNode.discardDisplayList()

        renderer.destroy()

        return resultBitmap

    }
}
