package net.telnorel.app

enum class ServerEnvironment(val url: String) {
    /**
     * DEV and STAGE point at the same host.
     */
    DEV("https://s.web.example"),
    STAGE("https://s.web.example"),
    SOFTLAUNCH("https://sl.web.example"),
    PROD("https://web.example");
}
