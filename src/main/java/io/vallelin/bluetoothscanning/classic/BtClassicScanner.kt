package io.vallelin.bluetoothscanning.classic

import android.content.Context
import javax.inject.Inject

/**
 * The Bluetooth classic scanner that BtClassicScanner_Factory makes, on the Context it is given.
 */
class BtClassicScanner @Inject constructor(val context: Context)
