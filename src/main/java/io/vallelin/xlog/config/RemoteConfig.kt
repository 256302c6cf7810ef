package io.vallelin.xlog.config

import io.vallelin.xlog.data.ConfigSettings

/**
 * The settings in force and the host app's version name.
 */
class RemoteConfig(val configSettings: ConfigSettings, val appVersion: String?)
