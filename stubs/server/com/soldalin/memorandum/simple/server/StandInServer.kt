// Stand-in for the app's server (the maker's server cannot be had): an HTTPS okhttp MockWebServer on
// loopback whose Dispatcher answers the nine ApiService endpoints that the app calls from state kept in
// memory. Users are told apart by the "token" header that RequestHeaerHelper puts on each request; every
// answer has the app's ApiResult shape (code, message, data). Compiled with the tests (pom: test source dir).
package com.soldalin.memorandum.simple.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jljz.ok.XokUtils
import com.jljz.ok.yapi.BuConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Random
import java.util.UUID

object StandInServer {

    /** Base hosts: the app asks https://app-api.<base>:<port>/; stubs/hosts maps both names to loopback. */
    const val BASE = "memo.test"
    const val BACKUP_BASE = "backup.memo.test"

    class User(val token: String) {
        var phone = ""
        var password = ""
    }

    private val users = HashMap<String, User>()
    private val codes = HashMap<String, String>()
    private val sms = ArrayList<Pair<String, String>>()
    private val feedbacks = ArrayList<Map<String, Any?>>()
    private val gson = Gson()
    private val random = Random()
    private var server: MockWebServer? = null

    /**
     * Starts afresh on loopback with a new self-signed certificate that this JVM then trusts, and points
     * the app at it: xok.base.url = "<base>:<port>" (a [base] outside stubs/hosts is unresolvable),
     * xok.base.url.backup = "backup.memo.test:<port>", primary host in use. Returns the port.
     */
    @JvmOverloads
    fun start(base: String = BASE): Int = synchronized(this) {
        stop()
        users.clear(); codes.clear(); sms.clear(); feedbacks.clear()
        val cert = HeldCertificate.Builder().commonName("app-api.$BASE")
            .addSubjectAlternativeName("app-api.$BASE").addSubjectAlternativeName("app-api.$BACKUP_BASE")
            .addSubjectAlternativeName("app-api.$base").build()
        val ks = KeyStore.getInstance("PKCS12")
        ks.load(null, null)
        ks.setCertificateEntry("stand-in", cert.certificate)
        // A new file each time: the JDK caches a trust store by path; the app's clients read it when built.
        val trust = File.createTempFile("truststore-", ".p12").apply { deleteOnExit() }
        trust.outputStream().use { ks.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trust.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val s = MockWebServer()
        s.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@StandInServer) { answer(request) }
        }
        s.start(InetAddress.getByAddress("localhost", byteArrayOf(127, 0, 0, 1)), 0)
        server = s
        System.setProperty("xok.base.url", "$base:${s.port}")
        System.setProperty("xok.base.url.backup", "$BACKUP_BASE:${s.port}")
        XokUtils.setConfig(BuConfig(true))
        s.port
    }

    // Shuts down outside the lock: a request still being answered holds it until it is done.
    fun stop() {
        synchronized(this) { server.also { server = null } }?.shutdown()
    }

    fun user(token: String): User? = synchronized(this) { users[token] }

    /** The code of the last sendAuthSms to [phone], as the phone shows it. */
    fun lastSmsCode(phone: String): String? = synchronized(this) { codes[phone] }

    /** The text of the last SMS sent to [phone] (a code, or the reset notice). */
    fun lastSms(phone: String): String? = synchronized(this) { sms.lastOrNull { it.first == phone }?.second }

    /** The feedback received, each as its JSON fields plus the sender's "token". */
    val feedback: List<Map<String, Any?>> get() = synchronized(this) { feedbacks.toList() }

    private fun answer(r: RecordedRequest): MockResponse {
        val url = r.requestUrl ?: return MockResponse().setResponseCode(400)
        val body = r.body.readUtf8()
        val token = r.getHeader("token").orEmpty()
        val path = url.encodedPath.removePrefix("/gj_app/v1/")
        if (path == "user/touristsRegisterOrGetInfo.json") {
            // A known token gets its user back; anything else registers a new tourist.
            val user = users[token] ?: User(UUID.randomUUID().toString()).also { users[it.token] = it }
            return ok(mapOf("token" to user.token))
        }
        val user = users[token] ?: return fail(501, "请先登录")
        val json = if (body.startsWith("{")) JsonParser().parse(body).asJsonObject else JsonObject()
        fun field(name: String) = json.get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        return when (path) {
            "user/sendAuthSms.json" -> {
                val phone = form(body)["phoneNumber"].orEmpty()
                val code = (100000 + random.nextInt(900000)).toString()
                codes[phone] = code
                send(phone, "【便签】您的验证码是$code")
                ok(null)
            }
            "user/secureSetting/settingSecureMobile.json" -> {
                val phone = field("mobile")
                if (phone.isEmpty() || codes[phone] != field("verifyCode")) fail(400, "验证码错误")
                else { codes.remove(phone); user.phone = phone; ok(null) }
            }
            "user/secureSetting/cancelSecureMobile.json" -> when {
                user.phone.isEmpty() -> fail(400, "未设置安全手机号")
                codes[user.phone] != field("verifyCode") -> fail(400, "验证码错误")
                else -> { codes.remove(user.phone); user.phone = ""; ok(null) }
            }
            "user/secureSetting/settingPrivacyPassword.json" -> {
                val password = field("privacyPassword")
                if (password.isEmpty() || password != field("confirmPrivacyPassword")) fail(400, "两次输入的密码不一致")
                else { user.password = password; ok(null) }
            }
            "user/secureSetting/cancelPrivacyPassword.json" ->
                if (field("privacyPassword") != user.password) fail(400, "隐私密码错误")
                else { user.password = ""; ok(null) }
            "user/secureSetting/resetPrivacyPassword.json" ->
                if (user.phone.isEmpty()) fail(400, "未设置安全手机号")
                else { user.password = ""; send(user.phone, "【便签】您的隐私密码已重置，请重新设置"); ok(null) }
            "user/secureSetting/queryUserSecureSetting.json" ->
                ok(if (user.phone.isEmpty() && user.password.isEmpty()) null
                   else mapOf("privacyPassword" to user.password, "secureMobile" to user.phone))
            "feedback/add.json" -> {
                @Suppress("UNCHECKED_CAST")
                feedbacks.add(gson.fromJson(body, Map::class.java) as Map<String, Any?> + ("token" to token))
                ok(null, "反馈成功")
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun send(phone: String, text: String) {
        sms.add(phone to text)
        println("StandInServer: SMS to $phone: $text")
    }

    private fun form(body: String) = body.split("&").filter { "=" in it }.associate {
        val (k, v) = it.split("=", limit = 2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun ok(data: Any?, message: String = "success") = result(200, message, data)

    private fun fail(code: Int, message: String) = result(code, message, null)

    private fun result(code: Int, message: String, data: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("code" to code, "message" to message, "data" to data)))
}
