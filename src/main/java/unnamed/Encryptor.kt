package unnamed

import android.util.Base64
import com.rendania.frame.util.AppLog
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts what the app writes to a frame with the frame's RSA public key. Text longer than one
 * RSA block is encrypted block by block; the blocks are joined and Base64 encoded.
 */
class Encryptor {

    fun encrypt(value: String, publicKey: PublicKey): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val blockSize = (publicKey as RSAPublicKey).modulus.bitLength() / 8 - PADDING_BYTES
        val plain = value.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < plain.size) {
            val length = minOf(blockSize, plain.size - offset)
            out.write(cipher.doFinal(plain, offset, length))
            offset += length
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Gives an empty string when the key or the cipher fails, so nothing readable is written.
     */
    fun encryptSafely(value: String, publicKey: PublicKey?): String {
        publicKey ?: return ""
        return try {
            encrypt(value, publicKey)
        } catch (e: Exception) {
            AppLog.errorThrowable(TAG, "encryption failed", e)
            ""
        }
    }

    companion object {
        private const val TAG = "Encryptor"
        private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        private const val PADDING_BYTES = 11

        /**
         * The frame sends its key X.509 encoded; null when it cannot be decoded.
         */
        fun decodePublicKey(encoded: ByteArray): PublicKey? = try {
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(encoded))
        } catch (e: Exception) {
            AppLog.errorThrowable(TAG, "invalid public key", e)
            null
        }
    }
}
