/*
 * Maps each API environment to its base URL, including scheme and port.
 */
package net.telnorel.app

enum class ApiEnvironment(val url: String) {
    DEV("http://203.0.113.10:8081"),
    STAGE("https://stage-api.service.example:8081"),
    SOFTLAUNCH("https://softlaunch-api.service.example:8081"),
    PROD("https://api.service.example:8081")
}
