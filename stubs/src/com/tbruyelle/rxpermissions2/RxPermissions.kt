// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions library). It reports each
// permission's current state as the system holds it; it does not show the system request dialog.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions private constructor(private val context: () -> Context) {

    constructor(activity: FragmentActivity) : this({ activity })

    constructor(fragment: Fragment) : this({ fragment.requireContext() })

    /** Emits one Permission per name, in order, when subscribed. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        Observable.fromIterable(permissions.map {
            Permission(it, ContextCompat.checkSelfPermission(context(), it) == PackageManager.PERMISSION_GRANTED)
        })
    }
}
