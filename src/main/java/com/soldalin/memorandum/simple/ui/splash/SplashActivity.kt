package com.soldalin.memorandum.simple.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.agreement.AgreementStore
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.yx.step.pingan.R

/**
 * 启动页: the agreement on first run, then each permission with its explanation, then MainActivity
 * (fromTag 1), which closes this screen.
 */
class SplashActivity : BaseActivity() {

    // PermissionDialog's codes: "0" explains the device permission, "1" the storage permission.
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE to "0",
        Manifest.permission.READ_EXTERNAL_STORAGE to "1"
    )
    private var next = 0
    private var permissionDialog: PermissionDialog? = null

    override fun setLayoutId() = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        if (AgreementStore.isAgreed()) {
            requestNext()
            return
        }
        AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
            override fun onAgree() {
                AgreementStore.setAgreed(true)
                requestNext()
            }

            override fun onDelay() {
            }
        })
    }

    // Asks for the next permission not granted yet, its explanation shown meanwhile; when none is left, goes on.
    private fun requestNext() {
        while (next < permissions.size) {
            val (permission, code) = permissions[next++]
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = PermissionDialog(this, code).apply {
                    ownerActivity = this@SplashActivity
                    show()
                }
                ActivityCompat.requestPermissions(this, arrayOf(permission), next)
                return
            }
        }
        startActivity(Intent(this, MainActivity::class.java).putExtra("fromTag", 1))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionDialog?.dismiss()
        requestNext()
    }
}
