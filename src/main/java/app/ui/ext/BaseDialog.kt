/*
 * Holds one app-wide cookie jar that caches cookies in memory and persists them to
 * SharedPreferences; it reads MyApplication.CONTEXT when first accessed.
 */
package app.ui.ext

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.soldalin.memorandum.simple.app.MyApplication

object BaseDialog{
    private val persistor: SharedPrefsCookiePersistor = SharedPrefsCookiePersistor(MyApplication.CONTEXT)
    val cookieJar: PersistentCookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
