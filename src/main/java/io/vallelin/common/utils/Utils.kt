package io.vallelin.common.utils

import android.util.Base64
import java.util.concurrent.TimeUnit

fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)

/** True once more than maxTime (in timeUnit) has passed since lastTime (epoch ms). */
fun isOverMaxTime(lastTime: Long, maxTime: Long, timeUnit: TimeUnit): Boolean =
    System.currentTimeMillis() - lastTime > timeUnit.toMillis(maxTime)
