// Stand-in for com.tbruyelle.rxpermissions2.Permission (RxPermissions library): one permission's state.
package com.tbruyelle.rxpermissions2

class Permission(@JvmField val name: String, @JvmField val granted: Boolean)
