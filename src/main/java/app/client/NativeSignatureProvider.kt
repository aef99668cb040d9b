package app.client

import android.os.Build
import api.RequestTransformer
import ru.quarevio.wunderwafer.rn.WWFNativeBridge
import shared.Logger

/**
 * Provider natywnego podpisu
 * @param wfNativeBridge Mostek natywny
 * @param sharedLogger Logger
 */
class NativeSignatureProvider(
    private val wfNativeBridge: WWFNativeBridge,
    private val sharedLogger: Logger
) : RequestTransformer {

    /**
     * Podpisz
     * @param key Dane podpisu
     * @return Podpisane dane albo pusty ciąg
     */
    override fun sign(key: String): String {
        return try {
            // Any failure, including a null result, is logged with the device ABIs and yields an
            // empty string.
            wfNativeBridge.computeSign(key)!!
        } catch (e: Throwable) {
            sharedLogger.logError(UnsatisfiedLinkError("Incorrect architecture ${Build.SUPPORTED_ABIS.joinToString()}"))
            ""
        }
    }
}
