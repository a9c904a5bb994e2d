package net.telnorel.app

/**
 * Every environment uses port 8581; only DEV uses plain http and a raw IP.
 */
enum class SocketEnvironment(val url: String) {
    DEV("http://203.0.113.10:8581"),
    STAGE("https://stage-socket.example:8581"),
    SOFTLAUNCH("https://sl-socket.example:8581"),
    PROD("https://socket.example:8581");
}
