/*
 * Holds the app id, notification platform, os and token as one value.
 */
package net.telnorel.ns.repository.remote.bean

data class TokenModel(val appId: String, val notificationPlatform: String, val os: String, val token: String);
