package com.app.protectt.security.deviceadmin

import android.app.admin.DeviceAdminReceiver

/** The app's device administrator component, named by SecureInteractor.initManagers. */
class DeviceAdmin : DeviceAdminReceiver()
