/*
 * Writes a bitmap as a JPEG file; createLocalFile places it in the app cache directory under the
 * given name.
 */
package app.ui.ext

import android.graphics.Bitmap
import com.soldalin.memorandum.simple.app.MyApplication
import java.io.File
import java.io.FileOutputStream

/**
 * 将Bitmap以JPEG格式写入文件.
 */
fun Bitmap.saveBitmapToFile(file: File) {
    if (!file.exists()) {
        file.createNewFile()
    }
    val stream = FileOutputStream(file)
    try {
        // Quality 100 is the highest setting, and the finally block closes the stream even if
        // compress throws.
        compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.flush()
    } finally {
        stream.close()
    }
}

 fun Bitmap.createLocalFile(fileName: String): File {
    val file = File(MyApplication.CONTEXT.cacheDir, fileName)
    saveBitmapToFile(file)
    return file
}
