// Stand-in for com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
// (PersistentCookieJar library): keeps cookies in the SharedPreferences file "CookiePersistence",
// each stored in its Set-Cookie form.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SharedPrefsCookiePersistor(context: Context) {

    private val sp = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    private fun origin(cookie: Cookie) = (if (cookie.secure) "https" else "http") + "://" + cookie.domain + cookie.path

    private fun key(cookie: Cookie) = origin(cookie) + "|" + cookie.name

    fun loadAll(): List<Cookie> = sp.all.mapNotNull { (key, value) ->
        val url = key.substringBeforeLast('|').toHttpUrlOrNull()
        // Parses values as Set-Cookie text; the library stores a serialized encoding instead,
        // which this parse drops as null.
        if (url == null || value !is String) null else Cookie.parse(url, value)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = sp.edit()
        cookies.forEach { editor.putString(key(it), it.toString()) }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = sp.edit()
        cookies.forEach { editor.remove(key(it)) }
        editor.apply()
    }
}
