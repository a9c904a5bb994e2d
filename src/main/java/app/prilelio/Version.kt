/*
 * Version code and name carried in every log header.
 */
package app.prilelio

data class Version(private val code: Int, private val name: String)
