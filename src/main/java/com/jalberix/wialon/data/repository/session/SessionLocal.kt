/*
 * Stores the accounts, the active account name and the session id in the private "session"
 * preferences. The account list is a Gson JSON array decoded on each read, so every access
 * reflects the last write.
 */
package com.jalberix.wialon.data.repository.session

import android.content.*
import com.google.gson.Gson

/** The signed-in accounts with their tokens, the active account and the current session id. */
class SessionLocal(context: Context) {
    /**
     * All parameters have defaults, so Kotlin provides a no-argument constructor that Gson can use
     * when decoding.
     */
    class Account(val name: String = "", val token: String = "", val userId: Long = 0)

    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * A missing key decodes as "[]", which gives an empty list.
     */
    var accounts: List<Account>
        get() = gson.fromJson(prefs.getString("accounts", null) ?: "[]", Array<Account>::class.java).toList()
        private set(value) = prefs.edit().putString("accounts", gson.toJson(value)).apply()
    /**
     * Writing null removes the key, so it reads back as null.
     */
    var activeAccount: String?
        get() = prefs.getString("active", null)
        set(value) = prefs.edit().putString("active", value).apply()
    var sid: String?
        get() = prefs.getString("sid", null)
        set(value) = prefs.edit().putString("sid", value).apply()

    /**
     * Null when no stored account has that name.
     */
    fun token(name: String) = accounts.find { it.name == name }?.token

    fun saveAccount(name: String, token: String, userId: Long) {
        // Replaces any account with the same name and moves it to the end with the new token.
        accounts = accounts.filter { it.name != name } + Account(name, token, userId)
    }
}
