// Stand-in for com.franmontiel.persistentcookiejar.cache.SetCookieCache (PersistentCookieJar library):
// the in-memory cookies, one per name + domain + path + secure + host-only; a newer cookie replaces
// the one it matches.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * Unlike the library's SetCookieCache, this class implements no CookieCache interface and has no
 * clear(), so cookies can only be added with addAll or removed through the iterator.
 */
class SetCookieCache : Iterable<Cookie> {

    private class Key(val cookie: Cookie) {
        override fun equals(other: Any?) = other is Key && other.cookie.name == cookie.name &&
            other.cookie.domain == cookie.domain && other.cookie.path == cookie.path &&
            other.cookie.secure == cookie.secure && other.cookie.hostOnly == cookie.hostOnly

        override fun hashCode() = listOf(cookie.name, cookie.domain, cookie.path, cookie.secure, cookie.hostOnly).hashCode()
    }

    private val cookies = LinkedHashSet<Key>()

    fun addAll(newCookies: Collection<Cookie>) {
        for (cookie in newCookies) {
            val key = Key(cookie)
            cookies.remove(key)
            cookies.add(key)
        }
    }

    override fun iterator(): MutableIterator<Cookie> {
        val keys = cookies.iterator()
        return object : MutableIterator<Cookie> {
            override fun hasNext() = keys.hasNext()
            override fun next() = keys.next().cookie
            override fun remove() = keys.remove()
        }
    }
}
