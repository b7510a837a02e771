package com.soldalin.memorandum.simple.receiver

import android.app.admin.DeviceAdminReceiver

/**
 * The device-admin component the app asks to activate (requestDeviceAdmin); policies in
 * res/xml/device_admin.xml.
 */
class DZLockReceiver : DeviceAdminReceiver()
