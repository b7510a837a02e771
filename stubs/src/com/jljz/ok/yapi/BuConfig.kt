// Stand-in for com.jljz.ok.yapi.BuConfig (the app maker's utility SDK): which base host XokUtils uses.
package com.jljz.ok.yapi

/** [primary] true: the "xok.base.url" host; false: the backup "xok.base.url.backup" host. */
class BuConfig(val primary: Boolean)
