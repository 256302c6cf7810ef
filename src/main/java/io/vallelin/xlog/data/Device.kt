package io.vallelin.xlog.data

import android.os.Build
import javax.inject.Inject

class Device @Inject constructor() {
    val model: String = Build.MODEL ?: ""
    val manufacturer: String = Build.MANUFACTURER ?: ""
    val os: String = Build.VERSION.RELEASE ?: ""
}
